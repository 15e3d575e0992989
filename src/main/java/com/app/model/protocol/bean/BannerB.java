/*
 * Plain holder for one banner; the int id is 0 when unset, and the strings stay null until set.
 */
package com.app.model.protocol.bean;

/**
 * A banner: its image and the link opened on a click.
 */
public class BannerB {

    private int id;
    private String image_small_url;
    private String image_url;
    /**
     * url is the click target, kept apart from the two image urls; nothing here checks its format.
     */
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
