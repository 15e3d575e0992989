/*
 * Holds one user search hit: id, sex, location names, avatars, nickname, three room-related ids, a
 * channel name, a mobile number, a monologue and peerage level and name. All values pass through
 * plain getters and setters with no checks, and nothing keeps related fields in step. Because the
 * ids are ints, an unset id reads as 0. Unlike SearchResultB's user entries, this type is not
 * UserDetailP and extends no base class.
 */
package com.app.model.protocol.bean;

public class UserSearchB {
    private int id;
    private int sex;
    private String province_name;
    private String city_name;
    private String avatar_url;
    private String avatar_small_url;
    private String nickname;
    /**
     * room_id, current_room_id and current_room_seat_id are separate ints with no link between
     * them, and each defaults to 0.
     */
    private int room_id;
    private int current_room_id;
    private int current_room_seat_id;
    /**
     * Set on its own; nothing ties it to current_room_id.
     */
    private String current_channel_name;
    /**
     * Held as text, so leading zeros and symbols stay as given.
     */
    private String mobile;
    private String monologue;
    /**
     * peerage_level and peerage_name are set separately, so a level without a name, or the
     * reverse, is possible.
     */
    private int peerage_level;
    private String peerage_name;

    public int getPeerage_level() {
        return peerage_level;
    }

    /**
     * Any int is accepted; no range of levels is enforced here.
     */
    public void setPeerage_level(int peerage_level) {
        this.peerage_level = peerage_level;
    }

    public String getPeerage_name() {
        return peerage_name;
    }

    public void setPeerage_name(String peerage_name) {
        this.peerage_name = peerage_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public int getCurrent_room_seat_id() {
        return current_room_seat_id;
    }

    public void setCurrent_room_seat_id(int current_room_seat_id) {
        this.current_room_seat_id = current_room_seat_id;
    }

    public String getCurrent_channel_name() {
        return current_channel_name;
    }

    public void setCurrent_channel_name(String current_channel_name) {
        this.current_channel_name = current_channel_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }
}
