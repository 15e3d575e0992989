/*
 * Holds one user's profile as a BaseProtocol response: identity, avatar and location, growth level
 * and experience, wealth, social counts, gifts, medals, albums and feeds, plus the current room,
 * seat and call channel state. Almost every field is private behind a plain get/set pair that
 * stores and returns exactly what it is given, with no checks and no copies. signaling_key, app_id
 * and user_hat_gift are public and also have accessors. Identity for equals and hashCode rests
 * only on id, so two instances with the same id but different nicknames or levels are
 * interchangeable in sets and maps.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.HatGiftB;
import com.app.model.protocol.bean.UserMedals;

import java.util.List;

/**
 * @ClassName: UserDetailP
 * @Description:用戶信息
 */

public class UserDetailP extends BaseProtocol {

    /**
     * Public and also reachable through getSignaling_key/setSignaling_key; both paths touch this
     * one field, so a direct write is seen by the getter.
     */
    public String signaling_key;// 信令密钥  
    public String app_id;//信令 App ID

    /**
     * Stays false until set; its accessor is named isIs_register, not isRegister.
     */
    private boolean is_register;//是否注册认证
    /**
     * Separate from id: equals and hashCode ignore uid, so two objects with the same uid but
     * different ids are not equal.
     */
    private int uid;
    //当前音视频通话频道
    private String channel_name;
    private int is_hide;//主播是否隐身，1为隐身
    private String medal_image_url;//勋章图片地址
    private String i_segment;//成长等级
    private int peerage_level;//爵位等级，可以为0
    private String peerage_name;//爵位等级名称
    /**
     * Kept as a String, so any numeric use needs parsing, and it is null until set.
     */
    private String i_gold;
    private List<FeedB> feeds;  //主页动态集合
    private int feed_num;//动态数
    private int id_card_auth;//身份证认证，0为没有认证，1为已认证

    private String constellation;//星座
    private String birthday;//生日
    private String lang;//语言
    private String im_password;//IM密码
    private int age;

    /**
     * avatar_url, avatar_file and avatar_small_url are three independent strings; setting one
     * never fills or clears the others.
     */
    private String avatar_url;
    private String avatar_file;
    private String country_image_url;
    /**
     * A String like i_gold, so numeric comparisons need parsing first, and it is null until set.
     */
    private String diamond;
    /**
     * Independent of is_follow; nothing here keeps the two flags consistent.
     */
    private boolean is_friend;  //用户是否已经是我的好友
    private int country_id;   //所在国家编码
    private String country_chinese_name;
    private String avatar_small_url;
    private String mobile;
    private String nickname;
    /**
     * Starts at -1 rather than the int default 0, so an instance whose sex was never set reads -1
     * instead of 0.
     */
    private int sex = -1;
    /**
     * user_gifts and user_hat_gifts are both GiftB lists, while the single user_hat_gift uses
     * HatGiftB.
     */
    private List<GiftB> user_gifts;
    private List<UserMedals> user_medals;
    private int level;
    private String interests;
    private int height;
    private int province_id;
    private String province_name;
    private int city_id;
    private String city_name;
    private String monologue;
    private int room_id;
    private int next_level_experience;
    /**
     * A double stored on its own; nothing here derives it from experience or
     * next_level_experience, so a caller that changes one must set the others itself.
     */
    private double current_level_have_experience_scale;
    private double rate;//礼物的兑换比率
    
    /**
     * followed_num and follow_num are two separate counters with near-identical names, and nothing
     * here relates them, so check which one a caller means.
     */
    private int followed_num;
    private int follow_num;
    private int friend_num;
    private boolean is_follow;  //是否关注
    /**
     * Stored as a float, while next_level_experience is an int, so comparing the two involves a
     * widening conversion.
     */
    private float experience;
    private List<AlbumB> albums;

    private int receive_gift_num;
    /**
     * Separate from room_id; the class never syncs the two, and each stays 0 until set.
     */
    private int current_room_id;//当前房间Id
    private int current_room_seat_id;//当前房间座位号
    private int charm_value;
    /**
     * Epoch seconds despite the "milliseconds" note: every writer divides the picked date's
     * milliseconds by 1000. The same field is also exposed through getMillibirthday/setMillibirthday.
     */
    private int i_birthday;//生日毫秒数
    private String upload_music_url;//背景音乐链接

    private String country_english_name;
    
    /**
     * Separate from current_room_seat_id and never synced with it; the explicit 0 matches the int
     * default.
     */
    private int seatId = 0;
    private boolean current_room_lock;//当前房间是否加锁

    private boolean speaker;
    /**
     * Starts true while speaker starts false, so a fresh instance reads microphone on and speaker
     * off.
     */
    private boolean microphone = true;

    /**
     * A String, not a number, so any arithmetic on it needs parsing.
     */
    private String more_than_scale;//击败（全站用户，全国城市）的百分比

    private String i_segment_text;//展示的成长等级

    private String union_name;
    
    private List<GiftB> user_hat_gifts;//用户礼物大表情列表
    /**
     * Public like signaling_key, and also exposed through getUser_hat_gift/setUser_hat_gift on the
     * same field.
     */
    public HatGiftB user_hat_gift;//大礼物表情
    /**
     * setDisturb_user_ids and setShield_group_chats_ids keep the caller's array reference, so
     * later edits to that array show through the getters.
     */
    private String[] disturb_user_ids;//屏蔽用户id
    private String[] shield_group_chats_ids;//屏蔽群聊id

    
    public int getIs_hide() {
		return is_hide;
	}
	public void setIs_hide(int is_hide) {
		this.is_hide = is_hide;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public String getPeerage_name() {
		return peerage_name;
	}
	public void setPeerage_name(String peerage_name) {
		this.peerage_name = peerage_name;
	}
	public int getPeerage_level() {
		return peerage_level;
	}
	public void setPeerage_level(int peerage_level) {
		this.peerage_level = peerage_level;
	}
	public void setMedal_image_url(String medal_image_url) {
		this.medal_image_url = medal_image_url;
	}
	public String getMedal_image_url() {
		return medal_image_url;
	}
	/**
	 * Stored separately from feeds; the count is not taken from feeds.size(), so the two can
	 * disagree.
	 */
	public int getFeed_num() {
        return feed_num;
    }
    public void setFeed_num(int feed_num) {
        this.feed_num = feed_num;
    }
    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's feeds.
     */
    public List<FeedB> getFeeds() {
        return feeds;
    }
    public void setFeeds(List<FeedB> feeds) {
        this.feeds = feeds;
    }
    
    public String[] getDisturb_user_ids() {
        return disturb_user_ids;
    }
	public String[] getShield_group_chats_ids() {
		return shield_group_chats_ids;
	}
	public void setShield_group_chats_ids(String[] shield_group_chats_ids) {
		this.shield_group_chats_ids = shield_group_chats_ids;
	}
	public List<GiftB> getUser_hat_gifts() {
		return user_hat_gifts;
	}
	public void setUser_hat_gifts(List<GiftB> user_hat_gifts) {
		this.user_hat_gifts = user_hat_gifts;
	}
	public HatGiftB getUser_hat_gift() {
		return user_hat_gift;
	}
	public void setUser_hat_gift(HatGiftB user_hat_gift) {
		this.user_hat_gift = user_hat_gift;
	}
    
	public void setDisturb_user_ids(String[] disturb_user_ids) {
		this.disturb_user_ids = disturb_user_ids;
	}
	public double getCurrent_level_have_experience_scale() {
        return current_level_have_experience_scale;
    }

    public void setCurrent_level_have_experience_scale(double current_level_have_experience_scale) {
        this.current_level_have_experience_scale = current_level_have_experience_scale;
    }
    /**
     * Returns the stored reference, or null if nothing was set.
     */
    public List<UserMedals> getUser_medals() {
        return user_medals;
    }
    public void setUser_medals(List<UserMedals> user_medals) {
        this.user_medals = user_medals;
    }

    public int getCharm_value() {
        return charm_value;
    }

    public void setCharm_value(int charm_value) {
        this.charm_value = charm_value;
    }

    public int getI_birthday() {
        return i_birthday;
    }

    public void setI_birthday(int i_birthday) {
        this.i_birthday = i_birthday;
    }

    public String getUpload_music_url() {
        return upload_music_url;
    }

    public void setUpload_music_url(String upload_music_url) {
        this.upload_music_url = upload_music_url;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * Writes the same field as setI_birthday, so whichever setter runs last wins. An int holds at
     * most 2147483647, and a millisecond count passes that about 24.8 days after the epoch, so
     * only a seconds value fits here.
     */
    public void setMillibirthday(int birthday) {
        this.i_birthday = birthday;
    }

    /**
     * Returns the same value as getI_birthday.
     */
    public int getMillibirthday() {
        return i_birthday;
    }

    public String getI_segment() {
        return i_segment;
    }

    public void setI_segment(String i_segment) {
        this.i_segment = i_segment;
    }

    public String getI_gold() {
        return i_gold;
    }

    public void setI_gold(String i_gold) {
        this.i_gold = i_gold;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public int getCountry_id() {
        return country_id;
    }

    public String getCountry_chinese_name() {
        return country_chinese_name;
    }

    public void setCountry_chinese_name(String country_chinese_name) {
        this.country_chinese_name = country_chinese_name;
    }

    public String getCountry_english_name() {
        return country_english_name;
    }

    public void setCountry_english_name(String country_english_name) {
        this.country_english_name = country_english_name;
    }

    public String getDiamond() {
        return diamond;
    }

    public void setDiamond(String diamond) {
        this.diamond = diamond;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
    public int getId_card_auth() {
        return id_card_auth;
    }

    public void setId_card_auth(int id_card_auth) {
        this.id_card_auth = id_card_auth;
    }

    public int getNext_level_experience() {
        return next_level_experience;
    }

    public void setNext_level_experience(int next_level_experience) {
        this.next_level_experience = next_level_experience;
    }

    public float getExperience() {
        return experience;
    }

    public void setExperience(float experience) {
        this.experience = experience;
    }

    public String getUnion_name() {
        return union_name;
    }

    public void setUnion_name(String union_name) {
        this.union_name = union_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getSignaling_key() {
        return signaling_key;
    }

    public void setSignaling_key(String signaling_key) {
        this.signaling_key = signaling_key;
    }

    public int getReceive_gift_num() {
        return receive_gift_num;
    }

    public void setReceive_gift_num(int receive_gift_num) {
        this.receive_gift_num = receive_gift_num;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }
    public boolean isCurrent_room_lock() {
        return current_room_lock;
    }

    public void setCurrent_room_lock(boolean current_room_lock) {
        this.current_room_lock = current_room_lock;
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
    public boolean isIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public boolean isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(boolean is_follow) {
        this.is_follow = is_follow;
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

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }
	public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public String getInterests() {
        return interests;
    }

    public void setInterests(String interests) {
        this.interests = interests;
    }

    /**
     * Returns the stored album list itself, not a copy, or null when unset.
     */
    public List<AlbumB> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumB> albums) {
        this.albums = albums;
    }

    public List<GiftB> getUser_gifts() {
        return user_gifts;
    }

    public void setUser_gifts(List<GiftB> user_gifts) {
        this.user_gifts = user_gifts;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getProvince_id() {
        return province_id;
    }

    public void setProvince_id(int province_id) {
        this.province_id = province_id;
    }

    public String getMonologue() {
        return monologue;
    }

    public void setMonologue(String monologue) {
        this.monologue = monologue;
    }

    public int getFollowed_num() {
        return followed_num;
    }

    public void setFollowed_num(int followed_num) {
        this.followed_num = followed_num;
    }

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getFriend_num() {
        return friend_num;
    }

    public void setFriend_num(int friend_num) {
        this.friend_num = friend_num;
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

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns -1 until setSex is called.
     */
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

    public String getAvatar_file() {
        return avatar_file;
    }

    public void setAvatar_file(String avatar_file) {
        this.avatar_file = avatar_file;
    }

    /**
     * Reads id, which is declared after the accessors near the end of the class; field order does
     * not matter in Java.
     */
    public int getId() {
        return id;
    }

    /**
     * Changing id changes both equality and hashCode. Calling this while the object is a HashSet
     * element or a HashMap key leaves it stored under its old hash, so lookups then miss it.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isIs_register() {
        return is_register;
    }

    public void setIs_register(boolean is_register) {
        this.is_register = is_register;
    }

    public String getCountry_image_url() {
        return country_image_url;
    }

    public void setCountry_image_url(String country_image_url) {
        this.country_image_url = country_image_url;
    }

    public String getMore_than_scale() {
        return more_than_scale;
    }

    public void setMore_than_scale(String more_than_scale) {
        this.more_than_scale = more_than_scale;
    }

    public String getI_segment_text() {
        return i_segment_text;
    }

    public void setI_segment_text(String i_segment_text) {
        this.i_segment_text = i_segment_text;
    }

    /**
     * The one field equals and hashCode read; 0 until setId is called.
     */
    private int id;

    /**
     * Two details are equal when their id matches, whatever the other fields hold. Two objects
     * with id 0 count as equal. hashCode is derived from id as well, so it agrees with equals.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without an exception;
        // instances of subclasses also pass this check.
        if (!(obj instanceof UserDetailP)) {
            return false;
        } else {
            UserDetailP userDetail = (UserDetailP) obj;
            // Compares through getId rather than the field, so a subclass that overrides getId
            // changes how equality is decided.
            return getId() == userDetail.getId();
        }
    }

    @Override
    public int hashCode() {
        // An object with id 42 hashes to 42. Negative ids give negative hashes, which hash-based
        // collections accept.
        return getId();
    }
}
