/*
 * Callback that receives a message string with its raw JSON object.
 */
package com.app.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 消息回调接口
 */
public interface MessageCallback {
    void onMessage(String message, JSONObject rawMessage);
}
