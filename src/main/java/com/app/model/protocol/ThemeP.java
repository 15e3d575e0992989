/*
 * Extends the base list response with a list of room themes, plus the user's gold as a float,
 * crystal count and peerage level.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ThemeB;

import java.util.List;

public class ThemeP extends BaseListProtocol{

    private List<ThemeB> room_themes;
    /**
     * Gold is a float here, unlike the String and int forms in other responses, so sums can carry
     * floating-point rounding errors.
     */
    private float i_gold;
    private int crystals; //水晶数量
    private int user_peerage_level;

    public int getUser_peerage_level() {
        return user_peerage_level;
    }

    public void setUser_peerage_level(int user_peerage_level) {
        this.user_peerage_level = user_peerage_level;
    }

    public void setRoom_themes(List<ThemeB> room_themes) {
        this.room_themes = room_themes;
    }

    public List<ThemeB> getRoom_themes() {
        return room_themes;
    }

    public float getI_gold() {
        return i_gold;
    }

    public int getCrystals() {
        return crystals;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public void setI_gold(float i_gold) {
        this.i_gold = i_gold;
    }
}
