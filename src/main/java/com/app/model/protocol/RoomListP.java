/*
 * Extends the base list response with a list of RoomListB rooms, stored and returned unchanged.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomListB;

import java.util.List;

public class RoomListP extends BaseListProtocol{

    private List<RoomListB> rooms;

    public List<RoomListB> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomListB> rooms) {
        this.rooms = rooms;
    }

}
