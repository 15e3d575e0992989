/*
 * Reports daily sign-in state: gold, consecutive days, status, tip, message, and a list of per-day
 * SignB entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SignB;

import java.util.List;

public class SignInP extends BaseProtocol{

    /**
     * i_gold : 0
     * times : 0
     * sign_in_status : 1
     * tip :
     * message : 已连续签到0天，明天签到将获得2个i金
     */

    private String i_gold;//-1 未签到
    /**
     * times is a string, so the day count must be parsed before any arithmetic.
     */
    private String times;
    private int sign_in_status;
    private String tip;
    private String message;
    /**
     * sign_list is null rather than empty when not set, so callers must check it before iterating.
     */
    private List<SignB> sign_list;

    public String getI_gold() {
        return i_gold;
    }

    public void setI_gold(String i_gold) {
        this.i_gold = i_gold;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public int getSign_in_status() {
        return sign_in_status;
    }

    public void setSign_in_status(int sign_in_status) {
        this.sign_in_status = sign_in_status;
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

    public List<SignB> getSign_list() {
        return sign_list;
    }

    public void setSign_list(List<SignB> sign_list) {
        this.sign_list = sign_list;
    }

    /**
     * True only when sign_in_status equals 1. The default 0, used when the field is absent, and
     * every other value give false.
     */
    public boolean isSigin(){
        return sign_in_status == 1 ;
    }

}
