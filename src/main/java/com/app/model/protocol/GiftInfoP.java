/*
 * Gift panel response holding the catalogue list, the user's own gift list, user car gift entries,
 * pagination counters and balances. The paging values are independent ints stored as given, and
 * nothing here checks that current_page stays within total_page or that the list length matches
 * per_page. Balances are mixed: diamond is an int while crystals and i_gold are Strings, so
 * callers parse the latter before doing arithmetic.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.RoomLock;
import com.app.model.protocol.bean.UserCarGift;

import java.util.List;

public class GiftInfoP extends BaseProtocol {
    /**
     * Gift list for the current page; null when the response omits it, so callers check before
     * iterating.
     */
    private List<GiftB> gifts;
    private int total_gift_num;
    /**
     * With total_entries 45 and per_page 20, a consistent response sends total_page 3; the class
     * stores all three as given and derives none of them.
     */
    private int total_entries;//分页数据总数量
    private int total_page;//分页页数
    private int current_page;//当前页页数
    private int per_page;//每页显示数量
    private int diamond;
    private int user_peerage_level;//用户贵族等级
    private RoomLock room_lock;//课桌解锁规则
    /**
     * Kept as a String, unlike diamond; an empty or non-numeric value makes Integer.parseInt
     * throw, so parsing callers need a guard.
     */
    private String crystals;
    private String pay_url;
    private String i_gold;
    private List<UserCarGift> user_car_gifts;

    private List<GiftB> user_gifts;


    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }

    public int getTotal_gift_num() {
        return total_gift_num;
    }

    public void setTotal_gift_num(int total_gift_num) {
        this.total_gift_num = total_gift_num;
    }

    public String getI_gold() {
        return i_gold;
    }

    public void setI_gold(String i_gold) {
        this.i_gold = i_gold;
    }

    public List<UserCarGift> getUser_car_gifts() {
        return user_car_gifts;
    }

    public void setUser_car_gifts(List<UserCarGift> user_car_gifts) {
        this.user_car_gifts = user_car_gifts;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }


    public void setUser_gifts(List<GiftB> user_gifts) {
        this.user_gifts = user_gifts;
    }

    public List<GiftB> getUser_gifts() {
        return user_gifts;
    }

    public List<GiftB> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftB> gifts) {
        this.gifts = gifts;
    }

    public int getTotal_entries() {
        return total_entries;
    }

    public void setTotal_entries(int total_entries) {
        this.total_entries = total_entries;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getPer_page() {
        return per_page;
    }

    public void setPer_page(int per_page) {
        this.per_page = per_page;
    }

    public RoomLock getRoom_lock() {
        return room_lock;
    }

    public void setRoom_lock(RoomLock room_lock) {
        this.room_lock = room_lock;
    }

    public String getCrystals() {
        return crystals;
    }

    public void setCrystals(String crystals) {
        this.crystals = crystals;
    }

    public int getUser_peerage_level() {
        return user_peerage_level;
    }

    public void setUser_peerage_level(int user_peerage_level) {
        this.user_peerage_level = user_peerage_level;
    }


}
