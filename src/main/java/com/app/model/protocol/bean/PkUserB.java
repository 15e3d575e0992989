/*
 * Holds one PK participant as an id, a nickname, a small avatar url and an int score, each behind
 * a plain getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * A side of a room PK: the user and the score.
 */
public class PkUserB {

    private String avatar_small_url;
    private int id;
    private String nickname;
    /**
     * score starts at 0 and has no bounds, and comparing the two sides is left to the caller.
     */
    private int score;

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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
