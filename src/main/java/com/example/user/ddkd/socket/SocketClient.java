/*
 * Keeps one shared socket.io connection that logs in with the saved token, signs outgoing messages
 * and retries after drops. getInstance builds the socket once from the token, and startConnect
 * attaches listeners and connects. After connecting, the server's "ckey" event stores a socketKey
 * in preferences, and sendContent folds that key into every signature. A disconnect while the
 * socket is down triggers at most three more startConnect calls in the instance's life.
 * stopConnect tears everything down and clears the singleton, so the next getInstance reads the
 * token again.
 */
package com.example.user.ddkd.socket;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.example.user.ddkd.utils.JsonMemoryUtils;
import com.example.user.ddkd.utils.SharedPreferencesUtils;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SocketClient {
    private Socket socket;
    /**
     * Only the second space-separated part of the saved token is appended after "?token=".
     */
    private String url = "http://ws.courier.example" + "?token=";
    private static SocketClient client;
    private Context context;

    /**
     * Shared by the connect event, which passes no arguments, and by "servermsg", whose first
     * argument is logged.
     */
    private Emitter.Listener listener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                Log.i(">>>>>", "Server返回信息：" + args[0]);
            } else {
                Log.i(">>>>>", "Socket:连接成功！");
            }
        }
    };

    //监听成功连接之后获取的socketKey
    private Emitter.Listener getSocketKeyListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                // Stored as socketKey and appended as ckey by sendContent; messages sent before
                // this event arrives are signed with whatever key was stored before.
                SharedPreferencesUtils.setParam(context, "socketKey", String.valueOf(args[0]));
            }
        }
    };

    //重连次数
    private int reconnectCount = 0;

    private Emitter.Listener disConnectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Counts only drops where the socket is really down. The count is reset only by
            // stopConnect, so after three retries in total no reconnect happens until the client
            // is rebuilt.
            if (socket != null && !socket.connected()) {
                if (socket!=null){
                    reconnectCount ++;
                    if (reconnectCount<=3) {
                        startConnect();
                    }
                }
            }
        }
    };

    private SocketClient(Context context) {
        try {
            this.context = context;
            // The stored token is split on spaces and the second part is used: "a b" gives "b". A
            // token without a space throws at the index, the exception is printed and the socket
            // stays null.
            String token = (String) SharedPreferencesUtils.getParam(context, "token", "");
            if (!TextUtils.isEmpty(token)) {
                String[] splite = token.split(" ");
                token = splite[1];
                IO.Options opts = new IO.Options();
                String[] transports = new String[]{"websocket"};
                opts.transports = transports;
                opts.path = "/ks/sck";
                // A connection of its own, with this token: socket.io keeps one cached connection
                // per host, which would still carry the token of an earlier login.
                opts.forceNew = true;
                if (socket == null) {
                    socket = IO.socket(url + token, opts);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Later calls return early inside the lock, so the context they pass is ignored. The
     * assignment below only runs right after creation.
     */
    public static SocketClient getInstance(Context context) {
        synchronized (SocketClient.class) {
            if (client != null) {
                return client;
            } else {
                client = new SocketClient(context);
            }
        }
        // 更新context
        client.context = context;
        return client;
    }

    //开始连接
    public void startConnect() {
        if (socket.connected()) {
            return;
        }
        // once-listeners remove themselves after firing, so each call registers them again for its
        // own connection attempt.
        socket.once(Socket.EVENT_CONNECT, listener);
        socket.once("ckey", getSocketKeyListener);
        // A reconnect registers these again, so the ones of an earlier call are taken off first.
        socket.off(Socket.EVENT_DISCONNECT, disConnectListener);
        socket.off("servermsg", listener);
        socket.on(Socket.EVENT_DISCONNECT, disConnectListener);
        socket.on("servermsg", listener);
        socket.connect();
    }

    //发送请求
    public void sendContent(Map<String, String> mContent, String action) {
        if (socket != null) {
            Map<String, String> map = new HashMap<>();
            map.put("data", new Gson().toJson(mContent));
            map.put("action", action);
            map.put("timestamp", String.valueOf(System.currentTimeMillis()));
            map.put("platform", "android");
            // reg_id carries the whole stored token, unlike the connection URL, which uses only
            // its second part.
            map.put("reg_id", (String) SharedPreferencesUtils.getParam(context, "token", ""));
            // Sign input is the keys in sorted order, each as key=value&, followed by
            // ckey=<socketKey>. Example:
            // action=…&data=…&platform=android&reg_id=…&timestamp=…&ckey=…
            String[] strings = map.keySet().toArray(new String[0]);
            Arrays.sort(strings);
            StringBuilder sb = new StringBuilder();
            for (String string : strings) {
                sb.append(string).append("=").append(map.get(string)).append("&");
            }
            sb.append("ckey").append("=").append(SharedPreferencesUtils.getParam(context, "socketKey", ""));
            // The sign is computed before it is put into the map, so it covers every other field
            // but not itself.
            map.put("sign", JsonMemoryUtils.md5Utils(sb.toString()));
            // The whole map, sign included, goes out as one JSON string on the "loc" event.
            socket.emit("loc", new Gson().toJson(map));
        }
    }

   //获取是否已连接
    public boolean isConnected(){
        return socket.connected();
    }


    //结束连接
    public void stopConnect() {
        socket.disconnect();
        socket.off(Socket.EVENT_DISCONNECT, disConnectListener);
        socket.off("servermsg", listener);
        socket.off(Socket.EVENT_CONNECT, listener);
        // With no arguments, off removes every remaining listener, including "ckey" if it never
        // fired.
        socket.off();
        socket.close();
        socket = null;
        // Clearing the static instance makes the next getInstance build a new socket from the
        // current token.
        client = null;
        reconnectCount = 0;
    }
}
