package com.app.model.protocol;

/**
 * 只返回在线状态，适用于（举报，拉黑，禁言。。。）
 */
public class SimpleResultP extends BaseProtocol {

    /**
     * {
     "error" : {
     "code" : "xxxx",
     "message" : “ xxxx"
     },
     "status": true
     }
     */
}
