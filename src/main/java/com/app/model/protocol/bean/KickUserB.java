package com.app.model.protocol.bean;

/**
 * Fields are public; receive_uid may be absent and then stays 0.
 */
public class KickUserB extends BaseAgroaMsg {
	// "user_id": 3333,
	public int    user_id;
	// "proxy_id": 3333,
	public int    proxy_id;
	// "room_id": 1,
	public int    room_id;
	// "use_role": 1, // 1:心动会员/VIP
	public int    use_role;
	// "receive_uid":  的id,可能会空
	public int    receive_uid;

}
