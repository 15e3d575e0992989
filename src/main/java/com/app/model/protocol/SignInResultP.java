/*
 * Result of a sign-in action: a gold amount, sign-in status, message, tip, a separate sign-in
 * message, and a list of SignInResultB gold work entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignInResultB;

import java.util.List;

public class SignInResultP extends BaseProtocol{

    private String message;
    private String tip;
    /**
     * Unlike the String gold in SignInP, gold here is an int, so no parsing is needed but
     * fractional amounts cannot be held.
     */
    private int gold;
    /**
     * There is no isSigin helper here as in SignInP; callers compare the int status themselves.
     */
    private int sign_in_status;
    private List<SignInResultB> gold_works;
    private String sign_in_message;



    public void setSign_in_message(String sign_in_message) {
        this.sign_in_message = sign_in_message;
    }

    public String getSign_in_message() {
        return sign_in_message;
    }



    public void setGold_works(List<SignInResultB> gold_works) {
        this.gold_works = gold_works;
    }

    public List<SignInResultB> getGold_works() {
        return gold_works;
    }


    public void setSign_in_status(int sign_in_status) {
        this.sign_in_status = sign_in_status;
    }

    public int getSign_in_status() {
        return sign_in_status;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getGold() {
        return gold;
    }


    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
