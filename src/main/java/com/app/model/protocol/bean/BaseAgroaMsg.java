/*
 * Carries only the action tag and the public chat lock flag of a room message, plus its own copy
 * of ActionType. BoomGiftB extends it with a boom_gift payload.
 */
package com.app.model.protocol.bean;

public class BaseAgroaMsg {

    /**
     * Has the same constants and wire strings as AgroaMsg.ActionType but is a distinct type. To
     * compare across the two, use the getVelue strings, not reference equality.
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
        public boolean equeal(String currType){
            return type.equals(currType);
        }
        ActionType(String type){
            this.type = type;
        }
    }

    public String action;

    /** (设置房间内会话的状态) 1为开启，0为关闭 */
    public int publicChatLock;
}
