// Stand-in for the app's API server (the real backend can't be had here): a small working
// replacement on the JDK's HttpServer and Gson, with real behaviour on in-memory state seeded from
// seed.json. It also serves the card vault stand-in (Spreedly's POST /v1/payment_methods.json),
// which declines unless test code replaces vaultApproval.
package me.torsatia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

    /** Card vault decision. Declines by default; only test code replaces it. */
    public volatile Predicate<JsonObject> vaultApproval = req -> false;

    /** Page size of list answers when a request names none; tests make it small to see paging. */
    public volatile int defaultPageSize = 10;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final byte[] PIXEL_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    final Store store;
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Route> routes = new ArrayList<>();
    private final Handlers handlers;

    /** Starts the stand-in on localhost; port 0 picks a free port. Seed from the classpath "/seed.json". */
    public static ApiServer start(int port) {
        return start(port, null);
    }

    /** As start(int), with a seed file path used when the classpath resource is not there. */
    public static ApiServer start(int port, String seedPath) {
        try {
            return new ApiServer(port, loadSeed(seedPath));
        } catch (IOException e) {
            throw new IllegalStateException("stand-in API server could not start", e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = start(port, args.length > 1 ? args[1] : null);
        System.out.println("Stand-in API server on " + s.baseUrl());
        Thread.currentThread().join();
    }

    private ApiServer(int port, JsonObject seed) throws IOException {
        store = new Store(seed);
        // Binds the loopback address only, so just this machine can reach it, where the app's real
        // server is reached over the network; port 0 lets the system pick a free port, which
        // baseUrl reports.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-api");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        store.base = "http://localhost:" + server.getAddress().getPort() + "/";
        handlers = new Handlers(this, store);
        handlers.register();
        handlers.seedBookings();
        server.start();
    }

    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------------ read access for tests

    public JsonObject user(int id) {
        synchronized (store) {
            return store.users.containsKey(id) ? store.userJson(id, true) : null;
        }
    }

    public JsonObject event(int id, Integer viewerUserId) {
        synchronized (store) {
            return store.events.containsKey(id) ? store.eventJson(id, viewerUserId) : null;
        }
    }

    public JsonObject venue(int id, Integer viewerUserId) {
        synchronized (store) {
            return store.venues.containsKey(id) ? store.venueJson(id, viewerUserId) : null;
        }
    }

    /** Turns a feature flag of the served config (GET /v2/config) on or off. */
    public void setFeature(String name, boolean on) {
        synchronized (store) {
            store.seed.getAsJsonObject("config").getAsJsonObject("features").addProperty(name, on);
        }
    }

    /** Issues an auth token for a seeded or created user, as a login would. */
    public String issueToken(int userId) {
        synchronized (store) {
            return store.issueToken(userId);
        }
    }

    public List<JsonObject> feedback() {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : store.feedback) out.add(f.deepCopy());
            return out;
        }
    }

    // ------------------------------------------------------------------ seed

    static JsonObject loadSeed(String seedPath) throws IOException {
        InputStream in = ApiServer.class.getResourceAsStream("/seed.json");
        if (in == null && seedPath != null) in = Files.newInputStream(Paths.get(seedPath));
        if (in == null) {
            Path local = Paths.get("stubs/server/resources/seed.json");
            if (Files.exists(local)) in = Files.newInputStream(local);
        }
        if (in == null) throw new IOException("seed.json not found on the classpath or at " + seedPath);
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    // ------------------------------------------------------------------ routing

    interface Handler {
        Object handle(Req r);
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, String regex, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(regex);
            this.handler = handler;
        }
    }

    void route(String method, String regex, Handler h) {
        routes.add(new Route(method, regex, h));
    }

    /** An error answer: 4xx with {"error":{code,message,data}} plus top-level code/message. */
    public static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;
        final String detailCode;

        ApiError(int status, String code, String detailCode, String message) {
            super(message);
            this.status = status;
            this.code = code;
            this.detailCode = detailCode;
        }
    }

    static ApiError err(int status, String code, String detailCode, String message) {
        return new ApiError(status, code, detailCode, message);
    }

    static ApiError bad(String message) {
        return err(400, "GENERAL_ERROR", "general_error", message);
    }

    static ApiError notFound(String what) {
        return err(404, "GENERAL_ERROR", "not_found", what + " not found");
    }

    /** One request: method, path, query, headers, body and the matched path groups. */
    final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final HttpExchange ex;
        final byte[] body;
        Matcher m;
        private JsonObject json;

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
            this.path = p;
            this.query = parseQuery(ex.getRequestURI().getRawQuery());
            this.body = body;
        }

        String q(String k) {
            String v = query.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        boolean qTrue(String k) {
            String v = q(k);
            return v != null && (v.equals("1") || v.equalsIgnoreCase("true"));
        }

        int intQ(String k, int dflt) {
            try {
                return q(k) == null ? dflt : Integer.parseInt(q(k));
            } catch (NumberFormatException e) {
                throw bad("Invalid " + k);
            }
        }

        Double dblQ(String k) {
            try {
                return q(k) == null ? null : Double.valueOf(q(k));
            } catch (NumberFormatException e) {
                throw bad("Invalid " + k);
            }
        }

        String g(int group) {
            return URLDecoder.decode(m.group(group), StandardCharsets.UTF_8);
        }

        int id(int group) {
            return Integer.parseInt(m.group(group));
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.isEmpty()) json = new JsonObject();
                else {
                    try {
                        JsonElement e = JsonParser.parseString(text);
                        if (!e.isJsonObject()) throw bad("A JSON object body is expected");
                        json = e.getAsJsonObject();
                    } catch (com.google.gson.JsonParseException e) {
                        throw bad("The body is not valid JSON");
                    }
                }
            }
            return json;
        }

        String str(String k) {
            JsonElement v = json().get(k);
            if (v == null || v.isJsonNull()) return null;
            if (!v.isJsonPrimitive()) throw bad("Invalid " + k);
            String s = v.getAsString().trim();
            return s.isEmpty() ? null : s;
        }

        Integer integer(String k) {
            String s = str(k);
            if (s == null) return null;
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e) {
                throw bad("Invalid " + k);
            }
        }

        /** The caller, or null when there is no valid Authorization header. */
        Integer uidOrNull() {
            String h = header("Authorization");
            if (h == null) return null;
            h = h.trim();
            for (String prefix : new String[]{"Bearer ", "Token ", "token "}) if (h.startsWith(prefix)) h = h.substring(prefix.length()).trim();
            Integer uid = store.tokens.get(h);
            return uid != null && store.users.containsKey(uid) ? uid : null;
        }

        int uid() {
            Integer uid = uidOrNull();
            if (uid == null) throw err(401, "GENERAL_ERROR", "unauthorized_user", "Authentication required");
            return uid;
        }
    }

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("%2C", ",");
    }

    /** The list answer with paging: page (1-based) and page_size, next is an absolute URL. */
    JsonObject page(Req r, List<JsonElement> items, JsonArray announcements) {
        int size = Math.max(1, Math.min(100, r.intQ("page_size", defaultPageSize)));
        int page = Math.max(1, r.intQ("page", 1));
        int from = Math.min(items.size(), (page - 1) * size), to = Math.min(items.size(), from + size);
        JsonArray data = new JsonArray();
        for (JsonElement e : items.subList(from, to)) data.add(e);
        JsonObject pag = new JsonObject();
        pag.add("next", to < items.size() ? new JsonPrimitive(pageUrl(r, page + 1)) : null);
        pag.add("prev", page > 1 && from > 0 ? new JsonPrimitive(pageUrl(r, page - 1)) : null);
        pag.addProperty("object_count", items.size());
        JsonObject o = new JsonObject();
        o.add("data", data);
        o.add("pagination", pag);
        o.add("announcements", announcements == null ? new JsonArray() : announcements);
        return o;
    }

    String pageUrl(Req r, int page) {
        StringBuilder sb = new StringBuilder(store.base).append(r.path.substring(1)).append('?');
        for (Map.Entry<String, String> e : r.query.entrySet()) {
            if (e.getKey().equals("page")) continue;
            sb.append(enc(e.getKey())).append('=').append(enc(e.getValue())).append('&');
        }
        return sb.append("page=").append(page).toString();
    }

    static JsonObject wrap(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** A binary answer (served images). */
    static final class Raw {
        final byte[] bytes;
        final String type;

        Raw(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    Raw image(String path) {
        byte[] b = store.images.get(path);
        return b == null ? new Raw(PIXEL_PNG, "image/png") : new Raw(b, store.imageTypes.getOrDefault(path, "image/jpeg"));
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Req r = new Req(ex, body);
            Object result = null;
            boolean pathMatched = false;
            synchronized (store) {
                for (Route route : routes) {
                    Matcher m = route.pattern.matcher(r.path);
                    if (!m.matches()) continue;
                    pathMatched = true;
                    if (!route.method.equals(r.method)) continue;
                    r.m = m;
                    result = route.handler.handle(r);
                    break;
                }
            }
            if (result == null) {
                throw pathMatched ? err(405, "GENERAL_ERROR", "method_not_allowed", "Method not allowed")
                        : err(404, "GENERAL_ERROR", "not_found", "No such endpoint: " + r.method + " " + r.path);
            }
            if (result instanceof Raw) {
                out = ((Raw) result).bytes;
                type = ((Raw) result).type;
            } else if (result instanceof Status) {
                status = ((Status) result).status;
                out = GSON.toJson(((Status) result).body).getBytes(StandardCharsets.UTF_8);
            } else {
                JsonElement json = result instanceof JsonElement ? (JsonElement) result : new JsonPrimitive(String.valueOf(result));
                out = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            out = GSON.toJson(errorBody(e)).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            e.printStackTrace();
            out = GSON.toJson(errorBody(err(500, "GENERAL_ERROR", "general_error", "Server error: " + e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** An answer with a status other than 200 (used by the card vault). */
    static final class Status {
        final int status;
        final JsonElement body;

        Status(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }

    static JsonObject errorBody(ApiError e) {
        JsonObject inner = new JsonObject();
        inner.addProperty("code", e.code);
        inner.addProperty("message", e.getMessage());
        inner.add("data", new JsonObject());
        JsonObject o = new JsonObject();
        o.add("error", inner);
        o.addProperty("code", e.detailCode);
        o.addProperty("message", e.getMessage());
        return o;
    }
}
