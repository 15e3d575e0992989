/*
 * Callbacks for the room info screen: loaded basic info, follow, family join and leave, gold
 * shortfall, room bonus, a message dialog and updated room data.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.RoomUpdateP;
import com.app.model.protocol.bean.RoomBasicInfoB;

public interface RoomInfoView extends BaseView {
    void dataSuccess(RoomBasicInfoB roomBasicInfo);


    void followSuccess();

    void unJoinFamily();

    void joinFamily();

    void showGoldInsufficient();

    void getRoomBonus();

    void showDialog(String content);

    void updateRoomInfo(RoomUpdateP roomUpdateP);
}
