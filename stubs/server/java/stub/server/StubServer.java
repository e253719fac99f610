// A stand-in for the app's backend, which can't be had (the base URL of app/net/ApiClient.kt).
// It serves every path the presenters call, with the HTTP method app/net/HttpRequest.kt sends
// (its delete() sends DELETE and get() sends GET; ApiService.post, called directly by the
// logout and video compose, is a real POST), answering in the BaseResp envelope
// {"code":"0","msg":"","data":...} with the beans' field names, or {"code":"...","msg":"..."}.
// State is kept in memory, starting from stubs/server/seed.json. Sign-in, billing and speech
// synthesis are plain stand-ins, not the real services: an SMS code (six digits, what the code
// field of MessageCodeActivity takes before it logs in) is only written to the log;
// orders stay unpaid unless a test calls markOrderPaid; "synthesis" writes a WAV with one short
// tone per character of the text, and a video is a placeholder file, not a playable MP4.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * All state is in plain maps and lists, read and changed only under this instance's lock. Route
 * runs inside synchronized(this) and markOrderPaid is synchronized. Only the log list is used
 * outside the lock, which is why it is a synchronized list.
 */
public final class StubServer {
    private static final Gson GSON = new Gson();
    /**
     * Milliseconds in a day: 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private final JsonObject seed;
    private final Path dir;
    private final HttpServer http;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Random random = new Random();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<Integer, Work> works = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    /**
     * One counter numbers users, works, orders and audition files alike. Ids are therefore unique
     * across kinds but have gaps within each kind.
     */
    private int seq;

    static final class User { int id, sex = 1; String nickname, mobile = "", openid = "", avatar; long vipUntil; }
    static final class Session { int userId; String access, refresh; }
    static final class Work {
        int id, userId; long createTime; String title, copyWriting, voiceFile = "", videoFile = "";
        JsonObject speaker, emo, request;
    }
    static final class Order { String id, payOrderId; int userId; JsonObject pkg; boolean paid; }

    /** An answer with a non-zero code. */
    static final class Fail extends RuntimeException {
        final String code;
        Fail(String code, String msg) { super(msg); this.code = code; }
    }

    /** Starts on 127.0.0.1 (port 0 = a free port) with the seed at -Dstub.seed or stubs/server/seed.json. */
    public static StubServer start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json")));
    }

    public static StubServer start(int port, Path seedFile) throws IOException {
        return new StubServer(port, GSON.fromJson(Files.readString(seedFile), JsonObject.class));
    }

    private StubServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        this.dir = Files.createTempDirectory("stub-server");
        // A backlog of 0 means the system default.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // Seed files are written before the server starts, so the first request already finds
        // them.
        makeSeedFiles(seed);
        http.createContext("/", this::handle);
        http.start();
        log("stand-in backend on " + baseUrl() + ", files in " + dir);
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public List<String> log() { synchronized (log) { return new ArrayList<>(log); } }

    public void stop() {
        http.stop(0);
        // Deletes only files directly in the folder, because Files.list does not recurse.
        try (var files = Files.list(dir)) {
            for (Path f : (Iterable<Path>) files::iterator) Files.deleteIfExists(f);
            Files.deleteIfExists(dir);
        } catch (IOException ignored) { }
    }

    /** A test's own call: marks an order paid (by id or payOrderId) and extends its user's VIP. */
    public synchronized void markOrderPaid(String orderId) {
        // An unknown id throws IllegalArgumentException, not a Fail.
        Order o = orders.stream().filter(x -> x.id.equals(orderId) || x.payOrderId.equals(orderId))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no order " + orderId));
        // A second call for the same order changes nothing, so an order adds its days only once.
        if (o.paid) return;
        o.paid = true;
        User u = users.get(o.userId);
        if (u != null) {
            // Days are added to the later of now and the current expiry. With 5 days left, a
            // 30-day package ends 35 days from now.
            u.vipUntil = Math.max(u.vipUntil, System.currentTimeMillis()) + DAY * Long.parseLong(str(o.pkg, "validityDays"));
        }
        log("order " + o.id + " marked paid");
    }

    private void log(String line) {
        System.out.println("[stub-server] " + line);
        log.add(line);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            // "//app-api//voice/tag/list" becomes "app-api/voice/tag/list", the form the route
            // keys use.
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8).replaceAll("/+", "/").replaceFirst("^/", "");
            // Downloads are answered before the body is read, outside the lock and the JSON
            // envelope.
            if (method.equals("GET") && path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            Map<String, String> query = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String kv : raw.split("&")) {
                    String[] p = kv.split("=", 2);
                    // A repeated key keeps its last value, and a key with no "=" maps to "".
                    query.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
                }
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // An empty body reads as {}. A body that is not a JSON object throws and gets the 500
            // answer below.
            JsonObject body = text.isBlank() ? new JsonObject() : GSON.fromJson(text, JsonObject.class);
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            // Without a "Bearer " header the token is "", which no session holds, so login-only
            // routes answer 401.
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : "";
            Map<String, Object> resp = new LinkedHashMap<>();
            int status = 200;
            try {
                Object data;
                synchronized (this) { data = route(method, path, query, body, token); }
                resp.put("code", "0");
                resp.put("msg", "");
                resp.put("data", data);
            } catch (Fail f) {
                resp.put("code", f.code);
                resp.put("msg", f.getMessage());
                // A Fail answers HTTP 200 with its code in the envelope. Only an unknown route
                // also sets HTTP 404; a missing work's "404" stays HTTP 200.
                if (f.code.equals("404") && f.getMessage().startsWith("接口不存在")) status = 404;
            }
            log(method + " /" + path + " " + query + " -> " + resp.get("code"));
            send(ex, status, "application/json;charset=utf-8", GSON.toJson(resp).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            log("error " + e);
            send(ex, 500, "application/json;charset=utf-8", GSON.toJson(Map.of("code", "500", "msg", "服务器错误")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = dir.resolve(name).normalize();
        // Names containing "/" are refused, so only files directly in the temp folder are served.
        // A name such as ".." normalizes outside it and is refused too.
        if (name.contains("/") || !f.startsWith(dir) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            String type = name.endsWith(".wav") ? "audio/wav" : name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(f));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private Object route(String method, String path, Map<String, String> q, JsonObject body, String token) throws IOException {
        // Exact "METHOD path" keys are matched first. Paths ending in an id fall through to the
        // prefix checks below.
        switch (method + " " + path) {
            // voices
            case "GET app-api/voice/tag/list":
                return list(seed.getAsJsonArray("categories")).stream().map(c -> map("id", c.get("id").getAsInt(), "name", str(c, "name"))).collect(Collectors.toList());
            case "GET app-api/voice/speaker/list-all-simple": {
                // An empty tagId matches every speaker, and an empty chName is contained in every
                // name, so no parameters lists them all.
                String tagId = q.getOrDefault("tagId", ""), chName = q.getOrDefault("chName", "");
                return list(seed.getAsJsonArray("speakers")).stream()
                        .filter(s -> tagId.isEmpty() || list(s.getAsJsonArray("tagIds"), JsonElement::getAsString).contains(tagId))
                        .filter(s -> str(s, "chName").contains(chName))
                        .map(s -> anchor(s, null)).collect(Collectors.toList());
            }
            case "GET app-api/voice/emo/list-by-speaker":
                return list(speaker("id", q.getOrDefault("speakerId", "")).getAsJsonArray("emos")).stream().map(this::emo).collect(Collectors.toList());
            case "GET app-api/voice/speaker/recommend": {
                // The first speaker flagged recommend, else the first speaker. An empty speakers
                // array throws and answers 500.
                JsonObject s = list(seed.getAsJsonArray("speakers")).stream().filter(x -> x.has("recommend") && x.get("recommend").getAsBoolean())
                        .findFirst().orElse(seed.getAsJsonArray("speakers").get(0).getAsJsonObject());
                List<JsonObject> emos = list(s.getAsJsonArray("emos"));
                return anchor(s, emos.isEmpty() ? null : emos.get(0));
            }
            // sign-in
            case "POST app-api/member/auth/send-sms-code": {
                String mobile = str(body, "mobile");
                if (!mobile.matches("1\\d{10}")) throw new Fail("400", "手机号格式不正确");
                // Zero-padded, so 42 becomes "000042". A new request replaces the mobile's earlier
                // code.
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile, code);
                log("sms code for " + mobile + ": " + code);
                return true;
            }
            case "POST app-api/member/auth/sms-login": {
                String mobile = str(body, "mobile"), code = str(body, "code");
                // A wrong code leaves the stored one usable. A right one is removed, so each code
                // signs in only once.
                if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) throw new Fail("400", "验证码错误");
                smsCodes.remove(mobile);
                User u = users.values().stream().filter(x -> x.mobile.equals(mobile)).findFirst()
                        .orElseGet(() -> newUser("用户" + mobile.substring(7), mobile, ""));
                return tokens(u);
            }
            case "POST app-api/member/auth/social-login": {
                // The stand-in has no WeChat: the account is named by the code it is given.
                String code = str(body, "code");
                if (code.isEmpty()) throw new Fail("400", "微信授权失败");
                // The same code always returns the same account.
                String openid = "wx-" + code;
                User u = users.values().stream().filter(x -> x.openid.equals(openid)).findFirst()
                        .orElseGet(() -> newUser("微信用户", "", openid));
                return tokens(u);
            }
            case "GET app-api/member/auth/refresh-token": {
                // The refresh token is removed before the checks, so it works once. Its access
                // token is revoked and a new pair is issued.
                Session s = byRefresh.remove(q.getOrDefault("refreshToken", ""));
                if (s == null || !users.containsKey(s.userId)) throw new Fail("401", "登录已过期，请重新登录");
                byAccess.remove(s.access);
                return tokens(users.get(s.userId));
            }
            case "POST app-api/member/auth/logout": {
                // Answers true even for an unknown or empty token.
                Session s = byAccess.remove(token);
                if (s != null) byRefresh.remove(s.refresh);
                return true;
            }
            case "GET app-api/member/user/get": {
                User u = user(token);
                boolean vip = u.vipUntil > System.currentTimeMillis();
                return map("id", u.id, "nickname", u.nickname, "mobile", u.mobile, "avatar", u.avatar, "sex", u.sex, "vip", vip,
                        "expirationTime", vip ? time(u.vipUntil) : "", "workCnt", works.values().stream().filter(w -> w.userId == u.id).count());
            }
            case "DELETE app-api/member/user/delete": {
                User u = user(token);
                // Works and their files go first, then every session, then the user. The user's
                // orders stay.
                for (Work w : new ArrayList<>(works.values())) if (w.userId == u.id) deleteWork(w);
                byAccess.values().removeIf(s -> s.userId == u.id);
                byRefresh.values().removeIf(s -> s.userId == u.id);
                users.remove(u.id);
                log("user " + u.id + " deleted");
                return true;
            }
            // synthesis
            case "POST app-api/voice/audition": {
                user(token);
                log("audition " + body);
                // Only checks that the speaker and emotion exist; the result is not kept.
                voice(body);
                return wav("audition-" + (++seq) + ".wav", body, 16000);
            }
            case "POST app-api/voice/compose": {
                User u = user(token);
                JsonObject[] v = voice(body);
                Work w = new Work();
                w.id = ++seq;
                w.userId = u.id;
                w.createTime = System.currentTimeMillis();
                w.copyWriting = str(body, "copyWriting");
                // Drops whitespace, "[...秒]" marks and "(letters+digit)" marks, then keeps 10
                // chars, so "你好 [1秒]世界" gives "你好世界". If nothing is left, the title is built from
                // the id.
                String t = w.copyWriting.replaceAll("\\s+|\\[[^\\]]*秒]|\\([a-z]+\\d\\)", "");
                w.title = t.isEmpty() ? "作品" + w.id : t.substring(0, Math.min(10, t.length()));
                w.speaker = v[0];
                w.emo = v[1];
                // The body is kept so compose-high can render it later. Compose itself writes no
                // audio.
                w.request = body;
                works.put(w.id, w);
                return String.valueOf(w.id);
            }
            // works
            case "GET app-api/member/work/page": {
                User u = user(token);
                // pageNo is at least 1 and pageSize is 1..100, defaulting to 1 and 10. Page 3 of
                // size 10 skips 20 works.
                int no = Math.max(1, num(q.get("pageNo"), 1)), size = Math.max(1, Math.min(100, num(q.get("pageSize"), 10)));
                List<Work> mine = works.values().stream().filter(w -> w.userId == u.id)
                        .sorted(Comparator.comparingLong((Work w) -> w.createTime).thenComparingInt(w -> w.id).reversed()).collect(Collectors.toList());
                // total counts all of the user's works, not just this page.
                return map("total", mine.size(), "list", mine.stream().skip((long) (no - 1) * size).limit(size)
                        .map(w -> map("id", w.id, "title", w.title, "content", w.copyWriting, "createTime", w.createTime, "speakerId", w.speaker.get("id").getAsInt(),
                                "speakerName", str(w.speaker, "chName"), "speakerLogo", url(str(w.speaker, "logo")))).collect(Collectors.toList()));
            }
            case "GET app-api/member/work/get": {
                Work w = work(token, q.get("id"));
                return map("id", w.id, "title", w.title, "speakerId", w.speaker.get("id").getAsInt(), "speakerName", str(w.speaker, "chName"),
                        "speakerLogo", url(str(w.speaker, "logo")), "copyWriting", w.copyWriting, "voiceFile", w.voiceFile, "voiceStatus", w.voiceFile.isEmpty() ? 0 : 1,
                        "videoFile", w.videoFile, "videoStatus", w.videoFile.isEmpty() ? 0 : 1, "createTime", w.createTime,
                        "emoName", w.emo == null ? "" : str(w.emo, "chName"), "emoId", w.emo == null ? 0 : num(str(w.emo, "id"), 0));
            }
            // VIP and billing
            case "GET app-api/pay/channel/get-enable-code-list":
                return list(seed.getAsJsonArray("payChannels")).stream().filter(c -> c.get("enabled").getAsBoolean()).map(c -> str(c, "code")).collect(Collectors.toList());
            case "POST app-api/trade/order/create": {
                User u = user(token);
                Order o = new Order();
                // packageInfoId is compared as a string with the package id.
                o.pkg = list(seed.getAsJsonArray("packages")).stream().filter(p -> str(p, "id").equals(str(body, "packageInfoId")))
                        .findFirst().orElseThrow(() -> new Fail("404", "套餐不存在"));
                o.userId = u.id;
                o.id = String.valueOf(++seq);
                // Built from the same counter as id, so id "7" gets "10007".
                o.payOrderId = String.valueOf(10000 + seq);
                orders.add(o);
                return map("id", o.id, "payOrderId", o.payOrderId);
            }
            case "POST app-api/pay/order/submit": {
                User u = user(token);
                // Looked up by payOrderId (the body's "id"), among the caller's own orders only.
                Order o = orders.stream().filter(x -> x.payOrderId.equals(str(body, "id")) && x.userId == u.id).findFirst()
                        .orElseThrow(() -> new Fail("404", "订单不存在"));
                if (list(seed.getAsJsonArray("payChannels")).stream().noneMatch(c -> c.get("enabled").getAsBoolean() && str(c, "code").equals(str(body, "channelCode")))) {
                    throw new Fail("400", "支付渠道不可用");
                }
                // Submitting never pays; it succeeds only after markOrderPaid and otherwise
                // answers 402.
                if (!o.paid) throw new Fail("402", "订单未支付");
                return map("id", o.id, "payOrderId", o.payOrderId);
            }
            default:
        }
        String[] p = path.split("/");
        // The work id is the last path segment. A non-number finds no work.
        String last = p[p.length - 1];
        if (method.equals("PUT") && path.startsWith("app-api/voice/compose-high/")) {
            Work w = work(token, last);
            String output = q.getOrDefault("output", "");
            if (!output.equals("1") && !output.equals("2")) throw new Fail("400", "输出格式错误");
            // 1: standard (16 kHz), recorded as the work's voiceFile; 2: lossless (44.1 kHz), returned only.
            String url = wav("work-" + w.id + (output.equals("1") ? "-standard.wav" : "-lossless.wav"), w.request, output.equals("1") ? 16000 : 44100);
            if (output.equals("1")) w.voiceFile = url;
            return url;
        }
        if (method.equals("POST") && path.startsWith("app-api/voice/video/compose/")) {
            Work w = work(token, last);
            // A placeholder: an MP4 "ftyp" box and no media, not a playable video.
            Files.write(dir.resolve("work-" + w.id + ".mp4"), new byte[] {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            w.videoFile = baseUrl() + "files/work-" + w.id + ".mp4";
            return w.videoFile;
        }
        if (method.equals("PUT") && path.startsWith("app-api/member/work/rename/")) {
            Work w = work(token, last);
            String title = q.getOrDefault("title", "").trim();
            if (title.isEmpty()) throw new Fail("400", "作品名称不能为空");
            w.title = title;
            return true;
        }
        if (method.equals("DELETE") && path.startsWith("app-api/member/work/delete/")) {
            deleteWork(work(token, last));
            return true;
        }
        // The segment after info/ is ignored, and every package is returned.
        if (method.equals("GET") && path.startsWith("app-api/member/package/info/")) {
            return list(seed.getAsJsonArray("packages")).stream().map(x -> map("id", x.get("id").getAsInt(), "retailPrice", x.get("retailPrice").getAsInt(),
                    "salePrice", x.get("salePrice").getAsInt(), "packageId", str(x, "packageId"), "name", str(x, "name"),
                    "validityDays", str(x, "validityDays"), "sort", str(x, "sort"))).collect(Collectors.toList());
        }
        // Only this message makes handle answer HTTP 404.
        throw new Fail("404", "接口不存在: " + method + " /" + path);
    }

    // ---- state helpers ----

    private User newUser(String nickname, String mobile, String openid) {
        User u = new User();
        u.id = ++seq;
        u.nickname = nickname;
        u.mobile = mobile;
        u.openid = openid;
        u.avatar = url(str(seed, "userAvatar"));
        users.put(u.id, u);
        log("user " + u.id + " created (" + (mobile.isEmpty() ? openid : mobile) + ")");
        return u;
    }

    private Map<String, Object> tokens(User u) {
        Session s = new Session();
        s.userId = u.id;
        s.access = UUID.randomUUID().toString().replace("-", "");
        s.refresh = UUID.randomUUID().toString().replace("-", "");
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        // Nothing checks expiresTime. A session ends only through refresh, logout or account
        // deletion.
        return map("userId", u.id, "accessToken", s.access, "refreshToken", s.refresh,
                "expiresTime", time(System.currentTimeMillis() + 30 * DAY), "openid", u.openid);
    }

    /** The user the bearer token selects, else 401. */
    private User user(String token) {
        Session s = byAccess.get(token);
        // A session whose user was deleted also answers 401.
        if (s == null || !users.containsKey(s.userId)) throw new Fail("401", "账号未登录");
        return users.get(s.userId);
    }

    private Work work(String token, String id) {
        User u = user(token);
        Work w = works.get(num(id, -1));
        // Another user's work answers the same as a missing one.
        if (w == null || w.userId != u.id) throw new Fail("404", "作品不存在");
        return w;
    }

    private void deleteWork(Work w) throws IOException {
        works.remove(w.id);
        // Audition files are left in place.
        for (String f : new String[] {"-standard.wav", "-lossless.wav", ".mp4"}) Files.deleteIfExists(dir.resolve("work-" + w.id + f));
    }

    private JsonObject speaker(String key, String value) {
        return list(seed.getAsJsonArray("speakers")).stream().filter(s -> str(s, key).equals(value)).findFirst()
                .orElseThrow(() -> new Fail("404", "主播不存在"));
    }

    /** The speaker (by enName) and emotion (by enName, or none) a synthesis request names. */
    private JsonObject[] voice(JsonObject body) {
        if (str(body, "copyWriting").isBlank()) throw new Fail("400", "请输入配音内容");
        JsonObject s = speaker("enName", str(body, "speaker"));
        String style = str(body, "style");
        // An empty style means no emotion. A style the speaker lacks answers 404.
        JsonObject emo = style.isEmpty() ? null : list(s.getAsJsonArray("emos")).stream().filter(e -> str(e, "enName").equals(style))
                .findFirst().orElseThrow(() -> new Fail("404", "该主播没有这个情绪"));
        return new JsonObject[] {s, emo};
    }

    private Map<String, Object> anchor(JsonObject s, JsonObject emo) {
        return map("id", s.get("id").getAsInt(), "plateSource", str(s, "plateSource"), "chName", str(s, "chName"), "enName", str(s, "enName"),
                "logo", url(str(s, "logo")), "demoUrl", url(str(s, "demoUrl")), "level", s.get("level").getAsInt(),
                "hasEmos", s.getAsJsonArray("emos").size() > 0, "desc", str(s, "desc"), "emo", emo == null ? null : emo(emo));
    }

    private Map<String, Object> emo(JsonObject e) {
        return map("id", str(e, "id"), "chName", str(e, "chName"), "enName", str(e, "enName"), "logo", url(str(e, "logo")));
    }

    // ---- files ----

    /** Writes a 16-bit mono WAV: a short tone per character of each text segment, its pause after it. */
    private String wav(String name, JsonObject req, int rate) throws IOException {
        // Speed is clamped to 0.5..2 and defaults to 1. Each character lasts 0.2/speed s, so 0.1 s
        // at speed 2.
        double speed = Math.max(0.5, Math.min(2, dbl(str(req, "rate"), 1)));
        List<JsonObject> segments = req.has("voices") ? list(req.getAsJsonArray("voices")) : List.of();
        // With no voices, or only blank texts, copyWriting is voiced as one segment.
        if (segments.stream().allMatch(x -> str(x, "text").isBlank())) segments = List.of(map1("text", str(req, "copyWriting")));
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        for (int i = 0; i < segments.size(); i++) {
            for (int c : str(segments.get(i), "text").codePoints().filter(c -> !Character.isWhitespace(c)).toArray()) {
                // Pitch is 220 + code point mod 440, so 220 to 659 Hz.
                tone(pcm, rate, 0.2 / speed, 220 + c % 440);
            }
            // Pauses are capped at 10 s and come between segments, never after the last.
            if (i < segments.size() - 1) tone(pcm, rate, Math.min(10, dbl(str(segments.get(i), "pauseTime"), 0)), 0);
        }
        // Text with nothing to voice still gets 0.2 s of silence, so the data chunk is never
        // empty.
        if (pcm.size() == 0) tone(pcm, rate, 0.2, 0);
        // The header is 44 bytes, with RIFF size = 36 + data bytes, byte rate = rate*2 and block
        // align 2 for 16-bit mono. At 16 kHz, three characters at speed 1 are 9,600 samples:
        // 19,200 data bytes, 19,244 in all.
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.size()).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.size()).put(pcm.toByteArray());
        Files.write(dir.resolve(name), b.array());
        return baseUrl() + "files/" + name;
    }

    private static void tone(ByteArrayOutputStream out, int rate, double seconds, double hz) {
        // Truncated, so 0.2 s at 44.1 kHz is 8,820 samples.
        int n = (int) (seconds * rate);
        for (int i = 0; i < n; i++) {
            // A linear 10 ms fade in and out (160 samples at 16 kHz), so every tone starts and
            // ends near zero.
            double fade = Math.min(1, Math.min(i, n - i) / (0.01 * rate));
            // hz 0 writes silence. The peak is 6000 of 32767.
            short v = (short) (hz == 0 ? 0 : 6000 * fade * Math.sin(2 * Math.PI * hz * i / rate));
            // Low byte first, matching the little-endian header.
            out.write(v & 0xff);
            out.write((v >> 8) & 0xff);
        }
    }

    /** Makes the files the seed names (files/x.wav: a sample sentence "rendered", files/x.png: a coloured square). */
    private void makeSeedFiles(JsonElement e) throws IOException {
        // Walks the whole seed, and every string starting with "files/" names a file. Only .wav
        // and .png files are made; other names later answer 404.
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) makeSeedFiles(x.getValue());
        else if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) makeSeedFiles(x);
        else if (e.isJsonPrimitive() && e.getAsString().startsWith("files/")) {
            String name = e.getAsString().substring(6);
            if (name.endsWith(".wav")) {
                wav(name, map1("copyWriting", "这是一段试听示例"), 16000);
            } else if (name.endsWith(".png")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                // The colour comes from the name's hash, so a name always gets the same colour.
                int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
                for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
                ImageIO.write(img, "png", dir.resolve(name).toFile());
            }
        }
    }

    // ---- small utilities ----

    private String url(String s) { return s.startsWith("files/") ? baseUrl() + s : s; }

    private static String str(JsonObject o, String key) {
        // A missing key, a JSON null or a null object gives "". Numbers come back as their text.
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s, int def) {
        // A null or unparsable string gives def; the NullPointerException is caught too.
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return def; }
    }

    private static double dbl(String s, double def) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return def; }
    }

    /**
     * Uses the JVM's default time zone.
     */
    private static String time(long millis) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); }

    private static List<JsonObject> list(JsonArray a) { return list(a, JsonElement::getAsJsonObject); }

    private static <T> List<T> list(JsonArray a, java.util.function.Function<JsonElement, T> f) {
        List<T> out = new ArrayList<>();
        if (a != null) for (JsonElement e : a) out.add(f.apply(e));
        return out;
    }

    private static JsonObject map1(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Takes alternating keys and values. The LinkedHashMap keeps them in order in the JSON.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
