/*
 * Extends the base list response with three room sources, all RoomsB: the followed rooms, the
 * current room, and a general rooms list.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomsB;

import java.util.List;

public class RoomsP extends BaseListProtocol{

    private List<RoomsB> follow_rooms;
    /**
     * A single room rather than a list; null when the response gives no current room.
     */
    private RoomsB current_room;
    private List<RoomsB> rooms;


    public List<RoomsB> getFollow_rooms() {
        return follow_rooms;
    }

    public void setCurrent_room(RoomsB current_room) {
        this.current_room = current_room;
    }

    public RoomsB getCurrent_room() {
        return current_room;
    }


    public void setFollow_rooms(List<RoomsB> follow_rooms) {
        this.follow_rooms = follow_rooms;
    }

    public List<RoomsB> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomsB> rooms) {
        this.rooms = rooms;
    }

}
