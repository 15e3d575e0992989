/*
 * Holds the data a call screen shows about the two parties: each side's nickname and avatar, the
 * other user's id and account, the call and channel identifiers and keys, and whether the call is
 * incoming. Most fields are public and set directly; only msgId goes through a getter and setter.
 * The form also carries call duration, a gift count, the other user's profile and a voice-call
 * protocol object. toString prints only the identity and channel fields, so it is not a full dump
 * of the state.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.VoiceCallP;

/**
 * des   :用于显示通话界面的个人信息展示界面
 */
public class CallInfoForm extends Form {

    public String from_nickname;//对方呼叫方或被呼叫方的昵称
    public String to_nickname;//对方呼叫方或被呼叫方的昵称
    public String from_avatar;//对方呼叫方或被呼叫方的头像
    public String to_avatar;//对方呼叫方或被呼叫方的头像
    public int to_user_id;//对方id
    public String account;//对方账户
    public String call_no;//呼叫标识
    public String chanle_name;//房间号

    public String channel_key;
    public String sender_channel_key;
    public String receiver_channel_key;
    public int talent_order_history_id;
    private String msgId;
    public boolean iscoming;//是否是呼叫接收

    public int gift_num;//小礼物数目
    public int duration;//通话时长

    public int sessionId;


    /**
     * A new form starts as a free call that is not yet in a room, until a caller changes these
     * flags.
     */
    public boolean isCallFree = true;//是否免费
    public boolean isInRoom = false;//是否在房间

    public VideoUserInfoP userInfo;//对方个人信息
    public String action;

    public VoiceCallP videoCallP;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        // Leaves out sender_channel_key, talent_order_history_id, msgId, gift_num, duration,
        // sessionId, both flags, userInfo, action and videoCallP, so log output will not show
        // them.
        return "CallInfoForm{" +
                "from_nickname='" + from_nickname + '\'' +
                ", to_nickname='" + to_nickname + '\'' +
                ", from_avatar='" + from_avatar + '\'' +
                ", to_avatar='" + to_avatar + '\'' +
                ", to_user_id=" + to_user_id +
                ", account='" + account + '\'' +
                ", call_no='" + call_no + '\'' +
                ", chanle_name='" + chanle_name + '\'' +
                ", channel_key='" + channel_key + '\'' +
                ", receiver_channel_key='" + receiver_channel_key + '\'' +
                ", iscoming=" + iscoming +
                '}';
    }
}
