package com.app.model.protocol.bean;

/**
 * 活动开始类型
 */
public class TopicmsgB extends BaseAgroaMsg {
    /**
     * 当前房间人数
     */
    public int total_room_num;
    /**
     * 目标用户id
     */
    public int user_id;
    /**
     * 麦位详情
     */
    public LiveSeatB seatInfo;
}
