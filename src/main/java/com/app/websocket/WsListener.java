/*
 * A Java-WebSocket adapter whose callbacks log the event name at error level under one tag, with
 * the text message or error where one is given, and take no other action. Both address lookups
 * return null.
 */
package com.app.websocket;

import com.app.util.LogUtil;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketAdapter;
import org.java_websocket.handshake.Handshakedata;

public class WsListener extends WebSocketAdapter {


    /**
     * Returns null instead of an address, so any caller asking this adapter for the local address
     * gets none.
     */
    @Override
    public InetSocketAddress getLocalSocketAddress(WebSocket conn) {
        return null;
    }

    @Override
    public InetSocketAddress getRemoteSocketAddress(WebSocket conn) {
        return null;
    }

    @Override
    public void onWebsocketMessage(WebSocket conn, String message) {
        LogUtil.error("hdp", "onWebsocketMessage" + message);
    }

    /**
     * Binary frames are logged without their content.
     */
    @Override
    public void onWebsocketMessage(WebSocket conn, ByteBuffer message) {
        LogUtil.error("hdp", "onWebsocketMessage");
    }

    @Override
    public void onWebsocketOpen(WebSocket conn, Handshakedata draft) {
        LogUtil.error("hdp", "onWebsocketOpen");
    }

    @Override
    public void onWebsocketClose(WebSocket conn, int code, String reason, boolean remote) {
        LogUtil.error("hdp", "onWebsocketClose 断开连接");
    }

    @Override
    public void onWebsocketClosing(WebSocket conn, int code, String reason, boolean remote) {
        LogUtil.error("hdp", "onWebsocketClosing");
    }

    @Override
    public void onWebsocketCloseInitiated(WebSocket conn, int code, String reason) {
        LogUtil.error("hdp", "onWebsocketCloseInitiated");
    }

    @Override
    public void onWebsocketError(WebSocket conn, Exception ex) {
        LogUtil.error("hdp", "onWebsocketError" + ex.toString());
    }

    /**
     * A write demand is only logged; nothing is written in response.
     */
    @Override
    public void onWriteDemand(WebSocket conn) {
        LogUtil.error("hdp", "onWriteDemand");
    }
}
