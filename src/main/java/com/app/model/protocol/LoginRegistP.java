/*
 * Login or registration result holding the account id, an app_id, a signaling_key and an
 * im_password, each passed through plain accessors.
 */
package com.app.model.protocol;

public class LoginRegistP extends BaseProtocol {
    /**
     * An int, so it reads 0 when the payload lacks it, which callers cannot tell apart from a real
     * id of 0.
     */
    private int id;
    private String app_id;
    private String signaling_key;
    private String im_password;

    public int getId() {
        return id;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIm_password() {
        return im_password;
    }

    public void setIm_password(String im_password) {
        this.im_password = im_password;
    }

    public String getSignaling_key() {
        return signaling_key;
    }

    public void setSignaling_key(String signaling_key) {
        this.signaling_key = signaling_key;
    }
}
