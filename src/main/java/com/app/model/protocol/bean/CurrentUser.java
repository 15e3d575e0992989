/*
 * Holds just two strings, the avatar url and the rank value, both null until set; rank_value is a
 * string, so it is shown as given rather than computed.
 */
package com.app.model.protocol.bean;

/**
 * The signed-in user's own place in a ranking (CoinsP.current_user).
 */
public class CurrentUser {

    private String avatar_url;
    private String rank_value;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getRank_value() {
        return rank_value;
    }

    public void setRank_value(String rank_value) {
        this.rank_value = rank_value;
    }
}
