/*
 * Launch-screen base: on KitKat and later it makes the status bar translucent, closes itself at
 * once when its intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, and on each stop sends any
 * non-empty Google token held in RuntimeData to the server through the app core's event handler.
 */
package com.app.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.app.controller.ManagerLocator;
import com.app.model.RuntimeData;

/**
 * 启动页面基类
 */
public class BaseLaunchActivity extends CoreLaunchActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //已被带到前台时直接结束启动页
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //上传google token
        if (!TextUtils.isEmpty(RuntimeData.getInstance().googleToken())) {
            // Runs on every stop, so the same token is sent again each time this screen stops.
            ManagerLocator.getAppCore().getEventHandler().bindGoolgleTokenToServer(RuntimeData.getInstance().googleToken());
        }
    }
}
