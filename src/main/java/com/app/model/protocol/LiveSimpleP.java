/*
 * Room identity returned by the create and enter calls: an int id, which reads 0 when absent, and
 * a channel name string, which stays null when absent.
 */
package com.app.model.protocol;

/**
 * Reply of POST /api/rooms/quickly_create, POST (multipart) /api/rooms/create, POST /api/rooms/enter.
 */
public class LiveSimpleP extends BaseProtocol {

    private String channel_name;
    private int id;

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
