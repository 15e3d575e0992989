/*
 * Response giving a room seat and whether the user is in a seat. in_seat defaults to false and
 * room_seat to null when not set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LiveSeatB;

public class QuWheatP extends BaseProtocol {

    private LiveSeatB room_seat;
    private boolean in_seat;

    public LiveSeatB getRoom_seat() {
        return room_seat;
    }

    public void setRoom_seat(LiveSeatB room_seat) {
        this.room_seat = room_seat;
    }

    public boolean isIn_seat() {
        return in_seat;
    }

    public void setIn_seat(boolean in_seat) {
        this.in_seat = in_seat;
    }

}
