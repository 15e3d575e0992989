package com.app.utils;

import android.content.res.Resources;

/**
 * Size of the device screen, for animations that run across it.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        // System resources give the display width in pixels, without needing a context.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
