/*
 * A reply type that carries one user's avatar, nickname and int user_id on top of the BaseProtocol
 * error fields, so callers check isErrorNone before using them.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Reply of GET /api/users/customs.
 */
public class CustomsUserB extends BaseProtocol {

    private String avatar_url;
    private String nickname;
    /**
     * user_id defaults to 0 when the reply omits it.
     */
    private int user_id;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
