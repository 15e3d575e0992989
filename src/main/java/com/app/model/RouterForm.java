package com.app.model;

import com.app.model.form.Form;

/**
 * A message to route to the web layer: the user it concerns, its type, the url to open and the
 * number of unread messages.
 */
public class RouterForm extends Form {

    /**
     * Fields never set keep Java defaults: uid and msgNumber 0, type and url null.
     */
    private int uid;
    private String type;
    private String url;
    private int msgNumber;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMsgNumber() {
        return msgNumber;
    }

    public void setMsgNumber(int msgNumber) {
        this.msgNumber = msgNumber;
    }
}
