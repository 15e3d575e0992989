/*
 * Carries one notification: title, body, images, a target url and action, its kind fields and the
 * user it is for. Every method is a plain getter or setter with no checks, so each field stays at
 * its default (null, 0 or false) until set.
 */
package com.app.model.protocol.bean;

/**
 * A notify message shown in the app's message bar or as a system notification.
 */
public class NotifiesItemB {

    private String action;
    private String body;
    private String client_url;
    /**
     * created_at is an int, so any scaling of it, such as multiplying by 1000, must widen it to
     * long first to avoid int overflow.
     */
    private int created_at;
    private String icon_url;
    private int id;
    private String image_url;
    /**
     * messageType and push_type are free Strings with no fixed set of values here, so comparisons
     * against them must use equals, not ==.
     */
    private String messageType;
    private String push_type;
    private String title;
    private String toUserId;
    /**
     * webSocket defaults to false. The class only records the flag and does not act on it.
     */
    private boolean webSocket;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getPush_type() {
        return push_type;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public boolean isWebSocket() {
        return webSocket;
    }

    public void setWebSocket(boolean webSocket) {
        this.webSocket = webSocket;
    }
}
