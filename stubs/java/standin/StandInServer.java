/*
 * Stand-in for the servers the app talks to, none of which can be had here: the app's backend
 * (the 11 endpoints of service/api/BizProtocol), the maker's sign-in server that the sign-in
 * stand-in (com.nd.hy.android.auth) calls, and the update service of the update stand-in
 * (com.up91 / com.umeng). A plain JDK HttpServer on this machine; it answers from
 * standin/seed.json and from what requests stored, kept for one run. Written from the app's callers.
 *
 * API answers: {"code":0,"message":"","data":...}; a non-zero code is an error (see the codes
 * below). Every API endpoint but get/login and third_valid needs the accessToken query parameter.
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class StandInServer {

    public static final int DEFAULT_PORT = 18931;

    // Error codes: 20001 = AuthException, 20005 = SessionInvalidException in the app.
    public static final int OK = 0, BAD_REQUEST = 10000, AUTH_EXPIRED = 20001, DISABLED = 20003,
            SESSION_INVALID = 20005, NOT_FOUND = 30001, SIGN_IN_FAILED = 40001;

    // Keys the app decrypts with: book pages (DesDecrypt), LoginInfo and Organization secrets.
    private static final String BOOK_KEY = "YOUR_DES_KEY", LOGIN_KEY = "YOUR_DES_KEY",
            ORG_KEY = "DES_KEY_PLACEHOLDER";
    // The text UserLoginActivity compares against to open the captcha dialog.
    private static final String INVALID_CAPTCHA = "\u65e0\u6548\u9a8c\u8bc1\u7801";
    // AuthProvider shows no message for this one.
    private static final String AUTH_FAILED = "认证未通过";
    private static final long ACCESS_LIFE = 2 * 3600 * 1000L, REFRESH_LIFE = 30 * 24 * 3600 * 1000L;

    private static StandInServer running;

    private final ObjectMapper mapper = new ObjectMapper();
    private final Random random = new Random();
    private final JsonNode seed;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    // token -> {userId, expiry time}
    private final Map<String, long[]> accessTokens = new HashMap<>(), refreshTokens = new HashMap<>();
    // captcha session id -> code
    private final Map<String, String> captchas = new HashMap<>();
    // accounts that gave a wrong password: they must pass a captcha
    private final Set<String> failures = new HashSet<>();
    // user -> studied books (seed records and study records), latest first
    private final Map<Long, LinkedList<Long>> myBooks = new HashMap<>();
    // organization -> study records of this run
    private final Map<Long, Integer> views = new HashMap<>();
    // download ticket -> {bookId, encryptType}
    private final Map<String, long[]> tickets = new HashMap<>();
    // photo name -> uploaded picture; user -> current photo name
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<Long, String> userPhotos = new HashMap<>();
    private final List<String[]> feedback = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on http://localhost:" + running.http.getAddress().getPort());
    }

    /**
     * Starts a fresh server (seed data only) on the port; a running one is stopped first.
     */
    public static synchronized void start(int port) throws IOException {
        stop();
        running = new StandInServer(port);
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdown();
            running = null;
        }
    }

    /**
     * For tests: the code shown in the captcha picture of a session, or null.
     */
    public static synchronized String captchaCode(String sessionId) {
        if (running == null) {
            return null;
        }
        synchronized (running) {
            return running.captchas.get(sessionId);
        }
    }

    /**
     * For tests: publishes an app version and the online parameter that forces updates below it.
     */
    public static synchronized void publish(int versionCode, String versionName, String forceUpdateMinVersion) {
        synchronized (running) {
            ((ObjectNode) running.seed.get("update")).put("versionCode", versionCode).put("versionName", versionName);
            ((ObjectNode) running.seed.get("params")).put("force_update_min_version", forceUpdateMinVersion);
        }
    }

    /**
     * For tests: publishes a new edition of a book at the time given ("yyyy-MM-dd HH:mm:ss").
     */
    public static synchronized void publishBook(long bookId, String time) {
        synchronized (running) {
            ((ObjectNode) running.find("books", "id", String.valueOf(bookId))).put("time", time);
        }
    }

    /**
     * For tests: the feedback received, each {userId, contact, content}.
     */
    public static synchronized List<String[]> feedback() {
        if (running == null) {
            return new ArrayList<>();
        }
        synchronized (running) {
            return new ArrayList<>(running.feedback);
        }
    }

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/seed.json")) {
            seed = mapper.readTree(in);
        }
        for (JsonNode r : seed.get("records")) {
            addMyBook(r.get("userId").asLong(), r.get("bookId").asLong());
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange);
            }
        });
        http.setExecutor(executor);
        http.start();
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void reply(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort());
            synchronized (this) {
                r = route(ex.getRequestURI().getPath(), q, base);
            }
        } catch (Exception e) {
            r = new Reply(400, "application/json; charset=utf-8", envelope(BAD_REQUEST, String.valueOf(e), null));
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + r.status);
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body);
        }
    }

    private Reply route(String path, Map<String, String> q, String base) throws Exception {
        if (path.startsWith("/files/")) {
            return file(path.substring("/files/".length()));
        }
        if (path.startsWith("/update/")) {
            return update(path, base);
        }
        if (path.startsWith("/auth/")) {
            return auth(path.substring("/auth/".length()), q);
        }
        if (path.equals("/v1/user/get/login")) {
            return loginInfo(q.get("query"));
        }
        if (path.equals("/v1/user/third_valid")) {
            JsonNode user = find("users", "sid", q.get("thirdToken"));
            return user == null ? entry(SIGN_IN_FAILED, AUTH_FAILED, null)
                    : entry(OK, "", map("userId", user.get("id").asLong(), "userName", user.get("userName").asText()));
        }

        // Every other endpoint acts for the signed-in user of the token.
        String token = q.get("accessToken");
        long[] t = accessTokens.get(token);
        if (token == null || (t != null && t[1] < System.currentTimeMillis())) {
            return entry(AUTH_EXPIRED, "未登录或身份已过期，请重新登录", null);
        }
        if (t == null) {
            return entry(SESSION_INVALID, "会话已失效，请重新登录", null);
        }
        long userId = t[0];
        JsonNode user = find("users", "id", String.valueOf(userId));
        if (user.get("status").asInt() == 1 && !path.equals("/v1/user/verify")) {
            return entry(DISABLED, "帐号已被禁用", null);
        }
        switch (path) {
            case "/v1/user/verify":
                return entry(OK, "", map("id", userId, "userName", user.get("userName").asText(),
                        "photo", base + "/files/photo/" + photoName(userId) + ".png",
                        "email", user.get("email").asText(), "phone", user.get("phone").asText(),
                        "status", user.get("status").asInt()));
            case "/v1/book/recommend/query":
                List<JsonNode> recommended = new ArrayList<>();
                for (JsonNode b : seed.get("books")) {
                    if (b.path("rec").asBoolean()) {
                        recommended.add(b);
                    }
                }
                return entry(OK, "", page(recommended, q, base));
            case "/v1/book/institution/query":
                String orgId = q.get("institutionId");
                if (find("organizations", "orgId", orgId) == null) {
                    return entry(NOT_FOUND, "机构不存在", null);
                }
                return entry(OK, "", page(orgBooks(Long.parseLong(orgId)), q, base));
            case "/v1/book/my/query":
                List<JsonNode> mine = new ArrayList<>();
                for (long bookId : myBooks(userId)) {
                    mine.add(find("books", "id", String.valueOf(bookId)));
                }
                return entry(OK, "", page(mine, q, base));
            case "/v1/institution/all":
                List<Object> orgs = new ArrayList<>();
                for (JsonNode o : seed.get("organizations")) {
                    orgs.add(organization(o, "true".equals(q.get("needCountInfo")), base));
                }
                return entry(OK, "", orgs);
            case "/v1/book/downloadurl":
            case "/v1/book/record":
                JsonNode book = find("books", "id", q.get("id"));
                if (book == null) {
                    return entry(NOT_FOUND, "书籍不存在", null);
                }
                if (path.equals("/v1/book/record")) {
                    addMyBook(userId, book.get("id").asLong());
                    Integer n = views.get(book.get("org").asLong());
                    views.put(book.get("org").asLong(), n == null ? 1 : n + 1);
                    return entry(OK, "", true);
                }
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, new long[]{book.get("id").asLong(), "1".equals(q.get("encryptType")) ? 1 : 0});
                return entry(OK, "", map("url", base + "/files/book/" + ticket + ".zip"));
            case "/v1/user/feedback":
                feedback.add(new String[]{String.valueOf(userId), q.get("contact"), q.get("content")});
                return entry(OK, "", "ok");
            case "/v1/user/photo/update":
                String name = userId + "-" + (photos.size() + 1);
                photos.put(name, Base64.getMimeDecoder().decode(q.get("photo")));
                userPhotos.put(userId, name);
                return entry(OK, "", map("photo", base + "/files/photo/" + name + ".png"));
            default:
                return new Reply(404, "application/json; charset=utf-8", envelope(NOT_FOUND, "no such endpoint", null));
        }
    }

    // ---- sign-in (called by the com.nd.hy.android.auth stand-in) ----

    private Reply auth(String op, Map<String, String> q) throws IOException {
        if (op.equals("captcha")) {
            return entry(OK, "", newCaptcha());
        }
        if (op.equals("logout")) {
            accessTokens.remove(q.get("accessToken"));
            return entry(OK, "", true);
        }
        if (!knownClient(q.get("clientId"), q.get("appClient"))) {
            return entry(SIGN_IN_FAILED, "客户端未授权", null);
        }
        long now = System.currentTimeMillis();
        switch (op) {
            case "login":
                String account = q.get("account");
                // After a wrong password the account must pass the captcha of its session.
                if (failures.contains(account)) {
                    String code = captchas.remove(q.get("sessionId"));
                    if (code == null || !code.equalsIgnoreCase(q.get("captcha"))) {
                        return entry(SIGN_IN_FAILED, INVALID_CAPTCHA, newCaptcha());
                    }
                }
                JsonNode user = find("users", "account", account);
                if (user == null || !user.get("password").asText().equals(q.get("password"))) {
                    failures.add(account);
                    return entry(SIGN_IN_FAILED, "帐号或密码错误", newCaptcha());
                }
                failures.remove(account);
                return entry(OK, "", tokens(user.get("id").asLong()));
            case "third":
                JsonNode third = find("users", "sid", q.get("thirdToken"));
                return third == null ? entry(SIGN_IN_FAILED, AUTH_FAILED, null) : entry(OK, "", tokens(third.get("id").asLong()));
            case "renew":
                long[] r = refreshTokens.remove(q.get("refreshToken"));
                return r == null || r[1] < now ? entry(SIGN_IN_FAILED, AUTH_FAILED, null) : entry(OK, "", tokens(r[0]));
            case "validate":
                long[] t = accessTokens.get(q.get("accessToken"));
                return t == null || t[1] < now ? entry(SESSION_INVALID, AUTH_FAILED, null)
                        : entry(OK, "", map("expiresIn", (t[1] - now) / 1000));
            case "client":
                return entry(OK, "", map("accessToken", UUID.randomUUID().toString(),
                        "refreshToken", UUID.randomUUID().toString(), "expiresIn", ACCESS_LIFE / 1000));
            default:
                return new Reply(404, "application/json; charset=utf-8", envelope(NOT_FOUND, "no such endpoint", null));
        }
    }

    private boolean knownClient(String clientId, String secret) {
        List<JsonNode> clients = new ArrayList<>();
        clients.add(seed.get("appClient"));
        for (JsonNode o : seed.get("organizations")) {
            clients.add(o);
        }
        for (JsonNode c : clients) {
            if (c.get("appId").asText().equals(clientId) && c.get("clientSecret").asText().equals(secret)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> tokens(long userId) {
        long now = System.currentTimeMillis();
        String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new long[]{userId, now + ACCESS_LIFE});
        refreshTokens.put(refresh, new long[]{userId, now + REFRESH_LIFE});
        return map("userId", userId, "accessToken", access, "refreshToken", refresh, "expiresIn", ACCESS_LIFE / 1000);
    }

    private Map<String, Object> newCaptcha() throws IOException {
        String id = UUID.randomUUID().toString(), code = String.format("%04d", random.nextInt(10000));
        captchas.put(id, code);
        return map("sessionId", id, "captcha", Base64.getEncoder().encodeToString(captchaPicture(code)));
    }

    private Reply loginInfo(String account) throws Exception {
        JsonNode user = find("users", "account", account);
        if (user == null) {
            return entry(NOT_FOUND, "帐号不存在", null);
        }
        JsonNode org = find("organizations", "orgId", user.get("orgId").asText());
        return entry(OK, "", map("solution", org.get("solution").asText(), "appId", org.get("appId").asInt(),
                "clientSecret", encryptText(LOGIN_KEY, org.get("clientSecret").asText())));
    }

    // ---- data ----

    private JsonNode find(String list, String field, String value) {
        for (JsonNode n : seed.get(list)) {
            if (n.has(field) && n.get(field).asText().equals(value)) {
                return n;
            }
        }
        return null;
    }

    private List<JsonNode> orgBooks(long orgId) {
        List<JsonNode> books = new ArrayList<>();
        for (JsonNode b : seed.get("books")) {
            if (b.get("org").asLong() == orgId) {
                books.add(b);
            }
        }
        return books;
    }

    private LinkedList<Long> myBooks(long userId) {
        if (!myBooks.containsKey(userId)) {
            myBooks.put(userId, new LinkedList<Long>());
        }
        return myBooks.get(userId);
    }

    private void addMyBook(long userId, long bookId) {
        myBooks(userId).remove(bookId);
        myBooks(userId).addFirst(bookId);
    }

    private String photoName(long userId) {
        return userPhotos.containsKey(userId) ? userPhotos.get(userId) : String.valueOf(userId);
    }

    private Map<String, Object> page(List<JsonNode> books, Map<String, String> q, String base) {
        int size = q.containsKey("pageSize") ? Math.max(1, Integer.parseInt(q.get("pageSize"))) : 24;
        int no = q.containsKey("pageNo") ? Math.max(0, Integer.parseInt(q.get("pageNo"))) : 0;
        List<Object> list = new ArrayList<>();
        for (int i = no * size; i < Math.min(books.size(), (no + 1) * size); i++) {
            JsonNode b = books.get(i);
            list.add(map("bookId", b.get("id").asLong(), "name", b.get("name").asText(),
                    "coverUrl", base + "/files/cover/" + b.get("id").asLong() + ".png",
                    "publishTime", b.get("time").asText(), "institutionId", b.get("org").asLong(),
                    "institutionName", find("organizations", "orgId", b.get("org").asText()).get("name").asText()));
        }
        return map("bookInfoList", list, "pageNo", no, "totalPageCount", (books.size() + size - 1) / size);
    }

    private Map<String, Object> organization(JsonNode o, boolean counts, String base) throws Exception {
        long orgId = o.get("orgId").asLong();
        Integer n = views.get(orgId);
        return map("orgId", orgId, "name", o.get("name").asText(), "logoUrl", base + "/files/logo/" + orgId + ".png",
                "totalBookCount", counts ? orgBooks(orgId).size() : 0,
                "totalViewCount", counts ? o.get("views").asInt() + (n == null ? 0 : n) : 0,
                "aucClientSecret", encryptText(ORG_KEY, o.get("clientSecret").asText()));
    }

    // ---- files and update service ----

    private Reply file(String name) throws Exception {
        String id = name.substring(name.indexOf('/') + 1).replaceFirst("\\.[a-z]+$", "");
        if (name.startsWith("book/") && tickets.containsKey(id)) {
            long[] t = tickets.get(id);
            return new Reply(200, "application/zip", bookZip(find("books", "id", String.valueOf(t[0])), t[1] == 1));
        }
        if (name.startsWith("photo/") && photos.containsKey(id)) {
            byte[] p = photos.get(id);
            return new Reply(200, p.length > 1 && p[1] == 'P' ? "image/png" : "image/jpeg", p);
        }
        if (name.startsWith("photo/") || name.startsWith("cover/") || name.startsWith("logo/")) {
            int w = name.startsWith("cover/") ? 120 : 96, h = name.startsWith("cover/") ? 160 : 96;
            return new Reply(200, "image/png", picture(w, h, (name.charAt(0) + id).hashCode()));
        }
        if (name.equals(seed.get("update").get("apk").asText())) {
            return new Reply(200, "application/vnd.android.package-archive", apk());
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private Reply update(String path, String base) throws Exception {
        JsonNode u = seed.get("update");
        if (path.equals("/update/latest")) {
            return new Reply(200, "application/json; charset=utf-8", mapper.writeValueAsBytes(map(
                    "versionCode", u.get("versionCode").asInt(), "versionName", u.get("versionName").asText(),
                    "updateLog", u.get("updateLog").asText(), "apkUrl", base + "/files/" + u.get("apk").asText(),
                    "size", String.valueOf(apk().length))));
        }
        if (path.equals("/update/params")) {
            return new Reply(200, "application/json; charset=utf-8", mapper.writeValueAsBytes(seed.get("params")));
        }
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private byte[] apk() throws IOException {
        JsonNode u = seed.get("update");
        return zip(new String[]{"standin.txt"}, new byte[][]{("Stand-in update package " + u.get("versionName").asText())
                .getBytes(StandardCharsets.UTF_8)});
    }

    /**
     * A book: index.html and two chapter pages, each DES-encrypted with the reader key when asked.
     */
    private byte[] bookZip(JsonNode b, boolean encrypt) throws Exception {
        String name = b.get("name").asText();
        String org = find("organizations", "orgId", b.get("org").asText()).get("name").asText();
        String[] names = {"index.html", "page1.html", "page2.html"};
        String[] bodies = {
                "<p>" + org + " " + b.get("time").asText() + "</p>"
                        + "<p><a href=\"page1.html\">第一章</a></p><p><a href=\"page2.html\">第二章</a></p>",
                "<p>这是《" + name + "》的第一章。</p><p><a href=\"page2.html\">下一章</a></p>",
                "<p>这是《" + name + "》的第二章。</p><p><a href=\"index.html\">目录</a></p>"};
        byte[][] pages = new byte[3][];
        for (int i = 0; i < 3; i++) {
            pages[i] = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>"
                    + name + "</h1>" + bodies[i] + "</body></html>").getBytes(StandardCharsets.UTF_8);
            if (encrypt) {
                pages[i] = des(BOOK_KEY, pages[i]);
            }
        }
        return zip(names, pages);
    }

    // ---- helpers ----

    private static byte[] zip(String[] names, byte[][] contents) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    /**
     * DES/ECB/PKCS5Padding with the key's first 8 bytes, as Cipher.getInstance("DES") and
     * DESKeySpec do in the app.
     */
    private static byte[] des(String key, byte[] plain) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return cipher.doFinal(plain);
    }

    private static String encryptText(String key, String text) throws Exception {
        return Base64.getEncoder().encodeToString(des(key, text.getBytes(StandardCharsets.UTF_8)));
    }

    private Reply entry(int code, String message, Object data) {
        return new Reply(200, "application/json; charset=utf-8", envelope(code, message, data));
    }

    private byte[] envelope(int code, String message, Object data) {
        try {
            return mapper.writeValueAsBytes(map("code", code, "message", message, "data", data));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    private static Map<String, String> params(String text) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- pictures: small generated PNGs ----

    /**
     * A two-tone picture whose colour follows the seed.
     */
    private static byte[] picture(int w, int h, int seed) throws IOException {
        int color = 0x404040 | (seed & 0xbfbfbf);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = i / w < h * 3 / 4 ? color : (color >> 1) & 0x7f7f7f;
        }
        return png(w, h, px);
    }

    // Seven-segment digits; bits a..g = top, upper right, lower right, bottom, lower left, upper left, middle.
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private static byte[] captchaPicture(String code) throws IOException {
        int w = 100, h = 40, len = 12, thick = 3;
        int[] px = new int[w * h];
        Arrays.fill(px, 0xf0f0f0);
        for (int i = 0; i < code.length(); i++) {
            int x = 10 + i * 22, y = 8, segments = SEGMENTS[code.charAt(i) - '0'];
            int[][] rects = {{x, y, len, thick}, {x + len - thick, y, thick, len}, {x + len - thick, y + len, thick, len},
                    {x, y + 2 * len - thick, len, thick}, {x, y + len, thick, len}, {x, y, thick, len}, {x, y + len - 1, len, thick}};
            for (int s = 0; s < 7; s++) {
                if ((segments >> s & 1) == 1) {
                    for (int dy = 0; dy < rects[s][3]; dy++) {
                        Arrays.fill(px, (rects[s][1] + dy) * w + rects[s][0], (rects[s][1] + dy) * w + rects[s][0] + rects[s][2], 0x203040);
                    }
                }
            }
        }
        return png(w, h, px);
    }

    private static byte[] png(int w, int h, int[] rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    int c = rgb[y * w + x];
                    z.write(c >> 16 & 0xff);
                    z.write(c >> 8 & 0xff);
                    z.write(c & 0xff);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(header);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
