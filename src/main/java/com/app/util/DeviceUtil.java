/*
 * Reads device facts from Android system services and the file system; the id and MAC readers
 * catch runtime failures and null services and answer with an empty string instead, so callers can
 * send those values without null checks.
 */
package com.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * The device facts sent when the app activates: ids, MAC address, screen size, root.
 * An id the app may not read comes back empty.
 */
public class DeviceUtil {

    public static String getDeviceId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The subscriber id of the SIM in the given slot (slot 0 is the default SIM).
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSimId(int slot, Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service also gives an empty string.
            if (manager == null) {
                return "";
            }
            // Without the phone permission this call can throw SecurityException, a
            // RuntimeException, which the catch turns into an empty string.
            String id = manager.getSubscriberId();
            return id == null ? "" : id;
        } catch (RuntimeException e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (manager == null) {
                return "";
            }
            WifiInfo info = manager.getConnectionInfo();
            // Both a missing connection info and a null address become an empty string.
            return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // Pixel size from the current display metrics of the context's resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isRooted() {
        // Only these four fixed paths are checked; the first one that exists gives true, and none
        // existing gives false.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
