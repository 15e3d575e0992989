/*
 * Response carrying the room labels as RoomLabels items, stored as given and null when the
 * response lacks them.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomLabels;

import java.util.List;

public class RoomLabelsP extends BaseProtocol{

    private List<RoomLabels> room_labels;

    public List<RoomLabels> getRoom_labels() {
        return room_labels;
    }

    public void setRoom_labels(List<RoomLabels> room_labels) {
        this.room_labels = room_labels;
    }

}
