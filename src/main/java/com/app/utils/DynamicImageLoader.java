/*
 * A lazily built single instance that hands a url to Glide, which fetches the picture and shows it
 * in the view. Empty urls and missing views are ignored.
 */
package com.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows moving pictures (the GIF hats over avatars) through Glide, which plays them.
 */
public class DynamicImageLoader {

    private static DynamicImageLoader instance;

    public static synchronized DynamicImageLoader getInstance() {
        if (instance == null) {
            instance = new DynamicImageLoader();
        }
        return instance;
    }

    public void load(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
