/*
 * Builds the JSON text sent over the websocket for heartbeats and reports. Each value method
 * writes the fields, takes the MD5 of them wrapped in braces, and appends that hash as a sign
 * field to the same fields. Values are inserted as they are, with no escaping, so a quote inside
 * one changes the JSON.
 */
package com.app.websocket;

import android.text.TextUtils;

import com.app.model.form.Form;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;

public class SendMsgB extends Form {
    public String action = "ping";
    public String online_token = "";
    public String sid = "";
    public String timestamp = "";
    public int user_id;
    public int status = 0;

    /**
     * An empty or null timestamp is replaced by the current time in milliseconds, written as
     * decimal text.
     */
    public SendMsgB(String online_token, String timestamp) {
        if (TextUtils.isEmpty(timestamp)) {
            this.timestamp = System.currentTimeMillis() + "";
        } else {
            this.timestamp = timestamp;
        }
        this.online_token = online_token;
    }

    /**
     * The heartbeat form leaves out user_id and status, and the hash covers the fields exactly as
     * they appear before sign is added.
     */
    public String getValue() {
        String s_filed = "\"action\":\"" + action + "\",\"online_token\":\"" + online_token + "\",\"sid\":\"" + sid + "\","
                + "\"timestamp\":\"" + timestamp + "\"";
        String param = "{" + s_filed + "}";
        LogUtil.debug("XX", "心跳包加密部分:" + param);
        String sign = "\"sign\":\"" + AppUtils.md5(param) + "\"";
        String result = "{" + s_filed + "," + sign + "}";
        return result;
    }

    public String getReportValue() {
        String s_filed = "\"action\":\"" + action + "\",\"online_token\":\"" + online_token + "\",\"sid\":\"" + sid + "\","
                + "\"timestamp\":\"" + timestamp + "\",\"user_id\":\"" + user_id + "\"";
        // status is added only when positive, so the default 0 leaves it out of both the text and
        // the hash; user_id is always sent as a quoted string.
        if (status > 0) {
            s_filed += ",\"status\":\"" + status + "\"";
        }
        String param = "{" + s_filed + "}";
        LogUtil.debug("XX", "上报包加密部分:" + param);
        String sign = "\"sign\":\"" + AppUtils.md5(param) + "\"";
        String result = "{" + s_filed + "," + sign + "}";
        return result;
    }

}
