/*
 * Holds the data of one gift broadcast as eleven plain fields, each read and written only through
 * its own getter and setter, with no checks and no derived values. The ids, count, level and room
 * numbers are ints and stay 0 until set. The urls and nicknames are Strings and stay null until
 * set, so a reader must allow for null whenever a value was never filled.
 */
package com.app.model.protocol.bean;

/**
 * A big gift announced to every room: who sent what to whom, in which room.
 */
public class GiftLightsB {

    private String gift_image_url;
    /**
     * gift_num has no range check, so a zero or negative count is stored exactly as given.
     */
    private int gift_num;
    private int level;
    private String receiver_avatar_url;
    private int receiver_id;
    private String receiver_nickname;
    /**
     * room_id and room_uid are two separate ints with no relation kept between them, so each one
     * must be filled on its own.
     */
    private int room_id;
    private int room_uid;
    private String sender_avatar_url;
    private int sender_id;
    private String sender_nickname;

    public String getGift_image_url() {
        return gift_image_url;
    }

    public void setGift_image_url(String gift_image_url) {
        this.gift_image_url = gift_image_url;
    }

    public int getGift_num() {
        return gift_num;
    }

    public void setGift_num(int gift_num) {
        this.gift_num = gift_num;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getReceiver_avatar_url() {
        return receiver_avatar_url;
    }

    public void setReceiver_avatar_url(String receiver_avatar_url) {
        this.receiver_avatar_url = receiver_avatar_url;
    }

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    public String getReceiver_nickname() {
        return receiver_nickname;
    }

    public void setReceiver_nickname(String receiver_nickname) {
        this.receiver_nickname = receiver_nickname;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getRoom_uid() {
        return room_uid;
    }

    public void setRoom_uid(int room_uid) {
        this.room_uid = room_uid;
    }

    public String getSender_avatar_url() {
        return sender_avatar_url;
    }

    public void setSender_avatar_url(String sender_avatar_url) {
        this.sender_avatar_url = sender_avatar_url;
    }

    public int getSender_id() {
        return sender_id;
    }

    public void setSender_id(int sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_nickname() {
        return sender_nickname;
    }

    public void setSender_nickname(String sender_nickname) {
        this.sender_nickname = sender_nickname;
    }
}
