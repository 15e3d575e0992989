/*
 * Static build settings that LiveApplication copies into AppConfig at startup. They include the
 * debug flag, xCode, notification icon, main activity class, x86 mode and the server address list.
 */
package com.talvovan.voice.app;

import android.app.Activity;

import com.talvovan.voice.R;
import com.talvovan.voice.activity.MainActivity;

public class AppConstants {
    public static boolean debug;
    public static String xCode = "haya2";
    public static String channel = "";
    public static final String afDevKey = "YOUR_APPSFLYER_DEV_KEY";
    public static final long requestTimeout = 120000L;
    /**
     * The addresses are kept as encoded strings and passed on unchanged as config.ips.
     */
    public static final String[] serverIps = {"aHR0cHM6Ly9hcGkuaGF5YTcuY29t", "aHR0cHM6Ly9oYXlhMS5qaWUzMy5jbg==",
            "aHR0cHM6Ly9oYXlhMS5rdWFpZGFpOC5jbg==", "aHR0cHM6Ly9oYXlhMS5nOWdnLmNu"};

    public static String umengKey = "YOUR_UMENG_APP_KEY";
    public static int notificationIcon = R.mipmap.ic_launcher;
    public static Class<? extends Activity> mainActivity = MainActivity.class;
    public static boolean x86Mode = false;

}
