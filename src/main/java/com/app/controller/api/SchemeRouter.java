package com.app.controller.api;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.SchemeHandler;

/**
 * The router behind AppUtils.openUrl and tapped links: app:// links are app actions (the app's
 * controller handles some itself, see interceptAccordUrl), any other link is a web page.
 */
public class SchemeRouter implements SchemeHandler {

    private static SchemeRouter instance = null;

    public static synchronized SchemeRouter getInstance() {
        if (instance == null) {
            instance = new SchemeRouter();
        }
        return instance;
    }

    @Override
    public void openUrl(String url) {
        // Null or empty links are ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        JsBridgeBase controller = ControllerProvider.getCoreController();
        if (url.startsWith("app://")) {
            controller.interceptAccordUrl(url);
        } else {
            controller.openWeex(url);
        }
    }

    @Override
    public void openUrl(String url, String extra) {
        if (!TextUtils.isEmpty(url) && url.startsWith("app://") && !TextUtils.isEmpty(extra)) {
            ControllerProvider.getCoreController().openAppFunction(url, extra, null);
        } else {
            openUrl(url);
        }
    }
}
