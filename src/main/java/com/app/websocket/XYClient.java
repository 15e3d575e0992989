/*
 * Wraps a Java-WebSocket client for the app. Outgoing text goes through sendData, which drops it
 * while the socket is not open. Each incoming frame, text or binary, is parsed as JSON into a MsgP
 * and passed to the listener together with its UTF-8 bytes. Close and error events go straight to
 * the listener.
 */
package com.app.websocket;

import com.alibaba.fastjson.JSON;
import com.app.model.protocol.MsgP;
import com.app.util.LogUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

import javax.net.ssl.SSLSocketFactory;

/**
 * The app's websocket connection: sends the JSON frames WSManager builds and hands each frame
 * it receives on, read as a MsgP together with its raw bytes.
 */
public class XYClient extends WebSocketClient {

    private static final String TAG = "XYClient";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public interface XYSocketListener {
        void onWSMessage(MsgP msgP, byte[] body);

        void onError(Exception e);

        void onClose();
    }

    private final XYSocketListener listener;

    /**
     * A "wss" address gets a TLS socket.
     */
    public XYClient(URI serverUri, XYSocketListener listener) throws IOException {
        super(serverUri);
        this.listener = listener;
        if ("wss".equalsIgnoreCase(serverUri.getScheme())) {
            // The client opens its connection over this socket when connect is called, and the
            // default factory's socket starts unconnected.
            setSocket(SSLSocketFactory.getDefault().createSocket());
        }
    }

    public void sendData(String data) {
        if (!isOpen()) {
            // send throws WebsocketNotConnectedException when the socket is not open, so frames
            // sent before connect or after close are logged and dropped instead.
            LogUtil.warn(TAG, "sendData: not connected, dropped " + data);
            return;
        }
        send(data);
    }

    public void sendHeartbeat(SendMsgB sendMsgB) {
        sendData(sendMsgB.getValue());
    }

    public boolean isConnectClosed() {
        // Also true while the close handshake runs, so callers treat a closing link as already
        // gone.
        return isClosed() || isClosing();
    }

    @Override
    public void onOpen(ServerHandshake handshake) {
        LogUtil.debug(TAG, "onOpen " + getURI());
    }

    @Override
    public void onMessage(String message) {
        MsgP msgP;
        try {
            msgP = JSON.parseObject(message, MsgP.class);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "onMessage: not a message: " + message);
            return;
        }
        // A frame that parses to null is dropped without logging.
        if (msgP == null) {
            return;
        }
        if (listener != null) {
            listener.onWSMessage(msgP, message.getBytes(UTF8));
        }
    }

    @Override
    public void onMessage(ByteBuffer bytes) {
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        // Binary frames are read as UTF-8 text and take the same path, so the listener's bytes are
        // that text encoded again.
        onMessage(new String(data, UTF8));
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        LogUtil.debug(TAG, "onClose " + code + " " + reason);
        if (listener != null) {
            listener.onClose();
        }
    }

    @Override
    public void onError(Exception ex) {
        if (listener != null) {
            listener.onError(ex);
        }
    }
}
