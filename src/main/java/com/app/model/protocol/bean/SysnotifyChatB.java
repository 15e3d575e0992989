/*
 * Holds one system message for a chat view: its text and content type, title, time, two image
 * urls, target url and sender, each behind a plain getter and setter with no checks.
 */
package com.app.model.protocol.bean;

/**
 * A system notify message shown in a chat.
 */
public class SysnotifyChatB {

    private String content;
    /**
     * content_type is a free String with no fixed values here, so comparisons against it must use
     * equals, not ==.
     */
    private String content_type;
    /**
     * created_at is a String here, unlike the int created_at in NotifiesItemB, so moving a time
     * between the two needs a conversion.
     */
    private String created_at;
    private String image_small_url;
    private String image_url;
    private String sender_avatar_url;
    /**
     * sender_id defaults to 0 when unset, while sender_avatar_url defaults to null.
     */
    private int sender_id;
    private String title;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSender_avatar_url() {
        return sender_avatar_url;
    }

    public void setSender_avatar_url(String sender_avatar_url) {
        this.sender_avatar_url = sender_avatar_url;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
