/*
 * Holds a single image url; the setter stores the string unchanged, and it stays null until set.
 */
package com.app.model.protocol;

/**
 * One image of a feed.
 */
public class FeedsImageInfo {

    private String image_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
