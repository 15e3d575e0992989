/*
 * Models one feed post together with its author. It covers text, voice, image and video media,
 * counters for likes, steps, comments, shares and browsing, and flags for the viewer's like, step
 * and follow state. The class extends BaseListProtocol, so each post also carries whatever that
 * base adds. Each field is private with a getter and a setter that store and return the value
 * unchanged. isCountDown and isTop hold extra boolean state, set through setCountDown and setTop.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseListProtocol;
import com.app.model.protocol.FeedsImageInfo;
import com.app.model.protocol.VideoInfoB;

import java.util.List;

public class FeedsB extends BaseListProtocol {
	private int age;
	private String avatar_small_url;
	private String avatar_url;
	private int comment_users_num;
	private String content;
	/**
	 * Held as an int alongside created_at_text. The two are set separately, and nothing keeps them
	 * in step.
	 */
	private int created_at;
	private String created_at_text;
	/**
	 * duration is an int while remin_duration is a long. Neither setter relates one to the other.
	 */
	private int duration;
	private long remin_duration;
	/**
	 * The post id is a String, while user_id and current_room_id are ints.
	 */
	private String id;
	/**
	 * These three flags are read through isIs_follow, isIs_liked and isIs_step. Those getter names
	 * come from adding "is" to field names that already start with it.
	 */
	private boolean is_follow;
	private boolean is_liked;
	private boolean is_step;
	private int like_users_num;
	private String location;
	private String nickname;
	/**
	 * Stored apart from like_users_num. Changing one count never adjusts the other.
	 */
	private int step_users_num;
	private int user_id;
	private String voice_file;
	/**
	 * share_users_num and share_num are two separate counters with their own accessors, and
	 * updating one leaves the other unchanged.
	 */
	private int share_users_num;
	private String voice_file_url;
	/**
	 * Null until set. getFeed_images returns this same reference, so callers must check for null
	 * and should be aware that edits show through.
	 */
	private List<FeedsImageInfo> feed_images;
	private int sex;
	private String feed_topic_id;
	private String feed_topic_name;
	private int share_num;

	/**
	 * The English name, Chinese name and image URL for the country are three independent fields,
	 * each set on its own.
	 */
	private String country_english_name;
	private String country_chinese_name;
	private String country_image_url;
	private int browse_num;

	private String video_file_url;
	/**
	 * A separate int from duration. Setting one of them never touches the other.
	 */
	private int video_duration;
	/**
	 * 视频封面
	 */
	private String video_image_file_url ;
	/**
	 * 视频封面尺寸
	 */
	private String video_image_size;

	/**
	 * The nested VideoInfoB is stored apart from the flat video_file_url, video_duration and
	 * video_image fields. Setting one does not update the others.
	 */
	private VideoInfoB video ;

	/**
	 * 倒计时
	 */
	private boolean isCountDown ;

	/**
	 * An int room id, zero unless set.
	 */
	private int current_room_id;

	/**
	 * Defaults to false. setTop and isTop() are its accessors.
	 */
	private boolean isTop ;


	public String getCountry_english_name() {
		return country_english_name;
	}

	public void setCountry_english_name(String country_english_name) {
		this.country_english_name = country_english_name;
	}

	public String getCountry_chinese_name() {
		return country_chinese_name;
	}

	public void setCountry_chinese_name(String country_chinese_name) {
		this.country_chinese_name = country_chinese_name;
	}

	public String getCountry_image_url() {
		return country_image_url;
	}

	public void setCountry_image_url(String country_image_url) {
		this.country_image_url = country_image_url;
	}

	public int getVideo_duration() {
		return video_duration;
	}

	public void setVideo_duration(int video_duration) {
		this.video_duration = video_duration;
	}



	public void setCurrent_room_id(int current_room_id){
		this.current_room_id = current_room_id;
	}
	public int getCurrent_room_id(){
		return this.current_room_id;
	}

	public String getVideo_file_url() {
		return video_file_url;
	}

	public void setVideo_file_url(String video_file_url) {
		this.video_file_url = video_file_url;
	}

	public String getVideo_image_file_url() {
		return video_image_file_url;
	}

	public void setVideo_image_file_url(String video_image_file_url) {
		this.video_image_file_url = video_image_file_url;
	}

	public String getVideo_image_size() {
		return video_image_size;
	}

	public void setVideo_image_size(String video_image_size) {
		this.video_image_size = video_image_size;
	}
	/**
	 * Returns the countdown flag, which is false until setCountDown(true) is called.
	 */
	public boolean isCountDown() {
		return isCountDown;
	}
	public void setCountDown(boolean countDown) {
		isCountDown = countDown;
	}


	public void setBrowse_num(int browse_num) {
		this.browse_num = browse_num;
	}
	public int getBrowse_num(){
		return browse_num ;
	}

	public void setVideo(VideoInfoB video) {
		this.video = video ;
	}

	public VideoInfoB getVideo() {
		return video;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean top) {
		isTop = top;
	}
	/**
	 * Stores the long as given, with no check against duration or video_duration.
	 */
	public void setRemin_duration(long remin_duration){
		this.remin_duration = remin_duration ;
	}
	public long getRemin_duration(){
		return remin_duration ;
	}
	public void setStep_users_num(int step_users_num){
		this.step_users_num = step_users_num ;
	}
	public int getStep_users_num(){
		return this.step_users_num ;
	}
	public void setFeed_topic_name(String feed_topic_name){
		this.feed_topic_name = feed_topic_name ;
	}
	/**
	 * Returns share_num only. share_users_num is read through getShare_users_num.
	 */
	public int getShare_num(){
		return this.share_num ;
	}
	public void setShare_num(int share_num){
		this.share_num = share_num ;
	}
	public String getFeed_topic_name(){
		return this.feed_topic_name ;
	}
	public void setAge(int age){
		this.age = age ;
	}
	public int getAge(){
		return age ;
	}
	public void setVoice_file(String voice_file){
		this.voice_file = voice_file ;
	}
	public String getVoice_file(){
		return voice_file ;
	}

	public String getFeed_topic_id() {
		return feed_topic_id;
	}
	public void setFeed_topic_id(String feed_topic_id) {
		this.feed_topic_id = feed_topic_id;
	}
	public String getId() {
		return id;
	}
	/**
	 * Takes the String id as given. No format or null check is applied.
	 */
	public void setId(String id) {
		this.id = id;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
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
	public String getCreated_at_text() {
		return created_at_text;
	}
	public void setCreated_at_text(String created_at_text) {
		this.created_at_text = created_at_text;
	}
	/**
	 * Returns the int value. The display form comes separately from getCreated_at_text.
	 */
	public int getCreated_at() {
		return created_at;
	}
	public void setCreated_at(int created_at) {
		this.created_at = created_at;
	}
	public int getShare_users_num() {
		return share_users_num;
	}
	public void setShare_users_num(int share_users_num) {
		this.share_users_num = share_users_num;
	}
	public boolean isIs_liked() {
		return is_liked;
	}
	public void setIs_liked(boolean is_liked) {
		this.is_liked = is_liked;
	}
	public boolean isIs_step() {
		return is_step;
	}
	public void setIs_step(boolean is_step) {
		this.is_step = is_step;
	}
	public boolean isIs_follow() {
		return is_follow;
	}
	public void setIs_follow(boolean is_follow) {
		this.is_follow = is_follow;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getVoice_file_url() {
		return voice_file_url;
	}
	public void setVoice_file_url(String voice_file_url) {
		this.voice_file_url = voice_file_url;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getLike_users_num() {
		return like_users_num;
	}
	public void setLike_users_num(int like_users_num) {
		this.like_users_num = like_users_num;
	}
	public int getComment_users_num() {
		return comment_users_num;
	}
	public void setComment_users_num(int comment_users_num) {
		this.comment_users_num = comment_users_num;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	/**
	 * Returns the stored image list itself, or null if it was never set.
	 */
	public List<FeedsImageInfo> getFeed_images() {
		return feed_images;
	}
	public void setFeed_images(List<FeedsImageInfo> feed_images) {
		this.feed_images = feed_images;
	}
	/**
	 * Location is a free String, independent of the three country fields.
	 */
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}

}
