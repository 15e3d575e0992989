/*
 * Room detail response, extending BaseListProtocol, that gathers identifiers, owner profile
 * values, theme and label data, permission flags, seat and manager lists, a menu configuration, a
 * nested pk_history result and system tips into one object. It has no logic: each accessor reads
 * or writes one field. Visibility is mixed, as age, self_role, distance and system_tips are public
 * and online_status is package-private, so those can change without setters, and self_role and
 * system_tips have no accessors at all. Several yes/no values are ints, such as is_hide and
 * can_send_image, so callers compare against numbers.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GameB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.UserInfo;

import java.util.List;

public class LiveRoomInfoP extends BaseListProtocol {


    /**
     * Room id; current_room_id, user_id, uid and audio_id are separate ints and nothing here ties
     * one to another, so code must pick the one it needs.
     */
    private int id;
    private String topic;
    private String channel_name;
    /**
     * A boolean whose name starts with is_, giving the accessor isIs_follow; the field name is the
     * key Gson binds, so renaming it drops the value.
     */
    private boolean is_follow;
    /**
     * Int rather than boolean; it reads 0 when absent, so a test such as is_hide == 1 is false for
     * a missing value.
     */
    private int is_hide;
    /**
     * Public and also read by getAge, so direct writes and setAge both change the same value.
     */
    public int age;
    private int user_id;
    private int current_room_id;
    private int audio_id;
    private int uid;
    private int peerage_level;
    /**
     * created_at and last_at are ints; a 32-bit int tops out at 2,147,483,647, so they can hold
     * epoch seconds but not milliseconds.
     */
    private int created_at;
    private int last_at;
    private int room_seat_level;
    private int level;
    private int user_num;
    private int room_theme_id;
    private int theme_type;
    private int room_label_id;
    private int can_send_image;
    /**
     * Public with no getter or setter, reachable only by direct field access, and it reads 0 when
     * the payload lacks it.
     */
    public int self_role;
    private int user_role;
    /**
     * Package-private, yet also exposed through getOnline_status and setOnline_status.
     */
    int online_status;
    private String nickname;
    private String room_label_name;
    /**
     * Public String, so a distance arrives as text and any numeric use needs parsing; getDistance
     * and setDistance reach the same field.
     */
    public String distance;
    private String app_id;
    private String theme_image_url;
    private String image_url;
    private String channel_key;
    private String topic_description;
    private String country_image_url;
    private String country_image_small_url;
    private String avatar_small_url;
    /**
     * Kept as a String; arithmetic or sorting by it needs parsing first, where an empty value
     * would throw NumberFormatException.
     */
    private String hot_value;
    private String name;
    /**
     * chat, user_chat, lock, speaker, microphone and open_turntable_game are plain booleans that
     * read false when absent, so a missing key looks the same as an explicit false.
     */
    private boolean chat;
    private boolean user_chat;
    private boolean lock;
    private boolean speaker;
    private boolean microphone;
    private boolean open_turntable_game;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isOpen_turntable_game() {
        return open_turntable_game;
    }

    public void setOpen_turntable_game(boolean open_turntable_game) {
        this.open_turntable_game = open_turntable_game;
    }

    public String getHot_value() {
        return hot_value;
    }

    public void setHot_value(String hot_value) {
        this.hot_value = hot_value;
    }

    /**
     * These object fields are declared after some accessors; field order does not affect binding,
     * and each stays null if the payload lacks it.
     */
    private UserInfo user_info;
    private GiftNotifyB user_car_gift;
    /**
     * Holds a whole PkActionInfoP object, decoded in place from the nested value.
     */
    private PkActionInfoP pk_history;
    /**
     * Seat list; this class does not sort it or check it against user_num or room_seat_level.
     */
    private List<LiveSeatB> room_seats;

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public UserInfo getUser_info() {
        return user_info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUser_info(UserInfo user_info) {
        this.user_info = user_info;
    }

    public int getUid() {
        return uid;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRoom_theme_id() {
        return room_theme_id;
    }

    public void setRoom_theme_id(int room_theme_id) {
        this.room_theme_id = room_theme_id;
    }

    public String getTheme_image_url() {
        return theme_image_url;
    }

    public String getCountry_image_url() {
        return country_image_url;
    }

    public void setCountry_image_url(String country_image_url) {
        this.country_image_url = country_image_url;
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

    public void setTheme_image_url(String theme_image_url) {
        this.theme_image_url = theme_image_url;
    }

    public int getTheme_type() {
        return theme_type;
    }

    public void setTheme_type(int theme_type) {
        this.theme_type = theme_type;
    }

    public int getAudio_id() {
        return audio_id;
    }

    public void setAudio_id(int audio_id) {
        this.audio_id = audio_id;
    }

    public boolean isUser_chat() {
        return user_chat;
    }

    public void setUser_chat(boolean user_chat) {
        this.user_chat = user_chat;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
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


    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public int getLast_at() {
        return last_at;
    }

    public void setLast_at(int last_at) {
        this.last_at = last_at;
    }

    public int getUser_num() {
        return user_num;
    }

    public void setUser_num(int user_num) {
        this.user_num = user_num;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public boolean isMicrophone() {
        return microphone;
    }

    public void setMicrophone(boolean microphone) {
        this.microphone = microphone;
    }

    public List<LiveSeatB> getRoom_seats() {
        return room_seats;
    }

    public void setRoom_seats(List<LiveSeatB> room_seats) {
        this.room_seats = room_seats;
    }

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public int getUser_role() {
        return user_role;
    }

    public void setUser_role(int user_role) {
        this.user_role = user_role;
    }


    /**
     * Returns the stored list itself, not a copy, so callers that change it change this object's
     * state.
     */
    public List<RManagerB> getManagers() {
        return managers;
    }

    public void setManagers(List<RManagerB> managers) {
        this.managers = managers;
    }

    public GiftNotifyB getUser_car_gift() {
        return user_car_gift;
    }

    public void setUser_car_gift(GiftNotifyB user_car_gift) {
        this.user_car_gift = user_car_gift;
    }

    /**
     * managers and menu_config are declared after their first accessors; both stay null when the
     * payload omits them.
     */
    private List<RManagerB> managers;
    private List<GameB> menu_config;

    public List<GameB> getMenu_config() {
        return menu_config;
    }

    public void setMenu_config(List<GameB> menu_config) {
        this.menu_config = menu_config;
    }

    public String getCountry_image_small_url() {
        return country_image_small_url;
    }

    public void setCountry_image_small_url(String country_image_small_url) {
        this.country_image_small_url = country_image_small_url;
    }

    public String getTopic_description() {
        return topic_description;
    }

    public void setTopic_description(String topic_description) {
        this.topic_description = topic_description;
    }


    public PkActionInfoP getPk_history() {
        return pk_history;
    }

    public void setPk_history(PkActionInfoP pk_history) {
        this.pk_history = pk_history;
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * No range check: whatever int the payload or setter supplies is returned as is.
     */
    public int getRoom_seat_level() {
        return room_seat_level;
    }

    public int getIs_hide() {
        return is_hide;
    }

    public void setIs_hide(int is_hide) {
        this.is_hide = is_hide;
    }

    public void setRoom_seat_level(int room_seat_level) {
        this.room_seat_level = room_seat_level;
    }

    /**
     * Public list with no accessors, so only direct field access reaches it; it is null, not
     * empty, when the payload omits it.
     */
    public List<String> system_tips;

    public int getPeerage_level() {
        return peerage_level;
    }

    /**
     * Returns the int as stored; callers decide what nonzero means, since the class defines no
     * constants for it.
     */
    public int getCan_send_image() {
        return can_send_image;
    }

    public void setCan_send_image(int can_send_image) {
        this.can_send_image = can_send_image;
    }

    public void setPeerage_level(int peerage_level) {
        this.peerage_level = peerage_level;
    }
}
