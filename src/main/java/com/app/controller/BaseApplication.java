package com.app.controller;

import android.app.Application;

/**
 * Base of the app's Application. The subclass fills in the config and calls
 * ControllerProvider.getInstance().init(...) first; this onCreate then starts the app core.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The config must already be in place. Without it init finds no event handler and no
        // application context, and runs no hooks.
        ManagerLocator.getAppCore().init();
    }
}
