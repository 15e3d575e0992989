/*
 * View callbacks for entering a room by id, live type and channel name, plus two forms of the
 * data-loaded callback.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;
import com.app.model.protocol.GroupChatP;

public interface RoomEnterView extends BaseView {

    void enterRoomView(int id, int live_type, String channelName);

    void getDataSucess();

    void getDataSucess(GroupChatP groupChatP);
}
