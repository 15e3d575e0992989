/*
 * Carries one gift event: what the gift is and how it is drawn (image, animation and sound urls),
 * who sent it to whom, and its timing and priority fields. Instances can go through Java
 * serialization and can be sorted, because compareTo orders them by show_rank with the larger
 * value first. Apart from compareTo, every method is a plain getter or setter with no checks.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.io.Serializable;
import java.util.List;

/**
 * A gift sent in a room (reply of the send-gift call and the room message that announces it).
 * Pending gifts are played in show_rank order, highest first; expire_time is the local time in
 * ms after which a gift still waiting is dropped.
 */
public class GiftNotifyB extends BaseProtocol implements Serializable, Comparable<GiftNotifyB> {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible edits
     * to the class; changing the value makes those instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    /**
     * num has no lower bound here, so a count of 0 or a negative count is not rejected.
     */
    private int num;
    private int gift_type;
    private String image_url;
    private String image_small_url;
    private String image_big_url;
    private String music_url;
    private String render_type;
    private String svga_image_name;
    private String svga_image_url;
    /**
     * hot_value is a String, not a number, so a caller has to parse it before doing any arithmetic
     * with it.
     */
    private String hot_value;
    private String notice_content;
    private int sender_id;
    private String sender_nickname;
    private String sender_avatar_small_url;
    private int receiver_id;
    private String receiver_nickname;
    private int user_id;
    private String user_nickname;
    private String user_avatar_small_url;
    /**
     * list_receiver is null until set. For Java serialization to succeed, the List instance stored
     * here must itself be serializable, as ArrayList is.
     */
    private List<String> list_receiver;
    private int expire_day;
    private long expire_time;
    private long timer;
    private int show_rank;
    /**
     * allSeat and multiSeat both default to false, and the class does not keep them consistent
     * with each other or with list_receiver.
     */
    private boolean allSeat;
    private boolean multiSeat;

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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getGift_type() {
        return gift_type;
    }

    public void setGift_type(int gift_type) {
        this.gift_type = gift_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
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

    public String getMusic_url() {
        return music_url;
    }

    public void setMusic_url(String music_url) {
        this.music_url = music_url;
    }

    public String getRender_type() {
        return render_type;
    }

    public void setRender_type(String render_type) {
        this.render_type = render_type;
    }

    public String getSvga_image_name() {
        return svga_image_name;
    }

    public void setSvga_image_name(String svga_image_name) {
        this.svga_image_name = svga_image_name;
    }

    public String getSvga_image_url() {
        return svga_image_url;
    }

    public void setSvga_image_url(String svga_image_url) {
        this.svga_image_url = svga_image_url;
    }

    public String getHot_value() {
        return hot_value;
    }

    public void setHot_value(String hot_value) {
        this.hot_value = hot_value;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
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

    public String getSender_avatar_small_url() {
        return sender_avatar_small_url;
    }

    public void setSender_avatar_small_url(String sender_avatar_small_url) {
        this.sender_avatar_small_url = sender_avatar_small_url;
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

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar_small_url() {
        return user_avatar_small_url;
    }

    public void setUser_avatar_small_url(String user_avatar_small_url) {
        this.user_avatar_small_url = user_avatar_small_url;
    }

    public List<String> getList_receiver() {
        return list_receiver;
    }

    /**
     * The list is stored by reference, not copied, so changes the caller later makes to that list
     * show up through getList_receiver.
     */
    public void setList_receiver(List<String> list_receiver) {
        this.list_receiver = list_receiver;
    }

    public int getExpire_day() {
        return expire_day;
    }

    public void setExpire_day(int expire_day) {
        this.expire_day = expire_day;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public long getTimer() {
        return timer;
    }

    public void setTimer(long timer) {
        this.timer = timer;
    }

    public int getShow_rank() {
        return show_rank;
    }

    public void setShow_rank(int show_rank) {
        this.show_rank = show_rank;
    }

    public boolean isAllSeat() {
        return allSeat;
    }

    public void setAllSeat(boolean allSeat) {
        this.allSeat = allSeat;
    }

    public boolean isMultiSeat() {
        return multiSeat;
    }

    public void setMultiSeat(boolean multiSeat) {
        this.multiSeat = multiSeat;
    }

    /**
     * Passing null throws NullPointerException as soon as other.show_rank is read. Only show_rank
     * is compared, so two gifts that differ in every other field still compare as equal.
     */
    @Override
    public int compareTo(GiftNotifyB other) {
        // The arguments are swapped so that the larger show_rank sorts first: for ranks 5 and 2,
        // a5.compareTo(a2) is Integer.compare(2, 5), which is -1, so a5 comes first.
        // Integer.compare avoids the overflow that subtraction could hit near the int limits.
        // Equal ranks give 0, so a TreeSet or TreeMap using this ordering keeps only one of
        // several gifts with the same rank, while a PriorityQueue keeps them all in no fixed
        // order.
        return Integer.compare(other.show_rank, show_rank);
    }
}
