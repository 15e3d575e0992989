/*
 * Holds one websocket message as a flat set of fields with getters and setters. The action string
 * names the kind of message, and the other fields carry that kind's payload, such as gift and
 * light data, seats, a PK result, a red packet, medals, game recommendations, unread counts and
 * online numbers. No field here is checked against the action, so a reader must know which fields
 * its action fills. Two methods sort action names into two separate groups. A third tests a type
 * string for game-related values.
 */
package com.app.model;

import android.text.TextUtils;

import com.app.model.form.Form;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BoomGift;
import com.app.model.protocol.bean.GameB;
import com.app.model.protocol.bean.GiftLightsB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.HatGiftB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.MatchGameB;
import com.app.model.protocol.bean.UserMedals;

import java.util.List;

/***
 * websocket消息实体
 * ***/
public class WebSocketMsgForm extends Form {
    /**
     * Action names used by isVirtualAction and isWebAction; the group chat system message and
     * unread message notice names belong to neither group, so both methods return false for them.
     */
    public final static String ACTION_ENTER_ROOM = "enter_room";//进入房间
    public final static String ACTION_SEND_GIFT = "send_gift";//发送礼物
    public final static String ACTION_GROUP_CHAT_SYSTEM_MESSAGE = "group_chat_system_message";//群聊系统消息

    public final static String ACTION_PK = "pk";//求PK
    public final static String ACTION_RED_PACKET = "red_packet";//发红包
    public final static String ACTION_BOOM_GIFT = "boom_gift";//爆炸礼物
    public final static String ACTION_UPGRADE_ROOM_SEAT = "upgrade_room_seat";//升级座驾
    public final static String ACTION_UNREAD_MESSAGE_NOTICE = "unread_message_notice";//站内信未读消息通知
    public final static String ACTION_ROOM_NOTICE = "room_notice";//系统通知
    public final static String ACTION_DOWN = "down";//下麦
    public final static String ACTION_UP = "up";//上麦

    public final static String ACTION_GIFT_LIGHT = "gift_light";//灯光礼物
    public final static String ACTION_SEND_TOPIC_MSG = "send_topic_msg";//新版本的聊天室消息

    /**
     * Public and also reached through getAction and setAction; the two classifiers take an action
     * argument instead of reading this field.
     */
    public String action;//websocket action

    public int user_id;

    public String image_url;//表情md5
    public String image_small_url;//表情小图
    public String image_big_url;//表情大图
    public int expire_time;//过期时间
    public String channel_name;

    public BoomGift boom_gift;//爆炸礼物
    public LiveSeatB room_seat;//座驾

    /**
     * Backed by the private url field declared just below; nothing else in the class reads it.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    /**
     * Public, with a getter and no setter, so code outside the class writes it directly.
     */
    public int is_peerage_send_image;

    public int getIs_peerage_send_image() {
        return is_peerage_send_image;
    }

    /**
     * Starts true and has only a getter here, so it reads true unless changed from outside this
     * class.
     */
    private boolean is_send_recommend_game = true;

    public boolean isIs_send_recommend_game() {
        return is_send_recommend_game;
    }

    //推荐游戏的房间id
    private int game_id;

    public int getGame_id() {
        return game_id;
    }

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    //推荐游戏logo地址
    private String game_icon_small_url;

    public String getGame_icon_small_url() {
        return game_icon_small_url;
    }

    public void setGame_icon_small_url(String game_icon_small_url) {
        this.game_icon_small_url = game_icon_small_url;
    }

    //推荐游戏标题
    private String game_name;

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    //推荐游戏列表
    private List<MatchGameB.GamesBean> games;

    /**
     * Returns the stored list itself, so changes made by the caller show up in this message.
     */
    public List<MatchGameB.GamesBean> getGames() {
        return games;
    }

    public void setGames(List<MatchGameB.GamesBean> games) {
        this.games = games;
    }

    public UserDetailP getUser_info() {
        return user_info;
    }

    public void setUser_info(UserDetailP user_info) {
        this.user_info = user_info;
    }

    public void setIs_hide(int is_hide) {
        this.is_hide = is_hide;
    }

    public int getIs_hide() {
        return is_hide;
    }

    /**
     * Private with both accessors; is_hide and user_info sit below their accessors, and the order
     * has no effect on behaviour.
     */
    private int is_hide;
    private UserDetailP user_info;


    //贵族等级
    private int peerage_level;

    public int getPeerage_level() {
        return peerage_level;
    }

    public void setPeerage_level(int peerage_level) {
        this.peerage_level = peerage_level;
    }

    //是否系统小助手
    private int is_system_assistant;

    public int getIs_system_assistant() {
        return is_system_assistant;
    }

    public void setIs_system_assistant(int is_system_assistant) {
        this.is_system_assistant = is_system_assistant;
    }

    //等级
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Filled for PK messages; typed as the PK action protocol object and not checked against the
     * action.
     */
    private PkActionInfoP pk_history;//pk结果

    public PkActionInfoP getPk_history() {
        return pk_history;
    }

    public void setPk_history(PkActionInfoP pk_history) {
        this.pk_history = pk_history;
    }


    private List<UserMedals> user_medals;//勋章

    public List<UserMedals> getUser_medals() {
        return user_medals;
    }

    public void setUser_medals(List<UserMedals> user_medals) {
        this.user_medals = user_medals;
    }

    //系统通知房间
    private int[] room_seat_ids;

    /**
     * A field apart from user_id; getUid never reads user_id, so the two can differ.
     */
    private int uid;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    //升级座驾
    private int room_seat_level;

    public int getRoom_seat_level() {
        return room_seat_level;
    }

    public void setRoom_seat_level(int room_seat_level) {
        this.room_seat_level = room_seat_level;
    }

    //消息分段
    private String segment;

    /**
     * Stores the caller's array without copying, and getRoom_seat_ids hands back that same array.
     */
    public void setRoom_seat_ids(int[] room_seat_ids) {
        this.room_seat_ids = room_seat_ids;
    }

    public int[] getRoom_seat_ids() {
        return room_seat_ids;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }

    public String getSegment() {
        return segment;
    }

    /**
     * Compares case-sensitively against six names, for example "up" gives true and "Up" gives
     * false; the argument must not be null, since equals is called on it.
     */
    public boolean isVirtualAction(String action) {
        if (action.equals(ACTION_ENTER_ROOM) ||
                action.equals(ACTION_SEND_TOPIC_MSG) ||
                action.equals(ACTION_SEND_GIFT) ||
                action.equals(ACTION_UP) ||
                action.equals(ACTION_DOWN) ||
                action.equals(ACTION_ROOM_NOTICE)) {
            return true;
        }
        return false;
    }

    /**
     * Matches five names, none shared with isVirtualAction, so no action is in both groups; as
     * above, a null argument throws before any comparison.
     */
    public boolean isWebAction(String action) {
        if (action.equals(ACTION_BOOM_GIFT) ||
                action.equals(ACTION_PK) ||
                action.equals(ACTION_RED_PACKET) ||
                action.equals(ACTION_UPGRADE_ROOM_SEAT) ||
                action.equals(ACTION_GIFT_LIGHT))
            return true;
        return false;
    }

    public GiftNotifyB getGift() {
        return gift;
    }

    public void setGift(GiftNotifyB gift) {
        this.gift = gift;
    }

    /**
     * Gift notification payload; user_car_gift uses the same type for seat notices and is kept
     * apart.
     */
    private GiftNotifyB gift;

    private String notify_type;//系统通知类型

    public int getProxy_id() {
        return proxy_id;
    }

    public void setProxy_id(int proxy_id) {
        this.proxy_id = proxy_id;
    }

    private int proxy_id;

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    /**
     * websocket action
     */
    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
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

    public LiveSeatB getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(LiveSeatB room_seat) {
        this.room_seat = room_seat;
    }

    //接收者id
    public int receiver_id;

    public int getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(int receiver_id) {
        this.receiver_id = receiver_id;
    }

    /**
     * 用户昵称
     */
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 用户性别
     */
    private int sex = -1;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * 用户头像
     */
    private String avatar_url;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    private String avatar_small_url;

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }

    //消息
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Prints only action, ids, channel, seat, receiver, nickname, sex, avatars and content; gift,
     * game, PK and notice fields are left out.
     */
    @Override
    public String toString() {
        return "WebSocketMsgForm{" +
                "action='" + action + '\'' +
                ", user_id=" + user_id +
                ", channel_name='" + channel_name + '\'' +
                ", room_seat=" + room_seat +
                ", receiver_id=" + receiver_id +
                ", nickname='" + nickname + '\'' +
                ", sex=" + sex +
                ", avatar_url='" + avatar_url + '\'' +
                ", avatar_small_url='" + avatar_small_url + '\'' +
                ", content='" + content + '\'' +
                '}';
    }

    /**
     * 是否游戏相关的
     */
    public boolean isGameTypeMsg(String type) {
        // Null or empty returns false before any equals call; otherwise four distinct names match,
        // for example "game_agree" gives true and "game_start" gives false.
        if (TextUtils.isEmpty(type)) {
            return false;
        } else if (type.equals("game_agree")
                || type.equals("game_refuse")
                || type.equals("game_cancel")
                || type.equals("game_leave_chat")
                || type.equals("game_refuse")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Public and typed GameB, also reached through getRed_packet and setRed_packet.
     */
    public GameB red_packet;

    public GameB getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(GameB red_packet) {
        this.red_packet = red_packet;
    }

    public BoomGift getBoom_gift() {
        return boom_gift;
    }

    public void setBoom_gift(BoomGift boom_gift) {
        this.boom_gift = boom_gift;

    }

    //座驾通知
    private GiftNotifyB user_car_gift;

    public GiftNotifyB getUser_car_gift() {
        return user_car_gift;
    }

    public void setUser_car_gift(GiftNotifyB user_car_gift) {
        this.user_car_gift = user_car_gift;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Private count with accessors, while message_id and message_ids below are public strings with
     * no accessors.
     */
    private int message_num;

    public String message_id;//站内信id
    public String message_ids;//站内信ids

    public int getMessage_num() {
        return message_num;
    }

    public void setMessage_num(int message_num) {
        this.message_num = message_num;
    }

    //类型在线人数
    private int total_room_num;

    public int getTotal_room_num() {
        return total_room_num;
    }

    public void setTotal_room_num(int total_room_num) {
        this.total_room_num = total_room_num;
    }

    //在线人数消息 tag=room_num
    private int room_id;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    /**
     * Two fields of the same type with separate accessors; setting one leaves the other as it was.
     */
    private GiftLightsB gift_lights;
    private GiftLightsB ext;

    public GiftLightsB getGift_lights() {
        return gift_lights;
    }

    public GiftLightsB getExt() {
        return ext;
    }

    public void setExt(GiftLightsB ext) {
        this.ext = ext;
    }

    public void setGift_lights(GiftLightsB gift_lights) {
        this.gift_lights = gift_lights;
    }

    public HatGiftB getUser_hat_gift() {
        return user_hat_gift;
    }

    public void setUser_hat_gift(HatGiftB user_hat_gift) {
        this.user_hat_gift = user_hat_gift;
    }

    //帽子礼物
    private HatGiftB user_hat_gift;

}
