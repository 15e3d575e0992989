package com.app.model.protocol.bean;

/**
 * A room notice with its content, expire_time, jump URL and extra gift light data.
 */
public class RoomNotice {

    public String content; // 内容	String
    public int expire_time; 	// 过期时间	 int
    public String client_url; //客户端跳转URL地址	 String
    public GiftLightsB ext;
}
