/*
 * One call history row as the server sends it: the other party's avatar and nickname, a numeric
 * call type and status, and display strings. Each getter returns what its setter stored.
 */
package com.app.model.protocol.bean;

/**
 * One row of the call history: the other user, call type, status and duration.
 */
public class CallHistoriesB {

    private String avatar_url;
    /**
     * call_type and status are ints that default to 0, and this class defines no named values for
     * them.
     */
    private int call_type;
    /**
     * created_at and duration are kept as strings, so no date or number parsing happens here;
     * callers show them as given or parse them themselves.
     */
    private String created_at;
    private String duration;
    private String nickname;
    private int status;
    /**
     * status_text sits beside the numeric status, so a screen can show the text without mapping
     * the code.
     */
    private String status_text;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public int getCall_type() {
        return call_type;
    }

    public void setCall_type(int call_type) {
        this.call_type = call_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }
}
