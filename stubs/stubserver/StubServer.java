/*
 * Stand-in (issue 4): one small in-memory HTTP server for the servers the app talks to, which
 * can't be had here: the sign-in API (AuthApi), the app server (AppApi) and the timeline API
 * (TimelineApi). Every answer is computed from the state the requests build (StubState). Each
 * API class lists at its top the JSON shapes it sends. Beside the HTTP server runs an embedded MQTT
 * broker (Moquette, in memory, on a free port of 127.0.0.1; brokerUrl()), on which ChatApi publishes
 * the chat SDK's realtime messages (its topics are listed at its top).
 *
 * From a test:  StubServer server = new StubServer().seed().start();   // 127.0.0.1, a free port
 *               ... point the clients at server.url() + "/" ...; server.stop();
 *               server.auth.passcode("+62812...") is the passcode it "sent".
 * From the command line: mvn -q exec:java [-Dexec.args="PORT MINIMUM_VERSION"] (port 0 or none: a
 * free one); it prints its URL and each passcode it "sends", and runs until killed.
 *
 * Extending it: a family of endpoints is a class whose constructor takes the StubServer and calls
 * server.route(method, "/path/{param}", handler) for each endpoint; add one line for it to the
 * constructor below (e.g. new ChatApi(this)). A handler gets a Request (path parameters, query,
 * urlencoded form with repeated x[] fields, multipart fields and files, JSON body, headers) and
 * returns a JsonElement (sent as 200 JSON), a Reply (any status and body) or throws HttpError
 * ({"error":{"message":...}} unless another body is given). Handlers run one at a time, holding
 * the lock of server.state, so they must not block. The signed-in user of a request is
 * server.state.requireUser(request) (access_token as query, form or multipart field, else 401);
 * any token can be looked up with state.userByToken(token), an identity token with
 * state.userByIdentityToken(token).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.InterceptHandler;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An answer other than 200 JSON: a status, a content type and the body's bytes. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    /** Thrown by a handler: answers status with {"error":{"message":message}} or the given body. */
    public static class HttpError extends RuntimeException {
        public final int status;
        public final JsonElement body;

        public HttpError(int status, String message) {
            this(status, message, json("error", json("message", message)));
        }

        public HttpError(int status, String message, JsonElement body) {
            super(message);
            this.status = status;
            this.body = body;
        }
    }

    /** One part of a multipart body: a text field or an uploaded file. */
    public static class Part {
        public final String name, filename, contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public static class Request {
        public final String method, path;
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, List<String>> query, form;
        public final List<Part> parts;
        public final byte[] body;
        private final HttpExchange exchange;

        Request(HttpExchange exchange, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = exchange.getRequestURI().getRawPath();
            this.body = body;
            String type = header("Content-Type") == null ? "" : header("Content-Type");
            query = parseForm(exchange.getRequestURI().getRawQuery());
            form = type.startsWith("application/x-www-form-urlencoded")
                    ? parseForm(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            parts = type.startsWith("multipart/") && boundary.find()
                    ? parseMultipart(body, boundary.group(1)) : new ArrayList<>();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Every value of a field: path, query, form and multipart text parts, in that order. */
        public List<String> params(String name) {
            List<String> values = new ArrayList<>();
            if (pathParams.containsKey(name)) values.add(pathParams.get(name));
            values.addAll(query.getOrDefault(name, Collections.emptyList()));
            values.addAll(form.getOrDefault(name, Collections.emptyList()));
            for (Part part : parts) if (part.name.equals(name) && part.filename == null) values.add(part.text());
            return values;
        }

        /** The first value of a field, or null. */
        public String param(String name) {
            List<String> values = params(name);
            return values.isEmpty() ? null : values.get(0);
        }

        /** A field that must be there and not blank; else 422. */
        public String required(String name) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) throw new HttpError(422, name + " is required");
            return value.trim();
        }

        public long longParam(String name) {
            try {
                return Long.parseLong(required(name));
            } catch (NumberFormatException e) {
                throw new HttpError(422, name + " must be a number");
            }
        }

        public int intParam(String name, int fallback) {
            String value = param(name);
            try {
                return value == null ? fallback : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(422, name + " must be a number");
            }
        }

        /** Each value of a repeated field such as user_id[] as a number. */
        public List<Long> longParams(String name) {
            List<Long> ids = new ArrayList<>();
            for (String value : params(name)) {
                try {
                    ids.add(Long.parseLong(value.trim()));
                } catch (NumberFormatException e) {
                    throw new HttpError(422, name + " must hold numbers");
                }
            }
            return ids;
        }

        /** The uploaded files sent under a part name (e.g. media[]). */
        public List<Part> files(String name) {
            List<Part> files = new ArrayList<>();
            for (Part part : parts) if (part.name.equals(name) && part.filename != null) files.add(part);
            return files;
        }

        public Part file(String name) {
            List<Part> files = files(name);
            if (files.isEmpty()) throw new HttpError(422, name + " is required");
            return files.get(0);
        }

        /** The body parsed as a JSON object (an empty object for an empty body). */
        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new HttpError(400, "The body is not a JSON object");
            }
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
        }

        /** The number of literal segments matched, or -1 when the path doesn't match. */
        int match(String[] path, Map<String, String> params) {
            if (path.length != segments.length) return -1;
            int literal = 0;
            Map<String, String> found = new HashMap<>();
            for (int i = 0; i < path.length; i++) {
                if (segments[i].startsWith("{")) found.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                else if (segments[i].equals(path[i])) literal++;
                else return -1;
            }
            params.putAll(found);
            return literal;
        }
    }

    public final StubState state;
    /** The sign-in API; a test reads the passcode it "sent" with auth.passcode(phoneOrEmail). */
    public final AuthApi auth;
    /** Told of the broker's connections (e.g. a lost one); added before start. */
    final List<InterceptHandler> brokerHandlers = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();
    private final AppApi appApi;
    private HttpServer http;
    private ExecutorService executor;
    private Server broker;

    /** A server whose app version check asks versions below minimumVersion to update. */
    public StubServer(String minimumVersion) {
        state = new StubState(minimumVersion);
        auth = new AuthApi(this);
        appApi = new AppApi(this);
        new TimelineApi(this);
        new ChatApi(this);
        route("GET", "/files/{id}/{name}", this::file);
    }

    public StubServer() {
        this("0");
    }

    /** Registers a handler for a method and a path pattern such as /api/v1/posts/{id}/likes. */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** Creates a few users (one official account) and an announcement, through the server's code. */
    public StubServer seed() {
        synchronized (state) {
            state.seed();
            appApi.announce("Welcome to Qisme: find your friends in Contacts.", "");
        }
        return this;
    }

    public StubServer start() throws IOException {
        return start(0);
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        state.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "0");
        config.setProperty("websocket_port", "disabled");
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        config.setProperty("netty.mqtt.message_size", "1048576");
        broker = new Server();
        broker.startServer(new MemoryConfig(config), brokerHandlers);
        return this;
    }

    /** The MQTT broker's URL, e.g. tcp://127.0.0.1:40124. */
    public String brokerUrl() {
        return "tcp://127.0.0.1:" + broker.getPort();
    }

    /** Publishes a JSON message on the broker with QoS 1; a retained one goes to later subscribers too. */
    public void publish(String topic, JsonElement message, boolean retained) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(retained).payload(Unpooled.copiedBuffer(message.toString().getBytes(StandardCharsets.UTF_8)))
                .build(), "stubserver");
    }

    /** The base URL, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        return state.baseUrl;
    }

    public void stop() {
        broker.stopServer();
        http.stop(0);
        executor.shutdownNow();
    }

    public static void log(String line) {
        System.out.println("[stub] " + line);
        System.out.flush();
    }

    /** A JSON object from keys and values (String, Number, Boolean, JsonElement or null). */
    public static JsonObject json(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            JsonElement element = value == null ? JsonNull.INSTANCE
                    : value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : value instanceof Boolean ? new JsonPrimitive((Boolean) value)
                    : new JsonPrimitive(value.toString());
            object.add((String) keysAndValues[i], element);
        }
        return object;
    }

    public static JsonArray array(Iterable<? extends JsonElement> elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) array.add(element);
        return array;
    }

    /** The items of a 1-based page (page 0 or less: all of them). */
    public static <T> List<T> page(List<T> all, int page, int perPage) {
        if (page <= 0) return all;
        int from = Math.min(all.size(), (page - 1) * perPage);
        return all.subList(from, Math.min(all.size(), from + perPage));
    }

    public static int totalPages(int count, int perPage) {
        return (count + perPage - 1) / perPage;
    }

    private Object file(Request request) {
        StubState.StoredFile file = state.file(request.pathParams.get("id"));
        if (file == null) throw new HttpError(404, "File not found");
        return new Reply(200, file.contentType, file.data);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Request request = new Request(exchange, readAll(exchange.getRequestBody()));
            Object result;
            synchronized (state) {
                result = dispatch(request);
            }
            if (result instanceof Reply) {
                status = ((Reply) result).status;
                type = ((Reply) result).contentType;
                out = ((Reply) result).body;
            } else {
                status = 200;
                out = String.valueOf(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            out = e.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = json("error", json("message", "Internal server error")).toString().getBytes(StandardCharsets.UTF_8);
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private Object dispatch(Request request) throws Exception {
        String[] path = split(request.path);
        Route best = null;
        int bestScore = -1;
        boolean pathKnown = false;
        for (Route route : routes) {
            int score = route.match(path, new HashMap<>());
            if (score < 0) continue;
            pathKnown = true;
            if (route.method.equals(request.method) && score > bestScore) {
                best = route;
                bestScore = score;
            }
        }
        if (best == null) throw new HttpError(pathKnown ? 405 : 404, "No such endpoint: " + request.method + " " + request.path);
        best.match(path, request.pathParams);
        return best.handler.handle(request);
    }

    /** The decoded segments of a path; a trailing slash is ignored. */
    private static String[] split(String path) {
        List<String> segments = new ArrayList<>();
        for (String segment : path.split("/")) if (!segment.isEmpty()) segments.add(decode(segment));
        return segments.toArray(new String[0]);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a=1&x[]=2&x[]=3 to {a:[1], x[]:[2,3]}. */
    static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> fields = new LinkedHashMap<>();
        if (text == null) return fields;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int equals = pair.indexOf('=');
            String name = decode(equals < 0 ? pair : pair.substring(0, equals));
            String value = equals < 0 ? "" : decode(pair.substring(equals + 1));
            fields.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    static List<Part> parseMultipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
            if (name.find()) {
                parts.add(new Part(name.group(1), filename.find() ? filename.group(1) : null,
                        type.find() ? type.group(1).trim() : "application/octet-stream",
                        Arrays.copyOfRange(body, headersEnd + 4, next - 2)));
            }
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** Arguments: [port (0 = any free port)] [minimum app version]. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 1 ? args[1] : "0").seed()
                .start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        log("listening on " + server.url() + ", MQTT on " + server.brokerUrl());
        Thread.currentThread().join();
    }
}
