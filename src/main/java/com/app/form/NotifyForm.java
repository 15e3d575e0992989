package com.app.form;

import com.app.model.form.Form;

/**
 * Parameter of the nobility, stealth and notify screens: id of the item to show, type of the
 * page (decides which rows show) and the title (nickName).
 */
public class NotifyForm extends Form {

    private int id;
    /**
     * Read by the screen to decide which rows show; 0 when the caller leaves it unset.
     */
    private int type;
    private String nickName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
