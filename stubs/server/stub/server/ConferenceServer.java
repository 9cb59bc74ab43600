// Stand-in for the conference's REST server (HTTPS only, with a self-signed certificate made by the
// JDK's keytool), its image host and the static map host (no map renderer is rebuilt: the map is a
// plain placeholder picture), used by the tests and the Launch class.
package stub.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class ConferenceServer {

    private static final Path DATA_FILE = Paths.get("stubs/server/data/conference.json");
    private static final Path IMAGES = Paths.get("stubs/server/data/images");
    private static final Path KEYSTORE = Paths.get("target/stub-server.p12");
    /**
     * The certificate names this host, so HTTPS calls pass the hostname check only when made to
     * it; the tunnel sends every CONNECT to the API whatever its target.
     */
    private static final String API_HOST = "events-portal.example", STORE_PASSWORD = "stand-in";
    /** Made once a run: every server started shares it. */
    private static SSLContext context;
    private static final String JSON = "application/json; charset=utf-8";
    /** Non-standard status the app expects when a device votes twice on one question. */
    private static final int ALREADY_VOTED = 604;

    private final ObjectMapper mapper = new ObjectMapper();
    private final JsonNode data;
    /** "questionId/imei" of every vote made; guards all vote bookkeeping. */
    private final Set<String> votes = new HashSet<>();
    /** The image and map hosts, plain HTTP, reached as a proxy. */
    private final HttpServer server;
    /** The REST API, HTTPS only, reached through the tunnel. */
    private final HttpsServer api;
    /** A proxy's CONNECT side: each connection is carried on to the API. */
    private final ServerSocket tunnel;
    /**
     * Both ends of every open tunnel, so stop() can close them; concurrent, as pumps remove
     * sockets while stop() iterates.
     */
    private final Set<Socket> tunnelled = ConcurrentHashMap.newKeySet();
    private final SSLContext tls;
    private final ExecutorService executor;

    public ConferenceServer(String dataJson) throws IOException {
        data = mapper.readTree(dataJson);
        InetAddress local = InetAddress.getByName("127.0.0.1");
        tls = tls();
        // Daemon threads let the JVM exit; a cached pool, as each tunnel holds two threads blocked
        // for its whole life.
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "conference-stub");
            thread.setDaemon(true);
            return thread;
        });
        server = HttpServer.create(new InetSocketAddress(local, 0), 0);
        server.setExecutor(executor);
        server.createContext("/", ex -> handle(ex, false));
        server.start();
        api = HttpsServer.create(new InetSocketAddress(local, 0), 0);
        api.setHttpsConfigurator(new HttpsConfigurator(tls));
        api.setExecutor(executor);
        api.createContext("/", ex -> handle(ex, true));
        api.start();
        tunnel = new ServerSocket(0, 50, local);
        executor.execute(this::accept);
    }

    /** Starts the server on the data file and points the JVM at it. */
    public static ConferenceServer start() throws IOException {
        return new ConferenceServer(new String(Files.readAllBytes(DATA_FILE), UTF_8)).route();
    }

    /**
     * Sends the JVM's traffic here, as a device's settings would: plain HTTP through this proxy,
     * HTTPS through its tunnel, trusting the API's certificate.
     */
    public ConferenceServer route() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        // HttpsURLConnections opened after this call use this factory; ones opened before keep
        // theirs.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The tunnel closes first so accept() ends, then the tunnel sockets so blocked pumps return,
     * before the pool stops.
     */
    public void stop() {
        close(tunnel);
        for (Socket socket : tunnelled) close(socket);
        server.stop(0);
        api.stop(0);
        executor.shutdownNow();
    }

    /** The API's key and certificate for API_HOST, made once into target/ with the JDK's keytool. */
    private static synchronized SSLContext tls() throws IOException {
        // Shared by all servers of a run; synchronized so keytool never runs twice at once.
        if (context != null) return context;
        try {
            // The file outlives the run: delete it after changing API_HOST or STORE_PASSWORD.
            if (!Files.exists(KEYSTORE)) {
                Files.createDirectories(KEYSTORE.getParent());
                // The running JDK's keytool; PKCS12 keeps the key under the store password, which
                // keys.init below relies on.
                Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                        "-genkeypair", "-alias", "api", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + API_HOST, "-ext", "SAN=dns:" + API_HOST, "-storetype", "PKCS12",
                        "-keystore", KEYSTORE.toString(), "-storepass", STORE_PASSWORD).inheritIO().start();
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(KEYSTORE)) {
                store.load(in, STORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, STORE_PASSWORD.toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext made = SSLContext.getInstance("TLS");
            made.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context = made;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * Each client gets its own task so a long tunnel does not hold up the next accept; the loop
     * ends when stop() closes the socket.
     */
    private void accept() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                executor.execute(() -> connect(client));
            } catch (IOException e) { // closed by stop()
                return;
            }
        }
    }

    /** Answers a CONNECT with 200, then carries the bytes both ways between the app and the API. */
    private void connect(Socket client) {
        tunnelled.add(client);
        try {
            InputStream in = client.getInputStream();
            StringBuilder head = new StringBuilder();
            // One byte at a time, with no buffer, so nothing past the blank line is taken: the TLS
            // handshake that follows must reach the API whole.
            while (!head.toString().endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) throw new IOException("no request");
                head.append((char) b);
            }
            if (!head.toString().startsWith("CONNECT ")) {
                client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\n\r\n".getBytes(UTF_8));
                throw new IOException("not a CONNECT");
            }
            Socket upstream = new Socket(InetAddress.getByName("127.0.0.1"), api.getAddress().getPort());
            // Registered before the 200 goes out, so stop() can close it from then on.
            tunnelled.add(upstream);
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(UTF_8));
            // One direction runs on the pool, the other on this thread.
            executor.execute(() -> pump(upstream, client));
            pump(client, upstream);
        } catch (IOException e) {
            close(client);
        }
    }

    /**
     * Copies until end of stream or error, then closes both sockets, so the other direction's pump
     * fails and ends too.
     */
    private void pump(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) { // the other side closed
        } finally {
            close(from);
            close(to);
        }
    }

    private void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) { // already closed
        }
        if (closeable instanceof Socket) tunnelled.remove(closeable);
    }

    // Plain requests come through as a proxy's absolute URIs: only the path matters, not the host.
    // The REST API answers over HTTPS alone, as its credentials and the device id must not travel
    // in the clear; a plain call to it finds nothing.
    private void handle(HttpExchange ex, boolean secure) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.contains("/rest/") && secure) {
                // Credentials are only checked for presence: any non-blank pair is accepted.
                if (blank(ex.getRequestHeaders().getFirst("X_REST_USERNAME"))
                        || blank(ex.getRequestHeaders().getFirst("X_REST_PASSWORD"))) {
                    sendJson(ex, 400, null);
                    return;
                }
                Map<String, String> params = params(ex.getRequestURI().getRawQuery());
                if (method.equals("GET") && path.endsWith("/rest/conference")) {
                    conference(ex, params);
                } else if (method.equals("GET") && path.endsWith("/rest/questions")) {
                    questions(ex, params);
                } else if (method.equals("POST") && path.endsWith("/rest/vote")) {
                    // Body fields override query fields of the same name.
                    params.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
                    vote(ex, params);
                } else {
                    sendJson(ex, 404, null);
                }
            } else if (method.equals("GET") && path.startsWith("/uploads/images/")) {
                sendImage(ex, path.substring("/uploads/images/".length()));
            } else if (method.equals("GET") && path.equals("/maps/api/staticmap")) {
                sendImage(ex, "map.png");
            } else {
                sendJson(ex, 404, null);
            }
        } catch (IllegalArgumentException e) { // malformed %-escapes in the parameters
            // -1 means no headers sent yet; after that, an error can only close the exchange.
            if (ex.getResponseCode() == -1) sendJson(ex, 400, null);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) sendJson(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    private void conference(HttpExchange ex, Map<String, String> params) throws IOException {
        // lang must be present, but the answer is the same for every value.
        if (blank(params.get("lang"))) {
            sendJson(ex, 400, null);
            return;
        }
        JsonNode conference = data.path("conference");
        if (!conference.isObject()) {
            sendJson(ex, 404, null);
            return;
        }
        Map<String, JsonNode> people = new HashMap<>();
        // Ids compare as text; on a duplicate id the last wins.
        for (JsonNode person : data.path("participants")) people.put(person.path("id").asText(), person);

        ObjectNode result = copy(conference);
        ObjectNode events = result.putObject("events");
        // Ids become summaries of those people, unknown ids dropped: [7, 9] with only 7 known
        // gives [{"id": 7, ...}].
        for (JsonNode event : data.path("events")) {
            ObjectNode copy = copy(event);
            ArrayNode speakers = copy.putArray("participants");
            for (JsonNode id : event.path("participants")) {
                JsonNode person = people.get(id.asText());
                if (person != null) speakers.add(pick(person, "id", "first_name", "last_name", "position", "photo"));
            }
            events.put(event.path("id").asText(), copy);
        }
        ObjectNode participants = result.putObject("participants");
        for (JsonNode person : data.path("participants")) {
            ObjectNode copy = copy(person);
            ArrayNode own = copy.putArray("events");
            for (JsonNode event : data.path("events")) {
                if (!takesPart(event, person)) continue;
                ObjectNode copyOfEvent = copy(event);
                // Events under a person carry no participant list, so people do not nest inside
                // themselves.
                copyOfEvent.remove("participants");
                own.add(copyOfEvent);
            }
            participants.put(person.path("id").asText(), copy);
        }
        sendJson(ex, 200, result);
    }

    private void questions(HttpExchange ex, Map<String, String> params) throws IOException {
        String conference = params.get("id_conference"), imei = params.get("imei");
        if (blank(params.get("lang")) || blank(conference) || blank(imei)) {
            sendJson(ex, 400, null);
            return;
        }
        ObjectNode result = mapper.createObjectNode();
        // vote() changes counts in data, so questions are read under the same lock to see whole
        // updates.
        synchronized (votes) {
            for (JsonNode question : data.path("questions")) {
                if (question.path("id_conference").asText().equals(conference)) {
                    result.put(question.path("id").asText(), question(question, imei));
                }
            }
        }
        sendJson(ex, 200, result);
    }

    private void vote(HttpExchange ex, Map<String, String> params) throws IOException {
        String ids = params.get("id_answers"), imei = params.get("imei");
        if (blank(params.get("lang")) || blank(ids) || blank(imei)) {
            sendJson(ex, 400, null);
            return;
        }
        int status = 200;
        ObjectNode result = null;
        synchronized (votes) {
            JsonNode question = null;
            Set<ObjectNode> chosen = new LinkedHashSet<>();
            // -1 keeps empty pieces: "4," yields an empty id, which matches no answer, so 400.
            for (String id : ids.split(",", -1)) {
                JsonNode owner = questionOfAnswer(id.trim());
                // All answers must belong to one question; an unknown id or a second question
                // gives 400.
                if (owner == null || (question != null && owner != question)) {
                    question = null;
                    break;
                }
                question = owner;
                // A set, so an id given twice counts once.
                chosen.add(answer(question, id.trim()));
            }
            String key = question == null ? null : question.path("id").asText() + "/" + imei;
            if (question == null) {
                status = 400;
            } else if (votes.contains(key)) {
                status = ALREADY_VOTED;
            } else {
                // Each chosen answer gains one, and votes_total one per request: "4,5" adds 1 to
                // answers 4 and 5 and 1 to the total. Missing counts start at 0.
                for (ObjectNode answer : chosen) answer.put("votes", answer.path("votes").asInt() + 1);
                ((ObjectNode) question).put("votes_total", question.path("votes_total").asInt() + 1);
                votes.add(key);
                result = mapper.createObjectNode();
                result.put(question.path("id").asText(), question(question, imei));
            }
        }
        sendJson(ex, status, result);
    }

    /** A question as sent to the app: answers keyed by id, plus is_vote for that device. Call under the votes lock. */
    private ObjectNode question(JsonNode question, String imei) {
        ObjectNode copy = copy(question);
        ObjectNode answers = copy.putObject("answers");
        // The answers array becomes an object keyed by answer id; on a duplicate id the last wins.
        for (JsonNode answer : question.path("answers")) answers.put(answer.path("id").asText(), copy(answer));
        copy.put("is_vote", votes.contains(question.path("id").asText() + "/" + imei) ? 1 : 0);
        return copy;
    }

    private JsonNode questionOfAnswer(String answerId) {
        for (JsonNode question : data.path("questions")) {
            if (answer(question, answerId) != null) return question;
        }
        return null;
    }

    private static ObjectNode answer(JsonNode question, String answerId) {
        for (JsonNode answer : question.path("answers")) {
            if (answer.isObject() && answer.path("id").asText().equals(answerId)) return (ObjectNode) answer;
        }
        return null;
    }

    private static boolean takesPart(JsonNode event, JsonNode person) {
        for (JsonNode id : event.path("participants")) {
            if (id.asText().equals(person.path("id").asText())) return true;
        }
        return false;
    }

    /**
     * Shallow: replacing a top-level field of a copy leaves data alone, but changing a nested node
     * would change data.
     */
    private ObjectNode copy(JsonNode node) {
        ObjectNode copy = mapper.createObjectNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = node.getFields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            copy.put(field.getKey(), field.getValue());
        }
        return copy;
    }

    private ObjectNode pick(JsonNode node, String... names) {
        ObjectNode copy = mapper.createObjectNode();
        for (String name : names) {
            if (node.has(name)) copy.put(name, node.get(name));
        }
        return copy;
    }

    private void sendJson(HttpExchange ex, int status, JsonNode response) throws IOException {
        ObjectNode body = mapper.createObjectNode();
        // Every reply is wrapped as {"response": ...}; errors send response null.
        if (response == null) body.putNull("response");
        else body.put("response", response);
        send(ex, status, JSON, mapper.writeValueAsBytes(body));
    }

    private void sendImage(HttpExchange ex, String name) throws IOException {
        Path file = IMAGES.resolve(name);
        // getPath() is decoded, so %2F arrives as a slash; names with separators or .. get 404
        // before any read.
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")
                || !Files.isRegularFile(file)) {
            sendJson(ex, 404, null);
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length); // 0 would mean chunked
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            // A pair without = gets an empty value, a repeated name keeps its last value, and +
            // decodes to a space.
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, UTF_8), URLDecoder.decode(value, UTF_8));
        }
        return params;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
