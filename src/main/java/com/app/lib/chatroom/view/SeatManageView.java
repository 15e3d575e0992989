/*
 * Mixes callbacks with two getters, getRoom_id and getSeat_id, which callers read from the view.
 * removeManager and addRoom share RoomManagerView's signatures. The other methods report loaded
 * users, manager changes, seat status, kicks and invite locks by position.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveUserB;
import com.app.model.protocol.bean.RManagerB;

public interface SeatManageView extends BaseView {
    void DataSuccess(LiveUserP liveUserP);

    int getRoom_id();

    int getSeat_id();

    void dataChangeManager(LiveUserP liveUserP);

    void removeManager(int position, LiveUserB liveUserB);

    void addRoom(RManagerB bean, int position, LiveUserB liveUserB);

    void seatStatusChange(int position);

    void kickRoomSuccess(LiveRoomInfoP info,int position,int status);

    void roomSeatsInviteUsersLockSuccess(int position,int status);
}
