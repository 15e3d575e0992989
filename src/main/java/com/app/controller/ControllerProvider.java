/*
 * Static accessors for shared controllers: the ApiController instance as ServerApi, the
 * SchemeRouter instance as SchemeHandler, and the app core's event handler cast to JsBridgeBase.
 * The jump controller is read from that same handler, so it needs the cast to succeed.
 */
package com.app.controller;

import com.app.controller.api.ApiController;
import com.app.controller.api.JsBridgeBase;
import com.app.controller.api.SchemeRouter;
import com.io.agoralib.controller.AgoraReporter;

/**
 * 控制器提供对象
 */
public class ControllerProvider extends AgoraReporter {

    public static ServerApi getDataHelper() {
        return ApiController.getInstance();
    }

    public static JsBridgeBase getCoreController() {
        return (JsBridgeBase) ManagerLocator.getAppCore().getEventHandler();
    }

    public static SchemeHandler getAccountHelper() {
        return SchemeRouter.getInstance();
    }

    /**
     * 跳转控制器
     */
    public static FormNavigator getJumpController() {
        return getCoreController().getIjumpControllerImpl();
    }
}
