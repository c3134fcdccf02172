/*
 * Stand-in for the access-control server the app talks to (its web service: XML over HTTP).
 * Plain Java on the JDK's HTTP server, listening on 127.0.0.1 only, on the port it is given.
 * It keeps everything in memory and answers from what it was sent and what it holds; each
 * area of the protocol is a *Routes class beside this one that registers its endpoints here.
 */
package standin.accesscontrol;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccessControlServer {

    /** One endpoint: answers a request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** What the app sent: method, the path segments after the service name, query and body. */
    public static final class Request {
        public final String method;
        public final List<String> segments;
        public final Map<String, String> query;
        public final byte[] body;

        Request(String method, List<String> segments, Map<String, String> query, byte[] body) {
            this.method = method;
            this.segments = segments;
            this.query = query;
            this.body = body;
        }

        /** A query parameter, matched ignoring case, or null. */
        public String param(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) {
                    return e.getValue();
                }
            }
            return null;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Path segment i after the endpoint's own (0 = the first one after it), or null. */
        public String arg(int i) {
            return segments.size() > i + 1 ? segments.get(i + 1) : null;
        }
    }

    /** What the server answers. */
    public static final class Reply {
        public final int code;
        public final String contentType;
        public final byte[] body;

        public Reply(int code, String contentType, byte[] body) {
            this.code = code;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply xml(String xml) {
            return new Reply(200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        /** The fault shape the app's XmlHandler reads, in a 200 reply as the app expects it. */
        public static Reply fault(String message, String description) {
            return new Reply(200, "text/xml; charset=utf-8", ("<StandardFault><Message>" + esc(message)
                    + "</Message><FirstLanguageErrorDescription>" + esc(description)
                    + "</FirstLanguageErrorDescription></StandardFault>").getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final String service;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    /** Every request received, as "METHOD /path?query", oldest first. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());

    /**
     * @param port    port on 127.0.0.1 (0 = any free port)
     * @param service the service name in the app's base URL (http://127.0.0.1:port/service/)
     */
    public AccessControlServer(int port, String service) throws IOException {
        this.service = service;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        registerAll();
    }

    /** The areas of the protocol. */
    private void registerAll() {
        LoginRoutes.register(this);
        CardsRoutes.register(this);
        HelpersRoutes.register(this);
        VideoRoutes.register(this);
        OperationsRoutes.register(this);
        ShellRoutes.register(this);
    }

    public void route(String endpoint, Route route) {
        routes.put(endpoint.toLowerCase(), route);
    }

    public AccessControlServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String service() {
        return service;
    }

    /** A new session key, valid until it is ended. */
    public String openSession() {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.add(key);
        return key;
    }

    public void endSession(String key) {
        if (key != null) {
            sessions.remove(key);
        }
    }

    /** Null when the request carries a live session key (sdKey), else the fault to answer. */
    public Reply requireSession(Request request) {
        String key = request.param("sdKey");
        return key != null && sessions.contains(key) ? null
                : Reply.fault("SMARTLINK_INVALID_SESSION", "Invalid session");
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            log.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            List<String> segments = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    segments.add(URLDecoder.decode(s, "UTF-8"));
                }
            }
            if (!segments.isEmpty() && segments.get(0).equalsIgnoreCase(service)) {
                segments.remove(0);
            }
            Map<String, String> query = new LinkedHashMap<>();
            parseQuery(rawQuery, query);
            byte[] body = readAll(exchange.getRequestBody());
            Route route = segments.isEmpty() ? null : routes.get(segments.get(0).toLowerCase());
            reply = route == null ? new Reply(404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8))
                    : route.handle(new Request(exchange.getRequestMethod(), segments, query, body));
        } catch (Exception e) {
            reply = Reply.fault("SMARTLINK_INTERNAL_ERROR", String.valueOf(e));
        }
        send(exchange, reply.code, reply.contentType, reply.body);
    }

    /** Adds the pairs of a URL-encoded query (or form body) to into; null adds nothing. */
    public static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Answers an exchange with a status, a content type and a body. */
    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Escapes text for an XML element. */
    public static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Starts the server: port from the setting standin.port (or the first argument), service name "smartservice". */
    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "8801"));
        AccessControlServer server = new AccessControlServer(port, System.getProperty("standin.service", "smartservice")).start();
        System.out.println("access-control stand-in on http://127.0.0.1:" + server.port() + "/" + server.service + "/");
    }
}
