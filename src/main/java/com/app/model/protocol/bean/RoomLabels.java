package com.app.model.protocol.bean;

/**
 * A room label (category) a room can be filed under.
 */
public class RoomLabels {

    /**
     * id is 0 and label_name is null until set.
     */
    private int id;
    private String label_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }
}
