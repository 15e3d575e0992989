package com.app.model.protocol;

/**
 * A push or websocket message (parsed with fastjson): action "ping" / "create_token"
 * (online_token), push_type "notification", client_url to open, push_code acknowledged back to
 * the server; sid comes with a logout.
 */
public class MsgP extends BaseProtocol {

    /**
     * Every field is a String and null until set, so a message may carry any subset of them.
     */
    private String id;
    private String action;
    private String push_type;
    private String push_code;
    /**
     * ClientUrl accepts a null here and yields an empty module and moduleDetail.
     */
    private String client_url;
    private String online_token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getPush_code() {
        return push_code;
    }

    public void setPush_code(String push_code) {
        this.push_code = push_code;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getOnline_token() {
        return online_token;
    }

    public void setOnline_token(String online_token) {
        this.online_token = online_token;
    }
}
