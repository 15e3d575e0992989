package com.talvovan.voice.server;

// Stand-in for the app's backend (not part of the app): the websocket whose address
// GET /api/websocket/end_point hands out. The app connects to end_point + "?sid=" + sid, gets a
// create_token frame with its online_token, then sends ping and *_report frames signed with the
// md5 of the frame's JSON without the sign (SendMsgB). The server pushes room and user events.

import com.google.gson.reflect.TypeToken;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.talvovan.voice.server.ApiServer.o;

class WsServer extends WebSocketServer {

    private final ApiServer api;
    private final CountDownLatch started = new CountDownLatch(1);
    private final Map<WebSocket, String[]> conns = new ConcurrentHashMap<>(); // {sid, online_token, userId}
    final List<Map<String, Object>> received = Collections.synchronizedList(new ArrayList<>());

    private WsServer(ApiServer api) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.api = api;
    }

    static WsServer start(ApiServer api) {
        WsServer s = new WsServer(api);
        s.start();
        try {
            s.started.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return s;
    }

    String endPoint() {
        return "ws://127.0.0.1:" + getPort() + "/ws";
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (Exception e) {
            ApiServer.log("websocket stop: " + e);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String res = handshake.getResourceDescriptor();
        String sid = res.contains("sid=") ? res.substring(res.indexOf("sid=") + 4) : "";
        State.Session s;
        synchronized (api.state) {
            s = api.state.sessions.get(sid);
        }
        if (s == null || s.userId == 0) {
            conn.close(4001, "no logged-in session for sid");
            return;
        }
        String token = api.state.token(8);
        conns.put(conn, new String[]{sid, token, String.valueOf(s.userId)});
        send(conn, o("action", "create_token", "online_token", token, "push_type", "websocket"));
        ApiServer.log("websocket open for user " + s.userId);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        conns.remove(conn);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String[] c = conns.get(conn);
        int i = text.lastIndexOf(",\"sign\":\"");
        if (c == null || i < 0) {
            return;
        }
        String signed = text.substring(0, i) + "}";
        String sign = text.substring(i + 9, text.lastIndexOf('"'));
        Map<String, Object> frame = ApiServer.GSON.fromJson(text, new TypeToken<Map<String, Object>>() {
        }.getType());
        // the app keeps its socket when the user logs in again: a later session of the same user counts
        State.Session session;
        synchronized (api.state) {
            session = api.state.sessions.get(String.valueOf(frame.get("sid")));
        }
        if (!md5(signed).equalsIgnoreCase(sign) || session == null || !c[2].equals(String.valueOf(session.userId))
                || !c[1].equals(frame.get("online_token"))) {
            ApiServer.log("websocket frame refused (sign, sid or online_token): " + text);
            return;
        }
        received.add(frame);
        if ("ping".equals(frame.get("action"))) {
            send(conn, o("action", "ping", "push_type", "websocket"));
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ApiServer.log("websocket error: " + ex);
    }

    /** Whether the user holds an open connection. */
    boolean online(int userId) {
        return conns.values().stream().anyMatch(c -> c[2].equals(String.valueOf(userId)));
    }

    /** Sends the event to every connection of the user. */
    void push(int userId, Map<String, Object> msg) {
        msg.putIfAbsent("push_type", "websocket");
        for (Map.Entry<WebSocket, String[]> e : conns.entrySet()) {
            if (e.getValue()[2].equals(String.valueOf(userId))) {
                send(e.getKey(), msg);
            }
        }
    }

    private static void send(WebSocket conn, Map<String, Object> msg) {
        if (conn.isOpen()) {
            conn.send(ApiServer.GSON.toJson(msg));
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
