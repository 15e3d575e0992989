package com.app.model.protocol.bean;

/**
 * One day of the sign-in calendar.
 */
public class SignB {

    private boolean is_sign;

    /**
     * The JavaBeans naming rule maps this getter to the property "is_sign".
     */
    public boolean isIs_sign() {
        return is_sign;
    }

    public void setIs_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }
}
