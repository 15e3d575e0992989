package com.app.model;

import android.app.Activity;
import android.content.Context;

import com.app.controller.AppCallbacks;
import com.app.util.LogUtil;

/**
 * Settings of the app, filled in by the Application before ControllerProvider.init and read back
 * through AppCore/RuntimeData.getAppConfig().
 */
public class AppConfig {

    /**
     * Fallback server addresses as the app holds them (encoded); see RuntimeData.initServerUrl.
     */
    public String[] ips;
    /**
     * Product code: scheme of the app's own links (xCode://...) and the x-code header.
     */
    public String xCode;
    public String umengKey;
    public String afDevKey;
    /**
     * Sent as the x-api-version header (set at app start by the core controller).
     */
    public String api_version = "";
    /**
     * Install channel, sent as the x-fr header.
     */
    public String channel = "";
    public Class<?> service;
    public Class<?> pushService;
    public Class<? extends Activity> startActivity;
    public Class<? extends Activity> mainActivity;
    /**
     * The app's implementation of the core callbacks (the core controller).
     */
    public AppCallbacks appFunctionRouter;
    public boolean useOtherLocationSDK = false;
    /**
     * 0 until set, and 0 is never a valid resource id.
     */
    public int notificationIcon;
    /**
     * Image of download/push notifications (the notification icon, else the app icon).
     */
    public int notificationImg;
    /**
     * The app icon.
     */
    public int iconResourceId;
    /**
     * How many notifications are kept.
     */
    public int notificationCount = 5;

    private boolean debug = false;
    private boolean dynamicTab = false;
    private boolean useZip = false;

    public AppConfig(Context context) {
        // Taken from the manifest's application icon; notifications use it until notificationImg
        // is changed.
        iconResourceId = context.getApplicationInfo().icon;
        notificationImg = iconResourceId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        // Also switches LogUtil's logging, so set the flag through this method.
        LogUtil.setDebug(debug);
    }

    public boolean isDebug() {
        return debug;
    }

    /**
     * Tabs built from a downloaded template instead of the app's own screens.
     */
    public boolean isDynamicTab() {
        return dynamicTab;
    }

    /**
     * Templates come unpacked from a zip (dist/app.json).
     */
    public boolean isUseZip() {
        return useZip;
    }
}
