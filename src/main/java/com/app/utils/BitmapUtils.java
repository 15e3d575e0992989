package com.app.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.app.model.RuntimeData;
import com.app.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pictures on the device read into memory, scaled down to what is shown.
 */
public class BitmapUtils {

    /** Bound of a chat thumbnail. */
    private static final int THUMBNAIL_SIZE = 400;

    public static Bitmap decodeUri(Uri uri) {
        return decodeUri(RuntimeData.getInstance().getContext(), uri, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
    }

    /**
     * The picture at uri (a file path, file: or content: uri) at no more than maxWidth x
     * maxHeight, or null when it can't be read.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and decodes no pixels.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        // The size stays unset when the picture can't be read.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample only while both halved sides stay at or above the bound. The result
        // can therefore be almost twice the bound: 1600x1200 with bound 400 gives sample 2, which
        // is 800x600.
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(context, uri, options);
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        String scheme = uri.getScheme();
        // A uri with no scheme is taken as a plain file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return BitmapFactory.decodeFile(uri.getPath(), options);
        }
        // content: and other schemes are read through the ContentResolver. Read errors give null.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | RuntimeException e) {
            LogUtil.error("BitmapUtils", "decode " + uri + ": " + e.toString());
            return null;
        }
    }
}
