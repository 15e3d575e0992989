/*
 * One album photo with an int id and image urls in three sizes; each getter returns what its
 * setter stored.
 */
package com.app.model.protocol.bean;

/**
 * A photo of a user's album.
 */
public class AlbumB {

    private int id;
    /**
     * The three urls are independent and nothing here falls back between sizes, so callers pick
     * one size and check it for null.
     */
    private String image_big_url;
    private String image_small_url;
    private String image_url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
