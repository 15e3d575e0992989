/*
 * String names that senders and receivers of in-app broadcast intents must share, plus markers
 * that tag WebSocket data handed to web pages. A sender and its receiver meet only when both use
 * the identical text, so these values, spaces and odd spellings included, cannot be changed on one
 * side alone. The network-change action reuses the platform's
 * ConnectivityManager.CONNECTIVITY_ACTION, so a receiver registered for it gets the system's
 * connectivity broadcasts. The WebSocket prefix is a JSON key-value text with escaped quotes and a
 * trailing comma, so any match on it depends on that exact spacing.
 */
package com.app.model;

import android.net.ConnectivityManager;

public class BaseBrodcastAction {
    /**
     * 编辑资料
     */
    public static final String ACTION_EIDT_PROFILE = "editProflie";
    /**
     * 已在房间里，群发消息进入房间
     */
    public static final String ACTION_ENTERROOM_FROMROOM = "enterchatroom from chatroom";
    /**
     * finish Action
     */
    public static final String ACTION_ACTIVITY_FINISH = "action.finish.app.activity";
    /**
     * exit LiveRoom
     */
    public static final String ACTION_EXIT_LIVEROOM = "action.finish.liveroom";
    /**
     * 通知栏消息
     */
    public static final String APP_NOTIFY_ACTION = "action.notify.message";
    /**
     * 网络切换通知
     */
    public static final String ACTION_NET_CHANGE = ConnectivityManager.CONNECTIVITY_ACTION;
    /**
     * 刷新聊天会话列表
     */
    public static final String APP_REFRESH_CONVER = "refresh.conver";

    /**
     * 角色变化action
     */
    public static final String APP_USER_ROLE_CHANGE = "action.user.role.change";

    /**
     * 未读消息通知
     */
    public static final String UNREAD_MESSAGE_NOTICE="unread_message_notice";

    //web 接收WebSocket数据频道
    public static final String APP_WEBSOCKET_PREFIX="\"isWebSocket\":\"true\",";
    //web 通用WebSocket接收标识
    public static final String APP_WEBSOCKET_NORMAL="websocket_normal";
    //web 游戏开始或者结束 WebSocke数据接收标识
    public static final String APP_WEBSOCKET_GAME_START_OR_OVER="websocket game_start_or_over";
    //web 连麦退出房间  WebSocked数据接收标识
    public static final String APP_WEBSOCKET_USER_EXIT_ROOM="websocket exit_room";
    //web 连麦申请或连麦回复 WebSocket数据接收标识
    public static final String APP_WEBSOCKET_USER_HAND_UP="websocket hand up";

    public static final String ACTION_MATCH_NOTICE = "match_notice";

    public static final String APP_REFRESH_FRIEND_TAG_ACTION = "refresh.friend.tag";

    public static final String APP_REFRESH_MSG_TAG_ACTION = "refresh.msg.tag";

    public static final String ACTION_GAME_MSG ="action.game.websorcket.msg";

}
