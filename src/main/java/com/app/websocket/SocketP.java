/*
 * Carries the websocket address and the heartbeat interval in seconds as two fields with plain
 * getters and setters; ping_interval stays 0 until it is set.
 */
package com.app.websocket;

import com.app.model.protocol.BaseProtocol;

/**
 * Answer of /api/websocket/end_point: the websocket address and the heartbeat interval (seconds).
 */
public class SocketP extends BaseProtocol {

    private String end_point;
    private int ping_interval;

    public String getEnd_point() {
        return end_point;
    }

    public void setEnd_point(String end_point) {
        this.end_point = end_point;
    }

    public int getPing_interval() {
        return ping_interval;
    }

    public void setPing_interval(int ping_interval) {
        this.ping_interval = ping_interval;
    }
}
