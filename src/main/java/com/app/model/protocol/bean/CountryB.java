/*
 * One country entry with an int id, an int area code, a name and two flag image urls; each getter
 * returns what its setter stored.
 */
package com.app.model.protocol.bean;

/**
 * A country with its flag and phone area code.
 */
public class CountryB {

    /**
     * area_code is an int, so leading zeros are lost and a missing code reads as 0; callers add
     * any plus sign or prefix themselves.
     */
    private int area_code;
    private int id;
    private String image_small_url;
    private String image_url;
    private String name;

    public int getArea_code() {
        return area_code;
    }

    public void setArea_code(int area_code) {
        this.area_code = area_code;
    }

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
