package com.app.model.protocol.bean;

/**
 * 用户被抱上麦广播通知
 */
public class SeateByhostS extends BaseAgroaMsg {
    /**
     * 目标用户id
     */
    public int user_id;
    /**
     * 麦位详情
     */
    public LiveSeatB seatInfo;
}
