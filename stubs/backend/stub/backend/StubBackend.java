/*
 * Stand-in for the app's backend (not the real service). A small HTTPS server on 127.0.0.1:443 that keeps
 * its data in memory, seeded from stubs/backend/seed.json, and answers the app's calls from that data and
 * the request: /config.json, /app/*.php (the envelope {"code","message","user","data"}), the photos it
 * holds (/img/...), web pages (/mobile/...), the age-check upload (PUT /upload/age/...) and the analytics
 * deletion (/v3/user_data_deletions). The calling member is found by the request's oauth_token.
 * The app's JVM needs -Djdk.net.hosts.file=stubs/backend/hosts -Djavax.net.ssl.trustStore=stubs/backend/stub.p12
 * -Djavax.net.ssl.trustStorePassword=stubpass (the server loads the same PKCS12 file).
 */
package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's HTTP calls from one in-memory store: static maps of members, devices, tokens,
 * records by kind and image bytes, all used under LOCK, so requests run one at a time. When this
 * class was loaded by a loader other than the system one, the public methods forward by reflection
 * to the system loader's copy, and the store is seeded on first use. An /app call resolves its
 * token to a device and its bound member, runs the handler registered for that path, and turns an
 * Err into the envelope's code and message. Records take ids from one counter and list newest
 * first.
 */
public final class StubBackend {

    /** The API host that /config.json hands out; the hosts file maps it here. */
    public static final String API_HOST = "api.service.example";
    static final String DIR = System.getProperty("stub.backend.dir", "stubs/backend");
    static final String PASS = "stubpass";
    static final int PAGE = 30;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String ITEMS = "body_type,height,occupation,blood_type,purpose_id,residence,taste,smoke,spare_time,"
            + "dirty_minded,self_pr,seiza,question_adult,hundred_answer_count,drinking,dating_process,dating_payment,"
            + "dating_travel,birth_pref_no,academic_background,salary,housemate,marriage,children,housework,sociality,carrier";
    static final Set<String> TEXT = Set.of("self_pr", "residence", "purpose_id");
    static final Set<String> FREE = Set.of("/access_token.php", "/first_process.php", "/entry.php", "/reuse_login.php",
            "/purpose.php", "/ua_update.php", "/app_info.php", "/app_banner_list.php", "/withdrawal_reason_list.php");
    /** The user header: every field the app parses, with its value for a member who has not set it. */
    static final J HDR = (J) parse("{\"user_id\":\"0\",\"user_status\":\"3\",\"gender\":\"0\",\"secret_id\":\"\",\"name\":\"\","
            + "\"visit_flg\":\"\",\"good_flg\":\"\",\"like_flg\":\"\",\"new_version\":\"14.0\",\"manual_flg\":\"0\",\"info_flg\":\"0\","
            + "\"info_flg2\":\"1\",\"info_flg3\":\"1\",\"info_flg4\":\"1\",\"info_flg5\":\"1\",\"info_flg6\":\"1\",\"info_flg7\":\"1\","
            + "\"age_auth\":\"0\",\"auth_check_flg\":\"\",\"age_auth_error\":\"\",\"birthday\":\"0\",\"bbs_write_flg\":\"0\",\"diary_write_flg\":\"0\",\"diary_read_flg\":\"0\",\"diary_comment_flg\":\"0\","
            + "\"bbs_read_flg\":\"0\",\"tweet_flg\":\"0\",\"message_flg\":\"0\",\"tel_no_flg\":\"0\",\"tel_resetting_flg\":\"0\","
            + "\"mail_no_flg\":\"0\",\"self_pr_flg\":\"0\",\"album_flg\":\"0\",\"pin_no_flg\":\"0\",\"adjust_notice_flag\":\"0\","
            + "\"mail_unread_check_sec\":\"300\",\"regist_time\":\"\",\"point\":\"0\",\"banner_display_sec\":\"0\",\"bbs_dialog_sec\":\"0\","
            + "\"nickname_no_flg\":\"0\",\"sex_no_flg\":\"0\",\"mail_first_ng_flg\":\"\",\"mail_regist_flg\":\"1\",\"good_type_new_flg\":\"\","
            + "\"mass_ticket_flg\":\"\",\"support_os_level\":\"0\",\"profile_visit_unread_num\":\"0\",\"withdrawal_regist_flg\":\"\","
            + "\"welcomeback_flg\":\"\",\"prof_photo_first_flg\":\"\",\"ban_url\":\"\",\"ios_flg\":\"1\",\"android_point_flg\":\"0\",\"limit_at\":\"\"}");
    /** Diary penalty flags (a value above 0 restricts the diary). */
    static final String[] DIARY_FLAGS = {"diary_write_flg", "diary_read_flg", "diary_comment_flg"};

    private static final Class<?> HOME = home();
    private static final Object LOCK = new Object();
    private static final SecureRandom RND = new SecureRandom();
    private static final Map<String, H> API = new HashMap<>();
    private static final Map<String, J> members = new LinkedHashMap<>(), devices = new HashMap<>();
    private static final Map<String, String> tokens = new HashMap<>(), uploads = new HashMap<>();
    private static final Map<String, List<J>> recs = new HashMap<>();
    private static final Map<String, byte[]> images = new HashMap<>();
    private static J settings, seed;
    private static int seq;
    private static HttpsServer server;

    private StubBackend() {
    }

    // ---- API for tests and the launcher (JDK types only: a copy loaded by a test sandbox hands over to the system one)

    /** Starts the server once per JVM (idempotent) with the seed data. */
    public static void start() {
        if (HOME != null) {
            call("start");
            return;
        }
        synchronized (LOCK) {
            if (server != null) return;
            try {
                KeyStore ks = KeyStore.getInstance("PKCS12");
                try (InputStream in = Files.newInputStream(Paths.get(DIR, "stub.p12"))) {
                    ks.load(in, PASS.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(ks, PASS.toCharArray());
                SSLContext ssl = SSLContext.getInstance("TLS");
                ssl.init(kmf.getKeyManagers(), null, null);
                if (seed == null) reset();
                HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), 443), 0);
                s.setHttpsConfigurator(new HttpsConfigurator(ssl));
                s.createContext("/", StubBackend::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-backend");
                    t.setDaemon(true);
                    return t;
                }));
                Thread starter = new Thread(s::start); // its dispatcher thread inherits daemon, so the server never holds the JVM
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Drops everything stored and reloads the seed data. */
    public static void reset() {
        if (HOME != null) {
            call("reset");
            return;
        }
        synchronized (LOCK) {
            try {
                seed = (J) parse(new String(Files.readAllBytes(Paths.get(DIR, "seed.json")), UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            members.clear();
            devices.values().forEach(d -> d.remove("user_id")); // tokens the app holds stay valid; no device is bound
            uploads.clear();
            recs.clear();
            images.clear();
            seq = Math.max(seq, 10000); // ids are never reused, as on a real backend
            settings = (J) seed.get("settings");
            for (J b : list(seed, "banners")) b.put("photo", png(b.s("color")));
            for (J m : list(seed, "members")) {
                colors(m);
                m.put("login_time", now());
                if (m.s("regist_time").isEmpty()) m.put("regist_time", now());
                if (!m.s("bbs_lite").isEmpty() && m.s("bbs_lite_time").isEmpty()) m.put("bbs_lite_time", now());
                members.put(m.s("user_id"), m);
            }
            ((J) seed.get("records")).forEach((kind, rows) -> {
                for (Object r : (List<?>) rows) rs(kind).add(colors((J) r).with("id", id(), "time", now()));
            });
        }
    }

    /** The stored member as JSON (profile, login data, points, flags, settings), or null. */
    public static String member(String userId) {
        return (String) sync(() -> members.containsKey(userId) ? json(members.get(userId)) : null, "member", userId);
    }

    /** Sets one stored field of a member (e.g. point, age_auth, message_flg), or of the settings when userId is "settings". */
    public static void set(String userId, String key, String value) {
        sync(() -> ("settings".equals(userId) ? settings : members.get(userId)).put(key, value), "set", userId, key, value);
    }

    /** The stored records of one kind as a JSON array: mail, bbs, diary, comment, favorite, visit, good, block, album,
     *  read, clear, report, withdraw_reason, settlement, purchase, timed_point, repro. */
    public static String records(String kind) {
        return (String) sync(() -> json(rs(kind)), "records", kind);
    }

    /** Binds a device uuid (what the app sends as x_auth_username) to a member, as a re-login does; "" unbinds it. */
    public static void bind(String uuid, String userId) {
        sync(() -> device(uuid).put("user_id", userId), "bind", uuid, userId);
    }

    /** A one-time URL that takes the member's age-check photo by PUT (what the age-check web page hands out). */
    public static String ageCheckUploadUrl(String userId) {
        return (String) sync(() -> uploadUrl(userId), "ageCheckUploadUrl", userId);
    }

    private interface Job {
        Object run();
    }

    private static Object sync(Job job, String name, String... args) {
        if (HOME != null) return call(name, args);
        synchronized (LOCK) {
            if (seed == null) reset();
            return job.run();
        }
    }

    private static Class<?> home() {
        try {
            Class<?> c = Class.forName(StubBackend.class.getName(), false, ClassLoader.getSystemClassLoader());
            return c == StubBackend.class ? null : c;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    private static String call(String name, String... args) {
        try {
            Class<?>[] types = new Class<?>[args.length];
            Arrays.fill(types, String.class);
            return (String) HOME.getMethod(name, types).invoke(null, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP

    private static void handle(HttpExchange x) throws IOException {
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            String path = x.getRequestURI().getPath();
            synchronized (LOCK) {
                if (settings.is("down", "1")) { // settings "down": the service is out, every request fails
                    send(x, 503, "text/plain", "down");
                } else if (path.equals("/config.json")) {
                    send(x, 200, "application/json", json(j("api", j("entry_point", j("host", API_HOST)),
                            "emails", j("support", settings.s("support_mail")))));
                } else if (path.startsWith("/img/")) {
                    byte[] b = images.get(path.substring(5));
                    send(x, b == null ? 404 : 200, b == null ? "text/plain" : mime(b), b == null ? "not found".getBytes(UTF_8) : b);
                } else if (path.startsWith("/upload/age/")) {
                    String userId = x.getRequestMethod().equals("PUT") ? uploads.remove(path.substring(12)) : null; // one use each
                    if (userId == null || body.length == 0 || !members.containsKey(userId)) {
                        send(x, 403, "text/plain", "forbidden");
                    } else {
                        members.get(userId).with("age_check_photo", saveImage(body), "auth_check_flg", "100");
                        send(x, 200, "text/plain", "ok");
                    }
                } else if (path.equals("/v3/user_data_deletions")) {
                    rec("repro", "body", new String(body, UTF_8), "token", String.valueOf(x.getRequestHeaders().getFirst("X-Repro-Token")));
                    send(x, 202, "application/json", "{}");
                } else if (path.startsWith("/app/") && (path.endsWith(".php") || path.endsWith(".json"))) {
                    api(x, path.substring(4), body);
                } else if (path.matches(".*\\.(png|jpg|jpeg|gif)")) {
                    send(x, 200, "image/png", pngBytes(String.format("%06x", path.hashCode() & 0x7f7f7f)));
                } else {
                    send(x, 200, "text/html; charset=UTF-8", html(path, x.getRequestURI().getRawQuery()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(x, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void api(HttpExchange x, String path, byte[] body) throws IOException {
        Q q = new Q();
        form(q.p, x.getRequestURI().getRawQuery());
        String ct = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) multipart(q, ct, body);
        else form(q.p, new String(body, UTF_8));
        Matcher m = Pattern.compile("oauth_token=\"?([^\",\\s]*)").matcher(String.valueOf(x.getRequestHeaders().getFirst("Authorization")));
        q.token = m.find() ? URLDecoder.decode(m.group(1), UTF_8) : q.p("oauth_token");
        q.uuid = tokens.get(q.token);
        q.me = q.uuid == null ? null : members.get(devices.get(q.uuid).s("user_id"));
        int code = 200;
        String message = "";
        Object data;
        try {
            H h = API.get(path);
            if (h == null) throw new Err(404, "不明なAPIです: " + path);
            if (q.me == null && !FREE.contains(path)) throw new Err(401, "会員登録またはログインが必要です");
            if (q.me != null) q.me.put("login_time", now());
            data = h.run(q);
        } catch (Err e) {
            code = e.code;
            message = e.getMessage();
            data = new J();
        }
        J env = j("code", code, "message", message, "user", q.header != null ? q.header : header(q.me), "data", data);
        if (q.me != null) env.put("receive_mail_unread_total", String.valueOf(unread(q.uid())));
        env.putAll(q.top);
        send(x, code == 404 ? 404 : 200, "application/json; charset=UTF-8", json(env));
    }

    private static void send(HttpExchange x, int status, String type, String body) throws IOException {
        send(x, status, type, body.getBytes(UTF_8));
    }

    private static void send(HttpExchange x, int status, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
        x.close();
    }

    static void form(Map<String, String> p, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (!kv.isEmpty()) p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    static void multipart(Q q, String ct, byte[] body) {
        String boundary = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            String v = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            if (!part.substring(0, h).contains("filename=")) q.p.put(m.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
            else if (!v.isEmpty()) q.f.put(m.group(1), v.getBytes(ISO_8859_1));
        }
    }

    /** A web page for the app's WebViews; the age-check page carries the upload link the app intercepts. */
    static String html(String path, String query) {
        Map<String, String> p = new HashMap<>();
        form(p, query);
        J m = members.values().stream().filter(t -> !t.s("secret_id").isEmpty() && t.is("secret_id", p.get("login"))).findFirst().orElse(null);
        String link = m == null || !path.contains("age_auth") ? "" : "<p><a href=\"action://authenticate_age?presigned_url="
                + URLEncoder.encode(uploadUrl(m.s("user_id")), UTF_8) + "\">年齢確認書類を撮影する</a></p>";
        String title = path.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1>" + (m == null ? "" : "<p>" + m.s("name").replace("<", "&lt;") + "</p>") + link + "</body></html>";
    }

    static String uploadUrl(String userId) {
        String key = rnd();
        uploads.put(key, userId);
        return "https://" + API_HOST + "/upload/age/" + key;
    }

    // ---- the app's API (paths under /app)

    interface H {
        Object run(Q q);
    }

    static final class Q {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> f = new HashMap<>();
        final J top = new J();
        J me, header;
        String uuid, token;

        String p(String k) {
            return p.getOrDefault(k, "");
        }

        int n(String k) {
            return num(p(k));
        }

        boolean is(String k, String v) {
            return p(k).equals(v);
        }

        List<String> list(String k) {
            return split(p(k));
        }

        String uid() {
            return me.s("user_id");
        }
    }

    static final class Err extends RuntimeException {
        final int code;

        Err(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void on(String path, H h) {
        API.put(path, h);
    }

    static {
        // start, registration and login
        on("/access_token.php", q -> {
            if (q.p("x_auth_username").isEmpty()) throw new Err(400, "端末IDがありません");
            J d = device(q.p("x_auth_username"));
            q.me = members.get(d.s("user_id"));
            return j("oauth_token", d.s("token"), "oauth_token_secret", d.s("secret"));
        });
        on("/first_process.php", q -> {
            if (!q.p("uuid").isEmpty()) {
                q.me = members.get(device(q.p("uuid")).s("user_id"));
                if (q.uuid != null) tokens.put(q.token, q.p("uuid")); // the session's token follows the uuid the app starts with
            }
            if (q.me == null) return j("receive_mail_unread_total", 0, "possession_point", 0, "missing_judgment", 0,
                    "android_startup", "top", "android_store_url", settings.s("store_url"), "mail_flg", "0");
            q.me.with("device_token", q.p("device_token"), "login_time", now());
            return j("receive_mail_unread_total", unread(q.uid()), "possession_point", q.me.n("point"),
                    "missing_judgment", settings.n("missing_judgment"), "android_startup", q.me.s("android_startup").isEmpty() ? "top" : q.me.s("android_startup"),
                    "android_store_url", settings.s("store_url"), "mail_flg", item(q.me, "mail_flg"));
        });
        on("/entry.php", q -> {
            String uuid = q.p("uuid").isEmpty() ? q.uuid : q.p("uuid");
            if (uuid == null || q.p("name").trim().isEmpty() || !q.p("gender").matches("[12]")) throw new Err(301, "入力内容に誤りがあります");
            ng(q.p("name"));
            String id = id();
            J m = j("user_id", id, "login_id", id, "app_code", id, "password", q.p("password"), "mail", "", "tel", "",
                    "secret_id", rnd().substring(0, 16), "gender", q.p("gender"), "name", q.p("name"), "age", String.valueOf(age(q)),
                    "birthday", q.p("birth_date"), "pref_no", String.valueOf(q.n("pref_no")), "city_id1", String.valueOf(q.n("city_id1")),
                    "user_status", "3", "point", settings.s("entry_point"), "age_auth", "0", "regist_time", now(), "login_time", now(),
                    "photo", "", "self_pr", "", "user_agent", q.p("user_agent_mobile"));
            members.put(id, m);
            device(uuid).put("user_id", id);
            q.me = m;
            return j("user_id", id, "secret_id", m.s("secret_id"), "login_id", id);
        });
        on("/reuse_login.php", q -> {
            String field = q.p.containsKey("login_mail") ? "mail" : q.p.containsKey("login_tel") ? "tel" : "login_id";
            String value = q.p(field.equals("login_id") ? "login_id" : "login_" + field);
            J m = members.values().stream().filter(t -> !value.isEmpty() && t.is(field, value)).findFirst().orElse(null);
            if (m == null || !m.is("password", q.p("login_pass"))) throw new Err(401, "ログインIDまたはパスワードが正しくありません");
            if (m.is("deleted", "1")) throw new Err(402, "このアカウントは退会済みです");
            if (q.uuid == null) throw new Err(403, "端末の認証ができませんでした");
            devices.get(q.uuid).put("user_id", m.s("user_id"));
            q.me = m;
            return j("adjust_notice_flag", item(m, "adjust_notice_flag"));
        });
        on("/status_change.php", q -> {
            if (q.is("status_id", "2")) q.header = header(q.me); // a withdrawal shows from the next call, so this answer reaches the listener
            if (q.is("status_id", "1")) {
                q.me.put("user_status", "3");
            } else if (q.is("status_id", "2") && q.is("account_delete", "1")) {
                q.me.with("user_status", "5", "deleted", "1");
                devices.values().forEach(d -> d.remove("user_id", q.uid()));
            } else if (q.is("status_id", "2")) {
                q.me.put("user_status", "4");
            } else {
                throw new Err(301, "status_id が正しくありません");
            }
            return new J();
        });
        on("/pause_status.php", q -> j("pause_release_date", q.me.s("pause_release_date"), "manual_flag56", q.me.s("manual_flag56"),
                "manual_flag57", q.me.s("manual_flag57"), "manual_flag58", q.me.s("manual_flag58"), "manual_flag59", q.me.s("manual_flag59")));
        on("/ua_update.php", q -> {
            if (q.me != null) q.me.put("user_agent", q.p("user_agent"));
            return new J();
        });
        on("/webview.php", q -> j("possession_ticket", String.valueOf(q.me.n("ticket"))));
        on("/app_info.php", q -> {
            List<J> n = list(seed, "notices");
            return n.isEmpty() ? j("app_info_type", "", "app_info_title", "") : n.get(n.size() - 1);
        });
        on("/app_banner_list.php", q -> j("banner", list(seed, "banners").stream()
                .filter(b -> b.is("display_place", q.p("display_place")) && (q.p("banner_id").isEmpty() || b.is("banner_id", q.p("banner_id"))))
                .map(b -> j("banner_id", b.s("banner_id"), "banner_sort", b.n("banner_sort"), "banner_img_url", url(b.s("photo")),
                        "banner_link_url", b.s("banner_link_url"))).collect(Collectors.toList())));
        on("/withdrawal_reason_list.php", q -> j("reason", list(seed, "withdraw_reasons")));
        on("/withdrawal_reason_send.php", q -> done(rec("withdraw_reason", "user_id", q.uid(), "reason_id", q.p("reason_id"))));
        on("/expiration_secret_id_issuance.php", q -> j("expiration_secret_id", q.me.with("expiration_secret_id", rnd().substring(0, 16)).s("expiration_secret_id")));
        on("/facebook_id_check.php", q -> j("check_facebook_id", flag(!q.me.s("facebook_id").isEmpty())));
        on("/search_fts_check.php", q -> j("profile_maintenance_flag", settings.s("profile_maintenance_flag")));

        // own profile, photos, settings
        on("/purpose.php", q -> keyed(list(seed, "purposes")));
        on("/mymenu_light.php", q -> {
            J m = q.me;
            return j("name", m.s("name"), "pref_no", item(m, "pref_no"), "city_id1", item(m, "city_id1"), "mileage", "0",
                    "age_point", settings.s("age_point"), "age_point_android", settings.s("age_point"),
                    "pay_count_sum", String.valueOf(m.n("pay_count_sum")), "point", String.valueOf(m.n("point")),
                    "good_count", String.valueOf(count("good", r -> r.is("to", q.uid()))), "mail_flg", item(m, "mail_flg"), "android_campaign_flg", 0,
                    "settlement_campaign_flg", settings.n("settlement_campaign_flg"), "bunner_url", "", "page_url", "", "receive_mail_unread_total", unread(q.uid()),
                    "bbs_lite", m.s("bbs_lite"), "age_auth", m.s("age_auth"));
        });
        on("/my_profile.php", q -> myprof(q.me).with("point", String.valueOf(q.me.n("point")), "possession_ticket", String.valueOf(q.me.n("ticket"))));
        on("/profile_change.php", q -> {
            if (q.me.n("self_pr_flg") > 0 && q.p.containsKey("self_pr")) throw new Err(501, "自己PRの変更は制限されています");
            if (q.p.containsKey("name") && q.p("name").trim().isEmpty()) throw new Err(301, "ニックネームを入力してください");
            ng(q.p("name") + "\n" + q.p("self_pr"));
            for (String k : ("gender,name,age,pref_no,city_id1,city_id2,city_id3," + ITEMS).split(",")) {
                if (q.p.containsKey(k)) q.me.put(k, q.p(k));
            }
            return new J();
        });
        on("/my_setting.php", q -> j("ProfileImages", img(q.me.s("photo")), "today_empty_delete_time", hima(q.me),
                "photo_no_view_status", photoStatus(q.me), "stealthy_visit_profile", flag(q.me.is("stealthy_visit_profile", "1")),
                "stealth_setting", flag(q.me.is("stealth_setting", "1")), "open_id", q.me.s("open_id")));
        on("/nearby_pref.php", q -> {
            int p = q.me.n("pref_no");
            return j("nearby_pref", IntStream.of(p - 1, p + 1).filter(i -> i >= 1 && i <= 47).mapToObj(String::valueOf)
                    .collect(Collectors.joining(",")), "pref_no", String.valueOf(p));
        });
        on("/today_empty_setting.php", q -> j("today_empty_delete_time", q.me.with("today_empty_delete_time",
                q.is("today_empty_setting", "1") ? LocalDateTime.now().plusHours(24).format(TIME) : "").s("today_empty_delete_time")));
        on("/stealth_setting.php", q -> j("stealth_setting", q.me.with("stealth_setting", q.p("stealth_setting")).s("stealth_setting")));
        on("/stealthy_visit_setting.php", q -> done(q.me.with("stealthy_visit_profile", q.p("stealthy_update"))));
        on("/profile_photo_reg.php", q -> done(q.me.with("photo", upload(q, "image", true))));
        on("/profile_photo_delete.php", q -> done(q.me.with("photo", "")));
        on("/push_notice.php", q -> {
            if (q.p.containsKey("push_id")) return done(q.me.with("push_notice", q.p("push_id")));
            return j("push_notice", q.me.containsKey("push_notice") ? q.me.s("push_notice") : "1");
        });
        on("/notify.php", q -> done(q.me.with("notify_" + q.p("notice_id"), q.p("set_value"))));
        on("/good_notice.php", q -> done(q.me.with("good_notice_" + q.p("good_place"), q.p("set_value"))));

        // albums
        on("/album_list.php", q -> albums(q, q.p("user_id").isEmpty() ? q.uid() : q.p("user_id")));
        on("/my_album_list.php", q -> albums(q, q.uid()));
        on("/album_reg_up.php", q -> {
            String photo = upload(q, "image", true);
            J r = rs("album").stream().filter(a -> a.is("id", q.p("album_id")) && a.is("user_id", q.uid())).findFirst()
                    .orElseGet(() -> rec("album", "user_id", q.uid(), "album_appeal_no", "0"));
            r.with("photo", photo, "view_status", "12");
            if (!q.p("album_appeal_no").isEmpty()) r.put("album_appeal_no", q.p("album_appeal_no"));
            return new J();
        });
        on("/album_delete.php", q -> done(rs("album").removeIf(r -> r.is("user_id", q.uid()) && q.list("album_id").contains(r.s("id")))));
        on("/album_view_status.php", q -> {
            J r = mine("album", q.p("album_id"), q.uid());
            return j("Images", img(r.s("photo")), "view_status", r.s("view_status"));
        });

        // other members: profiles, search, points spent on them
        on("/profile_detail_light.php", q -> {
            J t = other(q.p("user_id"));
            String me = q.uid(), u = t.s("user_id");
            if (!u.equals(me)) {
                rs("visit").stream().filter(r -> r.is("from", u) && r.is("to", me)).forEach(r -> r.put("unread", "0"));
                if (!q.me.is("stealthy_visit_profile", "1")) {
                    J v = pair("visit", me, u);
                    (v != null ? v : rec("visit", "from", me, "to", u)).with("time", now(), "unread", "1");
                }
            }
            return profile(t, me);
        });
        on("/like_check.php", q -> j("check_like", flag(pair("favorite", q.uid(), other(q.p("user_id")).s("user_id")) != null)));
        on("/detail_read.php", q -> {
            String u = other(q.p("user_id")).s("user_id");
            if (u.equals(q.uid()) || pair("read", q.uid(), u) != null) return j("add_point", 0);
            charge(q.me, "detail_read");
            rec("read", "from", q.uid(), "to", u);
            return j("add_point", bonus(q.me));
        });
        on("/photo.php", q -> {
            if (other(q.p("user_id")).is("user_id", q.uid())) return j("add_point", 0);
            charge(q.me, "photo");
            return j("add_point", bonus(q.me));
        });
        on("/pick_up_check.php", q -> {
            String u = other(q.p("user_id")).s("user_id");
            return j("user_status", members.get(u).s("user_status"), "check_my_dislike", flag(blocked(q.uid(), u)), "check_dislike", flag(blocked(u, q.uid())));
        });
        on("/profile_list.php", q -> page(candidates(q).stream().filter(t -> q.p("bbs_lite_request").isEmpty() || !Collections.disjoint(q.list("bbs_lite_request"),
                split(t.s("bbs_lite")))).collect(Collectors.toList()), q).stream().map(t -> search(t, q.uid())).collect(Collectors.toList()));
        on("/profile_fts.php", q -> {
            boolean stop = settings.is("profile_maintenance_flag", "1");
            return j("profile_maintenance_flag", flag(stop), "profile", stop ? new ArrayList<>()
                    : page(candidates(q), q).stream().map(t -> search(t, q.uid())).collect(Collectors.toList()));
        });
        on("/bbs_lite_status.php", q -> j("bbs_lite", q.me.s("bbs_lite")));
        on("/bbs_lite_setting.php", q -> done(q.me.with("bbs_lite_time", now(), "bbs_lite", q.p.entrySet().stream()
                .filter(e -> e.getKey().matches("bbs_lite\\d+") && e.getValue().equals("1")).map(e -> e.getKey().substring(8))
                .sorted(Comparator.comparingInt(StubBackend::num)).collect(Collectors.joining(",")))));
        on("/bbs_lite_list.php", q -> {
            List<String> mine = split(q.me.s("bbs_lite")), genres = mine.isEmpty() ? q.list("bbs_lite_request") : mine;
            return page(candidates(q).stream().filter(t -> !Collections.disjoint(genres, split(t.s("bbs_lite")))).collect(Collectors.toList()), q)
                    .stream().map(t -> search(t, q.uid()).with("bbs_lite_time", t.s("bbs_lite_time"))).collect(Collectors.toList());
        });

        // messages
        on("/mail_list.php", q -> keyed(page(rooms(q.uid(), r -> !q.is("receipt_status", "0") || r.is("unread", "1")), q)));
        on("/mail_recive_list.php", q -> keyed(page(rooms(q.uid(), r -> r.is("last_is_mine", "0")), q)));
        on("/mail_sent_list.php", q -> keyed(page(rooms(q.uid(), r -> r.is("last_is_mine", "1")), q)));
        on("/mail_multi_open.php", q -> {
            rs("mail").stream().filter(r -> r.is("to", q.uid()) && q.list("user_id").contains(r.s("from"))).forEach(r -> r.put("is_read", "1"));
            return keyed(page(rooms(q.uid(), r -> true), q));
        });
        on("/mail_multi_delete.php", q -> {
            for (String u : q.list("user_id")) {
                J c = pair("clear", q.uid(), u);
                (c != null ? c : rec("clear", "from", q.uid(), "to", u)).put("upto", seq);
            }
            return keyed(page(rooms(q.uid(), r -> true), q));
        });
        on("/mail_detail.php", q -> {
            J t = other(q.p("user_id"));
            String me = q.uid(), u = t.s("user_id");
            J d = j("ProfileImages", img(t.s("photo")), "MyProfileImages", img(q.me.s("photo")), "name", t.s("name"),
                    "waiting_first_mail_check", item(q.me, "waiting_first_mail_check"), "user_status", t.s("user_status"), "self_pr", t.s("self_pr"), "gender", t.s("gender"));
            if (t.s("photo").isEmpty()) d.remove("ProfileImages");
            // the thread pages by mail id: "offset" is the oldest mail_id the app holds (empty for the newest page)
            of("mail", r -> (r.is("from", me) && r.is("to", u) || r.is("from", u) && r.is("to", me)) && shown(r, me)
                    && (q.p("offset").isEmpty() || r.n("id") < q.n("offset"))).stream().limit(q.p("limit").isEmpty() ? 16 : q.n("limit")).forEach(r -> d.put(r.s("id"), mail(r)));
            return d;
        });
        on("/mail_send.php", q -> {
            if (q.me.n("message_flg") > 0) throw new Err(501, "メッセージの送信が制限されています");
            J t = other(q.p("user_id"));
            String me = q.uid(), u = t.s("user_id");
            J d = j("user_status", t.s("user_status"), "check_my_dislike", flag(blocked(me, u)), "check_dislike", flag(blocked(u, me)));
            if (!live(t) || blocked(me, u) || blocked(u, me)) return d;
            String photo = upload(q, "image", false);
            if (q.p("mail_comment").trim().isEmpty() && photo.isEmpty()) throw new Err(301, "メッセージを入力してください");
            ng(q.p("mail_comment"));
            charge(q.me, "mail_send");
            mailTo(q, u, photo);
            return d;
        });
        on("/mail_multi_send.php", q -> {
            if (q.me.n("message_flg") > 0) throw new Err(501, "メッセージの送信が制限されています");
            if (q.p("mail_comment").trim().isEmpty()) throw new Err(301, "メッセージを入力してください");
            ng(q.p("mail_comment"));
            List<J> ok = new ArrayList<>(), ng = new ArrayList<>();
            for (String u : q.list("user_id")) {
                J t = members.get(u);
                try {
                    if (!live(t) || blocked(q.uid(), u) || blocked(u, q.uid())) throw new Err(301, "");
                    charge(q.me, "mail_send");
                    mailTo(q, u, "");
                    ok.add(j("user_id", u));
                } catch (Err e) {
                    ng.add(j("user_id", u));
                }
            }
            return j("user_ok_list", ok, "user_ng_list", ng);
        });
        on("/mail_open.php", q -> {
            rs("mail").stream().filter(r -> r.is("id", q.p("mail_id")) && r.is("to", q.uid())).forEach(r -> r.put("is_read", "1"));
            return new J();
        });
        on("/receive_mail_unread_total.php", q -> j("receive_mail_unread_total", unread(q.uid())));
        on("/my_mail_result.php", q -> j("mail_send_log", flag(count("mail", r -> r.is("from", q.uid())) > 0)));
        on("/mail_motto_list.php", q -> {
            J m = new J();
            list(seed, "mail_mottos").stream().filter(t -> t.is("phrase_type", q.p("phrase_type"))).forEach(t -> m.put(t.s("id"),
                    j("mail_motto_name", t.s("mail_motto_name"), "mail_title", t.s("mail_title"), "mail_comment", t.s("mail_comment"))));
            return j("mail_motto", m);
        });

        // bulletin board
        on("/bbs_list.php", q -> {
            String me = q.uid();
            int from = q.n("from_age"), to = q.n("to_age");
            List<J> l = of("bbs", r -> {
                J t = members.get(r.s("user_id"));
                if (t == null) return false;
                if (!q.p("bbs_id").isEmpty()) return r.is("id", q.p("bbs_id"));
                return (live(t) || t.is("user_id", me)) && !r.is("bbs_view_status", "4") && in(q.p("bbs_category"), r.s("bbs_category_id"))
                        && (q.p("gender").isEmpty() || t.is("gender", q.p("gender"))) && (from == 0 || t.n("age") >= from)
                        && (to == 0 || t.n("age") <= to) && in(q.p("pref_no"), r.s("bbs_pref_no")) && in(q.p("body_type"), item(t, "body_type"))
                        && (!q.is("photo", "1") || !r.s("photo").isEmpty());
            });
            if (!q.p("bbs_id").isEmpty() && q.is("view_count_flag", "1")) l.forEach(r -> bump(r, "view_count"));
            return page(l, q).stream().map(r -> bbs(r, me)).collect(Collectors.toList());
        });
        on("/bbs_write.php", q -> {
            if (q.me.n("bbs_write_flg") > 0) throw new Err(501, "掲示板への書き込みが制限されています");
            if (q.p("title").trim().isEmpty() || q.p("contents").trim().isEmpty()) throw new Err(301, "タイトルと本文を入力してください");
            ng(q.p("title") + "\n" + q.p("contents"));
            rec("bbs", "user_id", q.uid(), "bbs_category_id", q.p("bbs_category"), "bbs_title", q.p("title"), "bbs_comment", q.p("contents"),
                    "bbs_pref_no", q.p("pref_no"), "city_id", q.p("city_id"), "max_reception_count", q.p("mail_limit"), "reception_count", "0",
                    "view_count", "0", "photo", upload(q, "image", false), "bbs_view_status", "0");
            return new J();
        });
        on("/bbs_history.php", q -> keyed(page(of("bbs", r -> r.is("user_id", q.uid())), q).stream().map(r -> bbs(r, q.uid())).collect(Collectors.toList())));
        on("/bbs_delete.php", q -> done(rs("bbs").remove(mine("bbs", q.p("bbs_id"), q.uid()))));

        // diaries and comments
        on("/diary_list.php", q -> {
            String me = q.uid(), sort = q.p("sort"), only = q.p("user_id");
            int from = q.n("from_age"), to = q.n("to_age");
            List<J> l = of("diary", r -> {
                J t = members.get(r.s("user_id"));
                String u = r.s("user_id");
                if (t == null) return false;
                if (!only.isEmpty()) return u.equals(only);
                if (sort.equals("3")) return u.equals(me);
                if (!live(t)) return false;
                if (sort.equals("2")) return pair("favorite", me, u) != null;
                return (q.p("gender").isEmpty() || t.is("gender", q.p("gender"))) && (from == 0 || t.n("age") >= from)
                        && (to == 0 || t.n("age") <= to) && in(q.p("pref_no"), t.s("pref_no")) && (!q.is("photo", "1") || !r.s("photo1").isEmpty());
            });
            return page(l, q).stream().map(r -> diary(r, me)).collect(Collectors.toList());
        });
        on("/diary_write.php", q -> {
            diaryCheck(q, q.p("title"), q.p("contents"));
            rec("diary", "user_id", q.uid(), "diary_title", q.p("title"), "diary_body", q.p("contents"), "category", q.p("category"),
                    "photo1", upload(q, "image", false), "photo2", upload(q, "image2", false), "view_count", "0", "diary_status", "0");
            return new J();
        });
        on("/diary_edit.php", q -> {
            J r = mine("diary", q.p("diary_id"), q.uid());
            diaryCheck(q, q.p("title"), q.p("contents"));
            r.with("diary_title", q.p("title"), "diary_body", q.p("contents"));
            if (q.is("image_flg", "1")) r.put("photo1", upload(q, "image", false));
            if (q.is("image2_flg", "1")) r.put("photo2", upload(q, "image2", false));
            return new J();
        });
        on("/diary_delete.php", q -> {
            rs("diary").remove(mine("diary", q.p("diary_id"), q.uid()));
            rs("comment").removeIf(c -> c.is("diary_id", q.p("diary_id")));
            return new J();
        });
        on("/diary_view_count.php", q -> {
            J r = find("diary", q.p("diary_id"));
            if (!r.is("user_id", q.uid())) bump(r, "view_count");
            return j("view_count", r.s("view_count"));
        });
        on("/my_diary_result.php", q -> j("diary_count", String.valueOf(count("diary", r -> r.is("user_id", q.uid())))));
        on("/diary_comment_list.php", q -> {
            List<J> all = of("comment", c -> c.is("diary_id", q.p("diary_id"))), l = page(all, q);
            if (l.isEmpty()) return new ArrayList<>();
            J d = j("diary_comment_count", String.valueOf(all.size()));
            for (J c : l) {
                J t = members.get(c.s("user_id"));
                d.put(c.s("id"), j("diary_comment_id", c.s("id"), "user_id", t.s("user_id"), "ProfileImages", img(t.s("photo")),
                        "name", t.s("name"), "gender", t.s("gender"), "age", t.s("age"), "diary_comment_time", c.s("time"),
                        "diary_comment", c.s("diary_comment"), "dislike", blocked(q.uid(), t.s("user_id")) ? "1" : ""));
            }
            return d;
        });
        on("/diary_comment_write.php", q -> {
            find("diary", q.p("diary_id"));
            diaryCheck(q, "-", q.p("comment"));
            rec("comment", "diary_id", q.p("diary_id"), "user_id", q.uid(), "diary_comment", q.p("comment"));
            return new J();
        });
        on("/diary_comment_delete.php", q -> {
            J d = find("diary", q.p("diary_id"));
            if (!rs("comment").removeIf(c -> c.is("id", q.p("diary_comment_id")) && c.is("diary_id", d.s("id"))
                    && (c.is("user_id", q.uid()) || d.is("user_id", q.uid())))) throw new Err(301, "コメントが見つかりません");
            return new J();
        });

        // favourites, footprints, likes and types, blocks, reports
        on("/like_add.php", q -> {
            String u = other(q.p("user_id")).s("user_id");
            if (pair("favorite", q.uid(), u) != null) throw new Err(371, "既にお気に入りに登録済みです");
            rec("favorite", "from", q.uid(), "to", u);
            return new J();
        });
        on("/like_delete.php", q -> done(rs("favorite").removeIf(r -> r.is("from", q.uid()) && r.is("to", q.p("user_id")))));
        on("/like_list.php", q -> conns(q, "favorite", true, "regist_time"));
        on("/like_registered_list.php", q -> {
            q.me.put("seen_like", seq);
            return conns(q, "favorite", false, "regist_time");
        });
        on("/my_friend_result.php", q -> {
            List<J> mine = of("favorite", r -> r.is("from", q.uid()));
            long got = count("favorite", r -> r.is("to", q.uid()));
            return j("last_friend_regist_time", mine.isEmpty() ? "" : mine.get(0).s("time"), "friend_registered_count", String.valueOf(got),
                    "friend_regist_log", flag(!mine.isEmpty()), "friend_registered_log", flag(got > 0));
        });
        on("/visit_list.php", q -> {
            if (q.is("bulk_read_change", "1")) rs("visit").stream().filter(r -> r.is("to", q.uid())).forEach(r -> r.put("unread", "0"));
            return conns(q, "visit", false, "visit_time");
        });
        on("/visit_my_list.php", q -> conns(q, "visit", true, "visit_time"));
        on("/good_send.php", q -> {
            String place = q.p("good_place"), ext = q.p("good_external_id"), me = q.uid();
            String to = place.equals("1") ? find("diary", ext).s("user_id") : other(ext).s("user_id");
            if (to.equals(me)) throw new Err(301, "自分には送れません");
            if (rs("good").stream().anyMatch(r -> r.is("from", me) && r.is("place", place) && r.is("external_id", ext))) throw new Err(323, "既に送信済みです");
            if (place.equals("15")) charge(q.me, "super_type");
            rec("good", "from", me, "to", to, "place", place, "external_id", ext);
            return new J();
        });
        on("/good_count.php", q -> {
            List<J> g = of("good", r -> r.is("place", q.p("good_place")) && r.is("external_id", q.p("good_external_id")));
            return j("check_good", flag(g.stream().anyMatch(r -> r.is("from", q.uid()))), "good_count", String.valueOf(g.size()));
        });
        on("/good_recieve_list.php", q -> goods(q, false));
        on("/good_my_recieve_list.php", q -> goods(q, true));
        on("/my_good_result.php", q -> {
            Predicate<J> kind = r -> !q.is("good_type", "1") || type(r);
            List<J> sent = of("good", r -> kind.test(r) && r.is("from", q.uid()));
            return j("last_good_send_time", sent.isEmpty() ? "" : sent.get(0).s("time"),
                    "good_recieve_count", String.valueOf(count("good", r -> kind.test(r) && r.is("to", q.uid()))));
        });
        on("/dislike_add.php", q -> {
            String u = other(q.p("user_id")).s("user_id");
            if (pair("block", q.uid(), u) == null) rec("block", "from", q.uid(), "to", u);
            return new J();
        });
        on("/dislike_delete.php", q -> done(rs("block").removeIf(r -> r.is("from", q.uid()) && r.is("to", q.p("user_id")))));
        on("/dislike_list.php", q -> keyed(page(of("block", r -> r.is("from", q.uid()) && members.containsKey(r.s("to"))), q).stream().map(r -> {
            J t = members.get(r.s("to"));
            List<J> b = of("bbs", x -> x.is("user_id", t.s("user_id")));
            return j("user_id", t.s("user_id"), "name", t.s("name"), "gender", t.s("gender"), "last_bbs_time", b.isEmpty() ? "" : b.get(0).s("time"),
                    "ProfileImages", img(t.s("photo")));
        }).collect(Collectors.toList())));
        on("/report.php", q -> done(rec("report", "from", q.uid(), "user_id", other(q.p("user_id")).s("user_id"), "report_place", q.p("report_place"),
                "report_content", q.p("report_content"), "report_comment", q.p("report_comment"))));

        // points
        on("/purchase_list.php", q -> j("point_sum", q.me.n("point"), "point", keyed(list(seed, "points").stream().map(p -> j("money", p.n("money"),
                "point", p.n("point"), "point_id", p.n("point_id"), "product_id", p.s("product_id"))).collect(Collectors.toList())),
                "reject_flg", q.me.s("reject_flg"), "settlement_campaign_flg", settings.n("settlement_campaign_flg"), "pay_count_sum", q.me.n("pay_count_sum")));
        on("/purchase_android_log.php", q -> j("settlement_android_id", rec("settlement", "user_id", q.uid(), "item_id", pointItem(q.p("item_id")).s("point_id"),
                "current_time", q.p("current_time")).s("id")));
        on("/purchase_android.php", q -> {
            J p = pointItem(q.p("item_id"));
            Matcher m = Pattern.compile("\"purchaseToken\"\\s*:\\s*\"([^\"]+)\"").matcher(q.p("signeddata"));
            if (!m.find()) throw new Err(301, "購入情報が正しくありません");
            boolean paid = Pattern.compile("\"purchaseState\"\\s*:\\s*1\\b").matcher(q.p("signeddata")).find(); // pending: taken, credited once paid
            if (paid && rs("purchase").stream().noneMatch(r -> r.is("token", m.group(1)))) {
                rec("purchase", "user_id", q.uid(), "item_id", p.s("point_id"), "token", m.group(1), "money", p.s("money"),
                        "settlement_android_id", q.p("settlement_android_id"));
                q.me.with("point", String.valueOf(q.me.n("point") + p.n("point")), "pay_count_sum", String.valueOf(q.me.n("pay_count_sum") + 1));
            }
            return new J();
        });
        on("/pay_count_sum.php", q -> j("pay_count_sum", q.me.n("pay_count_sum"), "settlement_campaign_flg", settings.n("settlement_campaign_flg")));
        on("/daily_login_point.php", q -> {
            int add = LocalDate.now().toString().equals(q.me.s("bonus_date")) ? 0 : settings.n("daily_point");
            q.me.with("bonus_date", LocalDate.now().toString(), "point", String.valueOf(q.me.n("point") + add));
            return j("add_point", add, "point", q.me.n("point"));
        });
        on("/timed_points/edit.json", q -> done(rec("timed_point", "user_id", q.uid(), "timed_point_id", q.p("id"))));
        on("/my_other_result.php", q -> {
            List<J> buys = of("purchase", r -> r.is("user_id", q.uid()));
            return j("bbs_log", flag(count("bbs", r -> r.is("user_id", q.uid())) > 0),
                    "first_settlement_time", buys.isEmpty() ? "" : buys.get(buys.size() - 1).s("time"),
                    "pay_money_sum", String.valueOf(buys.stream().mapToInt(r -> r.n("money")).sum()),
                    "album_count", String.valueOf(count("album", r -> r.is("user_id", q.uid()))),
                    "spare_time", item(q.me, "spare_time"), "occupation", item(q.me, "occupation"));
        });
    }

    // ---- rows the app reads

    static J header(J m) {
        J h = new J();
        HDR.forEach((k, v) -> h.put(k, m != null && m.containsKey(k) ? m.s(k) : v));
        h.put("new_version", settings.s("new_version"));
        if (m == null) return h;
        String me = m.s("user_id");
        long visits = count("visit", r -> r.is("to", me) && r.is("unread", "1") && live(members.get(r.s("from"))));
        return h.with("profile_visit_unread_num", String.valueOf(visits), "visit_flg", visits > 0 ? "1" : "",
                "good_flg", count("good", r -> r.is("to", me) && r.n("id") > m.n("seen_good")) > 0 ? "1" : "",
                "good_type_new_flg", count("good", r -> r.is("to", me) && type(r) && r.n("id") > m.n("seen_type")) > 0 ? "1" : "",
                "like_flg", count("favorite", r -> r.is("to", me) && r.n("id") > m.n("seen_like")) > 0 ? "1" : "");
    }

    static J myprof(J m) {
        J items = new J();
        for (String k : ("city_id1,city_id2,city_id3," + ITEMS).split(",")) items.put(k, item(m, k));
        return j("user_id", m.s("user_id"), "gender", m.s("gender"), "name", m.s("name"), "app_code", m.s("app_code"),
                "remainder_ticket", String.valueOf(m.n("ticket")), "age", item(m, "age"), "pref_no", item(m, "pref_no"),
                "ProfileImages", img(m.s("photo")), "photo_no_view_status", photoStatus(m), "photo_no_view_status2", m.s("self_pr_status").isEmpty() ? "2" : m.s("self_pr_status"),
                "self_pr_check", item(m, "self_pr_check"), "UserProfileItems", items);
    }

    static J profile(J t, String me) {
        String u = t.s("user_id");
        J items = new J();
        for (String k : ITEMS.split(",")) items.put(k, item(t, k));
        items.put("user_status", t.s("user_status"));
        List<J> diaries = of("diary", r -> r.is("user_id", u));
        return j("user_id", u, "gender", t.s("gender"), "name", t.s("name"), "login_time", t.s("login_time"),
                "diary_last_time", diaries.isEmpty() ? "" : diaries.get(0).s("time"), "age", t.s("age"), "pref_no", t.s("pref_no"),
                "city_id1", item(t, "city_id1"), "bbs_lite", t.s("bbs_lite"), "ProfileImages", img(t.s("photo")),
                "check_my_dislike", flag(blocked(me, u)), "check_dislike", flag(blocked(u, me)), "dislike", blocked(me, u) ? "1" : "",
                "today_empty_delete_time", hima(t), "check_like", flag(pair("favorite", me, u) != null), "diary_count", String.valueOf(diaries.size()),
                "UserProfileItems", items, "MultiThreads", of("bbs", r -> r.is("user_id", u)).stream().map(r -> bbs(r, me)).collect(Collectors.toList()));
    }

    static J base(J t) {
        return j("user_id", t.s("user_id"), "name", t.s("name"), "gender", t.s("gender"), "age", t.s("age"), "pref_no", t.s("pref_no"),
                "city_id1", item(t, "city_id1"), "self_pr", t.s("self_pr"), "ProfileImages", img(t.s("photo")), "login_time", t.s("login_time"),
                "member_regist_time", t.s("regist_time"), "user_status", t.s("user_status"));
    }

    /** A row of the favourite, footprint, like and type lists. */
    static J conn(J t, String me) {
        String u = t.s("user_id");
        long albums = count("album", r -> r.is("user_id", u));
        return base(t).with("album", flag(albums > 0), "album_count", String.valueOf(albums), "dislike_regist", flag(blocked(me, u)),
                "dislike_registered", flag(blocked(u, me)), "purpose", split(item(t, "purpose_id")).stream().map(StubBackend::num).collect(Collectors.toList()),
                "good_type", flag(goods(me, u, StubBackend::type)), "check_super_good", flag(goods(me, u, r -> r.is("place", "15"))),
                "check_my_super_good", flag(goods(u, me, r -> r.is("place", "15"))));
    }

    /** A row of the search lists. */
    static J search(J t, String me) {
        String u = t.s("user_id");
        List<J> posts = of("bbs", r -> r.is("user_id", u));
        J row = conn(t, me);
        for (String k : "occupation,body_type,drinking,dating_process,residence,height,blood_type".split(",")) row.put(k, item(t, k));
        return row.with("beginner", flag(t.s("regist_time").compareTo(LocalDateTime.now().minusDays(7).format(TIME)) > 0),
                "bbs_category_id", posts.isEmpty() ? "" : posts.get(0).s("bbs_category_id"), "dislike", flag(blocked(me, u)), "nolook", blocked(me, u) ? "1" : "",
                "self_pr_flg", flag(!t.s("self_pr").isEmpty()), "transmit_time", lastMail(me, u), "transmit_others_time", lastMail(u, me),
                "today_empty_delete_time", hima(t), "bbs_lite", t.s("bbs_lite"));
    }

    static J bbs(J r, String me) {
        J t = members.get(r.s("user_id"));
        String u = t.s("user_id");
        return base(t).with("bbs_id", r.s("id"), "Images", img(r.s("photo")), "BbsImages", img(r.s("photo")), "bbs_category_id", r.s("bbs_category_id"),
                "view_count", r.s("view_count"), "reception_count", r.s("reception_count"), "max_reception_count", r.s("max_reception_count"),
                "transmit_time", lastMail(me, u), "transmit_others_time", lastMail(u, me), "bbs_time", r.s("time"), "bbs_title", r.s("bbs_title"),
                "bbs_pref_no", r.s("bbs_pref_no"), "bbs_comment", r.s("bbs_comment"), "dislike", blocked(me, u) ? "1" : "",
                "bbs_view_status", r.s("bbs_view_status"), "city_id", r.s("city_id"));
    }

    /** A diary row (the app's DiaryData reads these names). */
    static J diary(J r, String me) {
        String u = r.s("user_id"), id = r.s("id");
        return base(members.get(u)).with("diary_id", id, "diary_time", r.s("time"), "diary_title", r.s("diary_title"),
                "diary_body", r.s("diary_body"), "view_count", r.s("view_count"),
                "good_count", String.valueOf(count("good", g -> g.is("place", "1") && g.is("external_id", id))),
                "check_good", String.valueOf(!u.equals(me) && count("good", g -> g.is("place", "1") && g.is("external_id", id) && g.is("from", me)) == 0),
                "check_favorite", flag(pair("favorite", me, u) != null), "diary_comment_count", String.valueOf(count("comment", c -> c.is("diary_id", id))),
                "diary_my_count", String.valueOf(count("diary", d -> d.is("user_id", me))), "DiaryImages1", img(r.s("photo1")), "DiaryImages2", img(r.s("photo2")),
                "diary_status", r.s("diary_status"), "dislike", blocked(me, u) ? "1" : "");
    }

    static J mail(J r) {
        J m = j("mail_id", r.s("id"), "message", r.s("message"), "mail_time", r.s("time"), "category", r.s("category"), "transmit_id", r.s("from"),
                "receipt_id", r.s("to"), "is_read", r.s("is_read"), "view_status", r.s("view_status"));
        return r.s("photo").isEmpty() ? m : m.with("MailImages", img(r.s("photo")));
    }

    /** Message rooms of a member, the latest first, one per partner. */
    static List<J> rooms(String me, Predicate<J> keep) {
        Map<String, List<J>> by = new LinkedHashMap<>();
        for (J r : of("mail", r -> (r.is("from", me) || r.is("to", me)) && shown(r, me))) {
            by.computeIfAbsent(r.is("from", me) ? r.s("to") : r.s("from"), k -> new ArrayList<>()).add(r);
        }
        List<J> rows = new ArrayList<>();
        by.forEach((u, l) -> {
            J t = members.get(u), in = l.stream().filter(r -> r.is("to", me)).findFirst().orElse(new J());
            J out = l.stream().filter(r -> r.is("from", me)).findFirst().orElse(new J());
            if (t == null) return;
            J row = base(t).with("last_receive_mail_time", in.s("time"), "last_transmit_mail_time", out.s("time"),
                    "last_receive_mail_category", in.s("category"), "last_receive_mail_status", in.isEmpty() ? "1" : in.s("is_read"),
                    "last_receive_mail_message", in.s("message"), "last_transmit_mail_message", out.s("message"),
                    "dislike_regist", flag(blocked(me, u)), "dislike_registered", flag(blocked(u, me)),
                    "unread", flag(l.stream().anyMatch(r -> r.is("to", me) && r.is("is_read", "0"))), "last_is_mine", flag(l.get(0).is("from", me)));
            if (t.s("photo").isEmpty()) row.remove("ProfileImages"); // no photo, no image object: the app would load an empty URL
            if (keep.test(row)) rows.add(row);
        });
        return rows;
    }

    static Object albums(Q q, String u) {
        List<J> all = of("album", r -> r.is("user_id", u));
        q.top.put("photo_count", all.size());
        return keyed(page(all, q).stream().map(r -> j("album_id", r.s("id"), "view_status", r.s("view_status"),
                "album_appeal_no", r.s("album_appeal_no"), "Images", img(r.s("photo")))).collect(Collectors.toList()));
    }

    /** Favourite or footprint rows: the member's own (mine) or those of others towards the member. */
    static Object conns(Q q, String kind, boolean mine, String timeKey) {
        String me = q.uid(), self = mine ? "from" : "to", other = mine ? "to" : "from";
        return keyed(page(of(kind, r -> r.is(self, me) && members.containsKey(r.s(other))), q).stream().map(r -> {
            J row = conn(members.get(r.s(other)), me).with(timeKey, r.s("time"));
            return kind.equals("visit") ? row.with("visit_unread_flg", r.is("unread", "1") && !mine ? "0" : "1") : row;
        }).collect(Collectors.toList()));
    }

    /** Like/type rows, one per member: sent by the member (mine) or received; good_type=1 keeps types only,
     *  good_type_together=1 only members typed both ways. */
    static Object goods(Q q, boolean mine) {
        String me = q.uid(), self = mine ? "from" : "to", other = mine ? "to" : "from";
        boolean typeOnly = q.is("good_type", "1");
        if (!mine) q.me.put(typeOnly ? "seen_type" : "seen_good", seq);
        Map<String, J> latest = new LinkedHashMap<>();
        for (J r : of("good", r -> r.is(self, me) && (!typeOnly || type(r)))) latest.putIfAbsent(r.s(other), r);
        List<J> rows = new ArrayList<>();
        latest.forEach((u, r) -> {
            if (!members.containsKey(u) || q.is("good_type_together", "1") && !goods(me, u, StubBackend::type)) return;
            List<J> typed = of("good", g -> g.is("from", me) && g.is("to", u) && type(g));
            J row = conn(members.get(u), me).with("good_time", r.s("time"), "good_type_time", typed.isEmpty() ? "" : typed.get(0).s("time"));
            Predicate<J> sup = g -> g.is("place", "15"); // a received row: check_super_good is the sender's super type, check_my_super_good mine
            rows.add(mine ? row : row.with("check_super_good", flag(goods(u, me, sup)), "check_my_super_good", flag(goods(me, u, sup))));
        });
        return keyed(page(rows, q));
    }

    static List<J> candidates(Q q) {
        String me = q.uid(), phrase = q.p("phrase");
        int from = q.n("from_age"), to = q.n("to_age"), hf = q.n("height_from"), ht = q.n("height_to");
        return members.values().stream().filter(t -> live(t) && !t.is("user_id", me) && !t.is("gender", q.me.s("gender"))
                        && (!t.is("stealth_setting", "1") || q.is("stealth_user_on", "1")) && (from == 0 || t.n("age") >= from) && (to == 0 || t.n("age") <= to)
                        && (hf == 0 || num(item(t, "height")) >= hf) && (ht == 0 || num(item(t, "height")) <= ht)
                        && in(q.p("pref_no"), t.s("pref_no")) && in(q.p("body_type"), item(t, "body_type")) && in(q.p("smoke"), item(t, "smoke"))
                        && in(q.p("spare_time"), item(t, "spare_time")) && in(q.p("dating_process"), item(t, "dating_process")) && (!q.is("photo", "1") || !t.s("photo").isEmpty())
                        && (!q.is("today_empty", "on") || !hima(t).isEmpty()) && (!q.is("recommend", "on") || t.is("pref_no", q.me.s("pref_no")))
                        && (q.p("purpose_id").isEmpty() || !Collections.disjoint(q.list("purpose_id"), split(item(t, "purpose_id"))))
                        && (phrase.isEmpty() || t.s("name").contains(phrase) || t.s("self_pr").contains(phrase)))
                .sorted(Comparator.comparing((J t) -> t.s(q.is("sort", "2") ? "regist_time" : "login_time")).thenComparing(t -> t.s("user_id")).reversed())
                .collect(Collectors.toList());
    }

    // ---- store helpers

    static List<J> rs(String kind) {
        return recs.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    static J rec(String kind, Object... kv) {
        J r = j(kv).with("id", id(), "time", now());
        rs(kind).add(r);
        return r;
    }

    /** Records of a kind that match, the latest first. */
    static List<J> of(String kind, Predicate<J> p) {
        return rs(kind).stream().filter(p).sorted(Comparator.comparing((J r) -> r.s("time")).thenComparingInt(r -> r.n("id")).reversed())
                .collect(Collectors.toList());
    }

    static long count(String kind, Predicate<J> p) {
        return rs(kind).stream().filter(p).count();
    }

    static J pair(String kind, String from, String to) {
        return rs(kind).stream().filter(r -> r.is("from", from) && r.is("to", to)).findFirst().orElse(null);
    }

    static J find(String kind, String id) {
        return rs(kind).stream().filter(r -> r.is("id", id)).findFirst().orElseThrow(() -> new Err(404, "対象が見つかりません"));
    }

    static J mine(String kind, String id, String owner) {
        J r = find(kind, id);
        if (!r.is("user_id", owner)) throw new Err(301, "対象が見つかりません");
        return r;
    }

    static J other(String userId) {
        J t = members.get(userId);
        if (t == null) throw new Err(404, "このユーザーは存在しません");
        return t;
    }

    static J device(String uuid) {
        return devices.computeIfAbsent(uuid, k -> {
            J d = j("uuid", k, "token", rnd(), "secret", rnd(), "user_id", "");
            tokens.put(d.s("token"), k);
            return d;
        });
    }

    static boolean live(J t) {
        return t != null && t.is("user_status", "3");
    }

    static boolean blocked(String from, String to) {
        return pair("block", from, to) != null;
    }

    static boolean type(J good) {
        return good.is("place", "13") || good.is("place", "15");
    }

    static boolean goods(String from, String to, Predicate<J> p) {
        return rs("good").stream().anyMatch(r -> r.is("from", from) && r.is("to", to) && p.test(r));
    }

    static boolean shown(J mail, String me) {
        J c = pair("clear", me, mail.is("from", me) ? mail.s("to") : mail.s("from"));
        return c == null || mail.n("id") > c.n("upto");
    }

    static int unread(String me) {
        return (int) count("mail", r -> r.is("to", me) && r.is("is_read", "0") && shown(r, me) && !blocked(me, r.s("from")));
    }

    static String lastMail(String from, String to) {
        List<J> l = of("mail", r -> r.is("from", from) && r.is("to", to));
        return l.isEmpty() ? "" : l.get(0).s("time");
    }

    static void mailTo(Q q, String to, String photo) {
        rec("mail", "from", q.uid(), "to", to, "message", q.p("mail_comment"), "category", q.p("mail_category"), "title", q.p("mail_title"),
                "bbs_id", q.p("bbs_id"), "photo", photo, "is_read", "0", "view_status", "");
        if (!q.p("bbs_id").isEmpty()) rs("bbs").stream().filter(b -> b.is("id", q.p("bbs_id"))).forEach(b -> bump(b, "reception_count"));
    }

    static void diaryCheck(Q q, String title, String body) {
        for (String k : DIARY_FLAGS) if (q.me.n(k) > 0) throw new Err(501, "日記の利用が制限されています");
        if (title.trim().isEmpty() || body.trim().isEmpty()) throw new Err(301, "タイトルと本文を入力してください");
        ng(title + "\n" + body);
    }

    /** Text with a word of the seed's ng_words list is refused with code 322, which the app shows as "please revise". */
    static void ng(String text) {
        for (Object w : (List<?>) seed.get("ng_words")) if (text.contains(String.valueOf(w))) throw new Err(322, "不適切な表現が含まれています");
    }

    /** Men pay points for what settings.costs lists; too few points give code 360. */
    static void charge(J m, String what) {
        int cost = ((J) settings.get("costs")).n(what);
        if (cost <= 0 || !m.is("gender", "1")) return;
        if (m.n("point") < cost) throw new Err(360, "ポイントが不足しています");
        m.put("point", String.valueOf(m.n("point") - cost));
    }

    /** The random bonus a paid view may win (settings random_bonus_percent / _point): added to the member's points. */
    static int bonus(J m) {
        int add = m.is("gender", "1") && RND.nextInt(100) < settings.n("random_bonus_percent") ? settings.n("random_bonus_point") : 0;
        m.put("point", String.valueOf(m.n("point") + add));
        return add;
    }

    /** The empty data object of a call whose answer carries nothing (the argument is the work already done). */
    static J done(Object ignored) {
        return new J();
    }

    static J pointItem(String id) {
        return list(seed, "points").stream().filter(p -> p.is("point_id", id)).findFirst().orElseThrow(() -> new Err(301, "商品が見つかりません"));
    }

    static void bump(J r, String k) {
        r.put(k, String.valueOf(r.n(k) + 1));
    }

    static String upload(Q q, String name, boolean required) {
        byte[] b = q.f.get(name);
        if (b == null && required) throw new Err(301, "画像がありません");
        return b == null ? "" : saveImage(b);
    }

    static String saveImage(byte[] b) {
        String id = "i" + id();
        images.put(id, b);
        return id;
    }

    static String png(String hex) {
        return hex.isEmpty() ? "" : saveImage(pngBytes(hex));
    }

    static byte[] pngBytes(String hex) {
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) im.setRGB(x, y, Integer.parseInt(hex, 16));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static String mime(byte[] b) {
        if (b.length > 3 && b[0] == (byte) 0x89 && b[1] == 'P') return "image/png";
        if (b.length > 3 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) return "image/jpeg";
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I') return "image/gif";
        return b.length > 12 && b[8] == 'W' && b[9] == 'E' ? "image/webp" : "application/octet-stream";
    }

    /** Seed fields named x_color become generated photos stored under x. */
    static J colors(J r) {
        for (String k : new ArrayList<>(r.keySet())) if (k.endsWith("_color")) r.put(k.substring(0, k.length() - 6), png(r.s(k)));
        return r;
    }

    static String url(String photo) {
        return photo.isEmpty() ? "" : "https://" + API_HOST + "/img/" + photo;
    }

    /** The review status of a member's photo: stored photo_status, "2" (shown) when none is stored; "" without a photo. */
    static String photoStatus(J m) {
        return m.s("photo").isEmpty() ? "" : m.s("photo_status").isEmpty() ? "2" : m.s("photo_status");
    }

    static J img(String photo) {
        return j("photo_id", photo, "photo_url", url(photo), "thumbnail", photo.isEmpty() ? "" : url(photo) + "?thumb");
    }

    static String item(J t, String k) {
        return k.equals("seiza") ? seiza(t.s("birthday")) : !t.s(k).isEmpty() ? t.s(k) : TEXT.contains(k) ? "" : "0";
    }

    /** The zodiac sign of a birthday (yyyy-MM-dd or yyyyMMdd), as the profile shows it; "" when unknown. */
    static String seiza(String birthday) {
        String d = birthday.replaceAll("\\D", "");
        if (d.length() < 8) return "";
        int md = num(d.substring(4, 8)), i = 11, start[] = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        for (int x = 0; x < 12; x++) if (md >= start[x]) i = x;
        return "水瓶座,魚座,牡羊座,牡牛座,双子座,蟹座,獅子座,乙女座,天秤座,蠍座,射手座,山羊座".split(",")[i];
    }

    static String hima(J t) {
        String d = t.s("today_empty_delete_time");
        return d.compareTo(now()) > 0 ? d : "";
    }

    static int age(Q q) {
        if (q.n("age") > 0) return q.n("age");
        try {
            String d = q.p("birth_date").replaceAll("\\D", "");
            return Period.between(LocalDate.of(num(d.substring(0, 4)), num(d.substring(4, 6)), num(d.substring(6, 8))), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A page of a list (offset param, PAGE rows); a page past the end is empty. */
    static List<J> page(List<J> l, Q q) {
        int o = Math.min(Math.max(0, q.n("offset")), l.size());
        return new ArrayList<>(l.subList(o, Math.min(o + PAGE, l.size())));
    }

    /** Rows as an object keyed "0","1",… in order, or an empty array when there are none (which ends the app's paging). */
    static Object keyed(List<J> rows) {
        if (rows.isEmpty()) return new ArrayList<>();
        J o = new J();
        for (int i = 0; i < rows.size(); i++) o.put(String.valueOf(i), rows.get(i));
        return o;
    }

    static boolean in(String list, String v) {
        List<String> l = split(list);
        return l.isEmpty() || l.contains("0") || l.contains(v);
    }

    static List<String> split(String s) {
        return Arrays.stream(s.split(",")).map(String::trim).filter(t -> !t.isEmpty()).collect(Collectors.toList());
    }

    static String flag(boolean b) {
        return b ? "1" : "0";
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String id() {
        return String.valueOf(++seq);
    }

    static String rnd() {
        byte[] b = new byte[16];
        RND.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    @SuppressWarnings("unchecked")
    static List<J> list(J o, String k) {
        return (List<J>) (List<?>) o.get(k);
    }

    // ---- JSON: objects are J (insertion-ordered), arrays are lists

    /** A JSON object with string accessors. */
    static final class J extends LinkedHashMap<String, Object> {
        J with(Object... kv) {
            for (int i = 0; i < kv.length; i += 2) put((String) kv[i], kv[i + 1]);
            return this;
        }

        String s(String k) {
            Object v = get(k);
            return v == null ? "" : String.valueOf(v);
        }

        int n(String k) {
            return num(s(k));
        }

        boolean is(String k, String v) {
            return s(k).equals(v);
        }
    }

    static J j(Object... kv) {
        return new J().with(kv);
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                write(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                b.append(sep);
                write(b, o);
                sep = ",";
            }
            b.append(']');
        } else if (v == null || v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else {
            b.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }

    static Object parse(String s) {
        return value(s, new int[]{0});
    }

    private static Object value(String s, int[] i) {
        skip(s, i);
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            boolean obj = c == '{';
            J o = new J();
            List<Object> a = new ArrayList<>();
            i[0]++;
            skip(s, i);
            if (s.charAt(i[0]) == (obj ? '}' : ']')) {
                i[0]++;
                return obj ? o : a;
            }
            do {
                if (obj) {
                    String k = (String) value(s, i);
                    skip(s, i);
                    i[0]++; // ':'
                    o.put(k, value(s, i));
                } else {
                    a.add(value(s, i));
                }
                skip(s, i);
            } while (s.charAt(i[0]++) == ',');
            return obj ? o : a;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (char ch = s.charAt(++i[0]); ch != '"'; ch = s.charAt(++i[0])) {
                if (ch == '\\') {
                    ch = s.charAt(++i[0]);
                    if (ch == 'u') {
                        ch = (char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16);
                        i[0] += 4;
                    } else {
                        ch = "\"\\/bfnrt".indexOf(ch) < 0 ? ch : "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(ch));
                    }
                }
                b.append(ch);
            }
            i[0]++;
            return b.toString();
        }
        int start = i[0];
        while (i[0] < s.length() && (Character.isLetterOrDigit(s.charAt(i[0])) || "+-.".indexOf(s.charAt(i[0])) >= 0)) i[0]++;
        String t = s.substring(start, i[0]);
        if (t.equals("null")) return null;
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        return t.matches("-?\\d+") ? (Object) Long.parseLong(t) : (Object) Double.parseDouble(t);
    }

    private static void skip(String s, int[] i) {
        while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++;
    }
}
