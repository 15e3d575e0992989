/*
 * Holds one ranking row: the user's id, name, avatar, flag image, level and sex, the row's rank,
 * and several value fields, each behind a plain getter and setter with no checks.
 */
package com.app.model.protocol.bean;

/**
 * One row of a room or charm ranking.
 */
public class RoomRankB {

    private String avatar_small_url;
    /**
     * charm_value, wealth_value and rank_value are Strings, so ordering rows by them needs parsing
     * to a number first. Comparing them as text puts "10" before "9".
     */
    private String charm_value;
    private String country_image_url;
    private String i_segment;
    private int id;
    private int level;
    private String nickname;
    /**
     * rank is an int that starts at 0, and nothing here keeps it consistent with rank_value or
     * with the row's position in a list.
     */
    private int rank;
    private String rank_value;
    private int sex;
    private String wealth_value;
    /**
     * is_hide_rank defaults to false. Its getter is named isIs_hide_rank because the field name
     * already starts with "is", so renaming the field means renaming the accessors too.
     */
    private boolean is_hide_rank;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getCharm_value() {
        return charm_value;
    }

    public void setCharm_value(String charm_value) {
        this.charm_value = charm_value;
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

    public String getRank_value() {
        return rank_value;
    }

    public void setRank_value(String rank_value) {
        this.rank_value = rank_value;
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
