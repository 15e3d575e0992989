package com.app.model.protocol.bean;

/**
 * The same fields as RoomNotice, sent as a room message.
 */
public class RoomNoticeS extends BaseAgroaMsg {

    public String content; // 内容	String
    public int expire_time; 	// 过期时间	 int
    public String client_url; //客户端跳转URL地址	 String
    public GiftLightsB ext;
}
