/*
 * Serves as the JavaScript bridge for the app's web pages and the shared base for app-level hooks
 * around login state, push tokens, payments, upgrades, rooms and calls. Methods marked
 * @JavascriptInterface are called from page script; they parse small JSON strings and forward to
 * protected hooks such as controlgameMic, jionGameChanel, leaveGameChannel and matchAgain, which
 * are empty here or abstract, so subclasses supply the behaviour. Server work goes through
 * ControllerProvider.getDataHelper() or HTTPCaller, with results delivered to DataCallback
 * objects. Shared state lives in the RuntimeData and FRuntimeData singletons (session id, current
 * activity, current room id, store-visit timestamp), which several methods read and reset.
 */
package com.app.controller.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.app.activity.BaseExpandableListActivity;
import com.app.activity.CoreActivity;
import com.app.activity.WebX5Activity;
import com.app.baseProduct.R;
import com.app.callback.MessageCallback;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.FormNavigator;
import com.app.fragment.CoreFragment;
import com.app.form.UserForm;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.RouterForm;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.WeexEventForm;
import com.app.model.net.HTTPCaller;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InsLoginP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.SoftVersionP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.JsB;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.msg.WebSocketMsgManager;
import com.app.utils.AppUtils;
import com.app.utils.BaseLocationManager;
import com.app.websocket.WSManager;
import com.app.widget.DialogHelper;
import com.io.agoralib.base.AgoraBase;
import com.io.agoralib.callback.CallInviteListener;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.util.FileUtil;
import com.app.util.LogUtil;

public abstract class JsBridgeBase extends AgoraBase {

    /**
     * The name under which the app's web views hand this bridge to their pages (window.app).
     */
    public static final String JS_NAME = "app";

    /**
     * Set to null in the constructor and not read anywhere in this class.
     */
    private MessageCallback callback;
    /**
     * Created on the first vibrate() call and reused after that.
     */
    private Vibrator vibrator;

    /**
     * Starts with no location manager, no pending action and a message count of zero.
     */
    public JsBridgeBase() {
        callback = null;
        msgNumber = 0;
        pendingText = "";
        hasPendingAction = false;
        locationManager = null;
    }

    /**
     * Holds the last positive message count sent by sendRouterBrodCast; a count of zero or less
     * leaves it unchanged.
     */
    private int msgNumber;
    private String pendingText;
    private boolean hasPendingAction;

    @Override
    public void beforeAppStart() {
        // The API version has to be set on the app config before the WebSocket message manager is
        // registered.
        getAppController().getAppConfig().api_version = "1.5";
        WebSocketMsgManager.getInstance().register();
    }

    //绑定cid到服务器
    @Override
    public void bindCidToServer() {
        ControllerProvider.getDataHelper()
                .setCredentials(RuntimeData.getInstance().getCid(),
                        RuntimeData.getInstance().getCidFrom());
    }

    @Override
    public void bindGoolgleTokenToServer(String google_token) {
        // The push token is only sent to the server once a session id exists; with an empty sid
        // the call is skipped and the token is not kept.
        if (!TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            ControllerProvider.getDataHelper()
                    .bindGooglePushToken(google_token, new DataCallback<GeneralResultP>());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        if (super.shouldOverrideUrlLoading(url)) {
            return true;
        }
        return false;
    }

    @Override
    public boolean interceptAccordUrl(String url) {
        // Returns true for every URL.
        return true;
    }

    /*判断是不是login状态*/
    public boolean isLogin() {
        // An empty or null sid means not logged in. A sid is also treated as not logged in when it
        // starts with one or more digits followed directly by the letter d, for example "123dabc";
        // "abc123" or "123abc" count as logged in.
        String sid = RuntimeData.getInstance().getSid();
        if (TextUtils.isEmpty(sid)) {
            return false;
        } else {
            Pattern pat = Pattern.compile("(^\\d+d).*");//^开始:\d数字:.所有任何字符:*多次
            return !pat.matcher(sid).matches();
        }

    }

    public abstract boolean isInSilenceActivity(String url);

    //-----------支付

    public abstract void googleVerifyPurchase(String orderId, String productId,
                                              String token, DataCallback<GeneralResultP> callback);

    @Override
    public void pushStats(String title, String tag, String info, DataCallback<GeneralResultP> callback) {
        ControllerProvider.getDataHelper().pushStats(title, tag, info, callback);
    }

    //获取支付列表
    @Override
    public void getPayment(String product_id, DataCallback<PaymentsP> callback) {
        ControllerProvider.getDataHelper().fetchPayments(product_id, callback);
    }

    @Override
    public boolean startAlipay(PayForm payForm) {
        return false;
    }

    @Override
    public boolean startBalancePay(PayForm payForm) {
        return false;
    }

    @Override
    public boolean startWXPay(PayForm payForm) {
        return false;
    }

    @Override
    public void openAppFunction(String from, String function, MessageCallback model) {
        super.openAppFunction(from, function, model);
    }

    @Override
    public void openDb(String context) {
        // Only logs the current user id and the given string; nothing is opened.
        LogUtil.log("robin", "context:" + getAppController().getUserId() + " userId:" + context);
    }

    //启动第三方登陆
    @Override
    public void thirdLogin(ThirdLogin thirdLogin, String platform, MessageCallback model) {

    }

    @Override
    public void setLoginState(boolean loginStatus) {
        RuntimeData.getInstance().setLoginStatus(loginStatus);
    }

    @Override
    public void accountOffline(String msg) {
        super.accountOffline(msg);
        // After the base class handles the offline event, the user is sent to login with the
        // message and an empty second argument.
        needLogin(msg, "");
    }

    @Override
    public void appExit() {
    }

    //获取配置项
    @Override
    public void getConfigByKey(String key, MessageCallback model) {
        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
        LogUtil.d("milo", "" + result.toString());
        model.onMessage(key, result);
    }

    /**
     * 检测更新
     *
     * @param callback
     */
    @Override
    public void checkUpdate(boolean itemBack, DataCallback<UpdateP> callback) {
        // Only the URL is used for the request; it is built from the relative path by
        // RuntimeData.getURL, and the UpdateP result goes straight to the caller's callback.
        Context context = RuntimeData.getInstance().getContext();
        ArrayList<Object> params = new ArrayList<>();
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().get(UpdateP.class, url, callback);
    }

    @Override
    public void ACT(DataCallback<GeneralResultP> callback) {
        ControllerProvider.getDataHelper().activateDevice(callback);
    }

    @Override
    public void share(ShareB form) {
    }

    @Override
    public void openJsByClickPush(String url) {
    }

    public abstract void verifyPurchase();

    public abstract void unRegisterShare();

    @Override
    public void openWeexActivity(Form form) {
    }

    //给路由发送广播
    public void sendRouterBrodCast(RouterForm form) {
        // A LocalBroadcastManager broadcast only reaches receivers registered in this app's
        // process for the same action string.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getAppController().getContext());
        Intent intent = new Intent();
        //广播 设置action
        intent.setAction("action.weex.global.event");
        WeexEventForm eventParam = new WeexEventForm();
        HashMap<String, Object> params = new HashMap<>();
        eventParam.name = "messageRouter";//消息路由
        // uid and type are always sent; url is added only when non-empty and number only when
        // greater than zero, so a receiver must handle either key being absent.
        params.put("uid", form.getUid());
        params.put("type", form.getType());
        if (!TextUtils.isEmpty(form.getUrl())) {
            params.put("url", form.getUrl());
        }
        if (form.getMsgNumber() > 0) {
            // The count is stored before it is broadcast, so msgNumber keeps the latest positive
            // value even if no receiver is listening.
            msgNumber = form.getMsgNumber();
            params.put("number", form.getMsgNumber());
        }
        eventParam.params = params;
        intent.putExtra("param", eventParam);
        localBroadcastManager.sendBroadcast(intent);
    }

    public void notifyClientUrl(String url) {
    }

    /**
     * 提示商店有新版本
     */
    public abstract void showUpgrades(SoftVersionP softVersionP, Activity activity);

    public abstract void showNotify();

    /**
     * 检查升级
     *
     * @param activity
     */
    public void checkUpgrades(final Activity activity) {
        // The activity is captured by the callback and handed to the subclass showUpgrades only
        // when a non-null, error-free SoftVersionP arrives; otherwise nothing is shown.
        ControllerProvider.getDataHelper().fetchSoftVersion(new DataCallback<SoftVersionP>() {
            public void dataCallback(SoftVersionP object) {
                super.dataCallback(object);
                if (object != null && object.isErrorNone()) {
                    showUpgrades(object, activity);
                }
            }
        });
    }

    //获取用户信息
    public void getUserDetailP() {
        ControllerProvider.getDataHelper().fetchUserDetail(new DataCallback<UserDetailP>() {
            public void dataCallback(UserDetailP object) {
                super.dataCallback(object);
                if (object != null && object.isErrorNone()) {
                    // Only a successful, non-null response replaces the stored user detail; on
                    // failure the previous detail is kept.
                    ControllerProvider.getDataHelper().saveUserDetail(object);
                }
            }
        });
    }

    @Override
    public void reportAgoraAction(String uid, int action) {
        // With no current user nothing is reported; otherwise the current user's id, the other
        // user's uid and the action code go to WSManager.
        if (ControllerProvider.getDataHelper().getCurrentUser() != null)
            WSManager
                    .instance()
                    .reportAgoraAction(
                            ControllerProvider.getDataHelper().getCurrentUser()
                                    .getId(), uid, action);
    }

    //显示余额不足
    public void showgoldInsufficient(Context context) {
        DialogHelper
                .getInstance()
                .showRoomOutConfirmDialog(context,
                        context.getString(R.string.settings_prompt),
                        context.getString(R.string.txt_gift_gold),
                        context.getString(R.string.find_cancel),
                        context.getString(R.string.person_recharge),
                        new DialogHelper.DialogActionListener() {

                            @Override
                            public void onConfirm() {
                                // Confirming the dialog opens the in-app products route;
                                // cancelling or a result does nothing.
                                AppUtils.openUrl("url://m/products");
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onResult(Object o) {

                            }
                        });
    }

    public void sendEnterRoomBrodCast(UserForm userform) {
        // The intent only carries the action string; the core controller receives it together with
        // the user form.
        Intent intent = new Intent("enterchatroom from chatroom");
        ControllerProvider.getCoreController().sendEnterRoom(intent, userform);
    }

    public abstract void exitRoom(Context context);

    public abstract void thirdSDKlogOut();

    public abstract FormNavigator getIjumpControllerImpl();

    public abstract void onActivityResult_WebWidget(int requestCode, int resultCode,
                                                    Intent data);

    public abstract void InsLogin(InsLoginP p);

    public void gotoChatRoom(CoreFragment fragment, UserForm userform) {

    }

    public void gotoChatRoom(BaseExpandableListActivity activity, UserForm userform) {

    }

    public void gotoChatRoom(UserForm userform) {

    }


    public void gotoChatRoom(final UserForm userform, boolean isRoomOwner, CoreActivity activity) {

    }

    @Override
    public void getLocation(final DataCallback<double[]> callback) {
        // The location manager is built on first use with the runtime context and reused for later
        // requests.
        if (locationManager == null) {
            locationManager = new BaseLocationManager(RuntimeData.getInstance().getContext());
        }
        locationManager.requestLocation(callback);
    }

    /**
     * Declared after the constructor but still set to null there; getLocation fills it lazily.
     */
    private BaseLocationManager locationManager = null;

    @Override
    public void onChannelLeaved(String channel, int code) {

        // The server-side leave is requested first; the local user room id, the current seat and
        // the channel manager room id are then cleared without waiting for its answer.
        userLeaveRoom(new DataCallback<>());
        if (ControllerProvider.getDataHelper().getCurrentUser() != null) {
            ControllerProvider.getDataHelper().getCurrentUser().setCurrent_room_id(0);
        }
        FRuntimeData.getInstance().setCurrentSeat(null);
        AgChannelMsgManager.getInstance().setRoomId(0);
    }

    public void playSoundEffect(String url) {
    }

    public abstract void productChannelsDomain();

    public void goGooglePlay() {
        Activity activity = FRuntimeData.getInstance().getCurrentActivity();
        // The time of leaving for the store is recorded before opening it, so reportGooglePlay can
        // later tell how long ago that was; a current activity must be present.
        FRuntimeData.getInstance().setGoGooglePlay(System.currentTimeMillis());
        AppUtils.openMarket(activity, activity.getApplication().getPackageName(), "com.android.vending");
    }

    public void reportGooglePlay() {
        long now = System.currentTimeMillis();
        // The marker is cleared only when it is set and more than 60,000 ms have passed. Example:
        // set at t, reporting at t+61 s resets it to 0, while reporting at t+30 s keeps it.
        if (FRuntimeData.getInstance().getGoGooglePlay() > 0 && now - FRuntimeData.getInstance().getGoGooglePlay() > 60 * 1000) {
            FRuntimeData.getInstance().setGoGooglePlay(0);
        }
    }

    //离开当前房间
    public void userLeaveRoom(final DataCallback<Boolean> callback) {
        // Nothing happens when the current room id is zero, and the callback is not called in that
        // case.
        if (FRuntimeData.getInstance().getCurrentRoomId() > 0) {
            ControllerProvider.getDataHelper().exitRoom(FRuntimeData.getInstance().getCurrentRoomId(), new DataCallback<GeneralResultP>() {
                public void dataCallback(GeneralResultP object) {
                    // The local room id is reset to 0 on any response, even a failed or null one,
                    // while the callback only ever receives true and only on success.
                    FRuntimeData.getInstance().setCurrentRoomId(0);
                    if (object != null && object.isErrorNone()) {
                        callback.dataCallback(true);
                    }
                }
            });
        }
    }

    public void controlgameMic(int isopen) {

    }

    public void controlgameSpeaker(int isopen) {

    }


    public void jionGameChanel(String channelID, String token) {

    }

    public void leaveGameChannel() {

    }

    public abstract void matchAgain(int matchcount, int is_practise);

    @Override
    public void getThemeFromServer(DataCallback<ClientThemesP> callback) {
    }

    /**
     * 播放进球特效
     */
    public abstract void playSuccer(String type);

    public abstract void playfail();

    public void onActivityAfterCreate(CallInviteListener callInviteListener) {
    }

    public void onActivityDestory(CallInviteListener callInviteListener) {
    }

    public abstract void onInviteReceived(String name, String id, int type, String rid);

    public String getImagePath() {
        // The directory is created on every call, and the returned path has no trailing separator,
        // so callers add File.separator before the file name.
        String path = FileUtil.getStorageDir(0L) + "Pictures";
        FileUtil.createDir(path);
        return path;
    }

    /**
     * Called by page script through the bridge name; Android runs such calls on a WebView
     * background thread, not the UI thread.
     */
    @JavascriptInterface
    public void saveImage(String url) {
        LogUtil.e("XX", "JS调用saveImage:" + url);
        // The argument is JSON, not a plain URL; it gives file_type and data fields that choose
        // how the image is saved.
        JsB jsB = com.alibaba.fastjson.JSON.parseObject(url,
                JsB.class);
        if (jsB != null) {
            // Files are named by the current time in milliseconds, for example
            // img_1700000000000.jpg in the Pictures directory.
            final String filePath = getImagePath() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
            if (jsB.getFile_type().equals("base64")) {
                // The first 22 characters of the data are dropped before decoding, so data that is
                // null or shorter than 22 characters is ignored and no file is written.
                if (jsB.getData() == null || jsB.getData().length() < 22) {
                    return;
                }
                String base64Data = jsB.getData().substring(22);
                AppUtils.saveBase64Image(base64Data, filePath);
                // The media scanner broadcast makes the new file visible to gallery apps once it
                // has been written.
                RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
            } else {
                //网络图片
                String fileUrl = jsB.getData();
                // For non-base64 types the data is a remote address that is fetched into filePath,
                // and the media scan runs only when progress reports it has finished.
                ControllerProvider.getDataHelper().uploadFile(fileUrl, filePath, null, new ProgressUIListener() {
                    @Override
                    public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {

                    }

                    @Override
                    public void onUIProgressFinish() {
                        RuntimeData.getInstance().getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                    }
                });
            }
            LogUtil.e("XX", "JS调用saveImage:图片路径:" + filePath);
        }
    }

    @JavascriptInterface
    public void saveMusic(String url) {
        LogUtil.e("XX", "JS调用saveMusic:" + url);
        // An empty or null address is ignored; otherwise the file is fetched into the music
        // directory as music_<millis>.mp3.
        if (!TextUtils.isEmpty(url)) {
            final String filePath = FileUtil.getMusicDir() + File.separator + "music_" + System.currentTimeMillis() + ".mp3";
            ControllerProvider.getDataHelper().uploadFile(url, filePath, null, new ProgressUIListener() {
                @Override
                public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {

                }

                @Override
                public void onUIProgressFinish() {
                    // Completion is only logged; unlike saveImage, no media scan is requested.
                    LogUtil.e("XX", "JS调用saveMusic下完了:" + filePath);
                }
            });
        }
    }

    @JavascriptInterface
    public void saveImageBase64(String base64Data) {
        LogUtil.e("XX", "JS调用saveImageBase64:" + base64Data);
        // Applies the same 22-character prefix rule as saveImage, but writes the file without a
        // media scan broadcast.
        if (base64Data == null || base64Data.length() < 22) {
            return;
        }
        final String filePath = getImagePath() + File.separator + "img_" + System.currentTimeMillis() + ".jpg";
        base64Data = base64Data.substring(22);
        AppUtils.saveBase64Image(base64Data, filePath);
    }

    @JavascriptInterface
    public void vibrate() {
        if (vibrator == null) {
            vibrator = (Vibrator) RuntimeData.getInstance().getContext().getApplicationContext().
                    getSystemService(RuntimeData.getInstance().getContext().VIBRATOR_SERVICE);
        }
        //偶数位为关闭时长，奇数位为振动时长
        //-1为不重复振动
        vibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
    }

    @JavascriptInterface
    public void closeWebView() {
        Activity mActivity = RuntimeData.getInstance().getCurrentActivity();

        if (mActivity != null) {

            // Only a WebX5Activity is finished; any other current activity is left open.
            if (mActivity instanceof WebX5Activity) {

                    mActivity.finish();
            }
        }


        // The game channel is left only when the user is not in a room (room id 0), so closing a
        // game page from inside a room keeps the channel.
        if (FRuntimeData.getInstance().getCurrentRoomId() == 0) {
            leaveGameChannel();
        }

    }

    //h5控制是否开启麦克风
    @JavascriptInterface
    public void mikeSwitchController(String params) {
        try {
            JSONObject jsonObject = new JSONObject(params);
            // Expects JSON such as {"state":1}; malformed JSON or a missing state key is caught
            // and printed, and the hook is not called.
            controlgameMic(jsonObject.getInt("state"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void hornSwitchController(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            // Same {"state":n} format as mikeSwitchController, forwarded to the speaker hook.
            controlgameSpeaker(jsonObject.getInt("state"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public void joinLiveChannel(String param) {

        try {
            JSONObject jsonObject = new JSONObject(param);
            // channel_key is passed as the first argument and channel_name as the second; if
            // either key is missing the JSON error is caught and no channel is joined.
            jionGameChanel(jsonObject.getString("channel_key"), jsonObject.getString("channel_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public void leaveChannel() {
        System.out.print("leaveChannel:");
        leaveGameChannel();
    }

    @Override
    public void webviewRedirect(String url) {
        super.webviewRedirect(url);
        // Only this exact URL triggers the close; the channel is left before the web view closes,
        // and closeWebView may call leaveGameChannel again when the room id is 0.
        if (!TextUtils.isEmpty(url) && url.equals("app://close/web/game/local")) {

            leaveChannel();
            closeWebView();

        }
    }

    @JavascriptInterface
    public void randomMatchGame(int matchcount, int is_practise) {

        // Page script passes both numbers directly and the subclass matchAgain decides what they
        // mean.
        matchAgain(matchcount, is_practise);

    }


    @JavascriptInterface
    public void appCloseWebViewCall(String param) {
        int iscall;
        try {
            // A non-empty argument marks the web view as script-controlled in FRuntimeData and
            // reads its state value; an empty or null argument closes the web view instead.
            if (!TextUtils.isEmpty(param)) {
                FRuntimeData.getInstance().setJsControl(true);

                JSONObject jsonObject = new JSONObject(param);
                iscall = jsonObject.getInt("state");


            } else {
                closeWebView();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
