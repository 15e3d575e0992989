/*
 * Shared parent of LiveRoomView and TurntableGameView, giving both the sendTurntableWidget
 * callback.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.TurntableModelB;

public interface TurntableWidgetView extends BaseView {
    /**
     * 发送转盘小部件
     * @param turntableModel
     */
    void sendTurntableWidget(TurntableModelB turntableModel);
}
