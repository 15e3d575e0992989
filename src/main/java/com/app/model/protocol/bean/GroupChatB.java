/*
 * Mutable data holder for one group chat: numeric and string ids, name, introduction, avatar URLs,
 * member and manager counts, status, role, join rule and several flags. It extends Form and adds
 * only private fields, with plain getters and setters that store or return values unchanged.
 * join_type starts as JOIN_TYPE_REVIEW; every other field starts at the Java default.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class GroupChatB extends Form {
	public static final String  JOIN_TYPE_ALL="all";//所有人
	public static final String  JOIN_TYPE_REVIEW="review";//需要审核
	/**
	 * id is an int while group_id is a String; user_id and uid are also separate ints, and no
	 * accessor keeps any of these in step.
	 */
	private int id;
	private String group_id;
	private int user_id;
	private String name;
	private String introduce;

	private String avatar_file_url;
	private String avatar_file_small_url;
	private int uid;
	private int  status;
	private int  remind_type;
	/**
	 * Because of this default, a bean that never gets a join type reads as review; setJoin_type
	 * accepts any string, null included, without checking it against the two constants.
	 */
	private String  join_type=JOIN_TYPE_REVIEW;
	/**
	 * created_at_text and last_at_text are already text; this class does no time parsing or
	 * formatting.
	 */
	private String created_at_text;
	private String last_at_text;
	/**
	 * user_number, unread_num and manager_num are plain ints with no range check; negatives are
	 * stored as given.
	 */
	private int user_number;
	private int  type;
	private int  unread_num;
	private String nickname;
	private String avatar_small_url;
	private int manager_num;
	private int role;
	private boolean is_member;
	private String  error_reason;
	/**
	 * These two fields start with is, so the accessors isSeletor/setSeletor and isSelect/setSelect
	 * make JavaBeans introspection see properties seletor and select, not the field names.
	 */
	private boolean  isSeletor;
	private boolean  isSelect;
	/**
	 * can_chat and chat (below) are distinct booleans; setting one leaves the other alone.
	 */
	private boolean  can_chat;
	private boolean  is_invite;

	private boolean chat;

	public String getAvatar_file_url() {
		return avatar_file_url;
	}
	public void setAvatar_file_url(String avatar_file_url) {
		this.avatar_file_url = avatar_file_url;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public boolean isCan_chat() {
		return can_chat;
	}
	public void setCan_chat(boolean can_chat) {
		this.can_chat = can_chat;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar_small_url() {
		return avatar_small_url;
	}
	public void setAvatar_small_url(String avatar_small_url) {
		this.avatar_small_url = avatar_small_url;
	}
	public String getError_reason() {
		return error_reason;
	}
	public void setError_reason(String error_reason) {
		this.error_reason = error_reason;
	}
	public boolean isSeletor() {
		return isSeletor;
	}
	public void setSeletor(boolean isSeletor) {
		this.isSeletor = isSeletor;
	}
	public boolean isIs_invite() {
		return is_invite;
	}
	public void setIs_invite(boolean is_invite) {
		this.is_invite = is_invite;
	}
	public int getUnread_num() {
		return unread_num;
	}
	public void setUnread_num(int unread_num) {
		this.unread_num = unread_num;
	}
	public int getManager_num() {
		return manager_num;
	}
	public void setManager_num(int manager_num) {
		this.manager_num = manager_num;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
	/**
	 * is_member gets isIs_member/setIs_member, so introspection reports property is_member, unlike
	 * the isSelect case above.
	 */
	public boolean isIs_member() {
		return is_member;
	}
	public void setIs_member(boolean is_member) {
		this.is_member = is_member;
	}
	public int getUser_number() {
		return user_number;
	}
	public void setUser_number(int user_number) {
		this.user_number = user_number;
	}
	public String getAvatar_file_small_url() {
		return avatar_file_small_url;
	}
	public void setAvatar_file_small_url(String avatar_file_small_url) {
		this.avatar_file_small_url = avatar_file_small_url;
	}
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getJoin_type() {
		return join_type;
	}
	public void setJoin_type(String join_type) {
		this.join_type = join_type;
	}
	public String getCreated_at_text() {
		return created_at_text;
	}
	public void setCreated_at_text(String created_at_text) {
		this.created_at_text = created_at_text;
	}
	public String getLast_at_text() {
		return last_at_text;
	}
	public void setLast_at_text(String last_at_text) {
		this.last_at_text = last_at_text;
	}
	public boolean isChat() {
		return chat;
	}
	public void setChat(boolean chat) {
		this.chat = chat;
	}
	public int getRemind_type() {
		return remind_type;
	}
	public void setRemind_type(int remind_type) {
		this.remind_type = remind_type;
	}
	
	
}
