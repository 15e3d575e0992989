/*
 * Plain holder of a room owner's small avatar URL and two integer ids, id and uid, each set and
 * read through its own getter and setter; values are stored as given, unchecked.
 */
package com.app.model.protocol.bean;

/**
 * The owner of a room (LiveRoomInfoP.user_info).
 */
public class UserInfo {

    private String avatar_small_url;
    private int id;
    private int uid;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
