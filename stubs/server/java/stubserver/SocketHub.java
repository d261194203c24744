// Stand-in for the app's server: the live-location socket (socket.io at http://ws.courier.example, path
// /ks/sck). On connect it sends "ckey" with a random key; each "loc" must carry the sign the app computes
// (SocketClient.sendContent) with that key, and its position is stored as the worker's last position.
package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

final class SocketHub {
    private final Store store;
    private final SocketIOServer server;

    SocketHub(Store store, String host, int port) {
        this.store = store;
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        config.setContext("/ks/sck");
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        server.addConnectListener(this::connected);
        server.addEventListener("loc", String.class, (client, data, ack) -> location(client, data));
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }

    private void connected(SocketIOClient client) {
        String token = client.getHandshakeData().getSingleUrlParam("token");
        String worker;
        synchronized (store) {
            worker = token == null ? null : store.tokens.get(token);
            if (worker != null && !token.equals(Store.str(store.workers.get(worker), "token"))) {
                worker = null;
            }
        }
        if (worker == null) {
            client.sendEvent("servermsg", "登录已失效");
            client.disconnect();
            return;
        }
        String key;
        synchronized (store) {
            key = store.randomHex(16);
        }
        client.set("ckey", key);
        client.set("worker", worker);
        client.sendEvent("ckey", key);
    }

    private void location(SocketIOClient client, String text) {
        String key = client.get("ckey");
        String worker = client.get("worker");
        JsonObject message;
        JsonObject data;
        try {
            message = Api.parse(text);
            data = Api.parse(Store.str(message, "data"));
        } catch (RuntimeException e) {
            client.sendEvent("servermsg", "消息格式错误");
            return;
        }
        Map<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, com.google.gson.JsonElement> e : message.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sorted.put(e.getKey(), Store.str(message, e.getKey()));
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("ckey=").append(key);
        if (key == null || !md5(sb.toString()).equalsIgnoreCase(Store.str(message, "sign"))) {
            client.sendEvent("servermsg", "签名错误");
            return;
        }
        JsonObject position = new JsonObject();
        position.addProperty("_id", Store.str(data, "_id"));
        try {
            position.addProperty("lng", Double.parseDouble(Store.str(data, "lng")));
            position.addProperty("lat", Double.parseDouble(Store.str(data, "lat")));
        } catch (NumberFormatException e) {
            client.sendEvent("servermsg", "位置格式错误");
            return;
        }
        position.addProperty("timestamp", Store.str(message, "timestamp"));
        position.addProperty("received", System.currentTimeMillis());
        synchronized (store) {
            store.positions.put(worker, position);
        }
        client.sendEvent("servermsg", "位置已更新");
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
