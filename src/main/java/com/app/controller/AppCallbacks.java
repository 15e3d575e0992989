/*
 * Declares the hooks the app core hands platform work to: startup and third-party setup, account
 * and device locks, update checks, sharing, push ids, payments, themes, downloads, web view and
 * Weex pages, camera choice and location. Results come back through DataCallback or
 * MessageCallback arguments, apart from the boolean-returning methods. ControllerProvider casts
 * the object AppCore.getEventHandler returns to JsBridgeBase, so the handler in use must also be
 * one.
 */
package com.app.controller;

import com.app.callback.MessageCallback;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.widget.SelectionListener;

import java.util.HashMap;

public interface AppCallbacks {

    boolean handleUrl(String url);

    /**
     * 第三方SDK初始化
     */
    void initThirdSDK();

    void beforeAppStart();

    void afterAppStart();

    /**
     * 账号过期
     */
    void accountOffline(String msg);

    /**
     * 账号加锁
     */
    void accountLock(BaseProtocol msg);

    /**
     * 设备锁
     */
    void deviceLock(BaseProtocol msg);

    /**
     * 拨打电话
     */
    void tel(String tel);

    /**
     * 检测版本
     *
     * @param isUser        是否是用户手动提交
     */
    void checkUpdate(boolean isUser, DataCallback<UpdateP> updateCallBack);

    /**
     * 分享
     *
     * @param shareB            分享内容
     */
    void share(final ShareB shareB);

    void updateSid(String sessionId, MessageCallback messageCallback);

    void setLoginState(boolean isLogin);

    void setBacked(boolean backed);

    void appExit();

    void bindCidToServer();

    void bindCid();

    void getPayment(String sceneCode, DataCallback<PaymentsP> callback);

    void pushStats(String a, String k, String v, DataCallback<GeneralResultP> callback);

    /**
     * The four start*Pay methods take the same PayForm and each return a boolean, so a caller
     * picks the payment route by method without changing the form.
     */
    boolean startWXPay(PayForm payForm);

    boolean startAlipay(PayForm payForm);

    boolean startAlipaySignPay(PayForm payForm);

    boolean startBalancePay(PayForm payForm);

    void getTheme(boolean isRefresh, DataCallback<Boolean> callback);

    void ACT(DataCallback<GeneralResultP> callback);

    void down(String url, String filesize, String preUrl, boolean isDown);

    void webViewContent(String content);

    void openJsByClickPush(String push);

    void thirdLogin(ThirdLogin thirdLogin, final String thirdType, final MessageCallback callback);

    void bindGoolgleTokenToServer(final String tokenStr);

    void showTips(Object obj);

    void openWebView(String url, boolean sign);

    boolean shouldOverrideUrlLoading(String url);

    /**
     * Coordinates arrive as a double array through the callback, the same callback type
     * AppCore.requestLocation takes.
     */
    void getLocation(DataCallback<double[]> callback);

    void getThemeFromServer(DataCallback<ClientThemesP> callback);

    void openDb(String url);

    boolean interceptClickWeb(String action, String param);

    void needLogin(String msg, String action);

    void sendSMS(String content, String number);

    void webviewRedirect(String url);

    void getConfigByKey(String tag, MessageCallback messageCallback);

    void openFrontCameraPriority();

    void openBackCamera();

    void openBrowser(String url);

    void openWeexActivity(Form form);

    void getProtocolUrls(DataCallback<ProtocolUrlListP> callback);

    void onWebViewStaus(int staus, SelectionListener selectionListener);

    void refreshWeex(Form form);

    void openWeex(String url);

    void openWeex(String s_keyword, String s_code);

    void openWeex(String s_keyword, String s_code, String s_keyword1, MessageCallback callback, boolean b);

    void openWeex(String s_keyword, String str, String s_keyword1, MessageCallback weexFormCallback, boolean isInit, boolean addView);

    void weexGlobalEvent(String key1, HashMap<String, Object> o1);

    void weexBack();

    void setWeexAdapter(WeexAdapter adapter);

    WeexAdapter getWeexAdapter();
}
