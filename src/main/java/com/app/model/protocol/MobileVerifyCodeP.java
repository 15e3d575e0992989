/*
 * Carries only the sms_token string on top of the BaseProtocol error fields; it is null when the
 * reply omits it.
 */
package com.app.model.protocol;

/**
 * Reply of POST /api/users/send_auth.
 */
public class MobileVerifyCodeP extends BaseProtocol {

    private String sms_token;

    public String getSms_token() {
        return sms_token;
    }

    public void setSms_token(String sms_token) {
        this.sms_token = sms_token;
    }
}
