// Stand-in for the app's backend (<base_url>api/...) and centre directory
// (https://centrecode.centres.example/api/code/{code}, /api/centrename/{name}), plus the centre
// postcode finder (www.centres.example) and Wexer's on-demand API (stage.api.wexer.com), which
// the app reaches at fixed https hosts: a small working replacement on loopback, in memory,
// seeded from resources/stubs/server/seed.json. Every answer is computed from the state and the
// request (see State and the *Api handler classes).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {
    /** Keystore (PKCS12) holding the test certificate for the fixed https hosts; password below. */
    public static final String KEYSTORE = "stubs/server/standin-keystore.p12";
    /** Trust store for the app's JVM (-Djavax.net.ssl.trustStore), same password, type PKCS12. */
    public static final String TRUSTSTORE = "stubs/server/standin-truststore.p12";
    public static final String STORE_PASSWORD = "standin";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** An uploaded multipart file. */
    record Upload(String field, String filename, String contentType, byte[] data) {}

    /** A parsed request. Path parameters, query and body (JSON, form or multipart fields as strings). */
    static final class Req {
        final String method, path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> q;
        final JsonObject body;
        final Map<String, Upload> files;
        final Headers headers;
        JsonObject user; // the signed-in user row, null on open routes without a token
        String token;

        Req(String method, String path, Map<String, String> q, JsonObject body, Map<String, Upload> files, Headers headers) {
            this.method = method;
            this.path = path;
            this.q = q;
            this.body = body;
            this.files = files;
            this.headers = headers;
        }

        String p(String k) { return p.getOrDefault(k, ""); }
        int pi(String k) { return J.toInt(p(k)); }
        String q(String k) { return q.getOrDefault(k, ""); }
        int qi(String k) { return J.toInt(q(k)); }
        String s(String k) { return J.s(body, k); }
        int i(String k) { return J.i(body, k); }
        int userId() { return J.i(user, "id"); }
    }

    /** A response other than a plain 200 JSON answer. */
    static final class Resp {
        final int status;
        final byte[] body;
        final String type;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Resp json(int status, JsonElement e) {
            return new Resp(status, e.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }

        static Resp text(int status, String t) {
            return new Resp(status, t.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        Resp header(String k, String v) {
            headers.put(k, v);
            return this;
        }
    }

    /** Thrown by handlers: answered as {status, message, errors:[message]} (or the given body). */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    static ApiError fail(int status, String message) {
        return new ApiError(status, J.o("status", status, "message", message, "errors", J.a(message)));
    }

    private record Route(String method, Pattern pattern, List<String> names, int literals, boolean open, Handler h) {}

    private final List<Route> apiRoutes = new ArrayList<>();
    private final List<Route> extRoutes = new ArrayList<>();
    private final State state;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private StandInServer(State state) {
        this.state = state;
        EntryApi.register(this);
        ClassesApi.register(this);
        AccountApi.register(this);
        MembershipApi.register(this);
        FamilyApi.register(this);
        InstructorApi.register(this);
        ExternalApi.register(this);
    }

    /** Starts the backend on 127.0.0.1:port (0 = a free port), without the https hosts. */
    public static StandInServer start(int port) throws IOException {
        return start(port, -1);
    }

    /**
     * Starts the backend on 127.0.0.1:port and, when httpsPort >= 0, the fixed https hosts (centre
     * directory, centre finder, Wexer) on 127.0.0.1:httpsPort (443 for the app; 0 = a free port).
     */
    public static StandInServer start(int port, int httpsPort) throws IOException {
        StandInServer s = new StandInServer(new State());
        s.pool = Executors.newFixedThreadPool(8);
        InetAddress lo = InetAddress.getLoopbackAddress();
        s.http = HttpServer.create(new InetSocketAddress(lo, port), 0);
        s.http.createContext("/", ex -> s.serve(ex, false));
        s.http.setExecutor(s.pool);
        s.http.start();
        s.state.baseUrl = s.baseUrl();
        if (httpsPort >= 0) {
            try {
                s.https = HttpsServer.create(new InetSocketAddress(lo, httpsPort), 0);
                s.https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                s.https.createContext("/", ex -> s.serve(ex, true));
                s.https.setExecutor(s.pool);
                s.https.start();
            } catch (IOException e) {
                s.stop();
                throw e;
            }
        }
        return s;
    }

    public int port() { return http.getAddress().getPort(); }

    /** The https port of the directory / Wexer stand-in, or -1 when not started. */
    public int httpsPort() { return https == null ? -1 : https.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    /** The live in-memory state (tables, sessions); lock on it when reading from another thread. */
    public State state() { return state; }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
    }

    /** java stubs.server.StandInServer [port (default 8080)] [https port (default 443, -1 = none)] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int httpsPort = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        StandInServer s = start(port, httpsPort);
        System.out.println("Stand-in backend at " + s.baseUrl() + (s.https != null
                ? " ; directory/Wexer https on 127.0.0.1:" + s.httpsPort() : ""));
        System.out.println("Logins: " + s.state.loginSummary());
    }

    static SSLContext sslContext() throws IOException {
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream(KEYSTORE)) {
            if (in == null) throw new IOException("missing resource " + KEYSTORE);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, STORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, STORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---- routing -------------------------------------------------------------------------

    void get(String path, Handler h) { add(apiRoutes, "GET", path, false, h); }
    void post(String path, Handler h) { add(apiRoutes, "POST", path, false, h); }
    void delete(String path, Handler h) { add(apiRoutes, "DELETE", path, false, h); }
    void openGet(String path, Handler h) { add(apiRoutes, "GET", path, true, h); }
    void openPost(String path, Handler h) { add(apiRoutes, "POST", path, true, h); }
    /** A route on the https hosts (full path, no auth). */
    void ext(String method, String path, Handler h) { add(extRoutes, method, path, true, h); }

    private static void add(List<Route> routes, String method, String path, boolean open, Handler h) {
        List<String> names = new ArrayList<>();
        StringBuilder re = new StringBuilder();
        int literals = 0;
        for (String seg : path.split("/")) {
            if (re.length() > 0) re.append('/');
            if (seg.startsWith("{")) {
                names.add(seg.substring(1, seg.length() - 1));
                re.append("([^/]+)");
            } else {
                re.append(Pattern.quote(seg));
                literals++;
            }
        }
        routes.add(new Route(method, Pattern.compile(re.toString()), names, literals, open, h));
    }

    private void serve(HttpExchange ex, boolean ext) throws IOException {
        Resp resp;
        try {
            resp = dispatch(ex, ext);
        } catch (ApiError e) {
            resp = Resp.json(e.status, e.body);
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.json(500, J.o("message", "Server error: " + e));
        }
        byte[] body = resp.body == null ? new byte[0] : resp.body;
        ex.getResponseHeaders().set("Content-Type", resp.type);
        resp.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(resp.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
        ex.close();
    }

    private Resp dispatch(HttpExchange ex, boolean ext) throws Exception {
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        String path = URLDecoder.decode(rawPath.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("^/+", "");
        Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
        byte[] raw = readAll(ex.getRequestBody());
        String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Upload> files = new HashMap<>();
        JsonObject body = parseBody(raw, ctype, files);
        List<Route> routes = ext ? extRoutes : apiRoutes;
        if (!ext) {
            if (!path.startsWith("api/")) return staticFile(method, path);
            path = path.substring(4);
        }
        Route best = null;
        Matcher bestM = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals(method) && !(method.equals("HEAD") && r.method.equals("GET"))) continue;
            if (best == null || r.literals > best.literals) {
                best = r;
                bestM = m;
            }
        }
        if (best == null) {
            return Resp.json(pathKnown ? 405 : 404, J.o("message", pathKnown ? "Method not allowed." : "Not found: " + path));
        }
        Req req = new Req(method, path, q, body, files, ex.getRequestHeaders());
        for (int k = 0; k < best.names.size(); k++) req.p.put(best.names.get(k), bestM.group(k + 1));
        synchronized (state) {
            req.token = tokenOf(ex.getRequestHeaders());
            req.user = state.userForToken(req.token);
            if (!best.open && req.user == null) {
                return Resp.json(401, J.o("message", "Unauthenticated."));
            }
            Object out = best.h.handle(req);
            if (out instanceof Resp) return (Resp) out;
            if (out == null) return Resp.json(200, J.o());
            return Resp.json(200, J.el(out));
        }
    }

    private static String tokenOf(Headers h) {
        String a = h.getFirst("Authorization");
        if (a != null && a.startsWith("Bearer ") && a.length() > 7) return a.substring(7).trim();
        for (String c : h.getOrDefault("Cookie", List.of())) {
            for (String part : c.split(";")) {
                String t = part.trim();
                if (t.startsWith("standin_session=")) return t.substring(16);
            }
        }
        return null;
    }

    private Resp staticFile(String method, String path) {
        synchronized (state) {
            State.Stored f = state.files.get(path);
            if (f != null) return new Resp(200, f.data(), f.contentType());
        }
        String lower = path.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            return new Resp(200, Media.png(path), "image/png");
        }
        if (lower.endsWith(".pdf")) return new Resp(200, Media.pdf(path), "application/pdf");
        if (lower.endsWith(".html") || path.startsWith("terms/")) {
            return new Resp(200, ("<html><body><h1>" + path + "</h1><p>Terms and conditions of the stand-in centre.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        }
        return Resp.json(404, J.o("message", "Not found: " + path));
    }

    // ---- request parsing ---------------------------------------------------------------------

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.put(k, v);
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static JsonObject parseBody(byte[] raw, String ctype, Map<String, Upload> files) {
        JsonObject body = new JsonObject();
        if (raw.length == 0) return body;
        String lc = ctype.toLowerCase();
        if (lc.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ctype);
            if (m.find()) parseMultipart(raw, m.group(1), body, files);
            return body;
        }
        String text = new String(raw, StandardCharsets.UTF_8);
        if (lc.contains("x-www-form-urlencoded")) {
            parseQuery(text).forEach(body::addProperty);
            return body;
        }
        JsonElement e = J.parse(text);
        if (e.isJsonObject()) return e.getAsJsonObject();
        if (e.isJsonArray()) body.add("_array", e);
        return body;
    }

    private static void parseMultipart(byte[] raw, String boundary, JsonObject body, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(raw, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4, dataEnd = next - 2; // strip the CRLF before the delimiter
            byte[] data = java.util.Arrays.copyOfRange(raw, dataStart, Math.max(dataStart, dataEnd));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
            String field = name.find() ? name.group(1) : "";
            if (file.find()) {
                files.put(field, new Upload(field, file.group(1), type.find() ? type.group(1).trim() : "application/octet-stream", data));
            } else {
                body.add(field, new JsonPrimitive(new String(data, StandardCharsets.UTF_8)));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static JsonArray arrayBody(Req r) {
        return r.body.has("_array") ? r.body.getAsJsonArray("_array") : new JsonArray();
    }
}
