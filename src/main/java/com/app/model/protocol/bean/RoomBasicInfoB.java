/*
 * Extends BaseProtocol with one room's basic data: lock state, ids, images, names and channel,
 * topic, label, country flag, seat and follow flags, family data, level progress and a level
 * introduction URL. Every member is a private field with a getter and setter that return and store
 * values unchanged; nothing is computed or checked. Fields left unset keep Java defaults, so
 * booleans read false, numbers 0 and strings null.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 房间信息
 */
public class RoomBasicInfoB extends BaseProtocol{

    /**
     * lock is read through isLock; booleans in this class use the is prefix, so is_follow and
     * is_family end up as isIs_follow and isIs_family.
     */
    private boolean lock;
    /**
     * id and uid are separate ints, and uid is the one marked as the owner's user id, so the two
     * must not be swapped.
     */
    private int id;
    // 主播用户id
    private int uid;
    private String image_url;
    private String image_small_url;
    private String name;
    private String channel_name;
    private String topic;
    // 标签ID
    private int room_label_id;
    /**
     * room_label_name is stored next to room_label_id, but nothing here checks that the two
     * describe the same label.
     */
    private String room_label_name;
    // 国旗图标URL
    private String country_image_url;
    // 申请开通房间所需花费金币
    private int apply_i_gold;
    // 是否可以抱麦（在当前入会的同时）
    private int can_up_seat;
    /**
     * is_follow is a plain stored flag; setting it only changes this object.
     */
    private boolean is_follow;
    private String topic_description;
    /**
     * is_family, family_bonus and family_user_num are independent fields; setting is_family to
     * false leaves the bonus and user count as they were.
     */
    private boolean is_family;
    private int family_bonus;
    /**
     * Stored as a double exactly as set, with no rounding or range check in this class.
     */
    private double current_level_have_experience_scale;
    private int level;
    // 直播间人数
    private int family_user_num;
    private String level_introduction_url; // 直播间等级介绍url

    public String getLevel_introduction_url() {
        return level_introduction_url;
    }

    public void setLevel_introduction_url(String level_introduction_url) {
        this.level_introduction_url = level_introduction_url;
    }

    public int getFamily_user_num() {
        return family_user_num;
    }

    public void setFamily_user_num(int family_user_num) {
        this.family_user_num = family_user_num;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getCurrent_level_have_experience_scale() {
        return current_level_have_experience_scale;
    }

    public void setCurrent_level_have_experience_scale(double current_level_have_experience_scale) {
        this.current_level_have_experience_scale = current_level_have_experience_scale;
    }

    public int getFamily_bonus() {
        return family_bonus;
    }

    public void setFamily_bonus(int family_bonus) {
        this.family_bonus = family_bonus;
    }

    public boolean isIs_family() {
        return is_family;
    }

    public void setIs_family(boolean is_family) {
        this.is_family = is_family;
    }

    public String getTopic_description() {
        return topic_description;
    }

    public void setTopic_description(String topic_description) {
        this.topic_description = topic_description;
    }

    public int getApply_i_gold() {
        return apply_i_gold;
    }

    public void setApply_i_gold(int apply_i_gold) {
        this.apply_i_gold = apply_i_gold;
    }

    public int getCan_up_seat() {
        return can_up_seat;
    }

    public void setCan_up_seat(int can_up_seat) {
        this.can_up_seat = can_up_seat;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public boolean isLock() {
        return lock;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public int getRoom_label_id() {
        return room_label_id;
    }

    public void setRoom_label_id(int room_label_id) {
        this.room_label_id = room_label_id;
    }

    public String getRoom_label_name() {
        return room_label_name;
    }

    public void setRoom_label_name(String room_label_name) {
        this.room_label_name = room_label_name;
    }

    public String getCountry_image_url() {
        return country_image_url;
    }

    public void setCountry_image_url(String country_image_url) {
        this.country_image_url = country_image_url;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }
}
