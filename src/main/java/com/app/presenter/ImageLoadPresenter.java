/*
 * Wraps one ImageLoader obtained from ManagerLocator for this presenter's default resource id and
 * forwards every call to it, filling in that default where the caller gives none. The overloads
 * differ in which loader method they reach: plain displayImage, displayImageAsync with a boolean
 * flag or with corner rounding, or the bitmap fetches.
 */
package com.app.presenter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageLoader;
import com.app.controller.ManagerLocator;
import com.app.image.ParamTransform;

/**
 * Image loading for screens and adapters, through the ImageLoader ManagerLocator hands out.
 * defaultResId is the placeholder/error image used when a call names none (0: none).
 */
public class ImageLoadPresenter {

    private int defaultResId;
    private ImageLoader imageLoader;

    public ImageLoadPresenter(int defaultResId) {
        this.defaultResId = defaultResId;
        // The loader is fetched once here and every later call uses this instance, so the default
        // id given to getImageLoader and the one kept in the field always match.
        this.imageLoader = ManagerLocator.getImageLoader(defaultResId);
    }

    public void loadImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, defaultResId, null);
    }

    public void loadImage(String url, ImageView imageView, int defaultResId) {
        // The parameter shadows the field, so this call uses the caller's resource id, not the
        // presenter's default.
        imageLoader.displayImage(url, imageView, defaultResId, null);
    }

    public void loadImage(String url, ImageView imageView, DataCallback<Boolean> callback) {
        imageLoader.displayImage(url, imageView, defaultResId, callback);
    }

    /**
     * Rounds the corners chosen by transformMode with the given radius.
     */
    public void loadImage(String url, ImageView imageView, int radius, ParamTransform.TransformMode transformMode,
                          int defaultResId, DataCallback<Boolean> callback) {
        imageLoader.displayImageAsync(url, imageView, defaultResId, transformMode, radius, callback);
    }

    public void loadImageAsync(String url, ImageView imageView, DataCallback<Boolean> callback) {
        // loadImageAsync passes true and loadImageNoCache passes false for the same boolean
        // argument; otherwise the two calls are alike.
        imageLoader.displayImageAsync(url, imageView, true, defaultResId, callback);
    }

    public void loadImageNoCache(String url, ImageView imageView) {
        imageLoader.displayImageAsync(url, imageView, false, defaultResId, null);
    }

    public void loadImageNoCache(String url, ImageView imageView, int defaultResId) {
        imageLoader.displayImageAsync(url, imageView, false, defaultResId, null);
    }

    public void displayImage(String url, ImageView imageView, int defaultResId) {
        imageLoader.displayImage(url, imageView, defaultResId, null);
    }

    public void loadImageWithPlaceholder(String url, ImageView imageView, int placeholderResId) {
        // The same id is passed twice, so one image fills both resource slots the loader takes
        // here.
        imageLoader.displayImage(url, imageView, placeholderResId, placeholderResId, null);
    }

    public void showImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView);
    }

    public Bitmap getBitmap(String url) {
        return imageLoader.getBitmap(url);
    }

    public void loadBitmap(String url, DataCallback<Bitmap> callback) {
        imageLoader.loadBitmap(url, callback);
    }
}
