/*
 * Stand-in for the channel's backend (http://backend.example/mw-{screens,lives,news,notification,users,
 * billing,feedback,vod}/api/) and for the obretro API (http://api.obretro.net/), for tests and local runs.
 * It answers as an HTTP proxy on a free loopback port: start() points the JVM's http.proxyHost and
 * http.proxyPort at it, so the app's own OkHttp/Retrofit clients (and Glide) reach it with absolute URIs
 * and it dispatches on host and path. Its content comes from stubs/backend/data.json and the placeholder
 * images in stubs/backend/img/; sign-in codes, tokens, push targets, feedback and activated services
 * live in memory. Billing answers unpaid until a test calls activateService(..).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {

    public record Feedback(String title, String description, String userId, String userName) {}

    public record PushTarget(String userId, String token) {}

    private static final String HOST = "backend.example";
    private static final String OBRETRO_HOST = "api.obretro.net";
    private static final String PROJECT = "\\$\\{project\\}";
    private static final int CODES_PER_HOUR = 5;
    private static final TimeZone MSK = TimeZone.getTimeZone("GMT+03:00");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();

    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"};
    private static final Map<String, String> saved = new HashMap<>();

    private static HttpServer server;
    private static File dataFile;
    private static JsonObject data;

    private record Device(String id, String title, String created, String userAgent) {}

    private record User(String id, String userName, boolean vip) {}

    private static final Map<String, Device> devices = new HashMap<>();
    private static final Map<String, String> deviceUser = new HashMap<>();
    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, String> userByEmail = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final Map<String, List<Long>> codeTimes = new HashMap<>();
    private static final Map<String, Long> activeServices = new LinkedHashMap<>();
    private static final List<Feedback> feedback = new ArrayList<>();
    private static final List<PushTarget> pushTargets = new ArrayList<>();
    private static final List<String> requests = new ArrayList<>();

    private Backend() {}

    // --- the API for tests and the start ---

    /** Starts the server once and points the JVM's http proxy at it; returns its port. */
    public static int start() {
        synchronized (LOCK) {
            if (server == null) {
                try {
                    if (data == null) load();
                    // bound where "localhost" (the proxy host set below) resolves first
                    HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
                    s.createContext("/", Backend::handle);
                    s.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "backend");
                        t.setDaemon(true);
                        return t;
                    }));
                    // started from a daemon thread, so its dispatcher thread is a daemon too and never keeps a JVM alive
                    Thread starter = new Thread(s::start);
                    starter.setDaemon(true);
                    starter.start();
                    starter.join();
                    server = s;
                } catch (IOException | InterruptedException e) {
                    throw new IllegalStateException("backend: cannot start", e);
                }
            }
            for (String key : PROXY_KEYS) if (!saved.containsKey(key)) saved.put(key, System.getProperty(key));
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(port()));
            // only loopback goes direct, so no inherited pattern can send the two hosts past the proxy
            System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
            return port();
        }
    }

    /** Stops the server and gives the proxy properties back their earlier values. */
    public static void stop() {
        synchronized (LOCK) {
            if (server != null) {
                server.stop(0);
                server = null;
            }
            saved.forEach((key, value) -> {
                if (value == null) System.clearProperty(key);
                else System.setProperty(key, value);
            });
            saved.clear();
        }
    }

    public static int port() {
        synchronized (LOCK) {
            return server == null ? -1 : server.getAddress().getPort();
        }
    }

    /** Forgets devices, users, tokens, codes, feedback, push targets, activations and the request log; reloads data.json. */
    public static void reset() {
        synchronized (LOCK) {
            devices.clear();
            deviceUser.clear();
            users.clear();
            userByEmail.clear();
            tokens.clear();
            codes.clear();
            codeTimes.clear();
            activeServices.clear();
            feedback.clear();
            pushTargets.clear();
            requests.clear();
            load();
        }
    }

    public static String lastCode(String email) {
        synchronized (LOCK) {
            return codes.get(email.trim().toLowerCase(Locale.ROOT));
        }
    }

    /** Marks the service with this Code active for every caller (billing answers unpaid otherwise). */
    public static void activateService(String code) {
        synchronized (LOCK) {
            for (JsonElement s : data.getAsJsonArray("services")) {
                if (code.equals(str(s.getAsJsonObject(), "Code"))) {
                    activeServices.put(code, now());
                    return;
                }
            }
            throw new IllegalArgumentException("backend: no service with code " + code);
        }
    }

    /** Makes every issued token unknown, so the next call with one gets 401. */
    public static void revokeTokens() {
        synchronized (LOCK) {
            tokens.clear();
        }
    }

    public static List<Feedback> feedback() {
        synchronized (LOCK) {
            return new ArrayList<>(feedback);
        }
    }

    public static List<PushTarget> pushTargets() {
        synchronized (LOCK) {
            return new ArrayList<>(pushTargets);
        }
    }

    /** "METHOD http://host/path?query" of every request, in arrival order. */
    public static List<String> requests() {
        synchronized (LOCK) {
            return new ArrayList<>(requests);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = start();
        System.out.println("backend listening on port " + port + " (an HTTP proxy for http://" + HOST + "/ and http://"
                + OBRETRO_HOST + "/), data " + dataFile);
        System.out.println("try: curl -x localhost:" + port + " http://" + HOST + "/mw-screens/api/v5/project/screens/device.json");
        Thread.currentThread().join();
    }

    // --- data ---

    private static void load() {
        if (dataFile == null) dataFile = findData();
        try {
            data = JsonParser.parseString(Files.readString(dataFile.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot read " + dataFile, e);
        }
    }

    private static File findData() {
        String given = System.getProperty("backend.data");
        if (given != null) return new File(given);
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/backend/data.json");
            if (f.isFile()) return f;
        }
        throw new IllegalStateException("backend: stubs/backend/data.json not found from " + System.getProperty("user.dir")
                + " (set -Dbackend.data=<path>)");
    }

    /** The wall clock, the one the app's own classes read (also under Robolectric). */
    private static long now() {
        return System.currentTimeMillis();
    }

    // --- HTTP ---

    private static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, String> query = new LinkedHashMap<>();
        final HttpExchange exchange;
        final String body;
        Matcher match;

        Request(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String h = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            path = uri.getPath() == null ? "" : uri.getPath();
            if (uri.getRawQuery() != null) {
                for (String pair : uri.getRawQuery().split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }

        String group(int i) {
            return match.group(i);
        }

        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new HttpError(400, "the body must be a JSON object");
        }

        int intParam(String name, int fallback) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return fallback;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400, name + " must be a number");
            }
        }

        /** The device of the raw token in Authorization; 401 when missing or unknown. */
        String device() {
            String token = exchange.getRequestHeaders().getFirst("Authorization");
            String device = token == null ? null : tokens.get(token.trim());
            if (device == null) throw new HttpError(401, token == null ? "no token" : "unknown token");
            return device;
        }
    }

    private static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response json(int status, JsonElement e) {
            return new Response(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Handler {
        Response handle(Request r);
    }

    private record Route(String method, String host, Pattern path, Handler handler) {}

    private static final String P = "([^/]+)";
    private static final List<Route> ROUTES = List.of(
            route("GET", HOST, "/img/([a-z]+)\\.png", Backend::image),
            route("GET", HOST, "/media/(.+\\.m3u8)", Backend::playlist),
            route("GET", HOST, "/mw-screens/api/v2/" + P + "/urls/" + P + "\\.json", Backend::urls),
            route("GET", HOST, "/mw-screens/api/v5/" + P + "/screens/" + P + "\\.json", Backend::screen),
            route("GET", HOST, "/mw-screens/api/v2/" + P + "/description/" + P + "\\.json", Backend::descriptions),
            route("GET", HOST, "/mw-lives/api/v4/" + P + "/live\\.json", Backend::channels),
            route("GET", HOST, "/mw-lives/api/v4/" + P + "/epg/screen\\.json", Backend::nearEpg),
            route("GET", HOST, "/mw-lives/api/v4/" + P + "/epg\\.json", Backend::dayEpg),
            route("GET", HOST, "/mw-news/api/v1/" + P + "/news", Backend::news),
            route("POST", HOST, "/mw-notification/api/v1/project/" + P + "/target\\.json", Backend::saveTarget),
            route("DELETE", HOST, "/mw-notification/api/v1/project/" + P + "/target", Backend::deleteTarget),
            route("POST", HOST, "/mw-users/api/v2/" + P + "/user/device", Backend::registerDevice),
            route("POST", HOST, "/mw-users/api/v2/" + P + "/token", Backend::refreshToken),
            route("POST", HOST, "/mw-users/api/v2/" + P + "/user/email", Backend::sendCode),
            route("POST", HOST, "/mw-users/api/v2/" + P + "/user/email/confirm", Backend::confirmEmail),
            route("GET", HOST, "/mw-users/api/v2/" + P + "/user/info", Backend::userInfo),
            route("GET", HOST, "/mw-billing/api/v1/service/android", Backend::services),
            route("POST", HOST, "/mw-feedback/api/v1/feedback", Backend::sendFeedback),
            route("GET", HOST, "/mw-vod/api/v3/" + P + "/vod\\.json", Backend::vodList),
            route("GET", HOST, "/mw-vod/api/v3/" + P + "/vod/" + P + "\\.json", Backend::vodItem),
            route("GET", HOST, "/mw-vod/api/v3/" + P + "/vod/" + P + "/season/(-?\\d+)\\.json", Backend::vodSeason),
            route("GET", OBRETRO_HOST, "/v1/auth/by_partners", Backend::obretroAuth),
            route("GET", OBRETRO_HOST, "/v1/configuration", Backend::obretroConfiguration),
            route("GET", OBRETRO_HOST, "/v1/video", Backend::obretroVideos),
            route("GET", OBRETRO_HOST, "/v1/search", Backend::obretroSearch),
            route("GET", OBRETRO_HOST, "/v1/video/info", Backend::obretroInfo),
            route("GET", OBRETRO_HOST, "/v1/stream", Backend::obretroStream));

    private static Route route(String method, String host, String path, Handler handler) {
        return new Route(method, host, Pattern.compile(path), handler);
    }

    private static void handle(HttpExchange ex) throws IOException {
        Response response;
        try {
            Request r = new Request(ex);
            synchronized (LOCK) {
                requests.add(r.method + " " + ex.getRequestURI());
                response = dispatch(r);
            }
        } catch (HttpError e) {
            response = error(ex.getRequestURI(), e.status, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = error(ex.getRequestURI(), 500, String.valueOf(e));
        }
        response.headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
        ex.getResponseHeaders().set("Content-Type", response.type);
        ex.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(response.body);
        }
    }

    private static Response dispatch(Request r) {
        if (!r.host.equals(HOST) && !r.host.equals(OBRETRO_HOST)) {
            throw new HttpError(502, "the stand-in serves only " + HOST + " and " + OBRETRO_HOST + ", not '" + r.host + "'");
        }
        boolean pathKnown = false;
        for (Route route : ROUTES) {
            if (!route.host.equals(r.host)) continue;
            Matcher m = route.path.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!route.method.equals(r.method)) continue;
            r.match = m;
            return route.handler.handle(r);
        }
        throw new HttpError(pathKnown ? 405 : 404, (pathKnown ? "method not allowed: " : "no such endpoint: ") + r.method + " " + r.path);
    }

    private static Response error(URI uri, int status, String message) {
        JsonObject body = new JsonObject();
        if (OBRETRO_HOST.equals(uri.getHost())) {
            body.addProperty("result", "error");
            body.addProperty("code", status);
            body.addProperty("message", message);
        } else {
            JsonObject error = new JsonObject();
            error.addProperty("code", status);
            error.addProperty("message", message);
            body.add("error", error);
        }
        return Response.json(status, body);
    }

    /** The AppResponse envelope: {"result": …}. */
    private static Response ok(JsonElement result) {
        JsonObject body = new JsonObject();
        body.add("result", result);
        return Response.json(200, body);
    }

    /** An AppResponse<Boolean> that says no: {"result": false, "error": {…}}. */
    private static Response failure(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.addProperty("result", false);
        body.add("error", error);
        return Response.json(status, body);
    }

    /** The ObretroResponse envelope: {"data": …, "result": "ok", "code": 0}. */
    private static Response obretro(JsonElement payload) {
        JsonObject body = new JsonObject();
        body.add("data", payload);
        body.addProperty("result", "ok");
        body.addProperty("code", 0);
        return Response.json(200, body);
    }

    // --- small JSON helpers ---

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static JsonObject without(JsonObject o, String... keys) {
        JsonObject copy = o.deepCopy();
        for (String k : keys) copy.remove(k);
        return copy;
    }

    private static boolean contains(JsonObject o, String key, String value) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) return false;
        for (JsonElement v : e.getAsJsonArray()) if (v.getAsString().equals(value)) return true;
        return false;
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        if (offset < 0 || limit < 0) throw new HttpError(400, "offset and limit must not be negative");
        if (offset >= list.size()) return Collections.emptyList();
        return list.subList(offset, Math.min(list.size(), offset + limit));
    }

    private static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        f.setTimeZone(MSK);
        return f.format(new Date(millis));
    }

    private static String randomToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JsonObject field(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    // --- static content ---

    private static Response image(Request r) {
        File f = new File(dataFile.getParentFile(), "img/" + r.group(1) + ".png");
        if (!f.isFile()) throw new HttpError(404, "no image " + r.group(1));
        try {
            Response response = new Response(200, "image/png", Files.readAllBytes(f.toPath()));
            response.headers.put("Cache-Control", "max-age=86400");
            return response;
        } catch (IOException e) {
            throw new HttpError(500, e.toString());
        }
    }

    /**
     * Every stream url points here (added by player): a master playlist of 3 variants for a live
     * channel, 2 for a video; a variant (?bw=) lists 10 s segments, 3 of them ending a video (30 s),
     * while a live one has no end.
     */
    private static Response playlist(Request r) {
        boolean live = r.group(1).startsWith("live/");
        String file = r.group(1).substring(r.group(1).lastIndexOf('/') + 1);
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        if (r.query.get("bw") == null) {
            for (int bw : live ? new int[] {2500000, 1200000, 600000} : new int[] {1200000, 600000}) {
                text.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(bw).append('\n').append(file).append("?bw=").append(bw).append('\n');
            }
        } else {
            text.append("#EXT-X-TARGETDURATION:10\n").append(live ? "" : "#EXT-X-PLAYLIST-TYPE:VOD\n");
            for (int i = 0; i < 3; i++) {
                text.append("#EXTINF:10.0,\nsegment").append(i).append(".ts\n");
            }
            text.append(live ? "" : "#EXT-X-ENDLIST\n");
        }
        return new Response(200, "application/vnd.apple.mpegurl", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    // --- mw-screens ---

    private static Response urls(Request r) {
        JsonObject result = new JsonObject();
        result.add("ApiUrls", data.getAsJsonArray("apiUrls").deepCopy());
        JsonObject version = data.getAsJsonObject("clientVersion");
        result.add("CurrentClientVersion", version.get("current"));
        result.add("MinimumClientVersion", version.get("minimum"));
        return ok(result);
    }

    private static Response screen(Request r) {
        JsonObject main = data.getAsJsonObject("screens").getAsJsonObject("main");
        // deep links in the data name the project as ${project}; they get the one the app asked with
        String json = GSON.toJson(main).replaceAll(PROJECT, Matcher.quoteReplacement(r.group(1)));
        return ok(JsonParser.parseString(json));
    }

    private static Response descriptions(Request r) {
        return ok(data.getAsJsonArray("descriptions").deepCopy());
    }

    // --- mw-lives ---

    private static List<JsonObject> channelList() {
        List<JsonObject> list = objects(data.getAsJsonArray("channels"));
        list.sort((a, b) -> Integer.compare(a.get("Number").getAsInt(), b.get("Number").getAsInt()));
        return list;
    }

    private static JsonObject channel(String id) {
        for (JsonObject c : channelList()) if (c.get("Id").getAsString().equals(id)) return c;
        throw new HttpError(404, "no channel " + id);
    }

    private static Response channels(Request r) {
        String provider = r.query.get("provider");
        String liveId = r.query.get("live_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : channelList()) {
            if (provider != null && !provider.isEmpty() && !contains(c, "Providers", provider)) continue;
            if (liveId != null && !liveId.isEmpty() && !c.get("Id").getAsString().equals(liveId)) continue;
            list.add(without(c, "epg"));
        }
        return ok(array(page(list, 0, r.intParam("limit", list.size()))));
    }

    /**
     * A channel's programme repeats its "epg" list ([title, minutes]…) without end, starting at the epoch;
     * this gives the programmes from the one running at fromSec until toSec (or count of them).
     */
    private static List<JsonObject> programme(JsonObject channel, long fromSec, long toSec, int count) {
        String id = channel.get("Id").getAsString();
        JsonArray items = channel.getAsJsonArray("epg");
        long cycle = 0;
        for (JsonElement e : items) cycle += e.getAsJsonArray().get(1).getAsLong() * 60;
        long start = Math.floorDiv(fromSec, cycle) * cycle;
        int i = 0;
        List<JsonObject> list = new ArrayList<>();
        while (start < toSec && list.size() < count) {
            JsonArray item = items.get(i).getAsJsonArray();
            long end = start + item.get(1).getAsLong() * 60;
            if (end > fromSec) {
                JsonObject epg = new JsonObject();
                epg.addProperty("Id", id + "-" + start);
                epg.addProperty("Title", item.get(0).getAsString());
                epg.addProperty("ProgramId", id + "-p" + i);
                epg.addProperty("LiveId", id);
                epg.addProperty("StartAt", start);
                epg.addProperty("EndAt", end);
                list.add(epg);
            }
            start = end;
            i = (i + 1) % items.size();
        }
        return list;
    }

    /** The programme on air now, then the next ones: limit entries in all, keyed by the channel id. */
    private static Response nearEpg(Request r) {
        String liveId = r.query.get("liveId");
        if (liveId == null) throw new HttpError(400, "liveId is required");
        JsonObject channel = channel(liveId);
        int limit = r.intParam("limit", 5);
        if (limit < 0) throw new HttpError(400, "limit must not be negative");
        List<JsonObject> list = programme(channel, now() / 1000, Long.MAX_VALUE, limit);
        return ok(field(liveId, array(list)));
    }

    /** The channel's programme of the local day (00:00 to 24:00) that holds "now". */
    private static Response dayEpg(Request r) {
        String liveId = r.query.get("live");
        if (liveId == null) throw new HttpError(400, "live is required");
        JsonObject channel = channel(liveId);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long from = day.getTimeInMillis() / 1000;
        day.add(Calendar.DAY_OF_MONTH, 1);
        long to = day.getTimeInMillis() / 1000;
        return ok(array(programme(channel, from, to, Integer.MAX_VALUE)));
    }

    // --- mw-news ---

    private static Response news(Request r) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(MSK);
        List<JsonObject> all = objects(data.getAsJsonArray("news"));
        all.sort((a, b) -> Long.compare(a.get("hoursAgo").getAsLong(), b.get("hoursAgo").getAsLong()));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : page(all, r.intParam("offset", 0), r.intParam("limit", 20))) {
            JsonObject item = without(n, "hoursAgo");
            long millis = now() - n.get("hoursAgo").getAsLong() * 3_600_000L;
            item.addProperty("Date", format.format(new Date(millis)) + "GMT+03:00");
            list.add(item);
        }
        return ok(array(list));
    }

    // --- mw-notification ---

    private static Response saveTarget(Request r) {
        JsonObject body = r.json();
        String userId = str(body, "UserId");
        String token = str(body, "Token");
        if (token == null || token.isBlank()) throw new HttpError(400, "Token is required");
        pushTargets.removeIf(t -> token.equals(t.token()) || (userId != null && userId.equals(t.userId())));
        pushTargets.add(new PushTarget(userId, token));
        return ok(new JsonPrimitive(true));
    }

    private static Response deleteTarget(Request r) {
        JsonObject body = r.json();
        String userId = str(body, "UserId");
        String token = str(body, "Token");
        if (userId == null && token == null) throw new HttpError(400, "UserId or Token is required");
        boolean removed = pushTargets.removeIf(t -> (userId != null && userId.equals(t.userId()))
                || (token != null && token.equals(t.token())));
        return ok(new JsonPrimitive(removed));
    }

    // --- mw-users ---

    private static Device newDevice(String id, String title, Request r) {
        String agent = r.exchange.getRequestHeaders().getFirst("User-Agent");
        Device device = new Device(id, title, iso(now()), agent == null ? "" : agent);
        devices.put(id, device);
        // every device starts with an anonymous user of its own
        User user = new User("u-" + randomToken().substring(0, 12), "", false);
        users.put(user.id(), user);
        deviceUser.put(id, user.id());
        return device;
    }

    /** A new token for the device; earlier ones stay valid until revokeTokens() or reset(). */
    private static String issueToken(String deviceId) {
        String token = randomToken();
        tokens.put(token, deviceId);
        return token;
    }

    private static JsonObject userJson(String deviceId) {
        User user = users.get(deviceUser.get(deviceId));
        JsonObject o = new JsonObject();
        o.addProperty("Id", user.id());
        o.addProperty("UserName", user.userName());
        o.addProperty("VIP", user.vip());
        return o;
    }

    private static Response deviceResponse(Device device, String token) {
        JsonObject d = new JsonObject();
        d.addProperty("Id", device.id());
        d.addProperty("Title", device.title());
        d.addProperty("Created", device.created());
        d.addProperty("User-Agent", device.userAgent());
        JsonObject body = new JsonObject();
        body.add("result", userJson(device.id()));
        body.add("Device", d);
        body.addProperty("token", token);
        return Response.json(200, body);
    }

    private static Response registerDevice(Request r) {
        String name = str(r.json(), "deviceName");
        if (name == null || name.isBlank()) throw new HttpError(400, "deviceName is required");
        Device device = newDevice(UUID.randomUUID().toString(), name, r);
        return deviceResponse(device, issueToken(device.id()));
    }

    /** The token refresh: {iid} is the device id; a device this server does not know is registered. */
    private static Response refreshToken(Request r) {
        String iid = str(r.json(), "iid");
        if (iid == null || iid.isBlank()) throw new HttpError(400, "iid is required");
        if (!devices.containsKey(iid)) newDevice(iid, iid, r);
        return ok(new JsonPrimitive(issueToken(iid)));
    }

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static Response sendCode(Request r) {
        r.device();
        String email = str(r.json(), "Email");
        if (email == null || !EMAIL.matcher(email.trim()).matches()) throw new HttpError(400, "a valid Email is required");
        email = email.trim().toLowerCase(Locale.ROOT);
        long now = now();
        List<Long> times = codeTimes.computeIfAbsent(email, k -> new ArrayList<>());
        times.removeIf(t -> t < now - 3_600_000L);
        if (times.size() >= CODES_PER_HOUR) return failure(403, "code limit reached for " + email);
        times.add(now);
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        codes.put(email, code);
        System.out.println("[backend] code for " + email + ": " + code);
        return ok(new JsonPrimitive(true));
    }

    private static Response confirmEmail(Request r) {
        String deviceId = r.device();
        JsonObject body = r.json();
        String iid = str(body, "IID");
        String email = str(body, "UserName");
        String code = str(body, "Code");
        if (iid != null && !iid.equals(deviceId)) throw new HttpError(400, "IID is not the token's device");
        if (email == null || code == null) throw new HttpError(400, "UserName and Code are required");
        email = email.trim().toLowerCase(Locale.ROOT);
        if (!code.trim().equals(codes.get(email))) throw new HttpError(400, "wrong code");
        codes.remove(email);
        String userId = userByEmail.get(email);
        if (userId == null) {
            User user = new User("u-" + randomToken().substring(0, 12), email, false);
            users.put(user.id(), user);
            userByEmail.put(email, user.id());
            userId = user.id();
        }
        deviceUser.put(deviceId, userId);
        return deviceResponse(devices.get(deviceId), issueToken(deviceId));
    }

    private static Response userInfo(Request r) {
        return ok(userJson(r.device()));
    }

    // --- mw-billing ---

    private static Response services(Request r) {
        r.device();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : objects(data.getAsJsonArray("services"))) {
            JsonObject item = s.deepCopy();
            Long since = activeServices.get(str(s, "Code"));
            if (since != null) {
                JsonObject indent = new JsonObject();
                indent.addProperty("Status", "on");
                indent.addProperty("StartAt", since / 1000);
                indent.addProperty("EndAt", since / 1000 + 30L * 24 * 3600);
                item.add("Indent", indent);
            }
            list.add(item);
        }
        Response response = ok(array(list));
        response.headers.put("Cache-Control", "max-age=180");
        return response;
    }

    // --- mw-feedback ---

    private static Response sendFeedback(Request r) {
        String deviceId = r.device();
        JsonObject body = r.json();
        String title = str(body, "Title");
        String description = str(body, "Description");
        if (title == null || title.isBlank() || description == null || description.isBlank()) {
            return failure(400, "Title and Description are required");
        }
        User user = users.get(deviceUser.get(deviceId));
        feedback.add(new Feedback(title, description, user.id(), user.userName()));
        return ok(new JsonPrimitive(true));
    }

    // --- mw-vod ---

    private static JsonObject vodData() {
        return data.getAsJsonObject("vod");
    }

    private static JsonObject vodJson(JsonObject item) {
        JsonObject o = new JsonObject();
        o.add("id", item.get("id"));
        o.add("title", item.get("title"));
        o.add("image", vodData().get("image"));
        o.add("poster", vodData().get("poster"));
        o.add("description", item.get("description"));
        o.addProperty("seasons", item.getAsJsonArray("seasons").size());
        return o;
    }

    private static JsonObject vodFind(String id) {
        for (JsonObject item : objects(vodData().getAsJsonArray("items"))) if (item.get("id").getAsString().equals(id)) return item;
        throw new HttpError(404, "no vod item " + id);
    }

    /** page is 1-based. */
    private static Response vodList(Request r) {
        int limit = r.intParam("limit", 20);
        int page = r.intParam("page", 1);
        if (page < 1 || limit < 0) throw new HttpError(400, "page starts at 1, limit must not be negative");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : objects(vodData().getAsJsonArray("items"))) list.add(vodJson(item));
        long offset = (long) (page - 1) * limit;
        return ok(array(offset >= list.size() ? Collections.emptyList() : page(list, (int) offset, limit)));
    }

    private static Response vodItem(Request r) {
        return ok(vodJson(vodFind(r.group(2))));
    }

    private static Response vodSeason(Request r) {
        JsonObject item = vodFind(r.group(2));
        int number = Integer.parseInt(r.group(3));
        JsonArray seasons = item.getAsJsonArray("seasons");
        if (number < 1 || number > seasons.size()) throw new HttpError(404, "no season " + number + " of " + r.group(2));
        JsonArray episodes = new JsonArray();
        JsonArray source = seasons.get(number - 1).getAsJsonArray();
        for (int e = 0; e < source.size(); e++) {
            JsonArray ep = source.get(e).getAsJsonArray();
            String id = item.get("id").getAsString() + "-" + number + "-" + (e + 1);
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("vodId", item.get("id").getAsString());
            o.addProperty("seasonNumber", number);
            o.add("title", ep.get(0));
            o.addProperty("number", e + 1);
            o.add("description", ep.get(1));
            o.add("posterUrl", vodData().get("image"));
            o.addProperty("publishedAt", iso(now() - ep.get(2).getAsLong() * 24 * 3_600_000L));
            o.addProperty("playUrl", String.format(vodData().get("play").getAsString(), id));
            episodes.add(o);
        }
        JsonObject season = new JsonObject();
        season.addProperty("number", number);
        season.addProperty("title", "Сезон " + number);
        season.add("episodes", episodes);
        return ok(season);
    }

    // --- obretro ---

    private static JsonObject obretroData() {
        return data.getAsJsonObject("obretro");
    }

    private static JsonObject images() {
        JsonObject image = new JsonObject();
        image.add("big", obretroData().get("poster"));
        image.add("image_800x450", obretroData().get("screenshot"));
        return image;
    }

    private static Response obretroAuth(Request r) {
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", randomToken());
        tokens.addProperty("access_token_expires_at", now() / 1000 + 3600);
        return obretro(field("tokens", tokens));
    }

    private static Response obretroConfiguration(Request r) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"categories", "genres", "video_country_filters", "video_year_filters"}) {
            o.add(key, obretroData().get(key).deepCopy());
        }
        return obretro(o);
    }

    private static Response videoList(List<JsonObject> found, Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : page(found, r.intParam("offset", 0), r.intParam("limit", 20))) {
            JsonObject item = new JsonObject();
            item.add("id", v.get("id"));
            item.add("image", images());
            list.add(item);
        }
        return obretro(field("video_list", array(list)));
    }

    /** Filters category_id, genre, country, year_min, year_max; paged by offset (items) and limit. */
    private static Response obretroVideos(Request r) {
        String category = r.query.get("category_id");
        String genre = r.query.get("genre");
        String country = r.query.get("country");
        int yearMin = r.intParam("year_min", Integer.MIN_VALUE);
        int yearMax = r.intParam("year_max", Integer.MAX_VALUE);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : objects(obretroData().getAsJsonArray("videos"))) {
            if (category != null && !contains(v, "categories", category)) continue;
            if (genre != null && !contains(v, "genres", genre)) continue;
            if (country != null && !contains(v, "countries", country)) continue;
            int year = v.has("year") ? Integer.parseInt(v.get("year").getAsString()) : 0;
            if (year < yearMin || year > yearMax) continue;
            found.add(v);
        }
        return videoList(found, r);
    }

    private static Response obretroSearch(Request r) {
        String text = r.query.getOrDefault("text", "").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (!text.isEmpty()) {
            for (JsonObject v : objects(obretroData().getAsJsonArray("videos"))) {
                if (v.get("title").getAsString().toLowerCase(Locale.ROOT).contains(text)) found.add(v);
            }
        }
        return videoList(found, r);
    }

    private static JsonObject video(String id) {
        for (JsonObject v : objects(obretroData().getAsJsonArray("videos"))) if (v.get("id").getAsString().equals(id)) return v;
        return null;
    }

    private static Response obretroInfo(Request r) {
        String id = r.query.get("id");
        JsonObject v = id == null ? null : video(id);
        if (v == null) throw new HttpError(404, "no video " + id);
        JsonObject item = without(v, "seasons");
        item.add("image", images());
        if (v.has("seasons")) {
            JsonArray seasons = new JsonArray();
            JsonArray source = v.getAsJsonArray("seasons");
            for (int s = 0; s < source.size(); s++) {
                JsonArray season = source.get(s).getAsJsonArray();
                JsonArray titles = season.get(1).getAsJsonArray();
                JsonArray episodes = new JsonArray();
                for (int e = 0; e < titles.size(); e++) {
                    JsonObject episode = new JsonObject();
                    episode.addProperty("id", id + "-" + (s + 1) + "-" + (e + 1));
                    episode.add("title", titles.get(e));
                    episode.addProperty("order", e + 1);
                    episode.add("images", images());
                    episodes.add(episode);
                }
                JsonObject o = new JsonObject();
                o.addProperty("id", id + "-" + (s + 1));
                o.add("title", season.get(0));
                o.addProperty("order", s + 1);
                o.addProperty("total", titles.size());
                o.add("episode_list", episodes);
                seasons.add(o);
            }
            item.add("season_list", seasons);
        }
        return obretro(item);
    }

    /** The stream of a film, an episode ("<series>-<season>-<episode>") or a trailer. */
    private static Response obretroStream(Request r) {
        String id = r.query.get("video_id");
        if (id == null || !playable(id)) throw new HttpError(404, "no stream for " + id);
        JsonObject sources = new JsonObject();
        sources.addProperty("url", String.format(obretroData().get("stream").getAsString(), id));
        return obretro(sources);
    }

    private static boolean playable(String id) {
        for (JsonElement t : obretroData().getAsJsonArray("trailers")) if (t.getAsString().equals(id)) return true;
        JsonObject film = video(id);
        if (film != null) return !film.has("seasons");
        Matcher m = Pattern.compile("(.+)-(\\d+)-(\\d+)").matcher(id);
        if (!m.matches()) return false;
        JsonObject series = video(m.group(1));
        if (series == null || !series.has("seasons")) return false;
        JsonArray seasons = series.getAsJsonArray("seasons");
        int s = Integer.parseInt(m.group(2));
        int e = Integer.parseInt(m.group(3));
        return s >= 1 && s <= seasons.size() && e >= 1 && e <= seasons.get(s - 1).getAsJsonArray().get(1).getAsJsonArray().size();
    }
}
