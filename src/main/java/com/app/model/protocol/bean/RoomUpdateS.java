package com.app.model.protocol.bean;

/**
 * 动态房间，改变房间类型消息广播
 */
public class RoomUpdateS extends BaseAgroaMsg {
    /**
     * 当前房间类型
     */
    public int room_seat_level;
    /**
     * 当前房间麦位列表
     */
    public int[] room_seat_ids;
}
