/*
 * Carries the account's bindings from the four binding calls on top of the BaseProtocol error
 * fields; each getter returns what its setter stored.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Reply of GET /api/users/binding_info, POST /api/users/binding_mail, POST /api/users/binding_mobile, POST /api/users/binding_thrd.
 */
public class AccountInfoB extends BaseProtocol {

    /**
     * email, mobile and third_name each stay null when the reply leaves them out.
     */
    private String email;
    /**
     * Kept as an int, not a boolean, so it defaults to 0 when the reply omits it; this class
     * defines no named values for it.
     */
    private int is_have_password;
    private String mobile;
    private String third_name;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getIs_have_password() {
        return is_have_password;
    }

    public void setIs_have_password(int is_have_password) {
        this.is_have_password = is_have_password;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }
}
