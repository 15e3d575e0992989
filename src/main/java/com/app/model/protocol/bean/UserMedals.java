/*
 * Plain holder of one medal's small image URL, level and type, each with a getter and setter;
 * values are stored as given, and the two ints read 0 until set.
 */
package com.app.model.protocol.bean;

/**
 * A medal worn by a user, shown next to the name.
 */
public class UserMedals {

    private String image_small_url;
    private int level;
    private int type;

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
