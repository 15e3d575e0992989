/*
 * Keeps one shared, size-capped list of LiveSeatB entries plus a room id, reached through a lazily
 * created single instance. Callers append with addTopicMsg, which trims before adding, or with
 * addTopicMsgUpdet, which never trims.
 */
package com.app.model;

import com.app.model.protocol.bean.LiveSeatB;

import java.util.ArrayList;
import java.util.List;

public class AgChannelMsgManager {
    private static AgChannelMsgManager instance;
    private List<LiveSeatB> msgList = new ArrayList<>();
    private int RoomId;
    private static final int DEFAULT_MAX_CHAT_NUM = 100;

    public static AgChannelMsgManager getInstance() {
        if (instance == null) {
            instance = new AgChannelMsgManager();
        }
        return instance;
    }

    public List<LiveSeatB> getTopicMsgList() {
        return msgList;
    }

    public void setTopicMsgList(List<LiveSeatB> msgList) {
        this.msgList = msgList;
    }

    public void addTopicMsg(LiveSeatB msg) {
        // drop the oldest half once the list grows past the limit
        if (msgList.size() > DEFAULT_MAX_CHAT_NUM) {
            // The check runs before the add, so the list can hold 101 items. At that size indices
            // 0 to 49 are removed, leaving 51, and the new item makes 52. A list handed to
            // setTopicMsgList that rejects removal would throw here.
            msgList.subList(0, DEFAULT_MAX_CHAT_NUM / 2).clear();
        }
        addTopicMsgUpdet(msg);
    }

    public void addTopicMsgUpdet(LiveSeatB msg) {
        msgList.add(msg);
    }

    public void clearTopicMsg() {
        msgList.clear();
    }

    public int getRoomId() {
        return RoomId;
    }

    public void setRoomId(int roomId) {
        this.RoomId = roomId;
    }
}
