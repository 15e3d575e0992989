/*
 * Holds one room list entry that mixes room data, a user's profile data, chat, online, speaker and
 * microphone flags, and the room's seats. Accessors store and return values unchanged. Entries
 * count as equal when their ids match, and hashCode is written to agree with that.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 房间列表.
 */
public class RoomListB {

    private int id;
    private String name;
    private String topic;
    private int user_id;
    private String channel_name;
    private boolean lock;
    private int created_at;
    private int current_room_id;
    /**
     * age, distance and monologue are public and also have accessors, so direct writes and setters
     * change the same field.
     */
    public int age;
    public String distance;
    public String monologue;
    /**
     * online_status has no access modifier, so classes in this package may also reach it directly.
     */
    boolean online_status;
    private boolean chat;
    private int sex;
    private String avatar_small_url;

    private String avatar_url;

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

    /**
     * avatar_big_url is declared after its accessors; field order has no effect on them.
     */
    private String avatar_big_url;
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

    private String nickname;

    public boolean isChat() {
        return chat;
    }

    public void setChat(boolean chat) {
        this.chat = chat;
    }

    public boolean isOnline_status() {
        return online_status;
    }

    public void setOnline_status(boolean online_status) {
        this.online_status = online_status;
    }

    private int last_at;
    private int user_num;
    private boolean speaker;
    private boolean microphone;
    /**
     * getRoom_seats returns this list itself and setRoom_seats keeps the caller's list, so changes
     * made through either side show in this entry; it stays null until set.
     */
    private List<LiveSeatB> room_seats;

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

    public List<LiveSeatB> getRoom_seats() {
        return room_seats;
    }

    public void setRoom_seats(List<LiveSeatB> room_seats) {
        this.room_seats = room_seats;
    }

    /**
     * Matches on id alone: the same reference is equal at once, another RoomListB is equal when
     * the ids match, and null or any other type is not, because instanceof is false for them. For
     * example, two entries with id 7 but different user_num are equal, so List.contains or remove
     * finds either one.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)return true;
        if (obj instanceof RoomListB) {
            RoomListB roomListB = (RoomListB) obj;
            return roomListB.id == id;
        }
        return false;
    }

    /**
     * Returns 1 for every entry, which agrees with equals because equal ids always give equal
     * hashes; hash sets and maps then tell entries apart by equals, that is, by id.
     */
    @Override
    public int hashCode() {
        return 1;
    }
}
