/*
 * Response carrying a room's updated details: its name, its topic and topic description, a country
 * image URL, and a room image given as three URLs of different sizes. All values are plain strings
 * passed through getters and setters with no checks.
 */
package com.app.model.protocol;

public class RoomUpdateP extends BaseProtocol{

    /**
     * image_small_url : http://....8531_300x300_IMG.jpg
     * image_url : http://....8531_原图_IMG.jpg
     * image_big_url : http://....8531_750x750_IMG.jpg
     * name : name
     * country_image_url : http://....8531_原图_IMG.jpg
     * topic_description : 主题描述
     * topic : 热门
     */

    private String image_small_url;
    private String image_url;
    /**
     * The small, original and big image URLs are independent strings. Nothing here derives one
     * from another, so a response must fill in each URL a caller needs.
     */
    private String image_big_url;
    private String name;
    private String country_image_url;
    /**
     * topic_description and topic are set separately; setting one leaves the other unchanged.
     */
    private String topic_description;
    private String topic;

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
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

    public String getCountry_image_url() {
        return country_image_url;
    }

    public void setCountry_image_url(String country_image_url) {
        this.country_image_url = country_image_url;
    }

    public String getTopic_description() {
        return topic_description;
    }

    public void setTopic_description(String topic_description) {
        this.topic_description = topic_description;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }
}
