/*
 * Response holding one authorization URL, stored and returned with no checks.
 */
package com.app.model.protocol;

public class QrcodeP extends BaseProtocol{

    private String auth_url;

    public String getAuth_url() {
        return auth_url;
    }

    public void setAuth_url(String auth_url) {
        this.auth_url = auth_url;
    }

}
