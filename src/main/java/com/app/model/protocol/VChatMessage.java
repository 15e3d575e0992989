/*
 * Describes one in-call event message. Public fields carry the action, a lock flag, a user id,
 * remaining seconds, gift data and a CallInfoForm, while gift_num and duration sit behind
 * accessors.
 */
package com.app.model.protocol;

import com.app.form.CallInfoForm;
import com.app.model.protocol.bean.GiftNotifyB;

public class VChatMessage {
	
	/**
	 * These four are fixed strings, but action is a free String, so nothing here limits it to
	 * them.
	 */
	public static final String EVALUTION = "evaluation";
	
	public static final String CAMERALOCK = "cameraLock";
	
	public static final String SENDGIFT = "gift";
	
	public static final String ADDTIMER = "addTimer";
	
	
	public String action;
	
	public boolean isLock;
	public int user_id;
	public int remain_time;//表示剩余秒数
	public String gift_url;
	private int gift_num;//表示赠送的礼物数量
	private int duration;//通话的时长
	
	public GiftNotifyB gift;
	
	public CallInfoForm form;
	

	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getDuration() {
		return duration;
	}
	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}
	public int getGift_num() {
		return gift_num;
	}
}
