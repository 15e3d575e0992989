/*
 * Holds a room's display data as seven String fields, each read and written through a plain getter
 * and setter, with no checks.
 */
package com.app.model.protocol.bean;

/**
 * Room profile (name, topic, images, country flag) sent to the room members when it changes.
 */
public class RoomInfo {

    private String country_image_url;
    /**
     * image_url, image_big_url and image_small_url are set independently, and the class does not
     * derive one size from another, so any of them can be null while the others are filled.
     */
    private String image_url;
    private String name;
    /**
     * topic and topic_description are separate fields, and no link is kept between them; updating
     * one leaves the other as it was.
     */
    private String topic;
    private String topic_description;
    private String image_big_url;
    private String image_small_url;

    public String getCountry_image_url() {
        return country_image_url;
    }

    public void setCountry_image_url(String country_image_url) {
        this.country_image_url = country_image_url;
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

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic_description() {
        return topic_description;
    }

    public void setTopic_description(String topic_description) {
        this.topic_description = topic_description;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }
}
