// Stand-in for the app's server. One program: plain HTTP on 127.0.0.1:80 for every http host the app names
// (stubs/hosts maps them), HTTPS on 127.0.0.1:443 for the two https URLs when -Dstub.keystore names a JKS
// keystore (password "changeit", alias "stub"), and socket.io on 127.0.0.2:80 (path /ks/sck).
// State lives in memory, seeded from -Dstub.seed (default stubs/server/seed.json).
// Tests call start() in-process; alone: java -Djdk.net.hosts.file=stubs/hosts stubserver.StubServer
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static StubServer running;

    private final Store store;
    private final Api api;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server-http");
        t.setDaemon(true);
        return t;
    });
    private HttpServer http;
    private HttpsServer https;
    private SocketHub socket;
    private final Map<String, byte[]> apks = new HashMap<>();
    private final Map<String, byte[]> icons = new HashMap<>();

    private StubServer(Store store) {
        this.store = store;
        this.api = new Api(store);
    }

    /** Starts the server once per JVM; later calls return the running instance. */
    public static synchronized StubServer start() {
        if (running != null) {
            return running;
        }
        StubServer server;
        try {
            server = new StubServer(new Store(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))));
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("stub server could not read its seed: " + e, e);
        }
        try {
            server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            server.http.createContext("/", server::serve);
            server.http.setExecutor(server.pool);
            server.http.start();
            String keystore = System.getProperty("stub.keystore");
            if (keystore != null && !keystore.isEmpty()) {
                server.https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
                server.https.setHttpsConfigurator(new HttpsConfigurator(sslContext(Paths.get(keystore))));
                server.https.createContext("/", server::serve);
                server.https.setExecutor(server.pool);
                server.https.start();
            }
            server.socket = new SocketHub(server.store, "127.0.0.2", 80);
            server.socket.start();
            running = server;
            return server;
        } catch (Exception e) {
            server.stop();
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    public synchronized void stop() {
        synchronized (StubServer.class) {
            if (http != null) {
                http.stop(0);
            }
            if (https != null) {
                https.stop(0);
            }
            if (socket != null) {
                socket.stop();
            }
            pool.shutdownNow();
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer server = start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("[stub server] http://gateway.example (127.0.0.1:80)"
                + (server.https != null ? ", https 127.0.0.1:443" : ", no https (set -Dstub.keystore)")
                + ", socket.io http://ws.courier.example/ks/sck (127.0.0.2:80). SMS codes are printed here.");
        new CountDownLatch(1).await();
    }

    private static SSLContext sslContext(Path keystore) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = Files.newInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    // ---- hooks for tests and the start command (the app never reaches these) ----

    /** The last SMS code issued for this mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** The text of the captcha last drawn for this appid, or null. */
    public String captchaText(String appid) {
        synchronized (store) {
            return store.captchas.get(appid == null ? "" : appid);
        }
    }

    /** The reviewer approves the worker's verification (register_status 2, and a courier application). */
    public void approveWorker(String mobile) {
        synchronized (store) {
            JsonObject w = existing(mobile);
            w.addProperty("state", 2);
            if (w.has("applyCourier")) {
                w.addProperty("isCourier", true);
            }
        }
    }

    /** Publishes a new app release (ks.worker.version answers with it). */
    public void setRelease(String release) {
        synchronized (store) {
            store.version.addProperty("release", release);
        }
    }

    /** The customer pays a billed send-express order (payState 1). */
    public void payOrder(String orderId) {
        synchronized (store) {
            JsonObject o = store.orders.get(orderId);
            if (o == null || Store.num(o, "price") <= 0) {
                throw new IllegalArgumentException("no billed order " + orderId);
            }
            o.addProperty("payState", 1);
        }
    }

    /**
     * The back office sends the worker a message (msgType 0 system, 1 order, 2 bill, 3 personal),
     * dated minutesAgo back; returns it as the SYSMSG push carries it.
     */
    public String sendMessage(String mobile, int type, String title, String content, long minutesAgo) {
        synchronized (store) {
            JsonObject m = new JsonObject();
            m.addProperty("_id", store.newId("msg"));
            m.addProperty("msgType", type);
            m.addProperty("title", title);
            m.addProperty("content", content);
            m.addProperty("pubDate", System.currentTimeMillis() - minutesAgo * 60000L);
            JsonObject push = m.deepCopy();
            m.addProperty("to", Store.str(existing(mobile), "_id"));
            store.messages.add(m);
            return push.toString();
        }
    }

    /** The worker's stored record (password, state, money, exams, token...), or null. */
    public Map<String, Object> worker(String mobile) {
        synchronized (store) {
            return store.toMap(store.workerByMobile(mobile));
        }
    }

    /** The order's stored record with the server's keys (worker _id, mode 1/2/3), or null. */
    public Map<String, Object> order(String id) {
        synchronized (store) {
            return store.toMap(store.orders.get(id));
        }
    }

    /** The last position that the worker's socket sent {_id, lng, lat, timestamp, received}, or null. */
    public Map<String, Object> lastPosition(String mobile) {
        synchronized (store) {
            JsonObject w = store.workerByMobile(mobile);
            return w == null ? null : store.toMap(store.positions.get(Store.str(w, "_id")));
        }
    }

    /** Feedback texts kept so far, oldest first ({_id, worker, content, createDate}). */
    public List<Map<String, Object>> feedback() {
        synchronized (store) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject f : store.feedback) {
                list.add(store.toMap(f));
            }
            return list;
        }
    }

    private JsonObject existing(String mobile) {
        JsonObject w = store.workerByMobile(mobile);
        if (w == null) {
            throw new IllegalArgumentException("no worker " + mobile);
        }
        return w;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        if (path.equals("/worker.do")) {
            Map<String, String> params = new LinkedHashMap<>(query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || !type.startsWith("multipart/")) {
                form(new String(body(ex), StandardCharsets.UTF_8)).forEach(params::putIfAbsent);
            }
            if ("vcode".equals(params.get("action"))) {
                captcha(ex, params.getOrDefault("appid", ""));
            } else {
                json(ex, api.handle(params, auth));
            }
        } else if (path.equals("/view.do")) {
            page(ex, query.getOrDefault("html", ""));
        } else if (path.equals("/api/privateUpload") || path.equals("/api/shareUpload")) {
            upload(ex, auth);
        } else if (path.equals("/api/queryOrderImage") || path.equals("/api/queryOrderVoice")) {
            orderMedia(ex, path.endsWith("Voice"), query.getOrDefault("mid", ""), auth);
        } else if (path.equals("/api/appDownload")) {
            byte[] apk;
            synchronized (store) {
                String release = Store.str(store.version, "release");
                apk = query.getOrDefault("fid", "").equals(Store.str(store.version, "_id"))
                        ? apks.computeIfAbsent(release, Media::apk) : null;
            }
            if (apk == null) {
                send(ex, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/vnd.android.package-archive", apk);
            }
        } else if (path.equals("/api/welcome.png")) {
            send(ex, 200, "image/png", store.welcome);
        } else if (path.equals("/api/data/credit")) {
            Map<String, String> p = new HashMap<>();
            p.put("action", "ks.worker.credit");
            json(ex, api.handle(p, auth));
        } else if (path.startsWith("/files/") || path.startsWith("/api/files/")) {
            Store.Blob blob;
            synchronized (store) {
                blob = store.files.get(path.substring(path.lastIndexOf('/') + 1));
            }
            if (blob == null) {
                send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, blob.type, blob.bytes);
            }
        } else if (path.startsWith("/icons/")) {
            String name = path.substring(7).replace(".png", "");
            byte[] png;
            synchronized (icons) {
                png = icons.computeIfAbsent(name, n -> Media.picture(n, 96, 96, new Color(255, 140, 0)));
            }
            send(ex, 200, "image/png", png);
        } else if (path.endsWith(".mp4")) {
            send(ex, 200, "video/mp4", Media.video(path));
        } else {
            send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void captcha(HttpExchange ex, String appid) throws IOException {
        byte[] png;
        synchronized (store) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                text.append(Media.CAPTCHA_CHARS.charAt(store.random.nextInt(Media.CAPTCHA_CHARS.length())));
            }
            store.captchas.put(appid, text.toString());
            png = Media.captcha(text.toString(), store.random);
        }
        send(ex, 200, "image/png", png);
    }

    private void page(HttpExchange ex, String name) throws IOException {
        JsonObject page;
        synchronized (store) {
            page = store.pages.get(name);
        }
        if (page == null) {
            send(ex, 404, "text/html; charset=UTF-8",
                    "<html><body><p>页面不存在</p></body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + Store.str(page, "title")
                + "</title></head><body><h3>" + Store.str(page, "title") + "</h3>" + Store.str(page, "body")
                + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** Multipart upload, part "file"; replies data [{id, src}] and keeps the bytes under that id. */
    private void upload(HttpExchange ex, String auth) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = body(ex);
        synchronized (store) {
            try {
                api.session(auth);
            } catch (Api.Refusal r) {
                json(ex, Api.envelope(r.code, r.getMessage(), null));
                return;
            }
            Multipart.Part part = Multipart.find(type, body, "file");
            if (part == null || part.data.length == 0) {
                json(ex, Api.envelope(Api.REFUSED, "没有收到文件", null));
                return;
            }
            String id = store.newId("f") + store.randomHex(6);
            store.files.put(id, new Store.Blob(part.data, Multipart.sniff(part.data, part.contentType)));
            JsonObject item = new JsonObject();
            item.addProperty("id", id);
            item.addProperty("src", "/files/" + id);
            JsonArray data = new JsonArray();
            data.add(item);
            json(ex, Api.envelope(0, "", data));
        }
    }

    /** Order pictures (by file id) and voice notes (by an order's voice id); needs a valid token. */
    private void orderMedia(HttpExchange ex, boolean voice, String mid, String auth) throws IOException {
        byte[] bytes = null;
        String type = voice ? "audio/wav" : "image/png";
        synchronized (store) {
            try {
                api.session(auth);
            } catch (Api.Refusal r) {
                send(ex, r.code, "text/plain; charset=UTF-8", r.getMessage().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (voice) {
                for (JsonObject o : store.orders.values()) {
                    if (!mid.isEmpty() && mid.equals(Store.str(o, "voice"))) {
                        bytes = Media.wav(Math.max(1, Store.num(o, "voiceSeconds")), 440);
                    }
                }
            } else if (store.files.containsKey(mid)) {
                bytes = store.files.get(mid).bytes;
                type = store.files.get(mid).type;
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, type, bytes);
        }
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    /** Parses a urlencoded query or form body; the first value of a repeated key wins. */
    static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                map.putIfAbsent(key, value);
            }
        }
        return map;
    }

    private static void json(HttpExchange ex, JsonObject reply) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
