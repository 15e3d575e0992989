/*
 * The same roomLabels callback that CreateRoomView declares, offered as a standalone view.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.RoomLabels;

import java.util.List;

public interface RoomLabelsView extends BaseView {

    void roomLabels(List<RoomLabels> list);

}
