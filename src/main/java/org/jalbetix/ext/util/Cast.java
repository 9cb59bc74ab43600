/*
 * Converts between types: strings to numbers, objects to and from JSON with a Jackson
 * ObjectMapper, dp to pixels, text between charsets, and strings to and from URL-safe Base64. Most
 * methods catch their failures, log or print them, and return null, an empty string or a default
 * instead of throwing.
 */
package org.jalbetix.ext.util;

import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Cast {
	private static final String TAG = "CAST";

	public static Double toDouble(String num) {	
		Double res = null;
		
		try {
			res = Double.parseDouble(num);
		} catch (NumberFormatException ex) {
										// NOPMD
			Log.d(TAG, ex.getLocalizedMessage());
		}
		
		return res;
	}
	
	/**
	 * Returns null for anything that is not a plain decimal int, including a null argument, which
	 * parseInt rejects with the same exception.
	 */
	public static Integer toInt(String dimen) {	
		Integer res = null;
		
		try {
			res = Integer.parseInt(dimen);
		} catch (NumberFormatException ex) {
										// NOPMD
			Log.d(TAG, ex.getLocalizedMessage());
		}
		
		return res;
	}
	
	/**
	 * A hex form needs the x after the first character: "0x1F" parses "1F" in base 16 to 31, while
	 * "x1F" is read as decimal and fails. Appending "" turns null into "null", which has no x, so
	 * parseInt(null) fails and defaultValue is returned.
	 */
	public static int toInt(String dimen, int defaultValue) // NOPMD
	{
		Integer res = null;
		
		try {
			String temp = dimen+"";
			if(temp.toLowerCase().indexOf("x") > 0) // hex
				res = Integer.parseInt(dimen.substring(temp.toLowerCase().indexOf("x") + 1), 16);
			else
				res = Integer.parseInt(dimen);
		} catch (NumberFormatException ex) {			// NOPMD
			Log.d(TAG, ex.getLocalizedMessage());
		}
		if(res != null)
			return res;
		return defaultValue;
	}

	/**
	 * Uses default mapper settings; a failure is printed and yields an empty string, not null.
	 */
	public static String fromPojo(Object obj) {
		ObjectMapper mapper = new ObjectMapper();
		String result = "";
		try {
			result = mapper.writeValueAsString(obj);
		} catch (JsonGenerationException e1) {
			e1.printStackTrace(); // NOPMD
		} catch (JsonMappingException e1) {
			e1.printStackTrace(); // NOPMD
		} catch (IOException e1) {
			e1.printStackTrace(); // NOPMD
		}
		
		return result;
	}

	public static <T> T toPojo(JsonNode node, Class<T> classOfT) {
		T result = null;
		// Reads fields at any access level without getters and ignores JSON properties the class
		// lacks, so those extra properties do not cause the null that other mapping failures give.
		ObjectMapper mapper = new ObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY);
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

		try {
			result = mapper.readValue(node, classOfT);
		} catch (JsonParseException e) {
			Log.e(TAG, e.getLocalizedMessage());  // NOPMD
		} catch (JsonMappingException e) {
			Log.e(TAG, e.getLocalizedMessage());  // NOPMD
		} catch (IOException e) {
			Log.e(TAG, e.getLocalizedMessage());  // NOPMD
		}

		return result;
	}
	
	/**
	 * The cast truncates: 10 dp at density 1.5 gives 15 px, and 1 dp at density 1.5 gives 1.
	 */
	public static int dipToPixels(Context context, float dipValue) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  dipValue, metrics);
	}
	
    /**
     * Unknown charset names throw from Charset.forName before any conversion starts.
     */
    public static String decode(String str, String inputCharset, String outputCharset) {
    	Charset output = Charset.forName(outputCharset);
    	Charset input = Charset.forName(inputCharset);

    	ByteBuffer inputBuffer = ByteBuffer.wrap(str.getBytes(input));

    	// decode with the output charset
    	CharBuffer data = output.decode(inputBuffer);

    	// build the result from the decoded characters only
    	return data.toString();
    }
    
    /**
     * Null or empty input gives "". The flags select the URL-safe alphabet with no line breaks and
     * no trailing '=', so "hi" becomes "aGk".
     */
    public static String encodeBase64(String str) {
    	String res = "";
    	if(Is.empty(str))
    		return res;    	
    	
    	try {
			res = Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP|Base64.URL_SAFE|Base64.NO_PADDING);
		} catch (UnsupportedEncodingException e) {
			// no action 	// NOPMD
		}
    	
    	return res;
    }
    
    /**
     * Uses the same flags as encodeBase64, so its output decodes back to the original text.
     */
    public static String decodeBase64(String str) {    	
    	String res = "";    	
    	 
    	try {
			res = new String (Base64.decode(str, Base64.NO_WRAP|Base64.URL_SAFE|Base64.NO_PADDING), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// no action
		}
    	
    	return res;
    }
    
}
