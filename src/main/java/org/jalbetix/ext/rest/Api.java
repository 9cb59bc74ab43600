/*
 * A singleton that sends each Query on a cached thread pool through RestTemplate. Params go into
 * the URL, or for POST and PUT into the body as JSON or a form. The result is an Answer holding
 * the raw status and, for a 2xx with a data class, the body mapped by Jackson. call then drives
 * the query's resolver on that worker thread: succes for 2xx, failure otherwise, then done.
 * Headers added through headers() are shared by all later calls.
 */
package org.jalbetix.ext.rest;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseErrorHandler;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;

/**
 * Runs queries off the UI thread with RestTemplate and hands the answer to the query's resolver.
 * The status is read raw, so codes HttpStatus lacks (604) reach the resolver too.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Api {
	private static final String TAG = "EXT API";

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final RestTemplate rest = new RestTemplate();
	// Field visibility ANY lets Jackson read and write private fields directly, without getters or
	// setters.
	private final ObjectMapper mapper = new ObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);

	// The holder class is initialised on the first __() call, and class initialisation makes the
	// single creation thread-safe.
	private static class Singleton {
		public static final Api INSTANCE = new Api();
	}

	public static Api __() {
		return Singleton.INSTANCE;
	}

	private Api() {
		// Unknown JSON properties are ignored, so extra server fields do not fail the mapping.
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Every status reaches the resolver as an answer, none as an exception.
		rest.setErrorHandler(new ResponseErrorHandler() {
			@Override
			public boolean hasError(ClientHttpResponse response) {
				// With false, handleError is never called and 4xx or 5xx answers come back
				// normally with their raw code.
				return false;
			}

			@Override
			public void handleError(ClientHttpResponse response) {
			}
		});
	}

	/**
	 * Headers sent with every call, given as name, value, name, value...
	 */
	public Api headers(String... nameValuePairs) {
		// A trailing unpaired name is ignored, so ("a","1","b") adds only a=1. A repeated name
		// overwrites the earlier value.
		for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
			headers.put(nameValuePairs[i], nameValuePairs[i + 1]);
		}
		return this;
	}

	public void call(final Query query) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Answer answer = request(query);
				IResolver resolver = query.getResolver();
				// Without a resolver, the request is still sent and its result is dropped.
				if (resolver == null)
					return;
				// For example, 204 goes to succes, while 404 or the 0 for no answer goes to
				// failure. done follows either way.
				if (answer.getCode() >= 200 && answer.getCode() < 300)
					resolver.succes(answer);
				else
					resolver.failure(answer);
				resolver.done(answer);
			}
		});
	}

	private Answer request(final Query query) {
		// Only POST and PUT carry a body. Every other method, DELETE included, sends its params in
		// the URL.
		final boolean inBody = query.getType() == HttpMethod.POST || query.getType() == HttpMethod.PUT;
		final String form = encode(query.getParams());
		String url = query.getUrl();
		// For example, "/x?a=1" with form "b=2" becomes "/x?a=1&b=2", and "/x" with the same form
		// becomes "/x?b=2".
		if (!inBody && form.length() > 0)
			url += (url.contains("?") ? "&" : "?") + form;

		try {
			return rest.execute(URI.create(url), query.getType(), new RequestCallback() {
				@Override
				public void doWithRequest(ClientHttpRequest request) throws IOException {
					// setAll copies the shared headers into this request before the content type
					// is set. A Content-Type in the shared headers is therefore replaced for body
					// requests.
					request.getHeaders().setAll(headers);
					if (!inBody)
						return;
					if (query.isParamsAsJson()) {
						request.getHeaders().set("Content-Type", "application/json; charset=utf-8");
						mapper.writeValue(request.getBody(), query.getParams());
					} else {
						request.getHeaders().set("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
						request.getBody().write(form.getBytes("UTF-8"));
					}
				}
			}, new ResponseExtractor<Answer>() {
				@Override
				public Answer extractData(ClientHttpResponse response) throws IOException {
					int code = response.getRawStatusCode();
					// For example, 404 or a 2xx query with no data class skips reading, and the
					// pack is null.
					boolean read = code >= 200 && code < 300 && query.getData() != null;
					return new Answer(code, read ? mapper.readValue(response.getBody(), query.getData()) : null);
				}
			});
		} catch (RuntimeException e) {
			// RestTemplate reports I/O failures as runtime exceptions, and URI.create throws
			// IllegalArgumentException for a bad URL. All of these end as code 0 with no pack.
			Log.d(TAG, "no answer from " + url, e);
			return new Answer(0, null);
		}
	}

	/**
	 * name=value&name=value, URL-encoded; a multi-valued param repeats its name, nulls are left out.
	 */
	private static String encode(Map<String, ?> params) {
		StringBuilder str = new StringBuilder();
		try {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				// A List value repeats its name, so tags=[a,b] gives "tags=a&tags=b". Any other
				// value is used once through string concatenation.
				List<?> values = e.getValue() instanceof List ? (List<?>) e.getValue() : Collections.singletonList(e.getValue());
				for (Object value : values) {
					// Null values are left out, so a map of only nulls encodes to "".
					if (value != null)
						str.append(str.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode("" + value, "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the JVM, so this exists only to satisfy the checked
			// exception.
			throw new IllegalStateException(e);
		}
		return str.toString();
	}
}
