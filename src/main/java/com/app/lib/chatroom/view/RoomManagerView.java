/*
 * Callbacks for the room manager list: loaded and searched users, manager removal and addition at
 * a list position, and exit by position.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveUserB;
import com.app.model.protocol.bean.RManagerB;

public interface RoomManagerView extends BaseView{
    void dataSuccess(LiveUserP liveUserP);

    void dataSuccesSearch(LiveUserP liveUserP);

    void removeManager(int position, LiveUserB liveUserB);

    void addRoom(RManagerB bean, int position, LiveUserB liveUserB);

    void exitSuccess(int position);
}
