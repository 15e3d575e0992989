package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.download.DownloadInfo;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;

/**
 * App-wide core: activity tracking, config, navigation, caching, uploads and session state.
 */
public interface AppCore {

    void init();

    /**
     * Paired with detachActivity; getCurrentActivity depends on these calls.
     */
    void attachActivity(final Activity act);

    void detachActivity(final Activity act);

    void initConfig(Context mContext, AppConfig config);

    void initRuntime(Context mContext, AppConfig config, RuntimeData runtimeData);

    Context getContext();

    Activity getCurrentActivity();

    String getConfigValue(String key);

    /**
     * versionConfig chooses which config set the key is read from.
     */
    String getConfigValue(String key, boolean versionConfig);

    void setDebug(boolean enable);

    void setFlag(boolean flag);

    AppCallbacks getEventHandler();

    void startActivity(Class<? extends Activity> targetClz, Form form);

    void startActivityForm(Activity act, Class<? extends Activity> targetClz, Form form, boolean isFinish, int reqCode);

    /**
     * isFinish closes the calling activity after starting the target; reqCode is the request code
     * passed on.
     */
    void startActivityForResult(Class<? extends Activity> targetClz, Form form, boolean isFinish, int reqCode);

    void startIntent(Intent targett, final Form form);

    void requestLocation(DataCallback<double[]> callback);

    void requestUpload(String uid, String filePath, String uploadUrl, final DataCallback<GeneralResultP> callback);

    String getUrl(String tag);

    void showMessage(Context mContext, int type, String message);

    void startDownload(final DownloadInfo info);

    <T> T getCache(String key, boolean noListener);

    void putString(String key, String time);

    void deleteCache(String key);

    void putCache(String key, Object data);

    void clearCache();

    void removeCache(String key);

    void requestProtocolUrls(final DataCallback<ProtocolUrlListP> callback);

    void requestResult(DataCallback<GeneralResultP> callback);

    boolean isLogin();

    CoreActivity getCoreActivity();

    <T> T parseIntent(final Intent intent);

    void logout();

    void exit();

    void restart();

    AppConfig getAppConfig();

    /**
     * The Form an activity was started with (extra "param"); same as parseIntent.
     */
    <T> T getParam(Intent intent);

    /**
     * Starts cls from act with form as its "param"; flags are Intent flags, -1 for none.
     */
    void goTo(CoreActivity act, Class<? extends Activity> cls, Form form, boolean isFinish, int flags);

    boolean isNetworkAvailable();

    /**
     * Tries to switch the network (wifi) on.
     */
    void openNet();

    /**
     * The settings the notifications use (notificationImg, iconResourceId).
     */
    AppConfig getSystemConfig();

    AppCallbacks getFunctionRouter();

    void openActivity(Class<? extends Activity> targetClz, Form form, boolean isFinish, int reqCode);

    /**
     * Starts the app again from its start screen (e.g. after a language change).
     */
    void restartApp(Activity activity);

    /**
     * The id of the signed-in user, "" when there is none.
     */
    String getUserId();
}
