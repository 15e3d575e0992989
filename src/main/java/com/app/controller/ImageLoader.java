/*
 * Declares image operations: blurring a bitmap, loading URLs into ImageViews with placeholder or
 * error resource ids and transform options, and fetching bitmaps. Overloads taking a
 * DataCallback<Boolean> report an outcome through it; loadBitmap delivers its Bitmap through a
 * callback while getBitmap returns one directly. ManagerLocator supplies the implementation.
 */
package com.app.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.image.ParamTransform;

public interface ImageLoader {

    /**
     * 高斯毛玻璃效果
     */
    Bitmap blurBitmap(Context context, Bitmap bitmap, int radius);

    /**
     * 加载图片
     */
    void displayImageAsync(String imageUrl, ImageView imageView, boolean isReset);

    void displayImageAsync(String imageUrl, ImageView imageView, boolean isCache, DataCallback<Boolean> callback);

    void displayImageAsync(String imageUrl, ImageView imageView, boolean isCache, int defaultResId, DataCallback<Boolean> callback);

    void displayImage(String url, ImageView imageView);

    void displayImageAsync(String imageUrl, ImageView imageView, int errorId, ParamTransform.TransformMode transformMode, int type, DataCallback<Boolean> callback);

    void displayImage(String url, ImageView imageView, int defaultResId, int errorResId, DataCallback<Boolean> callback);

    void displayImage(String url, ImageView imageView, int defaultResId, DataCallback<Boolean> callback);

    void loadBitmap(String url, DataCallback<Bitmap> callback);

    Bitmap getBitmap(String path);

    void loadImage(String url, ImageView imageView);
}
