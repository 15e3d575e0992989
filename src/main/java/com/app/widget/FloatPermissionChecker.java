/*
 * Answers whether the app may draw overlay windows, through one lazily created shared instance.
 */
package com.app.widget;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Whether the app may draw over other apps (the floating room window).
 */
public class FloatPermissionChecker {

    private static FloatPermissionChecker instance;

    public static synchronized FloatPermissionChecker getInstance() {
        if (instance == null) {
            instance = new FloatPermissionChecker();
        }
        return instance;
    }

    public boolean hasPermission(Context context) {
        // Before Android 6.0 (API 23) drawing over other apps needs no runtime grant, so the check
        // passes without asking Settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
