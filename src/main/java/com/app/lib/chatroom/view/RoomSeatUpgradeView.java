/*
 * Callbacks for seat upgrades: the upgraded seat id on success, or showgoldInsufficient.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.RoomSeatIdB;

public interface RoomSeatUpgradeView extends BaseView {


    void roomsUpgradeRoomSeatSuccess(RoomSeatIdB room_seat_id);

    void showgoldInsufficient();

}
