/*
 * Carries three string settings from a server response, an app id, a channel key and a signaling
 * key, behind plain getters and setters; nothing here checks or combines them.
 */
package com.app.model.protocol;

/**
 * 声网
 */

public class AgoraConfigP extends BaseProtocol {
    private String app_id;
    private String channel_key;
    private String signaling_key;

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getSignaling_key() {
        return signaling_key;
    }

    public void setSignaling_key(String signaling_key) {
        this.signaling_key = signaling_key;
    }
}
