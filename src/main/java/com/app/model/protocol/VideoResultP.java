/*
 * Reports a finished video call as a BaseProtocol: seconds used, seconds remaining, the gift image
 * and the gift count, each behind a plain accessor.
 */
package com.app.model.protocol;

public class VideoResultP extends BaseProtocol {

	/**
	 * duration and remain_time are independent ints; nothing here ties one to the other.
	 */
	private		int					duration;//表示本次视频通话所用的秒数
	private		int					remain_time;//表示剩余秒数
	private String gift_url;//礼物图片地址
	private int gift_num;//表示赠送的礼物数量

	public String getGift_url() {
		return gift_url;
	}
	public void setGift_url(String gift_url) {
		this.gift_url = gift_url;
	}
	public void setRemain_time(int remain_time) {
		this.remain_time = remain_time;
	}
	public int getRemain_time() {
		return remain_time;
	}
	
	public int getDuration(){
		return duration;
	}
   
	public void setGift_num(int gift_num) {
		this.gift_num = gift_num;
	}
	public int getGift_num() {
		return gift_num;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}

}
