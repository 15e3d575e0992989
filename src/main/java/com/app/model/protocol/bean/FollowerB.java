/*
 * Describes a user in a follower list. It holds profile fields, the friendship status as both a
 * code and a text, the room and seat the user currently occupies, and lock flags. Each field is
 * private with a getter and setter, except followed. followed is public and also has accessors, so
 * it can be changed either directly or through setFollowed.
 */
package com.app.model.protocol.bean;

public class FollowerB {
	private int age;
	private String avatar_small_url;
	private String avatar_url;
	private String created_at_text;
	/**
	 * current_room_id and room_id are two separate fields with their own accessors. Setting one
	 * leaves the other as it was.
	 */
	private int current_room_id;
	private int current_room_seat_id;
	/**
	 * friend_status and friend_status_text are set separately. Changing the code does not update
	 * the text.
	 */
	private int friend_status;
	private int id;
	private String login_name;
	private String friend_status_text;
	private String nickname;
	private int sex;
	private int room_id;
	/**
	 * 是否关注
	 */
	public boolean followed;
	private String monologue;
	/**
	 * An int role code, stored as given with no range check.
	 */
	private int user_role;
	/**
	 * 是否再锁定房间中*/
	private boolean lock;
	/**
	 * 顶部显示 是否 锁定房间
	 */
	private boolean current_room_lock;

	/**
	 * Returns lock, which is false until setLock(true) is called. It is separate from
	 * current_room_lock.
	 */
	public boolean isLock() {
		return lock;
	}

	/**
	 * followed is public as well, so a write straight to the field bypasses setFollowed, and both
	 * paths change the same value.
	 */
	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * Defaults to false and is set only through setCurrent_room_lock or when the object is filled.
	 */
	public boolean isCurrent_room_lock() {
		return current_room_lock;
	}

	public void setCurrent_room_lock(boolean current_room_lock) {
		this.current_room_lock = current_room_lock;
	}


	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getRoom_id() {
		return room_id;
	}
	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}
	public String getCreated_at_text() {
		return created_at_text;
	}
	public void setCreated_at_text(String created_at_text) {
		this.created_at_text = created_at_text;
	}
	public int getFriend_status() {
		return friend_status;
	}
	public void setFriend_status(int friend_status) {
		this.friend_status = friend_status;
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
	public String getLogin_name() {
		return login_name;
	}
	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}
	public String getFriend_status_text() {
		return friend_status_text;
	}
	public void setFriend_status_text(String friend_status_text) {
		this.friend_status_text = friend_status_text;
	}
	public String getMonologue() {
		return monologue;
	}
	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}
	public int getCurrent_room_id() {
		return current_room_id;
	}
	public void setCurrent_room_id(int current_room_id) {
		this.current_room_id = current_room_id;
	}
	/**
	 * The seat id is zero unless set, so a zero here does not by itself show that a seat was
	 * assigned.
	 */
	public int getCurrent_room_seat_id() {
		return current_room_seat_id;
	}
	public void setCurrent_room_seat_id(int current_room_seat_id) {
		this.current_room_seat_id = current_room_seat_id;
	}
	public int getUser_role() {
		return user_role;
	}
	public void setUser_role(int user_role) {
		this.user_role = user_role;
	}
	/**
	 * age is an int stored as given, with no bounds applied.
	 */
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
}
