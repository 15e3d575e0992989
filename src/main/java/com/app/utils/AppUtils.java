package com.app.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.app.controller.ControllerProvider;
import com.app.download.HashUtil;
import com.app.model.RuntimeData;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Small helpers the screens share: opening links, null and empty checks, text and time
 * formatting, and the files the app caches.
 */
public class AppUtils {

    private static final String TAG = "AppUtils";

    /** Links of the form "url://m/products" are web pages on the app's own server. */
    private static final String WEB_SCHEME = "url://";

    /**
     * Opens a link: an app page ("url://m/..."), an app action ("app://...") or a web address.
     */
    public static void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ControllerProvider.getAccountHelper().openUrl(normalizeUrl(url));
    }

    /**
     * "url://m/products" becomes the server address + "/m/products"; other links stay as they are.
     */
    public static String normalizeUrl(String url) {
        if (url != null && url.startsWith(WEB_SCHEME)) {
            return RuntimeData.getInstance().getURL(url.substring(WEB_SCHEME.length() - 1));
        }
        return url;
    }

    public static String buildUrl(String url) {
        return normalizeUrl(url);
    }

    public static String formatUrl(String url) {
        return normalizeUrl(url);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmptyString(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean safeEquals(Object a, Object b) {
        // Two nulls count as equal.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * The resource ids listed in an array resource (e.g. the frames of a game animation).
     */
    public static int[] getResourceIds(int arrayRes) {
        TypedArray array = RuntimeData.getInstance().getContext().getResources().obtainTypedArray(arrayRes);
        int[] ids = new int[array.length()];
        for (int i = 0; i < ids.length; i++) {
            // An entry that is not a resource reference gives 0.
            ids[i] = array.getResourceId(i, 0);
        }
        // The TypedArray is recycled only after every id has been read from it.
        array.recycle();
        return ids;
    }

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The text with every occurrence of word drawn in the given colour.
     */
    public static SpannableString highlightMatches(int color, String text, String word) {
        // A null text gives an empty span instead of throwing.
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(word)) {
            return span;
        }
        // Matching is case-sensitive, and the search resumes after each match, so matches never
        // overlap: "aa" in "aaa" colours only the first two letters.
        int from = text.indexOf(word);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(color), from, from + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(word, from + word.length());
        }
        return span;
    }

    public static String convertBrToNewline(String text) {
        if (text == null) {
            return null;
        }
        // Matches <br>, <BR>, <br/> and <br />, in any letter case.
        return text.replaceAll("(?i)<br\\s*/?>", "\n");
    }

    /**
     * Letters, digits and spaces only.
     */
    public static String removeSpecialChars(String text) {
        if (text == null) {
            return null;
        }
        // \p{L} and \p{N} keep the letters and digits of every script; \s keeps tabs and newlines
        // as well as spaces.
        return text.replaceAll("[^\\p{L}\\p{N}\\s]", "");
    }

    public static String md5(String text) {
        return HashUtil.hash(text);
    }

    /**
     * The last part of a url's path ("http://x/a/b.mp3" gives "b.mp3").
     */
    public static String getFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Without a slash the whole string is returned. A query stays on the name ("a/b.mp3?x=1"
        // gives "b.mp3?x=1"), and a trailing slash gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Where a downloaded file of this url is kept: the cache folder + the url's file name.
     */
    public static String buildCachePath(String url) {
        // Urls that end in the same file name map to the same cache path.
        return FileUtil.getCachePath() + File.separator + getFileName(url);
    }

    /**
     * Seconds as mm:ss, or h:mm:ss from an hour on.
     */
    public static String formatDuration(int seconds) {
        // A negative count shows as 00:00.
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds >= 3600) {
            // 3725 gives "1:02:05"; below an hour, 125 gives "02:05".
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(String seconds) {
        Long value = toLong(seconds);
        // Text that is not a whole number comes back as it is, and null as "". intValue() wraps
        // values beyond the int range.
        return value == null ? (seconds == null ? "" : seconds) : formatDuration(value.intValue());
    }

    /**
     * A time given in seconds since 1970, said relative to now ("5 minutes ago").
     */
    public static CharSequence formatTimeAgo(long seconds, Context context) {
        // Seconds are turned into milliseconds. With minute resolution, spans under a minute are
        // still given in minutes.
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS);
    }

    public static CharSequence formatTimeAgo(String seconds, Context context) {
        Long value = toLong(seconds);
        return value == null ? (seconds == null ? "" : seconds) : formatTimeAgo(value, context);
    }

    /**
     * Seconds since 1970 as "yyyy-MM-dd HH:mm"; text that is not a number is shown as it is.
     */
    public static String formatTimestamp(String seconds) {
        Long value = toLong(seconds);
        return value == null ? (seconds == null ? "" : seconds) : formatDateTime(value * 1000L);
    }

    public static String formatTimestamp(long seconds) {
        return formatDateTime(seconds * 1000L);
    }

    public static String formatDateTime(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. Output
        // uses the device's locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    private static Long toLong(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed; decimals such as "12.5" give null.
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The app's page in the given store app; the store's web page when that app is missing.
     */
    public static void openMarket(Activity activity, String packageName, String storePackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!TextUtils.isEmpty(storePackage)) {
            // Limits the intent to that store app rather than any app that handles market: links.
            intent.setPackage(storePackage);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void saveBase64Image(String base64Data, String filePath) {
        // Bad base64 throws IllegalArgumentException out of this method; only write errors are
        // caught and logged.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        File file = new File(filePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            LogUtil.error(TAG, "saveBase64Image:" + e.toString());
        }
    }

    /**
     * Deletes everything under path; the folder itself too when deleteSelf is set.
     */
    public static void deleteRecursively(String path, boolean deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // listFiles() is null for a plain file or an unreadable folder, so such a path is removed
        // only when deleteSelf is set.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always deleted along with their own folders.
                deleteRecursively(child.getAbsolutePath(), true);
            }
        }
        if (deleteSelf) {
            // Deleted after its children, since a folder that still holds files can't be deleted.
            file.delete();
        }
    }

    /**
     * Unpacks the zip file into the folder.
     */
    public static void unzip(String zipPath, String destDir) {
        File dest = new File(destDir);
        dest.mkdirs();
        try (InputStream in = new FileInputStream(zipPath);
             ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Entries whose real path falls outside dest, such as "../x", are skipped. The
                // separator is added so that a sibling folder like "dest2" fails the prefix check.
                if (!out.getCanonicalPath().startsWith(dest.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    // A zip may list a file without an entry for its folder.
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read() returns -1 at the end of the current entry, so this copies one entry
                    // only.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // An error ends the whole unpacking; files already written stay on disk.
            LogUtil.error(TAG, "unzip:" + e.toString());
        }
    }

    /**
     * Whether the given screen is the one in front.
     */
    public static boolean isActivityForeground(Activity activity, String className) {
        Activity current = RuntimeData.getInstance().getCurrentActivity();
        // Compares the full class name of RuntimeData's current screen. The given activity counts
        // only through isFinishing().
        return current != null && !activity.isFinishing()
                && current.getClass().getName().equals(className);
    }

    public static boolean isActivityOnTop(Activity activity, String className) {
        return isActivityForeground(activity, className);
    }

    /**
     * Keeps the screen size in the settings ("screen_width", "screen_height").
     */
    public static void recordScreenSize(Activity activity) {
        if (activity == null) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Sizes are stored in pixels.
        PreferenceUtil.getInstance().putInt("screen_width", metrics.widthPixels);
        PreferenceUtil.getInstance().putInt("screen_height", metrics.heightPixels);
    }

    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // Pattern: no delay, 200 ms buzz, 100 ms pause, 200 ms buzz; -1 plays it once without
            // repeating.
            vibrator.vibrate(new long[]{0, 200, 100, 200}, -1);
        }
    }
}
