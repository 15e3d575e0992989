/*
 * Holds one store entry as a name, a type, a target url and two image fields, each behind a plain
 * getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * An entry of the store menu: a type with its name and a local or server image.
 */
public class StoreB {

    /**
     * image_local is an int and image_url a String. The class does not choose between them, so the
     * caller decides which image to show.
     */
    private int image_local;
    private String image_url;
    private String name;
    private int type;
    private String url;

    public int getImage_local() {
        return image_local;
    }

    public void setImage_local(int image_local) {
        this.image_local = image_local;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
