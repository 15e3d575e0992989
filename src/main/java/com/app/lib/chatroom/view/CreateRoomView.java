/*
 * Callbacks for room creation: the room label list, the created room's summary, and updeteSuccess
 * with a content string.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.bean.RoomLabels;

import java.util.List;

public interface CreateRoomView extends BaseView {
    void roomLabels(List<RoomLabels> list);
    void createRoomSuccess(LiveSimpleP liveSimpleP);

    void updeteSuccess(String content);
}
