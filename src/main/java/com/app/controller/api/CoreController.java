package com.app.controller.api;

import android.app.Activity;

import com.app.model.form.Form;

/**
 * Former name of the core controller type: ControllerProvider.getCoreController() hands out the
 * JsBridgeBase, which is one.
 */
public interface CoreController {
    /**
     * Starts the given activity with form as its parameter.
     */
    void goTo(Class<? extends Activity> activity, Form form);
}
