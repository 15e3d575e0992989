/*
 * Extends BaseAgroaMsg with a GameB red_packet payload and an int proxy_id.
 */
package com.app.model.protocol.bean;

public class RedPacketX extends BaseAgroaMsg{

    public GameB red_packet; // 红包直播通知信息
    public int proxy_id;
}
