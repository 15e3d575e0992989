/*
 * Brings up the core library under Robolectric without the app's own screens. onCreate builds an
 * AppConfig, installs a fresh RecordingController as the function router and NoopService as the
 * main service, hands that config to ControllerProvider, and only then runs
 * BaseApplication.onCreate. The controller sits in a static field so that tests running with this
 * class as their application can read the events it logged. Three callbacks record an event; the
 * rest are empty or return false or null, so calls meant for app features have no effect.
 */
package com.app.presenter;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.app.controller.BaseApplication;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.FormNavigator;
import com.app.controller.api.JsBridgeBase;
import com.app.model.AppConfig;
import com.app.model.FRuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InsLoginP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.SoftVersionP;

import java.util.ArrayList;
import java.util.List;

/**
 * The core's start as the app's Application does it (config, ControllerProvider.init, then
 * BaseApplication.onCreate), with a core controller that records what the core hands it instead
 * of the app's screens.
 */
public class CoreTestApp extends BaseApplication {

    /**
     * Reassigned on every onCreate, so each application instance starts with an empty event list;
     * tests that expect no events rely on this.
     */
    static RecordingController controller;

    @Override
    public void onCreate() {
        AppConfig config = new AppConfig(this);
        controller = new RecordingController();
        config.appFunctionRouter = controller;
        // Given as a Class, not an instance; code that starts the main service builds it from this
        // Class object.
        config.service = NoopService.class;
        // The router and service are set on the config before init receives it, and init comes
        // before super.onCreate.
        ControllerProvider.getInstance().init(this, config, FRuntimeData.getInstance());
        super.onCreate();
    }

    /**
     * Stands for the app's main service, which screens notify when the app goes to the
     * background and back.
     */
    public static class NoopService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            // Returns null, so a bind to this service gets no interface to call.
            return null;
        }
    }

    /**
     * Records the session and ban events; the app-specific parts do nothing.
     */
    static class RecordingController extends JsBridgeBase {
        /**
         * Event names in call order; ProtocolPresenterTest compares this to an exact list, so any
         * extra recorded event fails that test.
         */
        final List<String> events = new ArrayList<>();

        /**
         * Records and then still runs the JsBridgeBase handling, unlike the two lock callbacks
         * below, which only record.
         */
        @Override
        public void needLogin(String sid, String errorUrl) {
            events.add("needLogin");
            super.needLogin(sid, errorUrl);
        }

        /**
         * Only records; the base implementation is not called.
         */
        @Override
        public void accountLock(BaseProtocol msg) {
            events.add("accountLock");
        }

        @Override
        public void deviceLock(BaseProtocol msg) {
            events.add("deviceLock");
        }

        @Override
        public void afterAppStart() {
        }

        @Override
        public void initThirdSDK() {
        }

        @Override
        public void getProtocolUrls(DataCallback<ProtocolUrlListP> callback) {
        }

        @Override
        public void openWebView(String url, boolean sign) {
        }

        @Override
        public void openBackCamera() {
        }

        @Override
        public void openFrontCameraPriority() {
        }

        @Override
        public void setBacked(boolean backed) {
        }

        @Override
        public void showTips(Object obj) {
        }

        @Override
        public void webViewContent(String content) {
        }

        /**
         * Answers false for every url.
         */
        @Override
        public boolean isInSilenceActivity(String url) {
            return false;
        }

        @Override
        public void googleVerifyPurchase(String orderId, String productId, String token,
                                         DataCallback<GeneralResultP> callback) {
        }

        @Override
        public void verifyPurchase() {
        }

        @Override
        public void unRegisterShare() {
        }

        @Override
        public void showUpgrades(SoftVersionP softVersionP, Activity activity) {
        }

        @Override
        public void showNotify() {
        }

        @Override
        public void exitRoom(Context context) {
        }

        @Override
        public void thirdSDKlogOut() {
        }

        /**
         * Callers asking for a navigator get null from this controller.
         */
        @Override
        public FormNavigator getIjumpControllerImpl() {
            return null;
        }

        @Override
        public void onActivityResult_WebWidget(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void InsLogin(InsLoginP p) {
        }

        @Override
        public void productChannelsDomain() {
        }

        @Override
        public void matchAgain(int matchcount, int is_practise) {
        }

        @Override
        public void playSuccer(String type) {
        }

        @Override
        public void playfail() {
        }

        @Override
        public void onInviteReceived(String name, String id, int type, String rid) {
        }
    }
}
