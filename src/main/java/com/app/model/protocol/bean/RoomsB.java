/*
 * Holds one room's listing data as private fields: images, a label, owner profile values, rank,
 * chat and lock flags, and a user count. Each field is read and written only through its own
 * getter and setter. The accessors do no checking or conversion, so a getter returns exactly what
 * its setter last stored. A field that was never set keeps the Java default: null for text, 0 for
 * numbers, false for flags. SearchResultB in this package carries these objects in its rooms list.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 房间对象
 *
 */
public class RoomsB extends BaseProtocol {

    /**
     * Kept as raw text; nothing here checks its format.
     */
    private String background_color;
    /**
     * Stored as an int rather than a boolean, so the meaning of each value is decided outside this
     * class.
     */
    private int has_red_packet;
    /**
     * rank is numeric while rank_value below is text, so ordering rooms by rank_value needs
     * parsing first. RoomsBCopy declares rank_value as an int instead.
     */
    private int rank;
    private String rank_value;

    private boolean is_hide_rank;//红黑榜是否上榜
    private String image_small_url;
    private String image_big_url;
    private String image_url;
    private String room_label_name;
    private String country_image_url;
    /**
     * Defaults to 0, so an unset id cannot be told apart from a real id of 0.
     */
    private int id;
    private String name;
    private String topic;
    private boolean chat;
    /**
     * user_id through online_status are plain values stored beside the room fields. No accessor
     * cross-checks them against each other or against the room id.
     */
    private int user_id;
    private int sex;
    private String avatar_small_url;
    private String avatar_url;
    private String avatar_big_url;
    private String nickname;
    private int age;
    private String monologue;
    private int online_status;
    private String channel_name;
    /**
     * lock and chat default to false when never set.
     */
    private boolean lock;
    /**
     * created_at and last_at are ints, so any value held here must fit the signed 32-bit range, up
     * to 2147483647.
     */
    private int created_at;
    private int last_at;
    /**
     * A plain count with no bounds check; a negative value is stored as given.
     */
    private int user_num;

    /**
     * Under the JavaBeans is-prefix rule for booleans, this getter and setIs_hide_rank map to a
     * property named is_hide_rank.
     */
    public boolean isIs_hide_rank() {
        return is_hide_rank;
    }

    public void setIs_hide_rank(boolean is_hide_rank) {
        this.is_hide_rank = is_hide_rank;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

    public int getHas_red_packet() {
        return has_red_packet;
    }

    public void setHas_red_packet(int has_red_packet) {
        this.has_red_packet = has_red_packet;
    }

    /**
     * setRank and getRank only copy the int; rank_value is never derived from rank or checked
     * against it.
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public String getRank_value() {
        return rank_value;
    }

    public void setRank_value(String rank_value) {
        this.rank_value = rank_value;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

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

    public String getAvatar_big_url() {
        return avatar_big_url;
    }

    public void setAvatar_big_url(String avatar_big_url) {
        this.avatar_big_url = avatar_big_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    /**
     * Returns false until setLock(true) is called.
     */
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
}
