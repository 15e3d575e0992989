/*
 * Sets up the application process. onCreate initializes the database manager, builds an AppConfig
 * from AppConstants and hands it to ControllerProvider. It then applies the language chosen in
 * LanguageManager and starts Twitter, the chat helper and the X5 web environment. The locale is
 * applied again on configuration changes and to every new activity through lifecycle callbacks.
 * attachBaseContext installs MultiDex before onCreate runs.
 */
package com.talvovan.voice.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.app.controller.BaseApplication;
import com.app.controller.ControllerProvider;
import com.app.hx.message.HxChatHelper;
import com.app.lib.hxchat.activity.ChatActivity;
import com.app.lib.hxchat.activity.GroupMainActivity;
import com.app.model.AppConfig;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.dao.DaoManager;
import com.app.multilingual.LanguageManager;
import com.app.util.LogUtil;
import com.talvovan.voice.LiveMsgService;
import com.talvovan.voice.MainService;
import com.talvovan.voice.activity.LauncherActivity;
import com.tencent.smtt.sdk.QbSdk;
import com.twitter.sdk.android.core.Twitter;

import java.util.HashMap;

public class LiveApplication extends BaseApplication {

    private Context appContext;

    @Override
    public void onCreate() {
        // Kept so that getContext can return the application; it is null until onCreate runs.
        appContext = this;
        DaoManager.Instance().init(this);


        AppConfig config = new AppConfig(this);
        config.setDebug(AppConstants.debug);
        config.notificationIcon = AppConstants.notificationIcon;
        config.xCode = AppConstants.xCode;
        config.ips = AppConstants.serverIps;
        config.service = MainService.class;
        config.umengKey = AppConstants.umengKey;
        config.startActivity = LauncherActivity.class;
        config.pushService = LiveMsgService.class;
        config.mainActivity = AppConstants.mainActivity;
        config.appFunctionRouter = new AppController();
        config.useOtherLocationSDK = true;
        config.afDevKey = "YOUR_APPSFLYER_DEV_KEY";
        // The x86 flag is set before the controllers are initialized with the config.
        BaseAppContext.X86 = AppConstants.x86Mode;
        ControllerProvider.getInstance().init(this, config, FRuntimeData.getInstance());
        // LanguageManager.init runs before getInstance is used, and the locale is applied after
        // the controllers are set up. The resulting language code is then stored in FRuntimeData.
        LanguageManager.init();
        LanguageManager.getInstance().applyLocale(this);

        Twitter.initialize(getApplicationContext());
        FRuntimeData.getInstance().setLang(LanguageManager.getInstance().getLanguageCode());
        registerLocaleCallbacks();
        HashMap<String, Object> options = new HashMap<>();
        // The chat helper receives the activity classes for single and group chats under these two
        // keys.
        options.put("CHAT_ACTIVITY", ChatActivity.class);
        options.put("CHAT_ACTIVITY_GROUP", GroupMainActivity.class);
        HxChatHelper.getInstance().init(this, options);
        // The base class onCreate runs only after all of the setup above, so the controller,
        // language and chat helper are already initialized when it runs.
        super.onCreate();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
                LogUtil.e("XX", " x5\u5167\u6838\u521d\u59cb\u5316\u5b8c\u6210\u7684\u56de\u8c03 " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // X5 initialization is started last; of its callbacks, only onViewInitFinished acts, by
        // logging the flag it receives.
        QbSdk.initX5Environment(getApplicationContext(), cb);

    }

    public Context getContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed right after the base context is attached and before onCreate, so
        // classes outside the primary dex can load during startup.
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the chosen locale again after the system delivers a new configuration.
        LanguageManager.getInstance().applyLocale(this);
    }

    // Applies the selected language to every newly created activity.
    private void registerLocaleCallbacks() {
        // Each activity gets the locale as soon as it is created; the other callbacks do nothing.
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                LanguageManager.getInstance().applyLocale(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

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

            }
        });
    }


}
