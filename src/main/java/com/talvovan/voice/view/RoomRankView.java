/*
 * Callbacks that receive a room rank list and a RoomsP room list for display.
 */
package com.talvovan.voice.view;

import com.app.view.RequestView;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.RoomsP;

public interface RoomRankView extends RequestView {
    void showRoomRankList(RoomRankListP roomRankListP);
    void showRooms(RoomsP roomsP);
}
