package com.io.agoralib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.app.callback.MessageCallback;
import com.app.controller.AppCallbacks;
import com.app.controller.AppCore;
import com.app.controller.ManagerLocator;
import com.app.controller.WeexAdapter;
import com.app.controller.api.CoreController;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.form.WebForm;
import com.app.model.form.WeexEventForm;
import com.app.widget.SelectionListener;
import com.io.agoralib.callback.CallInviteListener;

import java.util.HashMap;

/**
 * Base of the core controller (JsBridgeBase → the app's AppController): the parts of the host
 * callbacks that do not depend on the app, link routing (app:// actions, url:// and web pages),
 * navigation from the current screen, local broadcasts, and the signalling/call events the voice
 * layer reports to it.
 */
public abstract class AgoraBase implements AppCallbacks, CallInviteListener, CoreController {

    /**
     * Links starting with these prefixes are the app's own; see openWeex and toWebUrl.
     */
    public static final String APP_SCHEME = "app://";
    public static final String WEB_SCHEME = "url://";

    public AppCore getAppController() {
        return ManagerLocator.getAppCore();
    }

    /**
     * Both routers are this object, so router calls end up in the overrides below.
     */
    public AppCallbacks getRouter() {
        return this;
    }

    public AppCallbacks getFunctionRouter() {
        return this;
    }

    /**
     * The screen in front, else the application.
     */
    public Context getCurrentContext() {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start screens; see startOutside.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        return activity != null ? activity : RuntimeData.getInstance().getContext();
    }

    // ---------------------------------------------------------------- navigation

    public void goTo(Class<? extends Activity> activity) {
        goTo(activity, null);
    }

    @Override
    public void goTo(Class<? extends Activity> activity, Form form) {
        ManagerLocator.getAppCore().startActivity(activity, form);
    }

    public void openActivity(Class<? extends Activity> activity, Form form) {
        goTo(activity, form);
    }

    public void startActivity(Intent intent, Form form) {
        ManagerLocator.getAppCore().startIntent(intent, form);
    }

    /**
     * Opens url in the given web screen, which reads it from its WebForm.
     */
    public void openWebView(Class<? extends Activity> webActivity, String url, boolean fullScreen) {
        goTo(webActivity, new WebForm(url));
    }

    /**
     * url://m/x is the page /m/x of the server.
     */
    protected String toWebUrl(String url) {
        if (url != null && url.startsWith(WEB_SCHEME)) {
            return RuntimeData.getInstance().getURL(url.substring(WEB_SCHEME.length() - 1));
        }
        return url;
    }

    /**
     * The app's one link opener: app:// links run the app action, the others open as web page.
     */
    @Override
    public void openWeex(String url) {
        // Null or empty links are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(APP_SCHEME)) {
            openAppFunction(url, "", null);
        } else {
            openWebView(toWebUrl(url), false);
        }
    }

    @Override
    public void openWeex(String url, String code) {
        // The extra arguments are ignored, and every variant routes like openWeex(url).
        openWeex(url);
    }

    @Override
    public void openWeex(String url, String code, String keyword, MessageCallback callback, boolean b) {
        openWeex(url);
    }

    @Override
    public void openWeex(String url, String str, String keyword, MessageCallback callback, boolean isInit, boolean addView) {
        openWeex(url);
    }

    @Override
    public void openWeexActivity(Form form) {
    }

    @Override
    public void refreshWeex(Form form) {
    }

    /**
     * Sends the event to the web pages as the local broadcast "action.weex.global.event".
     */
    @Override
    public void weexGlobalEvent(String name, HashMap<String, Object> params) {
        WeexEventForm eventParam = new WeexEventForm();
        eventParam.name = name;
        eventParam.params = params;
        // Receivers register for this action and read the WeexEventForm from the "param" extra.
        Intent intent = new Intent("action.weex.global.event");
        intent.putExtra("param", eventParam);
        // Local broadcasts reach only this app's receivers.
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public void weexBack() {
        // Closes the screen in front; with none, nothing happens.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void setWeexAdapter(WeexAdapter adapter) {
        RuntimeData.getInstance().setWeexAdapter(adapter);
    }

    @Override
    public WeexAdapter getWeexAdapter() {
        return RuntimeData.getInstance().getWeexAdapter();
    }

    /**
     * An app:// action; the app's controller runs it (see AppController.openAppFunction).
     */
    public void openAppFunction(String url, String body, MessageCallback callback) {
    }

    /**
     * An app:// link the app may handle itself; false when it did, true when it was passed on.
     */
    public boolean interceptAccordUrl(String url) {
        // Here every link is passed on. An override returns false when it handled the link itself.
        openWeex(url);
        return true;
    }

    /**
     * app:// links are the app's; tel: dials. Other links load in the web view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Empty links return false.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(APP_SCHEME)) {
            interceptAccordUrl(url);
            return true;
        }
        if (url.startsWith("tel:")) {
            // "tel:123" dials "123". ACTION_DIAL only opens the dialer with the number, and the
            // user places the call.
            tel(url.substring("tel:".length()));
            return true;
        }
        return false;
    }

    @Override
    public boolean handleUrl(String url) {
        // handleUrl and webviewRedirect follow the same rules as link clicks.
        return shouldOverrideUrlLoading(url);
    }

    @Override
    public void webviewRedirect(String url) {
        handleUrl(url);
    }

    @Override
    public boolean interceptClickWeb(String action, String param) {
        return false;
    }

    @Override
    public void onWebViewStaus(int staus, SelectionListener selectionListener) {
    }

    // ---------------------------------------------------------------- system intents

    private void startOutside(Intent intent) {
        Context context = getCurrentContext();
        // An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void tel(String tel) {
        startOutside(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    @Override
    public void sendSMS(String content, String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // sms_body fills in the message, and the user still sends it.
        intent.putExtra("sms_body", content);
        startOutside(intent);
    }

    @Override
    public void openBrowser(String url) {
        startOutside(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A file to fetch: handed to the browser, which downloads or shows it.
     */
    @Override
    public void down(String url, String filesize, String preUrl, boolean isDown) {
        openBrowser(url);
    }

    // ---------------------------------------------------------------- session

    /**
     * Stores the session id the server handed out and sends it from now on.
     */
    @Override
    public void updateSid(String sessionId, MessageCallback messageCallback) {
        RuntimeData.getInstance().setSid(sessionId);
        // Headers are rebuilt after the sid is stored, so the next requests carry the new sid.
        RuntimeData.getInstance().initHeaders();
    }

    /**
     * The session ended (error -100): the server may hand a new (guest) session id.
     */
    @Override
    public void needLogin(String sid, String errorUrl) {
        if (!TextUtils.isEmpty(sid)) {
            // An empty sid keeps the stored one. The login state is cleared either way.
            updateSid(sid, null);
        }
        setLoginState(false);
    }

    @Override
    public void accountOffline(String msg) {
        setLoginState(false);
    }

    @Override
    public void bindCid() {
        bindCidToServer();
    }

    /**
     * No template to fetch for the screens: reported as loaded.
     */
    @Override
    public void getTheme(boolean isRefresh, com.app.controller.DataCallback<Boolean> callback) {
        // The callback may be null. When present, it is answered at once on the caller's thread.
        if (callback != null) {
            callback.dataCallback(true);
        }
    }

    @Override
    public boolean startAlipaySignPay(com.app.model.form.PayForm payForm) {
        return false;
    }

    // ---------------------------------------------------------------- broadcasts

    /**
     * Local broadcast of intent with form as its "param" extra (read back with parseIntent).
     */
    public void sendBroadcast(Intent intent, Form form) {
        if (form != null) {
            // Without a form, the intent goes out with no "param" extra.
            intent.putExtra("param", form);
        }
        LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).sendBroadcast(intent);
    }

    public void sendRoleBroadcast(Intent intent, Form form) {
        // These senders differ only in name; all of them go through sendBroadcast.
        sendBroadcast(intent, form);
    }

    public void sendWebSocketBroadcast(Intent intent, Form form) {
        sendBroadcast(intent, form);
    }

    public void sendEnterRoom(Intent intent, Form form) {
        sendBroadcast(intent, form);
    }

    public void sendEvent(String action) {
        // An event is a broadcast carrying just the action.
        sendBroadcast(new Intent(action), null);
    }

    // ---------------------------------------------------------------- voice layer events

    /**
     * The signalling/channel state (1 up, 2 down) for the server.
     */
    public void reportAgoraAction(String uid, int action) {
    }

    /**
     * A message on the room's signalling channel.
     */
    public void addTopicMsg(String channelID, String account, int uid, String msg) {
    }

    /**
     * The voice layer events are empty here, and the app's controller overrides the ones it
     * handles.
     */
    public void onChannelLeaved(String channel, int code) {
    }

    @Override
    public void onCallInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
    }
}
