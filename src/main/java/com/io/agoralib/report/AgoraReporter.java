package com.io.agoralib.report;

import com.app.controller.ControllerProvider;
import com.io.agoralib.base.AgoraBase;

/**
 * Where the voice layer reports signalling events: the core controller.
 */
public class AgoraReporter {

    public static AgoraBase getInstance() {
        // There is no instance of its own; the core controller is returned on each call.
        return ControllerProvider.getCoreController();
    }
}
