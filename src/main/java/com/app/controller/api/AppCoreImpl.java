/*
 * Holds the core's app-wide state: context and config, the stack of open screens, a memory cache
 * backed by shared preferences, and the starting of screens. initConfig must run before the rest,
 * since it sets the context and config that most methods read. init then calls the app callbacks'
 * start hooks and registers lifecycle callbacks that keep the screen list and RuntimeData's
 * current activity in step. Screen starts put the Form into the "param" extra, which parseIntent
 * reads back. Network, login and user calls go to ControllerProvider's helpers; location and
 * protocol requests go to the config's event handler.
 */
package com.app.controller.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.AppCallbacks;
import com.app.controller.AppCore;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.download.DownloadInfo;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UserDetailP;
import com.app.util.LogUtil;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The AppCore ManagerLocator hands out: config and event handler of the app, the stack of
 * screens, starting screens with a Form ("param" extra), caches, and the device activation.
 */
public class AppCoreImpl implements AppCore {

    /**
     * Preference file for config values and cached strings; PREFS_VERSION is the separate file
     * chosen by getConfigValue's versionConfig flag.
     */
    private static final String PREFS = "app_core";
    private static final String PREFS_VERSION = "app_core_version";

    /**
     * Created on first use in getInstance, under the class lock.
     */
    private static AppCoreImpl instance = null;

    private Context context;
    private AppConfig appConfig;
    /**
     * Open screens in attach order, with the newest last; guarded by synchronizing on the list
     * itself.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Held in memory only, so it is lost with the process; getCache falls back to the PREFS file
     * for keys not held here.
     */
    private final Map<String, Object> cache = new HashMap<>();
    private boolean flag = false;

    private AppCoreImpl() {
    }

    public static synchronized AppCoreImpl getInstance() {
        if (instance == null) {
            instance = new AppCoreImpl();
        }
        return instance;
    }

    /**
     * Runs once the Application is set up: the app's callbacks get their start hooks, and every
     * screen is tracked from now on.
     */
    @Override
    public void init() {
        AppCallbacks handler = getEventHandler();
        if (handler != null) {
            handler.initThirdSDK();
            handler.beforeAppStart();
        }
        // Only an Application context can register lifecycle callbacks. If initConfig has not run,
        // context is null, no screen is tracked, and the start hooks still run.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    attachActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // A resumed screen becomes current even when it is not the newest in the list,
                    // so returning to an earlier screen makes it current again.
                    RuntimeData.getInstance().setCurrentActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    detachActivity(activity);
                }
            });
        }
        if (handler != null) {
            handler.afterAppStart();
        }
    }

    @Override
    public void attachActivity(Activity act) {
        synchronized (activities) {
            // Removing before adding moves a re-attached screen to the end instead of listing it
            // twice.
            activities.remove(act);
            activities.add(act);
        }
        RuntimeData.getInstance().setCurrentActivity(act);
    }

    @Override
    public void detachActivity(Activity act) {
        synchronized (activities) {
            activities.remove(act);
            // The current screen moves only when the destroyed one was current: to the newest
            // screen left, or to null when none remain.
            if (RuntimeData.getInstance().getCurrentActivity() == act) {
                RuntimeData.getInstance().setCurrentActivity(
                        activities.isEmpty() ? null : activities.get(activities.size() - 1));
            }
        }
    }

    @Override
    public void initConfig(Context mContext, AppConfig config) {
        // Keeps the application context so that a passed-in activity is not held; falls back to
        // the given context when that is null.
        context = mContext.getApplicationContext() != null ? mContext.getApplicationContext() : mContext;
        appConfig = config;
        // A non-zero notificationIcon overrides notificationImg.
        if (config.notificationIcon != 0) {
            config.notificationImg = config.notificationIcon;
        }
        setDebug(config.isDebug());
    }

    @Override
    public void initRuntime(Context mContext, AppConfig config, RuntimeData runtimeData) {
        runtimeData.init(context != null ? context : mContext, config);
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Activity getCurrentActivity() {
        return RuntimeData.getInstance().getCurrentActivity();
    }

    @Override
    public String getConfigValue(String key) {
        return getConfigValue(key, false);
    }

    @Override
    public String getConfigValue(String key, boolean versionConfig) {
        // A missing key reads as an empty string; context must already be set by initConfig.
        return context.getSharedPreferences(versionConfig ? PREFS_VERSION : PREFS, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    @Override
    public void setDebug(boolean enable) {
        LogUtil.setDebug(enable);
    }

    @Override
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    @Override
    public AppCallbacks getEventHandler() {
        // Null before initConfig. requestLocation, requestProtocolUrls and logout use the handler
        // directly, so they need a configured one.
        return appConfig != null ? appConfig.appFunctionRouter : null;
    }

    private Intent buildIntent(Context from, Class<? extends Activity> targetClz, Form form) {
        Intent intent = new Intent(from, targetClz);
        if (form != null) {
            intent.putExtra("param", form);
            // The target starts in a new task and the old task is cleared, leaving the target as
            // the only screen.
            if (form.isOpenNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
        // A start from a non-activity context needs NEW_TASK.
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void startActivity(Class<? extends Activity> targetClz, Form form) {
        startActivityForm(getCurrentActivity(), targetClz, form, false, -1);
    }

    /**
     * reqCode -1 starts without waiting for a result.
     */
    @Override
    public void startActivityForm(Activity act, Class<? extends Activity> targetClz, Form form, boolean isFinish, int reqCode) {
        // With no current screen the start goes through the application context, and reqCode is
        // then ignored.
        Context from = act != null ? act : context;
        Intent intent = buildIntent(from, targetClz, form);
        // Example: reqCode 5 with a screen present waits for a result; reqCode -1, or no screen,
        // just starts the target.
        if (act != null && reqCode >= 0) {
            act.startActivityForResult(intent, reqCode);
        } else {
            from.startActivity(intent);
        }
        // Finishes only after the start call, so the target is already launched.
        if (isFinish && act != null) {
            act.finish();
        }
    }

    @Override
    public void startActivityForResult(Class<? extends Activity> targetClz, Form form, boolean isFinish, int reqCode) {
        startActivityForm(getCurrentActivity(), targetClz, form, isFinish, reqCode);
    }

    @Override
    public void openActivity(Class<? extends Activity> targetClz, Form form, boolean isFinish, int reqCode) {
        startActivityForResult(targetClz, form, isFinish, reqCode);
    }

    @Override
    public void goTo(CoreActivity act, Class<? extends Activity> cls, Form form, boolean isFinish, int flags) {
        Context from = act != null ? act : context;
        Intent intent = buildIntent(from, cls, form);
        // -1 adds nothing; any other value is added to the flags buildIntent already set.
        if (flags != -1) {
            intent.addFlags(flags);
        }
        from.startActivity(intent);
        if (isFinish && act != null) {
            act.finish();
        }
    }

    @Override
    public void startIntent(Intent target, Form form) {
        if (form != null) {
            target.putExtra("param", form);
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            activity.startActivity(target);
        } else {
            // Without an activity the start uses the application context, which needs NEW_TASK.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(target);
        }
    }

    @Override
    public void requestLocation(DataCallback<double[]> callback) {
        getEventHandler().getLocation(callback);
    }

    /**
     * Multipart upload of the file as "file" with the user id as "uid".
     */
    @Override
    public void requestUpload(String uid, String filePath, String uploadUrl, DataCallback<GeneralResultP> callback) {
        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("uid", uid));
        pairs.add(new NameValuePair("file", filePath, true));
        HTTPCaller.Instance().postFile(GeneralResultP.class, getUrl(uploadUrl), pairs, callback);
    }

    /**
     * The server address of a path or a bare tag (the push receipt's "arrived" is /arrived); full
     * urls stay as they are.
     */
    @Override
    public String getUrl(String tag) {
        if (tag != null && (tag.startsWith("http://") || tag.startsWith("https://"))) {
            return tag;
        }
        return RuntimeData.getInstance().getURL(tag != null && !tag.startsWith("/") ? "/" + tag : tag);
    }

    @Override
    public void showMessage(Context mContext, int type, String message) {
        if (!TextUtils.isEmpty(message)) {
            // type 1 shows a long toast, any other value a short one; a null or empty message
            // shows nothing.
            Toast.makeText(mContext != null ? mContext : context, message,
                    type == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void startDownload(final DownloadInfo info) {
        // Marked running before the transfer starts. Each progress report updates the total size,
        // and success is set only when progress finishes.
        info.setStatus(DownloadInfo.STATUS_RUNNING);
        ControllerProvider.getDataHelper().uploadFile(info.getUrl(), info.getSavePath(), null, new ProgressUIListener() {
            @Override
            public void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed) {
                info.setTotalSize(totalBytes);
            }

            @Override
            public void onUIProgressFinish() {
                info.setStatus(DownloadInfo.STATUS_SUCCESS);
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getCache(String key, boolean noListener) {
        synchronized (cache) {
            // Tests with containsKey, so a key stored with a null value returns null instead of
            // falling through to the preferences.
            if (cache.containsKey(key)) {
                return (T) cache.get(key);
            }
        }
        // Preferences hold only strings, so T must accept a String or the caller's cast fails.
        String value = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
        return (T) value;
    }

    @Override
    public void putString(String key, String time) {
        // apply writes to disk asynchronously.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, time).apply();
    }

    @Override
    public void deleteCache(String key) {
        // Removes the key from memory and from the preferences; removeCache and clearCache touch
        // memory only.
        removeCache(key);
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    @Override
    public void putCache(String key, Object data) {
        synchronized (cache) {
            cache.put(key, data);
        }
    }

    @Override
    public void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    @Override
    public void removeCache(String key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }

    @Override
    public void requestProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        getEventHandler().getProtocolUrls(callback);
    }

    /**
     * Activates this device with the server (POST /api/devices/active); the reply carries the
     * guest session id.
     */
    @Override
    public void requestResult(DataCallback<GeneralResultP> callback) {
        ControllerProvider.getDataHelper().activateDevice(callback);
    }

    @Override
    public boolean isLogin() {
        return ControllerProvider.getCoreController().isLogin();
    }

    @Override
    public CoreActivity getCoreActivity() {
        Activity activity = getCurrentActivity();
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T parseIntent(Intent intent) {
        if (intent == null) {
            return null;
        }
        Serializable param = intent.getSerializableExtra("param");
        return (T) param;
    }

    @Override
    public <T> T getParam(Intent intent) {
        return parseIntent(intent);
    }

    @Override
    public void logout() {
        // Clears the session id before rebuilding the headers, so later requests no longer carry
        // the old session.
        RuntimeData.getInstance().setSid("");
        RuntimeData.getInstance().initHeaders();
        getEventHandler().setLoginState(false);
    }

    /**
     * Closes every screen and lets the app's callbacks clean up.
     */
    @Override
    public void exit() {
        AppCallbacks handler = getEventHandler();
        if (handler != null) {
            handler.appExit();
        }
        List<Activity> open;
        synchronized (activities) {
            // Finishes screens from a copy, so lifecycle callbacks that remove destroyed screens
            // from the list cannot disturb the loop.
            open = new ArrayList<>(activities);
        }
        for (Activity activity : open) {
            activity.finish();
        }
    }

    @Override
    public void restart() {
        // NEW_TASK with CLEAR_TASK leaves the configured start screen as the only one; appConfig
        // must be set.
        Intent intent = new Intent(context, appConfig.startActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void restartApp(Activity activity) {
        // Restarts first, then finishes the given screen.
        restart();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public AppConfig getAppConfig() {
        return appConfig;
    }

    @Override
    public AppConfig getSystemConfig() {
        // Returns the same object as getAppConfig.
        return appConfig;
    }

    @Override
    public AppCallbacks getFunctionRouter() {
        return getEventHandler();
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        // False when there is no connectivity service or no active network.
        return info != null && info.isConnected();
    }

    @Override
    public void openNet() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null && !wifi.isWifiEnabled()) {
            wifi.setWifiEnabled(true);
        }
    }

    @Override
    public String getUserId() {
        UserDetailP user = ControllerProvider.getDataHelper().getCurrentUser();
        // An empty string when getCurrentUser returns null.
        return user != null ? String.valueOf(user.getId()) : "";
    }
}
