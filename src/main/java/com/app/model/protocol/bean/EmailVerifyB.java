/*
 * Response protocol carrying one email_token. The field is package-private and is exposed through
 * a getter and setter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class EmailVerifyB extends  BaseProtocol {
    String email_token ;

    public String getEmail_token() {
        return email_token;
    }

    public void setEmail_token(String email_token) {
        this.email_token = email_token;
    }

}
