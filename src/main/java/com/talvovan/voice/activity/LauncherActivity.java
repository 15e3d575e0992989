package com.talvovan.voice.activity;

import com.app.activity.BaseLaunchActivity;
import com.app.controller.ControllerProvider;
import com.talvovan.voice.app.AppConstants;

/**
 * Launch screen: the base classes check permissions, activate the device and load the templates,
 * then startFinish opens the home screen when a user session exists, else the login chooser.
 */
public class LauncherActivity extends BaseLaunchActivity {

    @Override
    protected void startFinish(boolean isAct) {
        // The base class finishes its launch steps before the next screen is picked.
        super.startFinish(isAct);
        if (ControllerProvider.getCoreController().isLogin()) {
            goTo(AppConstants.mainActivity);
        } else {
            goTo(LoginTypeActivity.class);
        }
        // Finishing removes the launch screen, so Back from the next screen does not return here.
        finish();
    }
}
