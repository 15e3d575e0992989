/*
 * Extends BaseProtocol with one user's profile fields, such as nickname, sex, avatar URLs, a
 * permanence flag and a deadline, each with a getter and setter that store and return values
 * unchanged.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RManagerB extends BaseProtocol{

    /**
     * user_id is private and separate from the public uid below; setting one never changes the
     * other, so callers must read whichever one was set.
     */
    private int user_id;
    private String nickname;
    private String avatar_url;
    private String avatar_small_url;
    private int sex;
    private boolean is_permanent;
    private long deadline;
    /**
     * 用户ID
     */
    public int uid;

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getSex() {
        return sex;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getNickname() {
        return nickname;
    }

    public boolean isIs_permanent() {
        return is_permanent;
    }

    public void setIs_permanent(boolean is_permanent) {
        this.is_permanent = is_permanent;
    }

    public long getDeadline() {
        return deadline;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
