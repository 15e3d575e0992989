package com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.app.util.FileUtil;
import com.app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Built-in pictures (the default avatars and room pictures) as files, so that a screen can show
 * them like a picked photo and upload them.
 */
public class ResourceUtil {

    /**
     * The drawable written once as a PNG file in the cache folder.
     */
    public static File loadResource(int resId, Context context) {
        File file = new File(FileUtil.getCachePath(), "res_" + resId + ".png");
        // A non-empty file from an earlier call is reused, so a changed drawable under the same id
        // is not written again.
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // A drawable that is not a bitmap decodes to null. The file is then returned even though
        // it may not exist.
        if (bitmap == null) {
            return file;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            LogUtil.error("ResourceUtil", "loadResource:" + e.toString());
        }
        return file;
    }

    /**
     * The file's path as a Uri without scheme: setImageURI shows it and the upload reads it as a
     * file path.
     */
    public static Uri toUri(File file) {
        return Uri.parse(file.getAbsolutePath());
    }
}
