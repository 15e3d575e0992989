package com.app.model.form;

/**
 * A notification shown for a polled notify item and handed to NoticeMessageReceiver: id is the
 * item's created_at, pushId the item id, client_url the link opened on click.
 */
public class NotificationForm extends Form {

    /**
     * created_at is held in an int, so it must fit in 32 bits.
     */
    private int id;
    private int type;
    private String pushId;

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

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    /**
     * Reads and writes the client_url field inherited from Form.
     */
    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }
}
