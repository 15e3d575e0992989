/*
 * Receives each raw push payload as a listener registered on PushMsgManager and routes it by
 * content. A payload whose push_type is not "notification" and whose client URL is users/logout is
 * posted to the handler as MSG_LOGOUT. Other such payloads are parsed as WebSocketMsgForm and
 * passed to this class's own listeners, and unread message notices may also play a sound and
 * vibrate. A Handler created with the singleton carries logout, tips and foreground or background
 * changes on to the event handler and the data helper. setBacked keeps the background flag, which
 * handlePush checks.
 */
package com.app.msg;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.baseProduct.R;
import com.app.controller.ControllerProvider;
import com.app.controller.ManagerLocator;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.MsgP;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;
import com.app.utils.AppUtils;
import com.app.utils.SoundPlayer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class WebSocketMsgManager implements MessageListener<byte[]> {

    public final static int MSG_CODE_2 = 2;
    public final static int MSG_CODE_5 = 5;
    public final static int MSG_LOGOUT = 4;
    public final static int MSG_TIPS = 7;
    public static final int MSG_SET_BACKED = 8;
    public static final int MSG_PUSH_RECEIVED = 9;
    private static WebSocketMsgManager instance;
    private boolean background = false;
    private long lastPushTime = -1;

    /**
     * Listeners for parsed WebSocketMsgForm objects, separate from PushMsgManager's byte
     * listeners; the set is created on the first addListener call.
     */
    private Set<MessageListener<WebSocketMsgForm>> listeners = null;

    @Override
    public void message(byte[] msg) {
        handleBytes(msg);
    }

    private WebSocketMsgManager() {
    }

    public static WebSocketMsgManager getInstance() {
        if (instance == null) {
            instance = new WebSocketMsgManager();
        }
        return instance;
    }

    /**
     * Must be called for this instance to receive payloads; PushMsgManager's contains check
     * ignores a repeated registration.
     */
    public void register() {
        PushMsgManager.getInstance().addListener(this);
    }

    @Override
    protected void finalize() {
        PushMsgManager.getInstance().removeListener(this);
    }

    protected void onTagsSet(List<String> tagList, String message) {
    }

    @Override
    public void cid(String cid, String clientType) {
        ControllerProvider.getDataHelper().setCredentials(cid, clientType);
    }


    /**
     * Payloads whose push_type is "notification" reach neither the logout path nor
     * handleWebSocketMsg, so they produce nothing here.
     */
    public void handleBytes(byte[] bytes) {
        // Decodes the bytes with the platform default charset.
        String msg = new String(bytes);
        LogUtil.d("'marek", "shoudap message:" + msg);
        MsgP notifyP = com.alibaba.fastjson.JSON.parseObject(msg, MsgP.class);
        LogUtil.d("'marek", "clientUrlP");
        // A payload without push_type, or one that does not parse, is handled as a non-notification.
        if (notifyP == null || !"notification".equals(notifyP.getPush_type())) {
            // Only a client URL with module users and detail logout ends here; any other URL
            // continues to handleWebSocketMsg.
            if (notifyP != null && !TextUtils.isEmpty(notifyP.getClient_url())) {
                ClientUrl clientUrlP = new ClientUrl(notifyP.getClient_url());
                if (clientUrlP.getModule().equals("users") && clientUrlP.getModuleDetail().equals("logout")) {
                    onLogout(notifyP);
                    return;
                }
            }
            handleWebSocketMsg(msg);
        }
    }

    private void onLogout(MsgP notifyP) {
        sendMessage(MSG_LOGOUT, notifyP.getSid());
    }

    private void handleWebSocketMsg(String msg) {
        WebSocketMsgForm msgForm = com.alibaba.fastjson.JSON.parseObject(msg, WebSocketMsgForm.class);
        // dispatch runs before the action check, so listeners get every parsed form, even when
        // parsing yields null.
        dispatch(msgForm);
        if (null != msgForm && !TextUtils.isEmpty(msgForm.getAction()))
            if (TextUtils.equals(msgForm.getAction(), "unread_message_notice")) {
                Context context = FRuntimeData.getInstance().getContext();
                // When the user never set these preferences, sound defaults to on and vibration to
                // off.
                if (PreferenceUtil.getInstance().getBoolean("openHint", true)) {
                    SoundPlayer.getInstance().play(R.raw.incoming);
                }
                if (PreferenceUtil.getInstance().getBoolean("openVibration", false)) {
                    AppUtils.vibrate(context);
                }
            }
    }

    private void handlePush(MsgP notifyP) {
        if (!background) {
            sendMessage(MSG_PUSH_RECEIVED, notifyP);
        }
    }


    /**
     * Posting to handler moves the work onto its looper thread instead of PushMsgManager's worker
     * thread, which calls message.
     */
    private void sendMessage(int what, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOGOUT:
                    //处理下线推送
                    ManagerLocator.getAppCore().getEventHandler().accountOffline((String) msg.obj);
                    LogUtil.e("marek", "下线通知:");
                    break;
                case MSG_TIPS:
                    //tips
                    ManagerLocator.getAppCore().getEventHandler().showTips(msg.obj);
                    break;
                // Sends "0" while in the background and "1" in the foreground, reading background
                // when the message is processed. Without READ_PHONE_STATE granted, only a warning
                // is logged.
                case MSG_SET_BACKED:
                    PackageManager pm = RuntimeData.getInstance().getContext().getPackageManager();
                    boolean hasReadPhonePermission = (pm.checkPermission(Manifest.permission.READ_PHONE_STATE,
                            RuntimeData.getInstance().getContext().getPackageName()) == PackageManager.PERMISSION_GRANTED);
                    if (hasReadPhonePermission)
                        ControllerProvider.getDataHelper().updateClientStatus(background ? "0" : "1",null);
                    else
                        LogUtil.warn("木有READ_PHONE_STATE权限");
                    break;
            }
        }
    };

    /**
     * A status message is posted only when the state actually changes, while the event handler
     * below is told on every call.
     */
    public void setBacked(boolean bg) {
        if (bg != this.background) {
            sendMessage(MSG_SET_BACKED, null);
        }
        // When setBacked runs on the handler's own thread, the message is processed after this
        // assignment, so it reports the new state.
        this.background = bg;
        if (background)
            LogUtil.d("marek", "退到后台");
        else
            LogUtil.d("marek", "回到后台");
        ManagerLocator.getAppCore().getEventHandler().setBacked(bg);
    }

    public void setLastPushTime(long lastPushTime) {
        this.lastPushTime = lastPushTime;
    }


    /**
     * Calls each listener synchronously in HashSet order, which is unspecified; before any
     * addListener call nothing happens.
     */
    protected void dispatch(WebSocketMsgForm msgObj) {
        if (listeners != null) {
            Iterator<MessageListener<WebSocketMsgForm>> it = listeners.iterator();
            while (it.hasNext())
                it.next().message(msgObj);
        }
    }

    public void addListener(MessageListener<WebSocketMsgForm> l) {
        if (listeners == null) {
            listeners = new HashSet<MessageListener<WebSocketMsgForm>>();
        }
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(MessageListener<WebSocketMsgForm> l) {
        if (listeners != null) {
            listeners.remove(l);
        }
    }
}
