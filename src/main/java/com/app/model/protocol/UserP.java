/*
 * Carries a user list response extending BaseListProtocol: a friend count, a new-friend count, a
 * list of UserSimpleB entries, three red-dot flags for the home, message and contact badges, and a
 * click_from string. Each field is private behind a plain accessor that stores and returns
 * references unchanged.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

public class UserP extends BaseListProtocol {

	private int friend_num;
	private int new_friend_num;
	/**
	 * Null until setUsers is called; the getter returns this same list, not a copy.
	 */
	private List<UserSimpleB> users;
	//是否有首页的小红点
	private boolean showHomeRedDot;
	//是否有消息的小红点
	private boolean showMessageRedDot;
	//是否有联系人的小红点
	private boolean showContactRedDot;
	
	/**
	 * Starts as an empty string rather than null, so getClick_from stays non-null unless
	 * setClick_from(null) is called.
	 */
	private String click_from = "";

	public int getFriend_num() {
		return friend_num;
	}

	public void setFriend_num(int friend_num) {
		this.friend_num = friend_num;
	}

	public int getNew_friend_num() {
		return new_friend_num;
	}

	public void setNew_friend_num(int new_friend_num) {
		this.new_friend_num = new_friend_num;
	}

	public List<UserSimpleB> getUsers() {
		return users;
	}

	public void setUsers(List<UserSimpleB> users) {
		this.users = users;
	}

	public boolean isShowHomeRedDot() {
		return showHomeRedDot;
	}

	public void setShowHomeRedDot(boolean showHomeRedDot) {
		this.showHomeRedDot = showHomeRedDot;
	}

	public boolean isShowMessageRedDot() {
		return showMessageRedDot;
	}

	public void setShowMessageRedDot(boolean showMessageRedDot) {
		this.showMessageRedDot = showMessageRedDot;
	}

	public boolean isShowContactRedDot() {
		return showContactRedDot;
	}

	public void setShowContactRedDot(boolean showContactRedDot) {
		this.showContactRedDot = showContactRedDot;
	}

	public String getClick_from() {
		return click_from;
	}

	public void setClick_from(String click_from) {
		this.click_from = click_from;
	}
	
}
