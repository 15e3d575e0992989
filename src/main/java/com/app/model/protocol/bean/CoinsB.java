/*
 * One ranked user's display data: avatar urls, country flag, level, nickname, rank, sex and wealth
 * value, plus a flag that hides the rank. It has no logic, so each getter returns what its setter
 * stored, and unset fields default to null, 0 or false.
 */
package com.app.model.protocol.bean;

/**
 * One user of a wealth ranking (CoinsP).
 */
public class CoinsB {

    private String avatar_small_url;
    private String avatar_url;
    private String country_image_url;
    /**
     * i_segment is kept exactly as received, and nothing here reads it.
     */
    private String i_segment;
    private int id;
    private int level;
    private String nickname;
    /**
     * rank is an int, so a missing rank reads as 0; is_hide_rank is a separate field, so a rank
     * can be present and still be marked hidden.
     */
    private int rank;
    private int sex;
    /**
     * wealth_value is a string, so it is never summed or compared as a number here.
     */
    private String wealth_value;
    /**
     * Defaults to false, so a reply without the flag leaves the rank not hidden.
     */
    private boolean is_hide_rank;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getCountry_image_url() {
        return country_image_url;
    }

    public void setCountry_image_url(String country_image_url) {
        this.country_image_url = country_image_url;
    }

    public String getI_segment() {
        return i_segment;
    }

    public void setI_segment(String i_segment) {
        this.i_segment = i_segment;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getWealth_value() {
        return wealth_value;
    }

    public void setWealth_value(String wealth_value) {
        this.wealth_value = wealth_value;
    }

    public boolean isIs_hide_rank() {
        return is_hide_rank;
    }

    public void setIs_hide_rank(boolean is_hide_rank) {
        this.is_hide_rank = is_hide_rank;
    }
}
