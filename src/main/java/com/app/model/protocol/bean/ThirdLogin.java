/*
 * Holds the account data handed back by an outside sign-in: an id, an access token, an avatar url,
 * a name, a city and an email, each behind a plain getter and setter.
 */
package com.app.model.protocol.bean;

/**
 * Account handed back by a third-party sign-in (Google, Twitter) to the login callback.
 */
public class ThirdLogin {

    private String openid;
    private String access_token;
    private String headimgurl;
    private String userName;
    private String city;
    /**
     * Each field stays null until its setter runs, so callers reading email, city or any other
     * field must expect null when it was never set.
     */
    private String email;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
