/*
 * Static helpers with no instance state except a Random and a cached string: unit conversions
 * based on display density, text formats for durations, speeds and dates, network and foreground
 * checks through system services, the locale wrapper, the lazily read app.json contents and the
 * package version. onNetworkChanged ties the network check to RuntimeData, and getParsedData is
 * synchronized so the one-time read is not raced.
 */
package com.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.app.download.HashUtil;
import com.app.model.RuntimeData;
import com.app.multilingual.LanguageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Screen sizes, numbers and times shown to the user, network state and the app's version.
 */
public class DisplayUtil {

    private static final Random RANDOM = new Random();

    /** Content of the unpacked dist/app.json, read once. */
    private static String parsedData;

    /**
     * A random number from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        // max must be at least min, or nextInt gets a bound of 0 or less and throws; e.g.
        // randomInt(3, 5) adds 3 to nextInt(3), giving 3, 4 or 5.
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the density, e.g. 10dp at density 1.5 gives 15.0 pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static float dipToPx(Activity activity, float dp) {
        return dpToPx(activity, dp);
    }

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel, e.g. 5dp at
        // density 2.75 is 13.75, plus 0.5 is 14.25, cast to 14.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * mm:ss
     */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // Minutes are not capped at 59 or 99, e.g. 125 gives 02:05 and 6000 gives 100:00.
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * "45" + secondText under a minute, else "2" + minuteText + "5" + secondText.
     */
    public static String formatRemainingTime(int seconds, String secondText, String minuteText) {
        // Negative values also take this branch and print as they are.
        if (seconds < 60) {
            return seconds + secondText;
        }
        // e.g. 125 gives 2 minutes and 5 seconds: 125 / 60 is 2 and 125 % 60 is 5.
        return seconds / 60 + minuteText + seconds % 60 + secondText;
    }

    /**
     * Bytes per second as B/s, KB/s or MB/s.
     */
    public static String formatSpeed(long bytesPerSecond) {
        // 1024 is the unit step, e.g. 1023 gives 1023B/s and 1536 gives 1.5KB/s.
        if (bytesPerSecond < 1024) {
            return bytesPerSecond + "B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024f);
        }
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024f * 1024f));
    }

    public static String formatDate(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter per call means no SimpleDateFormat is shared between threads; an invalid
        // pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String toFileName(String url) {
        return HashUtil.hash(url);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only a connected active network counts; one that is still connecting gives false.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Keeps RuntimeData's network flag in step; when the network is back the callbacks waiting
     * for it are run.
     */
    public static void onNetworkChanged(Context context) {
        boolean usable = isNetworkAvailable(context);
        // The flag is stored before the waiting callbacks run, so they see the network as usable.
        RuntimeData.getInstance().isNetUsable = usable;
        if (usable) {
            RuntimeData.getInstance().onNetAvailable();
        }
    }

    public static boolean isAppInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing activity service counts as foreground, while a null process list or no process
        // with this package's name counts as background.
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance
                        != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    /**
     * The context in the language the user chose.
     */
    public static Context wrapLocale(Context context) {
        LanguageManager.init();
        return LanguageManager.getInstance().wrapContext(context);
    }

    /**
     * The unpacked dist/app.json of the dynamic tabs, or null while it can't be read.
     */
    public static synchronized String getParsedData() {
        // Only a successful read is cached; a missing file or an IOException leaves null, so the
        // next call tries again, while an empty file caches an empty string.
        if (parsedData == null) {
            File file = new File(PathUtils.getRootPath() + "/dist/app.json");
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    parsedData = out.toString("UTF-8");
                } catch (IOException e) {
                    LogUtil.error("DisplayUtil", e.toString());
                }
            }
        }
        return parsedData;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // A missing package or a null versionName gives an empty string; getVersionCode gives 0 in
        // the same case.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
