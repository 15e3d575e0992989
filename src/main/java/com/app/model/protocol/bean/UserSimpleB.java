/*
 * Plain data holder for one user or group entry: profile, avatar and country image URLs, group and
 * chat identifiers, room and seat state, and friend status, each exposed through a getter and
 * setter that only read or write that one field. Four fields carry ORMLite @DatabaseField
 * annotations, with id as the table key, so only id, avatar_url, avatar_small_url and login_name
 * map to database columns; every other field is held in memory only.
 */
package com.app.model.protocol.bean;

import com.j256.ormlite.field.DatabaseField;

public class UserSimpleB {
	/**
	 * Selection flag kept apart from isSeletor; like every field here except user_chat, it starts
	 * at its Java default (0, false or null).
	 */
	private boolean isSelect;
	public String getCountry_image_url() {
		return country_image_url;
	}

	public void setCountry_image_url(String country_image_url) {
		this.country_image_url = country_image_url;
	}

	private String country_image_url;
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	private boolean is_member;
	
	
	/**
	 * The accessor takes the isIs_ form because the field name already begins with is_.
	 */
	public boolean isIs_member() {
		return is_member;
	}

	public void setIs_member(boolean is_member) {
		this.is_member = is_member;
	}


	/**
	 * group_chat_id is an int while group_id is a String; they are separate fields and no accessor
	 * converts one into the other.
	 */
	public int getGroup_chat_id() {
		return group_chat_id;
	}
	private String group_id;

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setGroup_chat_id(int group_chat_id) {
		this.group_chat_id = group_chat_id;
	}

	private int group_chat_id;
	private String  group_name;
	
	private String  group_avatar_url;
	
	
	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getGroup_avatar_url() {
		return group_avatar_url;
	}

	public void setGroup_avatar_url(String group_avatar_url) {
		this.group_avatar_url = group_avatar_url;
	}

	private String uid;
	
	
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Defaults to true, so an entry counts as a user chat until setUser_chat(false) is called; it
	 * is the only field that starts at a non-default value.
	 */
	private boolean user_chat=true;
	
	public boolean isUser_chat() {
		return user_chat;
	}

	public void setUser_chat(boolean user_chat) {
		this.user_chat = user_chat;
	}

	/**
	 * Role is a bare int code; this class defines no constants for its values.
	 */
	private int role;
	
	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	private boolean lock;
	
	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}

	/**
	 * lock and current_room_lock are independent flags; setting one leaves the other unchanged.
	 */
	private boolean current_room_lock;
	
	
	public boolean isCurrent_room_lock() {
		return current_room_lock;
	}

	public void setCurrent_room_lock(boolean current_room_lock) {
		this.current_room_lock = current_room_lock;
	}

	private String current_channel_name;
	
	
	public String getCurrent_channel_name() {
		return current_channel_name;
	}
	

	public void setCurrent_channel_name(String current_channel_name) {
		this.current_channel_name = current_channel_name;
	}



	private String country_image_small_url;
	
	private int age;

	public String getCountry_image_small_url() {
		return country_image_small_url;
	}

	public void setCountry_image_small_url(String country_image_small_url) {
		this.country_image_small_url = country_image_small_url;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getAge() {
		return age;
	}

	private String city_name;

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	/**
	 * Distance is held as a String, so any unit or rounding is whatever the setter received;
	 * nothing is parsed here.
	 */
	private String distance;

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	private String nickname;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	private int sex;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * ORMLite treats id as the primary key, and unique = true also marks the column unique; an id
	 * never set is stored as the int default 0.
	 */
	@DatabaseField(id = true, unique = true)
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	private int room_id;

	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	private String created_at_text;

	public String getCreated_at_text() {
		return created_at_text;
	}

	public void setCreated_at_text(String created_at_text) {
		this.created_at_text = created_at_text;
	}

	/**
	 * A persisted column; avatar_small_url and login_name are the other string columns, while
	 * avatar_100x100_url has no annotation and is not stored.
	 */
	@DatabaseField
	private String avatar_url;

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	@DatabaseField
	private String avatar_small_url;

	public String getAvatar_small_url() {
		return avatar_small_url;
	}

	public void setAvatar_small_url(String avatar_small_url) {
		this.avatar_small_url = avatar_small_url;
	}

	@DatabaseField
	private String login_name;

	public String getLogin_name() {
		return login_name;
	}

	public void setLogin_name(String login_name) {
		this.login_name = login_name;
	}

	private String monologue;

	public String getMonologue() {
		return monologue;
	}

	public void setMonologue(String monologue) {
		this.monologue = monologue;
	}

	private int current_room_id;
	
	public int getCurrent_room_id() {
		return current_room_id;
	}

	public void setCurrent_room_id(int current_room_id) {
		this.current_room_id = current_room_id;
	}

	private int current_room_seat_id;
	
	
	public int getCurrent_room_seat_id() {
		return current_room_seat_id;
	}

	public void setCurrent_room_seat_id(int current_room_seat_id) {
		this.current_room_seat_id = current_room_seat_id;
	}

	/**
	 * friend_status is an int code and friend_status_text a separate String; setting one does not
	 * update the other.
	 */
	private int friend_status;
	    
	
	 public int getFriend_status() {
			return friend_status;
		}

		public void setFriend_status(int friend_status) {
			this.friend_status = friend_status;
		}

	private String friend_status_text;
	

	public String getFriend_status_text() {
		return friend_status_text;
	}

	public void setFriend_status_text(String friend_status_text) {
		this.friend_status_text = friend_status_text;
	}

	private String self_introduce;
	
	 public String getSelf_introduce() {
			return self_introduce;
		}

		public void setSelf_introduce(String self_introduce) {
			this.self_introduce = self_introduce;
		}
		/**
		 * Starts false and is separate from isSelect, read and written through isSeletor and
		 * setSeletor.
		 */
		private boolean isSeletor=false;

		public boolean isSeletor() {
			return isSeletor;
		}

		public void setSeletor(boolean isSeletor) {
			this.isSeletor = isSeletor;
		}
		private String avatar_100x100_url;

		public String getAvatar_100x100_url() {
			return avatar_100x100_url;
		}

		public void setAvatar_100x100_url(String avatar_100x100_url) {
			this.avatar_100x100_url = avatar_100x100_url;
		}
}
