/*
 * Loads images into ImageViews and bitmaps through Glide, with one shared loader per placeholder
 * resource id. The ImageView entry points all end in display or request: display handles a missing
 * view or an empty url itself, and otherwise builds a Glide request (placeholder, error image,
 * cache policy, success or failure callback) and binds it to the view. The corner-rounding variant
 * adds CornerTransformation to that same request. loadBitmap and getBitmap load without a view
 * through the app context, one asynchronously and one blocking, and blurBitmap is a self-contained
 * two-pass box blur.
 */
package com.app.controller.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.app.controller.DataCallback;
import com.app.controller.ImageLoader;
import com.app.controller.ManagerLocator;
import com.app.image.ParamTransform;
import com.app.baseProduct.R;
import com.app.util.LogUtil;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * The ImageLoader behind ManagerLocator, loading through Glide (the library the app bundles).
 * One instance per placeholder image; 0 means no placeholder.
 */
public class PicassoImageLoader implements ImageLoader {
    static {
        // Glide keeps its request under its own key: the app's adapters put their own tags on the same views
        ViewTarget.setTagId(R.id.glide_tag);
    }


    /**
     * Keyed by placeholder resource id and guarded by the synchronized getInstance, so two callers
     * asking for the same id get the same loader.
     */
    private static final Map<Integer, PicassoImageLoader> instances = new HashMap<>();

    /**
     * Serves as both placeholder and error image in the overloads that take no explicit resource;
     * 0 disables both, since only ids above 0 are applied.
     */
    private final int placeHolderResId;

    private PicassoImageLoader(int placeHolderResId) {
        this.placeHolderResId = placeHolderResId;
    }

    public static PicassoImageLoader getInstance() {
        return getInstance(0);
    }

    /**
     * Creates the loader the first time an id is asked for and reuses it afterwards; for example,
     * getInstance() and getInstance(0) return the same object.
     */
    public static synchronized PicassoImageLoader getInstance(int placeHolderResId) {
        PicassoImageLoader loader = instances.get(placeHolderResId);
        if (loader == null) {
            loader = new PicassoImageLoader(placeHolderResId);
            instances.put(placeHolderResId, loader);
        }
        return loader;
    }

    private DrawableRequestBuilder<String> request(String url, ImageView imageView, boolean isCache,
                                                   int defaultResId, int errorResId,
                                                   final DataCallback<Boolean> callback) {
        DrawableRequestBuilder<String> builder = Glide.with(imageView.getContext()).load(url);
        // callers pass -1 (new ImageLoadPresenter(-1)) or 0 for "no default image"
        if (defaultResId > 0) {
            builder = builder.placeholder(defaultResId);
        }
        if (errorResId > 0) {
            builder = builder.error(errorResId);
        }
        // An uncached load bypasses both Glide's memory cache and its disk cache, so the url is
        // fetched again every time.
        if (!isCache) {
            builder = builder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        // Both listener methods return false, so Glide still puts the loaded image or the error
        // drawable on the view; the callback only learns true on success or false on failure.
        if (callback != null) {
            builder = builder.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    callback.dataCallback(false);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    callback.dataCallback(true);
                    return false;
                }
            });
        }
        return builder;
    }

    private void display(String url, ImageView imageView, boolean isCache, int defaultResId, int errorResId,
                         DataCallback<Boolean> callback) {
        // A null view returns without telling the callback anything.
        if (imageView == null) {
            return;
        }
        // No Glide request is made here; the callback gets false synchronously on the calling
        // thread.
        if (TextUtils.isEmpty(url)) {
            // Nothing to load: show the default image and report a failure.
            if (defaultResId > 0) {
                imageView.setImageResource(defaultResId);
            }
            if (callback != null) {
                callback.dataCallback(false);
            }
            return;
        }
        request(url, imageView, isCache, defaultResId, errorResId, callback).into(imageView);
    }

    @Override
    public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // Box blur over rows then columns.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Both buffers hold w*h packed ARGB ints. The row pass writes into tmp, and the column
        // pass reads tmp and writes back into pixels, so the source bitmap is never modified.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxBlur(pixels, tmp, w, h, radius, true);
        boxBlur(tmp, pixels, w, h, radius, false);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clamped at the edges, so n counts only real pixels: with r = 2, at
                // i = 0 the window is k = 0..2 and n = 3, while in the middle n = 2r+1 = 5. With r
                // = 0 each pixel is copied unchanged, and each pass costs about w*h*(2r+1) reads.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // Alpha needs an unsigned shift: an opaque pixel has its top bit set, so p is
                    // negative and >> would sign-extend it to -1 instead of 255.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                // Integer division truncates each channel; for example, reds 255, 255 and 0
                // average to 510/3 = 170. Each average stays within 0..255, so the channels don't
                // overlap when repacked.
                out[idx] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    @Override
    public void displayImageAsync(String imageUrl, ImageView imageView, boolean isReset) {
        // Clears the view at once, before any request starts; with placeholder 0 it stays empty
        // until the image arrives.
        if (isReset && imageView != null) {
            imageView.setImageDrawable(null);
        }
        display(imageUrl, imageView, true, placeHolderResId, placeHolderResId, null);
    }

    @Override
    public void displayImageAsync(String imageUrl, ImageView imageView, boolean isCache, DataCallback<Boolean> callback) {
        display(imageUrl, imageView, isCache, placeHolderResId, placeHolderResId, callback);
    }

    @Override
    public void displayImageAsync(String imageUrl, ImageView imageView, boolean isCache, int defaultResId, DataCallback<Boolean> callback) {
        // The given resource serves as both placeholder and error image in place of the instance's
        // placeholder.
        display(imageUrl, imageView, isCache, defaultResId, defaultResId, callback);
    }

    @Override
    public void displayImage(String url, ImageView imageView) {
        display(url, imageView, true, placeHolderResId, placeHolderResId, null);
    }

    /**
     * type is the corner radius, transformMode the corners rounded.
     */
    @Override
    public void displayImageAsync(String imageUrl, ImageView imageView, int errorId,
                                  final ParamTransform.TransformMode transformMode, final int type,
                                  DataCallback<Boolean> callback) {
        if (imageView == null) {
            return;
        }
        // An empty url falls back to display, which shows errorId as the default image and reports
        // false; no rounding is applied to that resource.
        if (TextUtils.isEmpty(imageUrl)) {
            display(imageUrl, imageView, true, errorId, errorId, callback);
            return;
        }
        // Adds the corner rounding to the same request display would build, with errorId also
        // serving as the placeholder.
        request(imageUrl, imageView, true, errorId, errorId, callback)
                .bitmapTransform(new CornerTransformation(imageView.getContext(), type, transformMode))
                .into(imageView);
    }

    @Override
    public void displayImage(String url, ImageView imageView, int defaultResId, int errorResId, DataCallback<Boolean> callback) {
        display(url, imageView, true, defaultResId, errorResId, callback);
    }

    @Override
    public void displayImage(String url, ImageView imageView, int defaultResId, DataCallback<Boolean> callback) {
        display(url, imageView, true, defaultResId, defaultResId, callback);
    }

    @Override
    public void loadBitmap(String url, final DataCallback<Bitmap> callback) {
        // Loads through the application context rather than a view, so the request is not tied to
        // any screen. The callback gets the decoded bitmap, or null on failure, and is skipped
        // when it is null.
        Glide.with(ManagerLocator.getAppCore().getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                if (callback != null) {
                    callback.dataCallback(resource);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (callback != null) {
                    callback.dataCallback(null);
                }
            }
        });
    }

    /**
     * Blocking: must not run on the main thread. Null when the image cannot be loaded.
     */
    @Override
    public Bitmap getBitmap(String path) {
        try {
            // into(width, height) returns a future whose get() blocks until Glide finishes;
            // SIZE_ORIGINAL asks for the image at its full size rather than a view's size.
            return Glide.with(ManagerLocator.getAppCore().getContext()).load(path).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            // Any failure, interruption included, is logged with the path and turned into null.
            LogUtil.error("PicassoImageLoader", "getBitmap " + path + ": " + e);
            return null;
        }
    }

    @Override
    public void loadImage(String url, ImageView imageView) {
        display(url, imageView, true, placeHolderResId, placeHolderResId, null);
    }

    /**
     * Glide form of ParamTransform (which recycles its input, so it gets a copy of Glide's bitmap).
     */
    private static class CornerTransformation extends BitmapTransformation {
        /**
         * The corner radius, passed in as the type argument.
         */
        private final int radius;
        private final ParamTransform.TransformMode mode;

        CornerTransformation(Context context, int radius, ParamTransform.TransformMode mode) {
            super(context);
            this.radius = radius;
            this.mode = mode;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Working on an immutable ARGB_8888 copy keeps ParamTransform's recycling away from
            // the bitmap Glide handed in.
            Bitmap copy = toTransform.copy(Bitmap.Config.ARGB_8888, false);
            // A null mode rounds all corners.
            return new ParamTransform(radius, mode == null ? ParamTransform.TransformMode.ALL : mode).transform(copy);
        }

        @Override
        public String getId() {
            // Glide uses this id as part of the cache key, so each radius and mode combination is
            // cached separately; for example, radius 10 with ALL gives corner_10_ALL.
            return "corner_" + radius + "_" + mode;
        }
    }
}
