/*
 * Mutable data holder for one live room: id, name, topic, user_id, channel name, lock flag, int
 * timestamps, user count, speaker and microphone flags and the seat list. It also carries profile
 * values such as nickname, avatar, age, sex, monologue, distance and online status. It has no
 * logic; setters store and getters return values unchanged. Some fields are public or
 * package-private, so they can also be written without the setters.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class LiveRoomInfoB {
    /**
     * current_room_id is separate from id; nothing keeps the two equal.
     */
    private  int current_room_id;

    public int getCurrent_room_id() {
        return current_room_id;
    }

    public void setCurrent_room_id(int current_room_id) {
        this.current_room_id = current_room_id;
    }
    /**
     * Public as well as wrapped by accessors; a direct write and setDistance have the same effect,
     * since the setter only assigns.
     */
    public String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * "monologue": "钱不是苦难，钱不要害怕钱",// 声明
     *             "user_num": 1,       //   人数
     *             "age"       //   年纪
     * "sex"         // 性别
     */
    public int  age;
    /**
     * age and monologue are public too, so the getters may return values written directly on the
     * field.
     */
    public  String  monologue;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    private int sex;
    private String avatar_small_url;
    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }
    private String nickname;
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    private  boolean chat;
    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    /**
     * Package-private, so classes in this package can also write it directly.
     */
    boolean online_status;
    public boolean isOnline_status() {
        return online_status;
    }

    public void setOnline_status(boolean online_status) {
        this.online_status = online_status;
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    private int id;
    //房间名称
    private String name;

    /**
     * Returns the stored list itself, not a copy, so adding or removing seats through it changes
     * this room; null until setRoom_seats runs.
     */
    public List<LiveSeatB> getRoom_seats() {
        return room_seats;
    }

    public void setRoom_seats(List<LiveSeatB> room_seats) {
        this.room_seats = room_seats;
    }

    private String topic;
    private  int  user_id;
    private  String channel_name;
    private boolean lock;
    /**
     * created_at and last_at are ints stored as given; the class does no unit conversion or
     * formatting.
     */
    private int created_at;
    private  int  last_at;
    private int user_num;
    /**
     * speaker and microphone are independent booleans, both false on a new instance.
     */
    private  boolean speaker;
    private boolean microphone;
    private List<LiveSeatB> room_seats;

}
