/*
 * A process-wide singleton that keeps a websocket connection open, sends heartbeats and reports
 * over it, and passes pushed messages on. init requests the server address for logged-in users and
 * starts one background thread. That thread connects and then wakes once a second. When the user
 * is logged in, an endpoint is known and the network is up, it reconnects whenever the client is
 * missing or closed. Every ping interval it sends a heartbeat. The session id is appended to the
 * endpoint at connect time, and the online token from the server's create_token message goes into
 * every outgoing message. disConnect only clears the loop flag; the thread then closes the client
 * and clears itself.
 */
package com.app.websocket;

import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.controller.ServerApi;
import com.app.model.RuntimeData;
import com.app.model.protocol.MsgP;
import com.app.msg.PushMsgManager;
import com.app.util.LogUtil;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * web Socket管理类
 */
public class WSManager implements XYClient.XYSocketListener {
    /**
     * Action names for report messages; reportAction appends _report to any name that does not
     * already end in report.
     */
    public static final String ENTER_ROOM_REPORT = "enter_room_report";
    public static final String EXIT_ROOM_REPORT = "exit_room_report";
    public static final String ROOM_SIGNAL_STATUS_REPORT = "room_signal_status_report";
    public static final String HANG_UP_REPORT = "hang_up_report";
    public static final String DOWN_REPORT = "down_report";
    public static final String UP_DEPORT = "up_report";
    public static final String SEND_GIFT_REPORT = "send_gift_report";
    public static final String SEND_TOPIC_MSG_REPORT = "send_topic_msg_report";
    public static final String GAME_NOTICE_REPORT = "game_notice_report";
    public static final String SINK_NOTICE_REPORT = "sink_notice_report";
    public static final String ROOM_NOTICE_REPORT = "room_notice_report";
    public static final String PK_REPORT = "pk_report";
    public static final String BOOM_GIFT_REPORT = "BOOM_GIFT_REPORT";
    public static final String ROOM_CHANNEL_STATUS_REPORT = "room_channel_status_report";
    public static final String RED_PACKET_REPORT = "red_packet_report";
    private static WSManager _instance;
    /**
     * Length of one loop tick, and of each pause inside connect, in milliseconds.
     */
    private static final int Websocket_INTERVAL = 1000;//ms
    /**
     * 是否初始化完成
     */
    private boolean isInit = false;
    private ServerApi userController = null;

    /**
     * Loop flag for the background thread: init sets it and disConnect clears it.
     */
    protected boolean runWebScoket = false;

    /**
     * init starts a thread only while this is null, and the thread clears it when its loop ends,
     * so only one thread runs at a time.
     */
    private WebscoketThread webscoketThread;

    /**
     * Empty until the server sends create_token; after that it is sent in every heartbeat and
     * report.
     */
    private String online_token = "";

    /**
     * 初始化，启动
     */
    public void init() {
        userController = ControllerProvider.getDataHelper();

        // The address is requested only for logged-in, non-guest sessions; the request is
        // asynchronous, so the endpoint may still be empty on the first connect, and the loop
        // waits until it arrives.
        if (isLogin()) {
            getWebsocketAddress();

        }
        runWebScoket = true;
        isInit = true;
        if (webscoketThread == null) {
            webscoketThread = new WebscoketThread();
            webscoketThread.start();
        }
    }

    /**
     * 退房上报
     */
    public void exitRoomReport(int userId) {
        // A report with no client yet is dropped after a log entry.
        if (client == null) {
            LogUtil.error("XX:主服务", "发送Websocket(exitRoomReport)时，client==null");
            return;
        }
        // An empty timestamp makes SendMsgB stamp the current time.
        SendMsgB msgB = new SendMsgB(online_token, "");
        msgB.action = EXIT_ROOM_REPORT;
        msgB.sid = RuntimeData.getInstance().getSid();
        msgB.user_id = userId;
        client.sendData(msgB.getReportValue());
    }

    /**
     * Sends the action name unchanged, unlike reportAction.
     */
    public void reportWebAction(int userId, String action) {
        if (client == null) {
            LogUtil.error("XX:主服务", "发送Websocket(exitRoomReport)时，client==null");
            return;
        }
        SendMsgB msgB = new SendMsgB(online_token, "");
        msgB.action = action;
        msgB.sid = RuntimeData.getInstance().getSid();
        msgB.user_id = userId;
        client.sendData(msgB.getReportValue());
    }

    public void reportAction(int userId, String action) {
        if (client == null) {
            LogUtil.error("XX:主服务", "发送Websocket(各种上报)时，client==null,action:" + action);
            return;
        }
        SendMsgB msgB = new SendMsgB(online_token, "");
        // An empty action keeps the default ping; other names are normalised, e.g. pk becomes
        // pk_report while up_report is kept.
        if (!TextUtils.isEmpty(action)) {
            if (!action.endsWith("report")) {
                action = action + "_report";
            }
            msgB.action = action;
        }
        msgB.sid = RuntimeData.getInstance().getSid();
        msgB.user_id = userId;
        client.sendData(msgB.getReportValue());
    }

    /**
     * Sends the normalised action with the current sid and user id, in the same way as
     * reportAction.
     */
    public void reportAgoraAction(int userId, String action,int id) {
        if (client == null) {
            LogUtil.error("XX:主服务", "发送Websocket(各种上报)时，client==null,action:" + action);
            return;
        }
        SendMsgB msgB = new SendMsgB(online_token, "");
        if (!TextUtils.isEmpty(action)) {
            if (!action.endsWith("report")) {
                action = action + "_report";
            }
            msgB.action = action;
        }
        msgB.sid = RuntimeData.getInstance().getSid();
        msgB.user_id = userId;
        client.sendData(msgB.getReportValue());
    }


    /**
     * Fills in the current sid before handing the message to the client; it returns false only
     * when there is no client.
     */
    public boolean sendHeartbeat(SendMsgB sendMsgB) {
        if (client == null) {
            LogUtil.error("XX:主服务", "发送Websocket时，client==null");
            return false;
        }
        sendMsgB.sid = RuntimeData.getInstance().getSid();
        client.sendHeartbeat(sendMsgB);
        return true;
    }


    public static WSManager instance() {
        if (_instance == null) {
            _instance = new WSManager();
        }
        return _instance;
    }

    /**
     * Websocket客户端
     */
    private XYClient client = null;

    /**
     * 使用的服务器地址及参数
     */
    private SocketP socketP = new SocketP();


    private class WebscoketThread extends Thread {
        @Override
        public void run() {
            super.run();
            // One connection attempt is made at once; connect returns early if there is no sid or
            // no endpoint yet.
            connect();//连接服务器
            int count = 0;
            while (runWebScoket) {

                try {
                    Thread.sleep(Websocket_INTERVAL);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // A tick is skipped entirely, heartbeat counter included, until init has run, the
                // session is a logged-in user and an endpoint is known.
                if (!isInit) {
                    continue;
                }
                if (!isLogin()) {
                    continue;
                }
                if (socketP == null || TextUtils.isEmpty(socketP.getEnd_point())) {
                    continue;
                }
                // With no network nothing is reconnected, but the counter keeps running and
                // heartbeats still go to any existing client.
                if (!ManagerLocator.getAppCore().isNetworkAvailable()) {
                    LogUtil.warn("XX", "Websocket循环:网络不可用");
                } else if (client == null || client.isConnectClosed()) {//未启动或已经关闭
                    connect();
                }

                // Ping interval counted in one-second ticks: 12 unless the server gave a positive
                // value.
                int INTERVAL = 12;
                if (socketP != null && socketP.getPing_interval() > 0) {
                    INTERVAL = socketP.getPing_interval();
                }

                // count is checked before it is incremented, so with an interval of 12 the first
                // heartbeat goes out on the 13th counted tick and then every 12 ticks.
                if (count >= INTERVAL) {
                    sendHeartbeat(new SendMsgB(online_token, null));
                    count = 0;
                }
                count++;
            }

            // Clearing the reference lets a later init start a new thread; the client is closed
            // after that.
            WSManager.this.webscoketThread = null;
            LogUtil.error("XX:主服务", "销毁Websocket");
            if (client != null) {
                try {
                    client.closeBlocking();
                    client = null;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }


    }


    private WSManager() {
    }

    public void getWebsocketAddress() {
        DataCallback urlListCallback = new DataCallback<SocketP>() {
            @Override
            public void dataCallback(SocketP result) {
                // On a failed or missing result the previous socketP and its endpoint are kept.
                if (result == null || result.getError() != result.ERROR_NONE) {
                    if (result != null) {
                        LogUtil.error("XX", "获取Websocket地址错误:" + result.getError_reason());
                    } else {
                        LogUtil.error("XX", "获取Websocket地址错误");
                    }
                } else {
                    LogUtil.info("XX", "Websocket地址:" + result.getEnd_point() + ",间隔时间:" + result.getPing_interval());
                    socketP = result;
                    // ?sid= is appended so connect can add the session id straight onto it; each
                    // successful result replaces socketP, so the suffix is added once per result.
                    socketP.setEnd_point(socketP.getEnd_point() + "?sid=");
                }
            }
        };
        if (userController == null) {
            userController = ControllerProvider.getDataHelper();
        }
        userController.connectSocket(urlListCallback);
    }

    /**
     * Needs a session id; without one nothing happens, and the loop tries again on a later tick.
     */
    public void connect() {
        String sid = RuntimeData.getInstance().getSid();
        if (TextUtils.isEmpty(sid)) {
            LogUtil.warn("XX", "WSManager:没sid");
            return;
        }
        connect(sid);
    }

    /***
     * 重启动服务器连接
     */
    public void connect(String sid) {
        LogUtil.debug("XX:WebSocket", "重连Websocket");
        try {
            if (client != null) {
                client.closeBlocking();
                client = null;
            }
            Thread.sleep(Websocket_INTERVAL);//延迟一秒
            if (socketP != null && !TextUtils.isEmpty(socketP.getEnd_point())) {
                LogUtil.verbose("XX", "重连Websocket服务器地址: " + socketP.getEnd_point() + sid);
                client = new XYClient(new URI(socketP.getEnd_point() + sid), this);
                if (null != client) {
                    client.connectBlocking();
                }
            } else {
                LogUtil.warn("XX", "未获取到Websocket服务器地址");
                Thread.sleep(Websocket_INTERVAL);//延迟一秒
                return;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            LogUtil.error("XX:WebSocket", "Websocket重连:InterruptedException");
        } catch (URISyntaxException e) {
            e.printStackTrace();
            if (LogUtil.debug) {
                LogUtil.error("XX:WebSocket", "重连Websocket又失败,继续重连...");
            }
            connect(sid);
        } catch (IOException e) {
            e.printStackTrace();
            if (LogUtil.debug) {
                LogUtil.error("XX:WebSocket", "重连Websocket又失败,继续重连...");
            }
            connect(sid);
        } catch (Exception ex) {
            LogUtil.error("XX:WebSocket", "Websocket重连:" + ex.toString());
        }
    }


    /**
     * 断开服务器连接
     */
    public void disConnect() {
        // The thread notices after its current tick and then closes the client itself.
        runWebScoket = false;
    }

    /**
     * A sid that is one or more digits followed by the letter d and then anything counts as a
     * guest and gives false; e.g. 123dabc is a guest while abc123 is not. An empty sid also gives
     * false.
     */
    public boolean isLogin() {
        String sid = RuntimeData.getInstance().getSid();
        if (TextUtils.isEmpty(sid))
            return false;
        Pattern pattern = Pattern.compile("(^\\d+d).*");
        Matcher mt = pattern.matcher(sid);
        if (mt.matches()) {
            //游客
            return false;
        } else {
            //正式用户
            return true;
        }
    }

    /**
     * 接收服务器推送
     */
    @Override
    public void onWSMessage(MsgP msgP, byte[] body) {

        LogUtil.debug("XX", "收到Websocket心跳包:" + msgP.toString());

        // ping is only logged, create_token updates online_token only when a token is present, and
        // every other action is forwarded to the push queue.
        if (msgP.getAction().equals("ping")) {
            LogUtil.debug("XX", "收到Websocket心跳包");
        } else if (msgP.getAction().equals("create_token")) {
            if (!TextUtils.isEmpty(msgP.getOnline_token())) {
                online_token = msgP.getOnline_token();
            }
            LogUtil.verbose("XX", "online_token:" + online_token);
        } else {
            String s = new String(body);
            LogUtil.verbose("XX", "websocket消息:" + s);
            //Websocket消息交给推送队列处理
            s = "{\"isWebSocket\":\"true\"," + s.substring(s.indexOf("{") + 1);
            LogUtil.verbose("wslog", "websocket消息:" + s);
            PushMsgManager.getInstance().enqueueRaw(s.getBytes());
        }
    }

    /*
     * socket链接异常
     */
    @Override
    public void onError(Exception e) {
        // Only logs; reconnection is left to the loop, which reconnects once the client reports a
        // closed connection.
        if (LogUtil.debug) {
            Log.v("XX:WebSocket", "Websocket错误! " + e.toString());
        }
    }

    /*
     * 关闭socket链接
     */
    @Override
    public void onClose() {
        // Only logs; the loop's closed-client check starts the next connection.
        if (LogUtil.debug) {
            Log.w("XX:WebSocket", "Websocket关闭!");
        }
    }
}
