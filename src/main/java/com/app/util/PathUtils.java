package com.app.util;

import android.text.TextUtils;

import com.app.model.RuntimeData;

/**
 * Paths of the app's storage and of the files it fetches.
 */
public class PathUtils {

    public static String getRootPath() {
        return FileUtil.getRootPath();
    }

    /**
     * A url the server gave as a path ("/uploads/x.gif") gets the server address in front;
     * a full url is returned as it is.
     */
    public static String resolveUrl(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return RuntimeData.getInstance().getURL(url);
    }
}
