/*
 * Holds one account row as an avatar url, a nickname, a description and a last message time, each
 * behind a plain getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * A system account shown in the message list (assistant, notifications).
 */
public class SystemUserB {

    private String avatar_url;
    private String description;
    /**
     * last_message_time is a long, so a millisecond timestamp fits without overflow, and 0 is its
     * value when none was set.
     */
    private long last_message_time;
    private String nickname;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getLast_message_time() {
        return last_message_time;
    }

    public void setLast_message_time(long last_message_time) {
        this.last_message_time = last_message_time;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
