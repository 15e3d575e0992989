/*
 * Identifies a room by id and name, and holds its topic, whether the user hosts it, and a
 * room-details flag that defaults to false.
 */
package com.app.form;

import com.app.model.form.Form;

public class RoomInfoForm extends Form {
    public int roomId;
    public String roomName;
    //房间主题
    public String roomTopicTitle;
    public String roomTopicDesc;

    public boolean isHost;
    public boolean isRoomDetails = false;


}
