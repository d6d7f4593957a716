/*
 * Stand-in for the app's HTTP API server, which can't be had. It runs inside the test JVM on
 * 127.0.0.1 and answers the app's requests (paths under /v1/) from stubs/server/data.json and the
 * state it keeps (users, tokens, favourites, watch history, orders, play results), plus the
 * placeholder images under /img/ and tiny media files under /media/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The API server stand-in. {@link #start()} binds 127.0.0.1 on a free port (once per class
 * loader); {@link #baseUrl()} is what the app's api.base.url must be set to.
 *
 * <p>Every API answer is the envelope {@code {"code":..,"data":..,"options":..}} (plus
 * {@code "_pagination"} for paged lists and {@code "message"} for errors), sent with HTTP 200;
 * only an unknown path (HTTP 404) or a wrong method (HTTP 405) is an HTTP error.
 */
public final class ApiStandIn {

    // Envelope codes
    public static final int OK = 200;
    /** account/checkWechatLoginResult_v3: the QR code was not scanned yet. */
    public static final int PENDING = 202;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    /** goods/useActivationKey: the key was used already. */
    public static final int CONFLICT = 409;
    /** Token-V3 missing, unknown or revoked. */
    public static final int TOKEN_EXPIRED = -5;

    // Order status
    public static final int ORDER_UNPAID = 1;
    public static final int ORDER_PAID = 2;

    private static ApiStandIn instance;

    private final File dataFile;
    private final File imageDir;
    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    private final SecureRandom random = new SecureRandom();
    final ApiRoutes routes = new ApiRoutes(this);

    // ---- data of the data file (replaced by reset) ----
    JsonObject data = new JsonObject();
    final Map<String, JsonObject> films = new LinkedHashMap<>();
    final Map<Integer, JsonObject> actors = new LinkedHashMap<>();
    final Map<Integer, JsonObject> topics = new LinkedHashMap<>();
    final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    final Map<Integer, JsonObject> tvChannels = new LinkedHashMap<>();

    // ---- kept state: public so that tests can read it (and set an order's status) ----
    /** Users by id. */
    public final Map<Integer, User> users = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Valid Token-V3 values, each to its user id. */
    public final Map<String, Integer> tokens = Collections.synchronizedMap(new LinkedHashMap<>());
    /** SMS codes issued by account/sendVCode, by phone number (removed once used). */
    public final Map<String, String> vcodes = Collections.synchronizedMap(new LinkedHashMap<>());
    /** WeChat login codes issued by account/getWechatLoginConfig_v3. */
    public final Map<String, WechatLogin> wechatLogins = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Orders by their code (the value goods/getPaymentResult is asked with). Never paid by the server. */
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Activation keys by key. */
    public final Map<String, ActivationKey> activationKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every film/uploadPlayingResult, its form fields as sent (plus "user_id" when logged in). */
    public final List<Map<String, String>> playResults = Collections.synchronizedList(new ArrayList<>());
    /** Every request received, oldest first. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());

    int nextUserId = 20001;
    int nextOrderId = 1;

    private ApiStandIn(File dataFile, int bindPort) throws IOException {
        this.dataFile = dataFile;
        this.imageDir = new File(dataFile.getParentFile(), "img");
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stand-in");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), bindPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        port = server.getAddress().getPort();
        reset();
        server.start();
    }

    // ==================================================================== Java API

    /** Starts the stand-in (or answers the one already running in this class loader). */
    public static synchronized ApiStandIn start() {
        return start(0);
    }

    /** The same, on the given port (0: a free one), e.g. to come back where a stopped one was. */
    public static synchronized ApiStandIn start(int bindPort) {
        if (instance == null) {
            try {
                instance = new ApiStandIn(findDataFile(), bindPort);
            } catch (IOException e) {
                throw new IllegalStateException("API stand-in could not start", e);
            }
        }
        return instance;
    }

    /** The running stand-in, or null. */
    public static synchronized ApiStandIn running() {
        return instance;
    }

    /** Stops the server; a later {@link #start()} starts a new one (on a new port). */
    public void stop() {
        synchronized (ApiStandIn.class) {
            if (instance == this) instance = null;
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** E.g. "http://127.0.0.1:40123/v1/". */
    public String baseUrl() {
        return origin() + "/v1/";
    }

    /** E.g. "http://127.0.0.1:40123". */
    public String origin() {
        return "http://127.0.0.1:" + port;
    }

    public int port() {
        return port;
    }

    /** Turns a data-file URL ("/img/poster.png") into the absolute one the server sends. */
    public String absolute(String url) {
        if (url != null && (url.startsWith("/img/") || url.startsWith("/media/") || url.startsWith("/v1/"))) {
            return origin() + url;
        }
        return url;
    }

    /** Back to the data file's state: users, tokens, keys as in the file; no orders, codes, results, calls. */
    public synchronized void reset() {
        JsonObject d;
        try (Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8)) {
            d = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dataFile, e);
        }
        data = d;
        films.clear();
        actors.clear();
        topics.clear();
        goods.clear();
        tvChannels.clear();
        users.clear();
        tokens.clear();
        vcodes.clear();
        wechatLogins.clear();
        orders.clear();
        activationKeys.clear();
        playResults.clear();
        calls.clear();
        nextOrderId = 1;
        for (JsonElement e : array(d, "films")) films.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : array(d, "actors")) actors.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : array(d, "topics")) topics.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : array(d, "goods")) goods.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : array(d, "tv_channels")) tvChannels.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : array(d, "activation_keys")) {
            JsonObject k = e.getAsJsonObject();
            ActivationKey key = new ActivationKey(str(k, "key"), k.get("days").getAsInt());
            if (k.has("used_by")) key.usedBy = k.get("used_by").getAsInt();
            activationKeys.put(key.key, key);
        }
        int maxId = 20000;
        for (JsonElement e : array(d, "users")) {
            JsonObject u = e.getAsJsonObject();
            User user = new User(u.get("id").getAsInt());
            user.nickname = str(u, "nickname");
            user.tel = str(u, "tel");
            user.province = str(u, "province");
            user.city = str(u, "city");
            user.email = str(u, "email");
            user.avatarUrl = str(u, "avatar_url");
            user.registerBy = u.has("register_by") ? u.get("register_by").getAsInt() : 1;
            user.vipStartTime = u.has("vip_start_time") ? u.get("vip_start_time").getAsLong() : 0;
            user.vipEndTime = u.has("vip_end_time") ? u.get("vip_end_time").getAsLong() : 0;
            long t = now();
            for (JsonElement f : array(u, "_favourites")) user.favourites.put(f.getAsString(), t--);
            for (JsonElement h : array(u, "_history")) {
                JsonObject ho = h.getAsJsonObject();
                user.history.put(str(ho, "film_id"), new Watch(ho.get("watched_duration").getAsInt(), ho.get("last_watched_at").getAsLong()));
            }
            users.put(user.id, user);
            if (u.has("token_v3")) tokens.put(str(u, "token_v3"), user.id);
            maxId = Math.max(maxId, user.id);
        }
        nextUserId = maxId + 1;
    }

    /** The SMS code account/sendVCode last issued for this phone number (null if none is pending). */
    public String issuedCode(String tel) {
        return vcodes.get(tel);
    }

    /**
     * Marks a WeChat login code as scanned by a new WeChat user (as a phone scanning the QR code
     * would); the app's next poll logs that user in. Answers the user's id.
     */
    public synchronized int markScanned(String code) {
        User user = newUser(null, 2);
        user.nickname = "WeChat user " + user.id;
        return markScanned(code, user.id);
    }

    /** Marks a WeChat login code as scanned by an existing user. Answers the user's id. */
    public synchronized int markScanned(String code, int userId) {
        WechatLogin login = wechatLogins.get(code);
        if (login == null) throw new IllegalArgumentException("no WeChat login code " + code);
        if (!users.containsKey(userId)) throw new IllegalArgumentException("no user " + userId);
        login.scannedBy = userId;
        return userId;
    }

    /**
     * Issues a token for the user with this phone number (creating the user if new), as a login
     * would; for tests that start logged in. Answers the token.
     */
    public synchronized String login(String tel) {
        User user = userByTel(tel);
        if (user == null) user = newUser(tel, 1);
        return issueToken(user);
    }

    /** Makes a token invalid (as if it expired): requests with it are answered with code -5. */
    public void revoke(String token) {
        tokens.remove(token);
    }

    /** The user a token belongs to, or null. */
    public synchronized User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User userByTel(String tel) {
        synchronized (users) {
            for (User u : users.values()) if (tel != null && tel.equals(u.tel)) return u;
        }
        return null;
    }

    /** The user's JSON as the app receives it (UserInfoBean.UserInfo), with this token. */
    public synchronized JsonObject userJson(User user, String token) {
        return absolutize(routes.userJson(user, token)).getAsJsonObject();
    }

    // ==================================================================== kept-state classes

    /** A user of the stand-in. Times are epoch seconds. */
    public static final class User {
        public final int id;
        public volatile String nickname;
        public volatile String tel;
        public volatile String province;
        public volatile String city;
        public volatile String email;
        public volatile String avatarUrl;
        /** 1 = phone, 2 = WeChat. */
        public volatile int registerBy;
        public volatile long vipStartTime;
        public volatile long vipEndTime;
        /** Favourite film ids, each to the time it was added. */
        public final Map<String, Long> favourites = Collections.synchronizedMap(new LinkedHashMap<>());
        /** Watch history by film id. */
        public final Map<String, Watch> history = Collections.synchronizedMap(new LinkedHashMap<>());

        User(int id) {
            this.id = id;
        }

        /** VIP now (vip_level 2 in answers). */
        public boolean isVip() {
            return vipEndTime > now();
        }

        @Override
        public String toString() {
            return "User{" + id + ", " + nickname + ", tel=" + tel + ", vipEnd=" + vipEndTime + "}";
        }
    }

    /** A watched position: seconds into the film, and when it was reported (epoch seconds). */
    public static final class Watch {
        public final int watchedDuration;
        public final long lastWatchedAt;

        public Watch(int watchedDuration, long lastWatchedAt) {
            this.watchedDuration = watchedDuration;
            this.lastWatchedAt = lastWatchedAt;
        }

        @Override
        public String toString() {
            return "Watch{" + watchedDuration + "s at " + lastWatchedAt + "}";
        }
    }

    /**
     * An order made by goods/createOrder. The server never pays it: a test sets {@link #status} to
     * {@link #ORDER_PAID}; the next request then grants the package's VIP days to the user once.
     */
    public static final class Order {
        public final int id;
        public final String sn;
        public final String code;
        public final int userId;
        public final int goodsId;
        public final int days;
        public final double totalAmount;
        public final double paymentAmount;
        public final long createdAt;
        /** {@link #ORDER_UNPAID} (1) or {@link #ORDER_PAID} (2); the app reads 2 as paid. */
        public volatile int status = ORDER_UNPAID;
        /** Set once the VIP days of a paid order were added to the user. */
        public volatile boolean granted;

        Order(int id, String sn, String code, int userId, int goodsId, int days, double totalAmount, double paymentAmount, long createdAt) {
            this.id = id;
            this.sn = sn;
            this.code = code;
            this.userId = userId;
            this.goodsId = goodsId;
            this.days = days;
            this.totalAmount = totalAmount;
            this.paymentAmount = paymentAmount;
            this.createdAt = createdAt;
        }

        @Override
        public String toString() {
            return "Order{" + sn + ", code=" + code + ", user=" + userId + ", goods=" + goodsId + ", status=" + status + "}";
        }
    }

    /** A WeChat QR login in progress. */
    public static final class WechatLogin {
        public final String code;
        public final long createdAt;
        /** The user who scanned the code (see markScanned), or null. */
        public volatile Integer scannedBy;
        /** Set once the app's poll received the user; the code is then spent. */
        public volatile boolean consumed;

        WechatLogin(String code, long createdAt) {
            this.code = code;
            this.createdAt = createdAt;
        }
    }

    /** An activation key of the data file. */
    public static final class ActivationKey {
        public final String key;
        public final int days;
        /** The user who redeemed it, or null while unused. */
        public volatile Integer usedBy;
        public volatile long usedAt;

        ActivationKey(String key, int days) {
            this.key = key;
            this.days = days;
        }
    }

    /** One request as received. */
    public static final class Call {
        public final String method;
        /** The path after /v1/, e.g. "film/getDetail". */
        public final String path;
        /** Query and form fields. */
        public final Map<String, String> params;
        public final Map<String, String> headers;
        /** The envelope code answered. */
        public volatile int code;

        Call(String method, String path, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + params + " -> " + code;
        }
    }

    /** The calls made to a path, oldest first. */
    public List<Call> callsTo(String path) {
        List<Call> list = new ArrayList<>();
        synchronized (calls) {
            for (Call c : calls) if (c.path.equals(path)) list.add(c);
        }
        return list;
    }

    // ==================================================================== helpers for ApiRoutes

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    User newUser(String tel, int registerBy) {
        User user = new User(nextUserId++);
        user.tel = tel;
        user.registerBy = registerBy;
        user.nickname = tel != null && tel.length() >= 4 ? "User " + tel.substring(tel.length() - 4) : "User " + user.id;
        user.avatarUrl = "/img/avatar.png";
        users.put(user.id, user);
        return user;
    }

    String issueToken(User user) {
        String token = randomHex(32);
        tokens.put(token, user.id);
        return token;
    }

    String randomHex(int chars) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < chars) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** Adds VIP days to a user: from the current end if still VIP, else from now. */
    static void grantVip(User user, int days) {
        long now = now();
        if (user.vipEndTime <= now) {
            user.vipStartTime = now;
            user.vipEndTime = now;
        }
        user.vipEndTime += days * 86400L;
    }

    /** Grants the VIP days of orders a test marked paid (once each). */
    void settlePaidOrders() {
        synchronized (orders) {
            for (Order o : orders.values()) {
                if (o.status == ORDER_PAID && !o.granted) {
                    User user = users.get(o.userId);
                    if (user != null) grantVip(user, o.days);
                    o.granted = true;
                }
            }
        }
    }

    static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A copy with every "/img/..", "/media/.." string made absolute. */
    JsonElement absolutize(JsonElement e) {
        if (e == null || e.isJsonNull()) return e;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isString() ? new JsonPrimitive(absolute(p.getAsString())) : p;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolutize(x));
            return a;
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), absolutize(en.getValue()));
        return o;
    }

    // ==================================================================== HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            String method = ex.getRequestMethod();
            if (path.startsWith("/v1/")) {
                handleApi(ex, method, path.substring(4));
            } else if (path.startsWith("/img/") && (method.equals("GET") || method.equals("HEAD"))) {
                handleImage(ex, path.substring(5));
            } else if (path.startsWith("/media/") && (method.equals("GET") || method.equals("HEAD"))) {
                handleMedia(ex, path.substring(7));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", ("stand-in error: " + t + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void handleApi(HttpExchange ex, String method, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if (method.equals("POST")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (String h : new String[]{"Channel-Key", "Device-ID", "Device-Model", "Token-V3"}) {
            String v = ex.getRequestHeaders().getFirst(h);
            if (v != null) headers.put(h, v);
        }
        Call call = new Call(method, path, params, headers);
        calls.add(call);

        ApiRoutes.Answer answer;
        synchronized (this) {
            settlePaidOrders();
            answer = routes.route(method, path, params, headers);
        }
        if (answer == null) {
            call.code = 404;
            send(ex, 404, "application/json; charset=utf-8", "{\"code\":404,\"message\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (answer.httpStatus != 200) {
            call.code = answer.code;
            send(ex, answer.httpStatus, "application/json; charset=utf-8",
                    ("{\"code\":" + answer.code + ",\"message\":\"" + answer.message + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        call.code = answer.code;
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", answer.code);
        envelope.add("data", answer.data == null ? null : absolutize(answer.data));
        envelope.add("options", answer.options == null ? null : absolutize(answer.options));
        if (answer.pagination != null) envelope.add("_pagination", answer.pagination);
        if (answer.message != null) envelope.addProperty("message", answer.message);
        send(ex, 200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange ex, String name) throws IOException {
        File f = new File(imageDir, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "no such image\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
    }

    private void handleMedia(HttpExchange ex, String name) throws IOException {
        byte[] body;
        synchronized (this) {
            body = routes.media(name);
        }
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", "no such media\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, "video/mp4", body);
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = ex.getRequestMethod().equals("HEAD");
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /**
     * data.json: the system property standin.data if set, else stubs/server/data.json under the
     * working directory or one of its parents.
     */
    private static File findDataFile() {
        String prop = System.getProperty("standin.data");
        if (prop != null && !prop.isEmpty()) return new File(prop);
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/server/data.json");
            if (f.isFile()) return f;
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/server/data.json not found (set -Dstandin.data=...)");
    }
}
