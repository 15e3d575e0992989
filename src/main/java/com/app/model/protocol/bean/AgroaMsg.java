/*
 * Holds one room message. The action string names its kind, and nested objects such as gift,
 * boom_gift, red_packet, turntable, pkInfo and seatInfo carry the details for that kind.
 * ActionType pairs each kind with its wire string, so a handler compares action against a constant
 * through equeal or getVelue. Some public fields start with non-zero defaults, such as gift_num 1,
 * seat_id -1 and use_role -1, so a freshly built instance already holds those values before
 * anything is assigned.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.PkActionInfoP;

import java.util.List;

public class AgroaMsg {

	public boolean isBySelf;
	public String gift_url;
    /**
     * Each constant keeps the string carried in action. This enum is a separate type from
     * BaseAgroaMsg.ActionType even though the strings match, so constants from the two enums are
     * never equal to each other.
     */
    public enum ActionType {
		INITIATE_PK("sendpk"),TEXT("txt"),ENTER_ROOM("enter_room"), LEAVEROOM("leaveroom"), ROOMLOCK("roomlock"), ROOMOPEN("roomopen"), FOLLOWE(
				"follow"), FRIEND("friend"), MODIFYROOM("modifyroom"), MODIFYRSEAT("modifyseat"), SENDTOPICMSG("sendtopicmsg"), ROOMADMIN("roomAdmin")
		, ROOMNOTICE("room_notice"), MUTEMSG("mutemsg"), ALLOWMSG("allowmsg"), SENDGIF("sendgif"), GIFT("gift"), CAR("car"), ROOMTHEME("roomTheme"), PUBLICCHATLOCK("public_chatLock"), SINGLECHAT("singlechat"),
		RED_PACKET("red_packet"),
		TURNTABLE("turntable"),
		BOOM_GIFT("boom_gift"),
		SEATEBYHOST("seate_byhost"),
		GIFTLIGHT("gift_light"),ROOM_SEATE_UPDATE("room_seate_update");
		public String type;
		public String getVelue(){
			return type;
		}
		/**
		 * Returns false for a null argument, because String.equals never matches null. The match
		 * is case-sensitive: ROOMLOCK.equeal("roomlock") is true, while
		 * ROOMLOCK.equeal("RoomLock") is false.
		 */
		public boolean equeal(String currType){
			return type.equals(currType);
		}
		ActionType(String type){
			this.type = type;
		}
	}
	public int user_id;
	public String action;
	public int room_id;
	public int webform_receive_uid;
	public int receive_uid;
	public int send_uid;
	public int room_seat_level;
	public int[] room_seat_ids;
	/**
	 * Starts at 1 rather than 0, so a message whose count is never set reads as one.
	 */
	public int gift_num = 1;
	/**
	 * -1 marks that no seat was set, as distinct from the 0 an unset int field would otherwise
	 * hold.
	 */
	public int seat_id = -1;
	public String channel_name;
	public String hot_value;
	public LiveUserB receiveuser;
	public LiveUserB senduser;
	public int adminActionType;
	public String reprotAction;
	public String content;
	public SysnotifyChatB singlechat;
	public String client_url;
	public GiftLightsB ext;
	public String avatar;
	public String nickname;

	/** (设置房间内会话的状态) 1为开启，0为关闭 */
	public int publicChatLock;

	public GameB red_packet;

	/**
	 *  0--插入到最后
	 *  1--插入到前面
	 */
	public int MSG_FROM= 0;

	public TurntableModelB turntable ;

	public int TypeFrom = 0 ;

	/**
	 * -1 by default, again kept apart from the int default of 0.
	 */
	public int use_role = -1 ;

	public BoomGift boom_gift = null;
	public List<GiftLightsB> gift_lights = null;
	public LiveSeatB seatInfo;

	public RoomInfo roomInfo;
	public RManagerB admin;
	public PkActionInfoP pkInfo;
	public GiftNotifyB gift;
	public String colorRandomNumber;
	public String randomNumber;
	public String themeUrl;

	public int expire_time;
	public long creat_at;
	public int remain_time;
	public int total_room_num;
	/**
	 * 语音房的代理id
	 */
	public int proxy_id;
	public double duration;
}
