/*
 * Describes one nobility level: its id, level number, names, avatar, price fields, remaining time
 * and two int flags, each behind a plain getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * A nobility level with its price and the user's state in it.
 */
public class NobilityB {

    private String avatar_url;
    /**
     * crystals is a String while diamond is an int, so the two prices are read in different ways,
     * and crystals needs parsing before any arithmetic.
     */
    private String crystals;
    private int diamond;
    private int id;
    /**
     * is_open and is_peerage are ints, not booleans, and nothing here limits them to 0 and 1, so
     * readers compare them with a value rather than assuming only two states.
     */
    private int is_open;
    private int is_peerage;
    private int level;
    private String name;
    private String peerage_name;
    /**
     * surplus_time is kept as a String, so showing or parsing it is left to the caller; this class
     * does no time arithmetic.
     */
    private String surplus_time;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getCrystals() {
        return crystals;
    }

    public void setCrystals(String crystals) {
        this.crystals = crystals;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_open() {
        return is_open;
    }

    public void setIs_open(int is_open) {
        this.is_open = is_open;
    }

    public int getIs_peerage() {
        return is_peerage;
    }

    public void setIs_peerage(int is_peerage) {
        this.is_peerage = is_peerage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPeerage_name() {
        return peerage_name;
    }

    public void setPeerage_name(String peerage_name) {
        this.peerage_name = peerage_name;
    }

    public String getSurplus_time() {
        return surplus_time;
    }

    public void setSurplus_time(String surplus_time) {
        this.surplus_time = surplus_time;
    }
}
