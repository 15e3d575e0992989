/*
 * Result of a gift action, held as plain state on top of BaseProtocol: action and notify type
 * strings, balances, a timestamp, a payment link, a notify payload, a hot value and a list of
 * light entries. Every accessor just reads or writes one field with no checks, so nulls and zeros
 * pass through unchanged.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftLightsB;
import com.app.model.protocol.bean.GiftNotifyB;

import java.util.List;

public class GiftBackP extends BaseProtocol {

    private String action;
    private int crystals;
    private String notify_type;
    /**
     * Stored as an int, which holds at most 2,147,483,647, so epoch seconds fit but a millisecond
     * epoch value would not.
     */
    private int timestamp;
    private String pay_url;
    private String model;
    private GiftNotifyB data;

    private String hot_value;

    private List<GiftLightsB> gift_lights;


    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getHot_value() {
        return hot_value;
    }

    public void setHot_value(String hot_value) {
        this.hot_value = hot_value;
    }

    /**
     * Reads 0 when never set; GiftInfoP holds the same-named value as a String, so code moving it
     * between the two must convert.
     */
    private int i_gold;

    public int getI_gold() {
        return i_gold;
    }

    public void setI_gold(int i_gold) {
        this.i_gold = i_gold;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    public String getNotify_type() {
        return notify_type;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setData(GiftNotifyB data) {
        this.data = data;
    }

    public GiftNotifyB getData() {
        return data;
    }

    public List<GiftLightsB> getGift_lights() {
        return gift_lights;
    }

    public void setGift_lights(List<GiftLightsB> gift_lights) {
        this.gift_lights = gift_lights;
    }

    public int getCrystals() {
        return crystals;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }
}
