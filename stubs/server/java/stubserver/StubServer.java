/*
 * Stand-in for the app's backend: a small replacement for the REST API the app calls under .../api/
 * (content, users, bookmarks, shopping list, translations, promotion, clickstream). It is not the real
 * service. It binds 127.0.0.1 only, serves the seed data in stubs/server/data and keeps per-user state in
 * memory. Paths, JSON keys and status codes: stubs/server/README.md.
 *
 * Start in-process: StubServer.start(0, new File("stubs/server/data")) -> baseUrl() = http://127.0.0.1:PORT/api/
 * Start as a process: java -cp <gson.jar>:<classes> stubserver.StubServer [port] [dataDir]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubserver.StubData.b;
import static stubserver.StubData.feed;
import static stubserver.StubData.i;
import static stubserver.StubData.s;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final byte[] SECRET = "stubserver-hs256-key".getBytes(StandardCharsets.UTF_8);
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;
    /** A new parameter starts at '&' or at a stray '?' followed by name= (API.md §9). */
    private static final Pattern PARAM_SPLIT = Pattern.compile("[&?](?=[A-Za-z_][A-Za-z0-9_.]*=)");
    private static final String[] PROFILE_KEYS = {"first_name", "last_name", "gender", "zip_code", "street_number",
            "street_number_suffix", "date_of_birth"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final File imgDir;
    private final StubData data;
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final List<JsonObject> clickstream = new ArrayList<>();
    private int nextUserId = 1, nextItemId = 1;

    /** One account: a guest (anonymous token) or a registered user, with everything kept per user. */
    private static final class User {
        final int id;
        boolean guest = true;
        String email, passwordHash, facebookToken;
        final JsonObject profile = new JsonObject();
        final Set<Integer> stores = new LinkedHashSet<>(), keywords = new LinkedHashSet<>();
        final List<JsonObject> shopping = new ArrayList<>();
        final List<JsonElement> push = new ArrayList<>();

        User(int id) {
            this.id = id;
        }
    }

    private static final class Req {
        String method, body, auth, img;
        List<String> seg;
        Map<String, String> q;

        String seg(int n) {
            return n < seg.size() ? seg.get(n) : null;
        }

        JsonObject json() {
            JsonElement e = parsed();
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        JsonElement parsed() {
            if (body == null || body.trim().isEmpty()) return null;
            try {
                return JsonParser.parseString(body);
            } catch (JsonSyntaxException e) {
                throw new HttpError(400, "Body is not JSON");
            }
        }

        boolean flag(String... names) {
            for (String n : names) if ("true".equalsIgnoreCase(q.get(n))) return true;
            return false;
        }
    }

    private static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A status with an optional JSON body (null = no body, as for 204 and 304). */
    private static final class Res {
        final int code;
        final JsonElement body;

        Res(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private static Res ok(JsonElement body) {
        return new Res(200, body);
    }

    private static final Res NO_CONTENT = new Res(204, null);

    private StubServer(int port, File dataDir) throws IOException {
        data = new StubData(dataDir);
        imgDir = new File(dataDir, "img");
        users.put(0, new User(0)); // requests without a token share this guest
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) with the seed data of dataDir. */
    public static StubServer start(int port, File dataDir) throws IOException {
        StubServer s = new StubServer(port, dataDir);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer s = start(port, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.baseUrl());
        System.out.flush();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawPath();
            if (raw.startsWith("/img/") || raw.startsWith("/api/img/")) {
                image(ex, raw.substring(raw.lastIndexOf('/') + 1));
                return;
            }
            Res res;
            if (!raw.startsWith("/api/")) {
                res = error(404, "Not found");
            } else {
                Req r = new Req();
                r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
                r.seg = new ArrayList<>();
                for (String p : raw.substring(5).split("/")) if (!p.isEmpty()) r.seg.add(decode(p, false));
                r.q = query(ex.getRequestURI().getRawQuery());
                r.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                r.auth = ex.getRequestHeaders().getFirst("Authorization");
                String host = ex.getRequestHeaders().getFirst("Host");
                r.img = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/img/";
                try {
                    synchronized (this) {
                        res = route(r);
                    }
                } catch (HttpError e) {
                    res = error(e.code, e.getMessage());
                }
            }
            send(ex, res);
        } catch (RuntimeException e) {
            send(ex, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static Res error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("message", message);
        return new Res(code, o);
    }

    private static void send(HttpExchange ex, Res res) throws IOException {
        if (res.body == null) {
            ex.sendResponseHeaders(res.code, -1);
            return;
        }
        byte[] bytes = GSON.toJson(res.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(res.code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private void image(HttpExchange ex, String name) throws IOException {
        File f = new File(imgDir, name);
        if (!name.endsWith(".png") || !f.isFile()) {
            send(ex, error(404, "No such image"));
            return;
        }
        byte[] bytes = Files.readAllBytes(f.toPath());
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Lenient query parsing (API.md §9): user text arrives unencoded, so a piece that does not look like
     * name=value belongs to the value before it (H&M), and a stray second '?' starts a parameter.
     */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : PARAM_SPLIT.split(raw)) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                if (!part.isEmpty()) q.put(decode(part, true), "");
                continue;
            }
            q.put(decode(part.substring(0, eq), true), decode(part.substring(eq + 1), true));
        }
        return q;
    }

    /** Percent-decoding that keeps malformed escapes as they are; '+' is a space in queries. */
    static String decode(String s, boolean plusIsSpace) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (c == '%' && k + 2 < s.length() && isHex(s.charAt(k + 1)) && isHex(s.charAt(k + 2))) {
                out.write(Integer.parseInt(s.substring(k + 1, k + 3), 16));
                k += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                if (Character.isHighSurrogate(c) && k + 1 < s.length()) {
                    b = s.substring(k, k + 2).getBytes(StandardCharsets.UTF_8);
                    k++;
                }
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static int intParam(Req r, int def, String... names) {
        for (String n : names) {
            String v = r.q.get(n);
            if (v == null) continue;
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new HttpError(400, "Bad number in " + n);
            }
        }
        return def;
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            throw new HttpError(404, "Not found");
        }
    }

    private static <T> T found(T x) {
        if (x == null) throw new HttpError(404, "Not found");
        return x;
    }

    private static void method(Req r, String... allowed) {
        for (String m : allowed) if (m.equals(r.method)) return;
        throw new HttpError(405, "Method not allowed");
    }

    /** offset/limit paging (filter.offset/filter.limit win when both are sent) with a correct total. */
    private static JsonObject page(List<JsonObject> all, Req r, Function<JsonObject, JsonObject> build) {
        return page(all, r, build, new String[]{"filter.offset", "offset"}, new String[]{"filter.limit", "limit"});
    }

    private static JsonObject page(List<JsonObject> all, Req r, Function<JsonObject, JsonObject> build, String[] offsetNames, String[] limitNames) {
        int offset = Math.max(0, intParam(r, 0, offsetNames));
        int limit = Math.max(0, Math.min(1000, intParam(r, 20, limitNames)));
        List<JsonObject> page = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit))
                .stream().map(build).collect(Collectors.toList());
        return feed(page, all.size(), offset);
    }

    // ---- routing ----

    private Res route(Req r) {
        String top = r.seg(0);
        if (top == null) throw new HttpError(404, "Not found");
        switch (top) {
            case "auth":
                return auth(r);
            case "users":
                return users(r);
            case "stores":
                return stores(r);
            case "flyers":
                return flyers(r);
            case "offers":
                return offers(r);
            case "product-keywords":
                return keywords(r);
            case "categories":
                return categories(r);
            case "stories":
                return stories(r);
            case "views":
                return views(r);
            case "search4":
            case "search2":
                return search(r);
            case "shopping-list-item":
                return shopping(r);
            case "capabilities":
                return sortStrategies(r);
            case "content":
                return content(r);
            case "app-props":
                method(r, "GET");
                return ok(data.seed.get("app_props"));
            case "app-promotion":
                return promotion(r);
            case "cities":
                return cities(r);
            case "push-notifications":
                return push(r);
            case "clickstream":
                return clickstream(r);
            default:
                throw new HttpError(404, "Not found");
        }
    }

    // ---- tokens and users ----

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    private static byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** HS256 JWT; the app reads only exp (seconds). */
    private static String jwt(User u) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", String.valueOf(u.id));
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + TOKEN_SECONDS);
        payload.addProperty("guest", u.guest);
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64(GSON.toJson(payload).getBytes(StandardCharsets.UTF_8));
        return head + "." + b64(hmac(head));
    }

    /** The user named by a valid, unexpired Bearer token; null if the token is missing or bad. */
    private User tokenUser(Req r) {
        if (r.auth == null || !r.auth.regionMatches(true, 0, "Bearer ", 0, 7)) return null;
        String[] p = r.auth.substring(7).trim().split("\\.");
        if (p.length != 3 || !MessageDigest.isEqual(b64(hmac(p[0] + "." + p[1])).getBytes(StandardCharsets.UTF_8),
                p[2].getBytes(StandardCharsets.UTF_8))) return null;
        JsonObject payload;
        try {
            payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return null;
        }
        if (payload.get("exp").getAsLong() <= System.currentTimeMillis() / 1000) return null;
        int id = Integer.parseInt(payload.get("sub").getAsString());
        // A token from an earlier run of the server names a user this run has not seen: give it fresh state.
        User u = users.get(id);
        if (u == null) {
            u = new User(id);
            u.guest = !payload.has("guest") || payload.get("guest").getAsBoolean();
            users.put(id, u);
            nextUserId = Math.max(nextUserId, id + 1);
        }
        return u;
    }

    /** The user of a users/current or shopping-list call: no header = the shared guest, a bad header = 401. */
    private User user(Req r) {
        if (r.auth == null) return users.get(0);
        User u = tokenUser(r);
        if (u == null) throw new HttpError(401, "Invalid or expired token");
        return u;
    }

    private User newUser() {
        User u = new User(nextUserId++);
        users.put(u.id, u);
        return u;
    }

    private JsonObject userInfo(User u) {
        String refresh = "rt-" + UUID.randomUUID();
        refreshTokens.put(refresh, u.id);
        JsonObject profile = new JsonObject();
        profile.addProperty("id", u.id);
        profile.addProperty("is_guest", u.guest);
        if (u.email != null) profile.addProperty("email", u.email);
        for (String k : new String[]{"first_name", "last_name"}) if (u.profile.has(k)) profile.add(k, u.profile.get(k));
        JsonObject o = new JsonObject();
        o.addProperty("token", jwt(u));
        o.addProperty("refresh_token", refresh);
        o.add("user_profile", profile);
        return o;
    }

    private static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return null;
    }

    private static String sha256(String s) {
        try {
            return b64(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private Res auth(Req r) {
        method(r, "POST");
        JsonObject b = r.json();
        switch (String.valueOf(r.seg(1))) {
            case "anonymous":
                return ok(userInfo(newUser()));
            case "login": {
                String email = str(b, "email"), pw = str(b, "password");
                User u = email == null ? null : byEmail(email);
                if (u == null || pw == null || !sha256(pw).equals(u.passwordHash)) throw new HttpError(401, "Invalid e-mail or password");
                return ok(userInfo(u));
            }
            case "facebook": {
                String token = str(b, "access_token", "token");
                if (token == null || token.trim().isEmpty()) throw new HttpError(401, "Facebook access token missing");
                User u = null;
                for (User x : users.values()) if (token.equals(x.facebookToken)) u = x;
                if (u == null) {
                    u = newUser();
                    u.facebookToken = token;
                    u.guest = false;
                }
                return ok(userInfo(u));
            }
            case "refresh": {
                Integer id = refreshTokens.remove(String.valueOf(str(b, "refresh_token")));
                if (id == null) throw new HttpError(401, "Unknown refresh token");
                return ok(userInfo(users.get(id)));
            }
            case "logout": {
                refreshTokens.remove(String.valueOf(str(b, "refresh_token")));
                return NO_CONTENT;
            }
            case "password-forgotten": {
                String email = str(b, "email");
                if (email == null || !email.contains("@")) throw new HttpError(400, "A valid e-mail is required");
                return NO_CONTENT; // sent whether or not an account exists
            }
            default:
                throw new HttpError(404, "Not found");
        }
    }

    private Res users(Req r) {
        if (r.seg.size() == 1) {
            method(r, "POST");
            return register(r);
        }
        if (!"current".equals(r.seg(1))) throw new HttpError(404, "Not found");
        User u = user(r);
        String what = String.valueOf(r.seg(2));
        if ("profile".equals(what) && r.seg.size() == 3) {
            method(r, "GET", "PUT", "PATCH", "POST");
            if (!"GET".equals(r.method)) saveProfile(u, r.json());
            return ok(profile(u));
        }
        if ("bookmarks".equals(what) && r.seg.size() >= 4) {
            boolean stores = "stores".equals(r.seg(3));
            if (!stores && !"product-keywords".equals(r.seg(3))) throw new HttpError(404, "Not found");
            Map<Integer, JsonObject> known = stores ? data.stores : data.keywords;
            Set<Integer> marks = stores ? u.stores : u.keywords;
            if (r.seg.size() == 4) {
                method(r, "GET");
                return ok(stores ? bookmarkedStores(r, u) : bookmarkedKeywords(r, u));
            }
            Set<Integer> ids = StubData.idSet(r.seg(4));
            if (ids == null || r.seg.size() > 5) throw new HttpError(404, "Not found");
            for (int id : ids) if (!known.containsKey(id)) throw new HttpError(404, "Unknown id " + id);
            method(r, "PUT", "DELETE");
            if ("PUT".equals(r.method)) marks.addAll(ids);
            else marks.removeAll(ids);
            return NO_CONTENT;
        }
        throw new HttpError(404, "Not found");
    }

    private Res register(Req r) {
        JsonObject b = r.json();
        String email = str(b, "email"), pw = str(b, "password");
        if (email == null || !email.contains("@")) throw new HttpError(400, "A valid e-mail is required");
        if (pw == null || pw.length() < 8) throw new HttpError(400, "The password needs at least 8 characters");
        if (byEmail(email) != null) throw new HttpError(409, "E-mail already registered");
        // A guest who registers keeps the favourites and list collected so far.
        User u = r.auth != null ? tokenUser(r) : null;
        if (u == null || !u.guest || u.id == 0) u = newUser();
        u.guest = false;
        u.email = email.trim();
        u.passwordHash = sha256(pw);
        for (String k : new String[]{"first_name", "last_name"}) {
            String v = str(b, k, k.equals("first_name") ? "firstName" : "lastName");
            if (v != null) u.profile.addProperty(k, v);
        }
        u.profile.addProperty("subscribe_mailinglist", Boolean.parseBoolean(String.valueOf(str(b, "subscribe_mailinglist"))));
        return new Res(201, userInfo(u));
    }

    private static String camel(String snake) {
        StringBuilder sb = new StringBuilder();
        for (String p : snake.split("_")) sb.append(sb.length() == 0 ? p : Character.toUpperCase(p.charAt(0)) + p.substring(1));
        return sb.toString();
    }

    private static void saveProfile(User u, JsonObject b) {
        for (String k : PROFILE_KEYS) {
            String key = b.has(k) ? k : b.has(camel(k)) ? camel(k) : null;
            if (key == null) continue;
            JsonElement v = b.get(key);
            if (v.isJsonNull() || v.getAsString().trim().isEmpty()) {
                u.profile.remove(k);
            } else if (k.equals("street_number")) {
                try {
                    u.profile.addProperty(k, Integer.parseInt(v.getAsString().trim()));
                } catch (NumberFormatException e) {
                    throw new HttpError(400, "street_number must be a number");
                }
            } else {
                u.profile.addProperty(k, v.getAsString());
            }
        }
    }

    private static JsonObject profile(User u) {
        JsonObject p = new JsonObject();
        if (u.email != null) p.addProperty("email", u.email);
        // Score: e-mail plus every profile field but the optional suffix, out of 7.
        int filled = u.email != null ? 1 : 0;
        for (String k : PROFILE_KEYS) {
            if (!u.profile.has(k)) continue;
            p.add(k, u.profile.get(k));
            if (!"street_number_suffix".equals(k) && !("gender".equals(k) && "unknown".equals(u.profile.get(k).getAsString()))) filled++;
        }
        if (!p.has("gender")) p.addProperty("gender", "unknown");
        p.addProperty("completeness_score", Math.round(100f * filled / PROFILE_KEYS.length));
        return p;
    }

    private JsonObject bookmarkedStores(Req r, User u) {
        List<JsonObject> list = u.stores.stream().map(data.stores::get).collect(Collectors.toList());
        String sort = r.q.get("sort_strategy");
        if (sort != null && !sort.isEmpty()) list = data.sort(list, sort, "store");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject st : list) {
            JsonObject o = data.storeFull(st, r.img);
            if (r.flag("decorate.with_feed")) {
                List<JsonObject> mixed = new ArrayList<>();
                for (JsonObject f : data.flyersOfStore(i(st, "id"))) mixed.add(data.flyerRef(f, r.img));
                for (JsonObject x : data.sort(data.validOffers(null), "newest", "offer"))
                    if (i(x, "store_id") == i(st, "id")) mixed.add(data.offerRef(x, r.img));
                o.add("feed", feed(mixed, mixed.size(), 0));
            }
            items.add(o);
        }
        return feed(items, items.size(), 0);
    }

    private JsonObject bookmarkedKeywords(Req r, User u) {
        List<JsonObject> items = new ArrayList<>();
        for (int id : u.keywords) {
            JsonObject o = data.keywordRef(data.keywords.get(id));
            if (r.flag("decorate.with_offers", "decorate_with_offers")) o.add("offers", keywordOffers(id, r));
            items.add(o);
        }
        return feed(items, items.size(), 0);
    }

    private JsonObject keywordOffers(int keywordId, Req r) {
        List<JsonObject> all = data.sort(data.offersOfKeyword(keywordId, data.geo(r.q)), "newest", "offer");
        List<JsonObject> first = all.stream().limit(10).map(o -> data.offerRef(o, r.img)).collect(Collectors.toList());
        return feed(first, all.size(), 0);
    }

    // ---- content ----

    private Res stores(Req r) {
        method(r, "GET");
        StubData.Geo g = data.geo(r.q);
        if (r.seg.size() == 1) {
            Set<Integer> cats = StubData.idSet(r.q.get("filter.categories"));
            String starts = r.q.get("filter.starts_with"), query = r.q.get("filter.query");
            List<JsonObject> list = data.stores.values().stream()
                    .filter(st -> !r.flag("filter.spotlight") || b(st, "spotlight"))
                    .filter(st -> starts == null || StubData.norm(s(st, "name")).startsWith(StubData.norm(starts)))
                    .filter(st -> query == null || StubData.matches(s(st, "name"), query))
                    .filter(StubData.inCategories(cats, data::cats))
                    .filter(st -> data.near(st, g)).collect(Collectors.toList());
            return ok(page(data.sort(list, r.q.get("sort_strategy"), "store"), r, st -> data.storeFull(st, r.img)));
        }
        JsonObject store = found(data.stores.get(id(r.seg(1))));
        if (r.seg.size() == 2) return ok(data.storeFull(store, r.img));
        String sort = r.q.get("sort_strategy");
        switch (r.seg(2)) {
            case "offers": {
                List<JsonObject> list = data.near(store, g)
                        ? data.validOffers(null).stream().filter(o -> i(o, "store_id") == i(store, "id")).collect(Collectors.toList())
                        : new ArrayList<>();
                return ok(page(data.sort(list, sort, "offer"), r, o -> data.offerRef(o, r.img)));
            }
            case "related-flyers": {
                List<JsonObject> list = data.relatedFlyers(store).stream().filter(f -> data.nearStoreOf(f, g)).collect(Collectors.toList());
                if (sort != null && !sort.isEmpty()) list = data.sort(list, sort, "flyer");
                return ok(page(list, r, f -> data.flyerRef(f, r.img)));
            }
            case "locations":
                return ok(page(data.locations(store, g), r, l -> l));
            case "related-stores": {
                List<JsonObject> list = data.relatedStores(store).stream().filter(st -> data.near(st, g)).collect(Collectors.toList());
                if (sort != null && !sort.isEmpty()) list = data.sort(list, sort, "store");
                return ok(page(list, r, st -> data.storeRef(st, r.img)));
            }
            default:
                throw new HttpError(404, "Not found");
        }
    }

    private Res flyers(Req r) {
        method(r, "GET");
        if (r.seg.size() == 2) return ok(data.flyerFull(found(data.flyers.get(id(r.seg(1)))), r.img));
        if (r.seg.size() > 2) throw new HttpError(404, "Not found");
        Set<Integer> cats = StubData.idSet(r.q.get("filter.categories"));
        String query = r.q.get("filter.query");
        List<JsonObject> list = data.validFlyers(data.geo(r.q)).stream()
                .filter(StubData.inCategories(cats, data::cats))
                .filter(f -> query == null || StubData.matches(data.flyerText(f), query))
                .filter(f -> !r.flag("filter.spotlight") || b(f, "spotlight"))
                .collect(Collectors.toList());
        return ok(page(data.sort(list, r.q.get("sort_strategy"), "flyer"), r, f -> data.flyerRef(f, r.img)));
    }

    private Res offers(Req r) {
        method(r, "GET");
        StubData.Geo g = data.geo(r.q);
        if (r.seg.size() == 1) {
            Set<Integer> cats = StubData.idSet(r.q.get("filter.categories"));
            String query = r.q.get("filter.query");
            List<JsonObject> list = data.validOffers(g).stream()
                    .filter(StubData.inCategories(cats, data::cats))
                    .filter(o -> query == null || StubData.matches(data.offerText(o), query))
                    .collect(Collectors.toList());
            return ok(page(data.sort(list, r.q.get("sort_strategy"), "offer"), r, o -> data.offerRef(o, r.img)));
        }
        JsonObject offer = found(data.offers.get(id(r.seg(1))));
        if (r.seg.size() == 2) return ok(data.offerRef(offer, r.img));
        if (r.seg.size() == 3 && "related-offers".equals(r.seg(2))) {
            List<JsonObject> list = data.relatedOffers(offer).stream().filter(o -> data.nearStoreOf(o, g)).collect(Collectors.toList());
            String sort = r.q.get("sort_strategy");
            if (sort != null && !sort.isEmpty()) list = data.sort(list, sort, "offer");
            return ok(page(list, r, o -> data.offerRef(o, r.img)));
        }
        throw new HttpError(404, "Not found");
    }

    private Res keywords(Req r) {
        method(r, "GET");
        if (r.seg.size() == 1) {
            String query = r.q.containsKey("filter.query") ? r.q.get("filter.query") : r.q.get("query");
            List<JsonObject> list = data.keywords.values().stream()
                    .filter(k -> query == null || StubData.matches(s(k, "name"), query)).collect(Collectors.toList());
            return ok(page(data.sort(list, r.q.get("sort_strategy"), "keyword"), r, data::keywordRef));
        }
        if ("related".equals(r.seg(1)) && r.seg.size() == 2) {
            boolean withOffers = r.flag("decorate_with_offers", "decorate.with_offers");
            return ok(page(data.relatedKeywords(String.valueOf(r.q.getOrDefault("query", ""))), r, k -> {
                JsonObject o = data.keywordRef(k);
                if (withOffers) o.add("offers", keywordOffers(i(k, "id"), r));
                return o;
            }));
        }
        JsonObject k = found(data.keywords.get(id(r.seg(1))));
        if (r.seg.size() == 2) return ok(data.keywordRef(k));
        if (r.seg.size() == 3 && "offers".equals(r.seg(2))) {
            List<JsonObject> list = data.offersOfKeyword(i(k, "id"), data.geo(r.q));
            return ok(page(data.sort(list, r.q.get("sort_strategy"), "offer"), r, o -> data.offerRef(o, r.img)));
        }
        throw new HttpError(404, "Not found");
    }

    private Res categories(Req r) {
        method(r, "GET");
        StubData.Geo g = data.geo(r.q);
        boolean withFlyers = r.flag("decorate.with_flyers", "decorate_with_flyers");
        Function<JsonObject, JsonObject> build = c -> data.categoryRef(c, withFlyers ? data.flyersOfCategory(i(c, "id"), g) : null, r.img);
        if (r.seg.size() == 1) return ok(page(new ArrayList<>(data.categories.values()), r, build));
        if (r.seg.size() == 2) return ok(build.apply(found(data.categories.get(id(r.seg(1))))));
        throw new HttpError(404, "Not found");
    }

    private Res stories(Req r) {
        method(r, "GET");
        if (r.seg.size() != 1) throw new HttpError(404, "Not found");
        StubData.Geo g = data.geo(r.q);
        List<JsonObject> list = data.stories.values().stream().filter(st -> {
            JsonObject f = data.flyers.get(i(st, "object_id"));
            return !"flyer".equals(s(st, "object_type")) || f != null && StubData.valid(f) && data.nearStoreOf(f, g);
        }).collect(Collectors.toList());
        JsonObject page = page(list, r, st -> data.story(st, r.img));
        // The app asks for offset + page_size next and stops at page_size 0 (API.md §4.7).
        if (i(page, "offset") + page.getAsJsonArray("items").size() >= list.size()) page.addProperty("page_size", 0);
        return ok(page);
    }

    // ---- home (discover) ----

    private Res views(Req r) {
        method(r, "GET");
        StubData.Geo g = data.geo(r.q);
        if (r.seg.size() == 2 && "discover-v2".equals(r.seg(1))) {
            int limit = intParam(r, 10, "limit");
            JsonArray feeds = new JsonArray();
            for (JsonElement e : data.seed.getAsJsonArray("discover_feeds")) {
                JsonObject def = e.getAsJsonObject();
                List<JsonObject> all = feedElements(s(def, "alias"), r, g, null);
                if (all.isEmpty() && !"favorite_stores".equals(s(def, "alias"))) continue;
                List<JsonObject> first = all.stream().limit(limit).collect(Collectors.toList());
                feeds.add(titled(feed(first, all.size(), 0), s(def, "alias"), s(def, "title")));
            }
            return ok(discover(feeds));
        }
        if (r.seg.size() == 4 && "discover".equals(r.seg(1)) && "feeds".equals(r.seg(2))) {
            String alias = r.seg(3);
            JsonObject def = null;
            for (JsonElement e : data.seed.getAsJsonArray("discover_feeds"))
                if (alias.equals(s(e.getAsJsonObject(), "alias"))) def = e.getAsJsonObject();
            found(def);
            List<JsonObject> all = feedElements(alias, r, g, r.q.get("sort_strategy"));
            return ok(titled(page(all, r, x -> x), alias, s(def, "title")));
        }
        if (r.seg.size() == 3 && "discover".equals(r.seg(1)) && "categories".equals(r.seg(2))) {
            int limit = intParam(r, 10, "limit");
            JsonArray feeds = new JsonArray();
            for (JsonObject c : data.categories.values()) {
                List<JsonObject> fl = data.flyersOfCategory(i(c, "id"), g);
                if (fl.isEmpty()) continue;
                List<JsonObject> first = fl.stream().limit(limit).map(f -> data.flyerRef(f, r.img)).collect(Collectors.toList());
                feeds.add(titled(feed(first, fl.size(), 0), "category_" + s(c, "slug"), s(c, "name")));
            }
            return ok(discover(feeds));
        }
        throw new HttpError(404, "Not found");
    }

    private static JsonObject discover(JsonArray feeds) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "discover");
        o.add("feeds", feeds);
        return o;
    }

    private static JsonObject titled(JsonObject feed, String alias, String title) {
        feed.addProperty("discover_alias", alias);
        feed.addProperty("title", title);
        return feed;
    }

    /**
     * All elements of one home row, built. A row picks its elements (capped by the seed's "limit"), then
     * orders them by the sort strategy sent or its default order. Rows that page (favourites, newest,
     * trending) default to newest, since the app sends sort_strategy only with a row's first page.
     */
    private List<JsonObject> feedElements(String alias, Req r, StubData.Geo g, String sort) {
        List<JsonObject> pick;
        String kind, order;
        Function<JsonObject, JsonObject> build;
        switch (alias) {
            case "favorite_stores": {
                User u = r.auth == null ? users.get(0) : tokenUser(r);
                Set<Integer> mine = u == null ? new LinkedHashSet<>() : u.stores;
                pick = data.validFlyers(g).stream().filter(f -> mine.contains(i(f, "store_id"))).collect(Collectors.toList());
                kind = "flyer";
                order = "newest";
                build = f -> data.flyerRef(f, r.img);
                break;
            }
            case "newest":
                pick = data.validFlyers(g);
                kind = "flyer";
                order = "newest";
                build = f -> data.flyerRef(f, r.img);
                break;
            case "highlighted_offers":
            case "top_ten_offers":
            case "trending_offers":
                pick = data.sort(data.validOffers(g), alias.startsWith("trending") ? "trending" : "popular", "offer");
                kind = "offer";
                order = alias.startsWith("trending") ? "newest" : "popular";
                build = o -> data.offerRef(o, r.img);
                break;
            case "featured_stores":
                pick = data.stores.values().stream()
                        .filter(st -> b(st, "spotlight") && data.near(st, g) && !data.flyersOfStore(i(st, "id")).isEmpty())
                        .collect(Collectors.toList());
                kind = "store";
                order = "popular";
                build = st -> data.featuredStore(st, g, r.img);
                break;
            case "popular_stores":
                pick = data.stores.values().stream().filter(st -> data.near(st, g)).collect(Collectors.toList());
                kind = "store";
                order = "popular";
                build = st -> data.storeRef(st, r.img);
                break;
            case "popular_product_keywords":
                pick = data.sort(new ArrayList<>(data.keywords.values()), "popular", "keyword");
                kind = "keyword";
                order = "popular";
                build = data::keywordRef;
                break;
            case "all_categories":
                pick = new ArrayList<>(data.categories.values());
                kind = "category";
                order = "";
                build = c -> data.categoryRef(c, data.flyersOfCategory(i(c, "id"), g), r.img);
                break;
            default:
                throw new HttpError(404, "Not found");
        }
        for (JsonElement e : data.seed.getAsJsonArray("discover_feeds")) {
            JsonObject def = e.getAsJsonObject();
            if (alias.equals(s(def, "alias")) && def.has("limit") && pick.size() > i(def, "limit")) pick = pick.subList(0, i(def, "limit"));
        }
        List<JsonObject> ordered = data.sort(pick, sort != null && !sort.isEmpty() ? sort : order, kind);
        return ordered.stream().map(build).collect(Collectors.toList());
    }

    // ---- search ----

    private Res search(Req r) {
        method(r, "GET");
        String q = r.q.getOrDefault("filter.query", "");
        StubData.Geo g = data.geo(r.q);
        String sort = r.q.get("sort_strategy");
        if ("search2".equals(r.seg(0))) {
            if (!"popular-searches".equals(r.seg(1))) throw new HttpError(404, "Not found");
            List<JsonObject> top = data.sort(new ArrayList<>(data.keywords.values()), "popular", "keyword").stream()
                    .limit(8).map(data::keywordRef).collect(Collectors.toList());
            JsonObject o = new JsonObject();
            o.addProperty("_type", "popular_searches");
            o.add("keywords", feed(top, top.size(), 0));
            return ok(o);
        }
        if (r.seg.size() == 1) {
            // the overview previews the first 10 of each kind (or filter.limit); the app pages on with search4/{handle}
            int limit = Math.max(0, Math.min(1000, intParam(r, 10, "filter.limit", "limit")));
            JsonArray hits = new JsonArray();
            for (String h : new String[]{"offers_search", "flyers_search", "product_keywords_search", "suggestions_search"}) {
                List<JsonObject> all = hitList(h, q, g, sort, r.img);
                hits.add(hit(h, feed(all.subList(0, Math.min(limit, all.size())), all.size(), 0)));
            }
            JsonObject o = new JsonObject();
            o.addProperty("_type", "search_result");
            o.add("items", hits);
            return ok(o);
        }
        String handle = r.seg(1);
        if ("offers-product-keywords-suggest".equals(handle)) {
            JsonObject o = new JsonObject();
            o.add("keywords", hit("product_keywords_search", page(hitList("product_keywords_search", q, g, sort, r.img), r, x -> x,
                    new String[]{"filter.product_keywords.offset"}, new String[]{"filter.product_keywords.limit"})));
            o.add("offers", hit("offers_search", page(hitList("offers_search", q, g, sort, r.img), r, x -> x,
                    new String[]{"filter.offers.offset"}, new String[]{"filter.offers.limit"})));
            return ok(o);
        }
        return ok(hit(handle, page(hitList(handle, q, g, sort, r.img), r, x -> x)));
    }

    private static JsonObject hit(String handle, JsonObject feed) {
        feed.addProperty("_type", "search_hit");
        feed.addProperty("handle", handle);
        return feed;
    }

    /** Results of one search handle; names that start with the query come first, then the more popular. */
    private List<JsonObject> hitList(String handle, String q, StubData.Geo g, String sort, String img) {
        String nq = StubData.norm(q);
        Comparator<JsonObject> relevance = Comparator
                .comparing((JsonObject x) -> !StubData.norm(s(x, "name")).startsWith(nq))
                .thenComparing(Comparator.comparingInt((JsonObject x) -> i(x, "popularity")).reversed());
        boolean sorted = sort != null && !sort.isEmpty();
        List<JsonObject> out = new ArrayList<>();
        switch (handle) {
            case "offers_search": {
                List<JsonObject> l = data.validOffers(g).stream().filter(o -> StubData.matches(data.offerText(o), q)).sorted(relevance).collect(Collectors.toList());
                for (JsonObject o : sorted ? data.sort(l, sort, "offer") : l) out.add(data.offerRef(o, img));
                break;
            }
            case "flyers_search": {
                List<JsonObject> l = data.validFlyers(g).stream().filter(f -> StubData.matches(data.flyerText(f), q)).sorted(relevance).collect(Collectors.toList());
                for (JsonObject f : sorted ? data.sort(l, sort, "flyer") : l) out.add(data.flyerRef(f, img));
                break;
            }
            case "product_keywords_search":
            case "suggestions_search":
                data.keywords.values().stream().filter(k -> StubData.matches(s(k, "name"), q)).sorted(relevance)
                        .forEach(k -> out.add(data.keywordRef(k)));
                if ("suggestions_search".equals(handle))
                    data.stores.values().stream().filter(st -> StubData.matches(s(st, "name"), q)).sorted(relevance)
                            .forEach(st -> out.add(data.storeRef(st, img)));
                break;
            default:
                throw new HttpError(404, "Not found");
        }
        return out;
    }

    // ---- shopping list ----

    private JsonObject shopItem(JsonObject it, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("_type", "shopping-list-item");
        o.addProperty("id", i(it, "id"));
        o.addProperty("name", s(it, "name"));
        o.addProperty("amount", i(it, "amount"));
        o.addProperty("completed", b(it, "completed"));
        int offerId = i(it, "offer_id");
        o.addProperty("offer_id", offerId);
        JsonObject off = data.offers.get(offerId);
        if (off != null) {
            JsonObject st = data.stores.get(i(off, "store_id"));
            o.addProperty("offer_name", s(off, "name"));
            o.addProperty("offer_image", img + s(off, "image"));
            o.addProperty("offer_offer_price", s(off, "offer_price"));
            o.addProperty("offer_normal_price", s(off, "normal_price"));
            o.addProperty("offer_state", StubData.valid(off) ? "online" : "offline");
            o.addProperty("store_name", s(st, "name"));
            o.addProperty("store_slug", s(st, "slug"));
            o.add("store_logo", StubData.url(img + s(st, "logo")));
        } else {
            o.addProperty("store_name", "");
        }
        return o;
    }

    private static JsonObject findItem(User u, int id) {
        for (JsonObject it : u.shopping) if (i(it, "id") == id) return it;
        throw new HttpError(404, "No such shopping-list item");
    }

    private Res shopping(Req r) {
        User u = user(r);
        int n = r.seg.size();
        if (n == 1 && "GET".equals(r.method)) {
            List<JsonObject> items = u.shopping.stream().map(it -> shopItem(it, r.img)).collect(Collectors.toList());
            return ok(feed(items, items.size(), 0));
        }
        if (n == 1) {
            method(r, "POST");
            String name = r.q.get("name");
            if (name == null || name.trim().isEmpty()) name = str(r.json(), "name");
            if (name == null || name.trim().isEmpty()) throw new HttpError(400, "name is required");
            JsonObject it = newItem(u, name.trim(), 0);
            return new Res(201, shopItem(it, r.img));
        }
        if (n == 2 && "delete-all-completed".equals(r.seg(1))) {
            method(r, "DELETE");
            u.shopping.removeIf(it -> b(it, "completed"));
            return NO_CONTENT;
        }
        if (n == 4 && "from-offer".equals(r.seg(1)) && "amount".equals(r.seg(3))) {
            method(r, "PATCH", "PUT", "POST");
            JsonObject off = found(data.offers.get(id(r.seg(2))));
            int amount = intParam(r, 1, "amount");
            JsonObject it = null;
            for (JsonObject x : u.shopping) if (i(x, "offer_id") == i(off, "id")) it = x;
            if (amount <= 0) {
                if (it != null) u.shopping.remove(it);
            } else if (it == null) {
                newItem(u, s(off, "name"), i(off, "id")).addProperty("amount", amount);
            } else {
                it.addProperty("amount", amount);
            }
            return NO_CONTENT;
        }
        JsonObject it = findItem(u, id(r.seg(1)));
        if (n == 2) {
            method(r, "GET", "PUT", "DELETE");
            if ("GET".equals(r.method)) return ok(shopItem(it, r.img));
            if ("DELETE".equals(r.method)) {
                u.shopping.remove(it);
                return NO_CONTENT;
            }
            String amount = str(r.json(), "amount", "count", "quantity");
            if (amount == null) throw new HttpError(400, "amount is required");
            try {
                it.addProperty("amount", Integer.parseInt(amount.trim()));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "amount must be a number");
            }
            return NO_CONTENT;
        }
        if (n == 3 && "mark-completed".equals(r.seg(2))) {
            method(r, "PATCH", "PUT", "POST");
            it.addProperty("completed", !"false".equalsIgnoreCase(r.q.getOrDefault("completed", "true")));
            return NO_CONTENT;
        }
        throw new HttpError(404, "Not found");
    }

    private JsonObject newItem(User u, String name, int offerId) {
        JsonObject it = new JsonObject();
        it.addProperty("id", nextItemId++);
        it.addProperty("name", name);
        it.addProperty("amount", 1);
        it.addProperty("offer_id", offerId);
        it.addProperty("completed", false);
        u.shopping.add(it);
        return it;
    }

    // ---- the rest ----

    private Res sortStrategies(Req r) {
        method(r, "GET");
        if (r.seg.size() < 3 || !"sort-strategies".equals(r.seg(r.seg.size() - 1))) throw new HttpError(404, "Not found");
        String object = String.join("/", r.seg.subList(1, r.seg.size() - 1));
        JsonObject all = data.seed.getAsJsonObject("sort_strategies");
        String key = all.has(object) ? object : all.has(object.replaceAll("s$", "")) ? object.replaceAll("s$", "") : "default";
        JsonArray out = new JsonArray();
        for (JsonElement e : all.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("_type", "sort_strategy");
            out.add(o);
        }
        return ok(out);
    }

    private Res content(Req r) {
        method(r, "GET");
        JsonObject o = new JsonObject();
        switch (String.valueOf(r.seg(1))) {
            case "translations": {
                JsonObject map = data.seed.getAsJsonObject("translations");
                String hash = sha256(GSON.toJson(map)).substring(0, 16);
                if (hash.equals(r.q.get("hash"))) return new Res(304, null);
                o.addProperty("hash", hash);
                o.addProperty("locale", r.q.getOrDefault("locale", "de_DE"));
                o.addProperty("app_handle", r.q.getOrDefault("app_handle", "mobile-app"));
                o.add("map", map);
                return ok(o);
            }
            case "faq": {
                o.add("items", data.seed.get("faq"));
                o.addProperty("total", data.seed.getAsJsonArray("faq").size());
                return ok(o);
            }
            case "terms-and-conditions":
                o.addProperty("body", s(data.seed, "terms"));
                return ok(o);
            case "privacy-policy":
                o.addProperty("body", s(data.seed, "privacy"));
                return ok(o);
            default:
                throw new HttpError(404, "Not found");
        }
    }

    private Res promotion(Req r) {
        method(r, "GET");
        JsonObject p = data.seed.getAsJsonObject("promotion");
        if (p == null) throw new HttpError(404, "No promotion");
        JsonObject o = p.deepCopy();
        o.addProperty("image", r.img + s(p, "image"));
        return ok(o);
    }

    private Res cities(Req r) {
        method(r, "GET");
        String query = r.q.get("filter.query");
        boolean popular = r.flag("filter.popular");
        List<JsonObject> list = data.cities.values().stream()
                .filter(c -> !popular || b(c, "popular"))
                .filter(c -> query == null || StubData.matches(s(c, "name") + " " + s(c, "slug"), query))
                .sorted(Comparator.comparing((JsonObject c) -> query != null && !StubData.norm(s(c, "name")).startsWith(StubData.norm(query)))
                        .thenComparing(c -> !b(c, "popular")).thenComparing(c -> i(c, "id")))
                .collect(Collectors.toList());
        JsonObject o = page(list, r, data::city);
        o.addProperty("_type", "cities");
        return ok(o);
    }

    private Res push(Req r) {
        method(r, "GET", "POST", "PUT", "DELETE");
        User u = user(r);
        if ("GET".equals(r.method)) {
            JsonArray items = new JsonArray();
            u.push.forEach(items::add);
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.addProperty("total", items.size());
            return ok(o);
        }
        JsonElement body = r.parsed();
        if (body == null || !body.isJsonObject()) throw new HttpError(400, "Registration body is required");
        String token = pushToken(body.getAsJsonObject());
        for (Iterator<JsonElement> it = u.push.iterator(); it.hasNext(); ) {
            if (token.equals(pushToken(it.next().getAsJsonObject()))) it.remove();
        }
        if (!"DELETE".equals(r.method)) u.push.add(body);
        return NO_CONTENT;
    }

    private static String pushToken(JsonObject o) {
        String t = str(o, "token", "push_token", "device_token", "push_id", "id");
        return t != null ? t : GSON.toJson(o);
    }

    /** Records page views, impressions and clicks; GET clickstream lists what was received (for tests). */
    private Res clickstream(Req r) {
        if ("GET".equals(r.method) && r.seg.size() == 1) {
            JsonArray items = new JsonArray();
            clickstream.forEach(items::add);
            JsonObject o = new JsonObject();
            o.add("items", items);
            o.addProperty("total", items.size());
            return ok(o);
        }
        method(r, "PUT", "POST");
        JsonObject rec = new JsonObject();
        rec.addProperty("method", r.method);
        rec.addProperty("path", String.join("/", r.seg));
        if (r.seg.size() > 1) rec.addProperty("event", r.seg(1));
        if (r.seg.size() > 3) rec.addProperty("screen", r.seg(3));
        JsonElement body = r.parsed();
        if (body != null) rec.add("body", body);
        User u = r.auth == null ? null : tokenUser(r);
        if (u != null) rec.addProperty("user_id", u.id);
        rec.addProperty("time", System.currentTimeMillis());
        clickstream.add(rec);
        return NO_CONTENT;
    }
}
