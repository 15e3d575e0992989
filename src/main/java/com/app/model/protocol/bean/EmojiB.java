/*
 * Holds one emoji's code, name, int id, static and dynamic image urls and play duration; each
 * getter returns what its setter stored.
 */
package com.app.model.protocol.bean;

/**
 * A room emoji: its static image and, for animated ones, the dynamic image and how long it plays.
 */
public class EmojiB {

    private String code;
    /**
     * duration is a double with no unit fixed here, and it defaults to 0.0 when the reply omits
     * it.
     */
    private double duration;
    /**
     * Stays null when the reply omits it, and nothing in this class falls back to image_url.
     */
    private String dynamic_image_url;
    private int id;
    private String image_url;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getDynamic_image_url() {
        return dynamic_image_url;
    }

    public void setDynamic_image_url(String dynamic_image_url) {
        this.dynamic_image_url = dynamic_image_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
