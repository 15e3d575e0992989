/*
 * Extends BaseProtocol with one int array of seat ids; the getter returns the stored array itself,
 * so edits to it change this object.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RoomSeatIdB extends BaseProtocol{

    private int[] room_seat_ids;

    public int[] getRoom_seat_ids() {
        return room_seat_ids;
    }

    public void setRoom_seat_ids(int[] room_seat_ids) {
        this.room_seat_ids = room_seat_ids;
    }
}
