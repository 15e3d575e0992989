/*
 * Loads GIFs with Glide and reports each GIF's total play time. It also runs the slide and fade
 * animations for a text tip and a gift notification banner. getInstance creates one shared
 * instance from the first Context it receives and ignores any later context. loadGif starts a load
 * only on the main thread. The duration goes to whichever GifDurationListener is set when the
 * resource arrives, so setDurationListener should be called before loading. All animations use the
 * nineoldandroids animator classes.
 */
package com.app.lib.chatroom.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.utils.ScreenUtil;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

/**
 * Gif工具类1、用于礼物动画展示
 */
public class NormalGifUtils {
    private static NormalGifUtils instance;
    private Context context;
    /**
     * Read when the resource is ready, not when the load starts.
     */
    private GifDurationListener durationListener;

    public NormalGifUtils(Context context) {
        this.context = context;
    }

    public static NormalGifUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NormalGifUtils(context);
        }
        return instance;
    }

    public synchronized NormalGifUtils loadGif(String gifUrl, final ImageView imageView) {
        // Off the main thread nothing is loaded and no duration is reported.
        if (Util.isOnMainThread()) {
            // The chain caches every version on disk, skips the crossfade and decodes at 30 by 30.
            // The target's loop count of 1 plays the GIF once.
            Glide.with(context).load(gifUrl).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // A static image reports no duration. Returning false lets Glide still place
                    // the resource into the target.
                    if (!(resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable)) {
                        return false;
                    }
                    com.bumptech.glide.load.resource.gif.GifDrawable drawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                    com.bumptech.glide.gifdecoder.GifDecoder decoder = drawable.getDecoder();
                    // Adds up the per-frame delays in milliseconds. For example, 10 frames of 100
                    // ms give 1000.
                    int totalDuration = 0;
                    for (int i = 0; i < drawable.getFrameCount(); i++) {
                        totalDuration += decoder.getDelay(i);
                    }
                    if (durationListener != null) {
                        durationListener.onDuration(totalDuration);
                    }
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().override(30, 30).into(new GlideDrawableImageViewTarget(imageView, 1));
        }

        return instance;
    }

    public void setDurationListener(GifDurationListener durationListener) {
        this.durationListener = durationListener;
    }

    public interface GifDurationListener {
        void onDuration(int duration);
    }

    public void showTextTip(String tip, final TextView view) {
        // A null tip returns early and leaves the view unchanged.
        if (tip == null) return;
        // From Android N on, compact HTML mode keeps the styling. Older versions set only the
        // plain text of the parsed HTML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(tip, Html.FROM_HTML_MODE_COMPACT));
        } else {
            view.setText(Html.fromHtml(tip).toString());
        }
        view.setVisibility(View.VISIBLE);
        // Slides in from the right screen edge to 0 in 500 ms. Then, because of
        // play(alpha).after(anim), the alpha dips from 1 to 0.5 and back over 2000 ms.
        com.nineoldandroids.animation.ObjectAnimator anim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationX", new float[]{ScreenUtil.getScreenWidth(), 0f});
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        com.nineoldandroids.animation.ObjectAnimator alpha = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0.5f, 1f});
        alpha.setDuration(2000);
        AnimatorSet ass = new AnimatorSet();
        ass.play(alpha).after(anim);
        ass.start();
    }

    public void hideTextTip(final TextView view) {
        // Slides left off screen in 200 ms. The view is hidden only when the slide ends, so it
        // stays visible while it moves.
        com.nineoldandroids.animation.ObjectAnimator anim = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationX", new float[]{0, -ScreenUtil.getScreenWidth()});
        anim.setDuration(200);
        anim.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }
        });
        anim.start();
    }

    public void showGiftNotify(GiftNotifyB notify, View giftNotifyView, TextView txt_message, TextView num, View.OnClickListener listener) {
        // A visible banner swings from its current offset to -500 and back over 2000 ms to mark a
        // new gift. A hidden one slides in from -500 to its current offset.
        if (giftNotifyView.getVisibility() == View.VISIBLE) {
            float offset = giftNotifyView.getTranslationX();
            com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(giftNotifyView, "translationX", new float[]{offset, -500, offset});
            animator.setDuration(2000);
            animator.start();
        } else {
            com.nineoldandroids.animation.ObjectAnimator animator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(giftNotifyView, "translationX", new float[]{-500, giftNotifyView.getTranslationX()});
            animator.setDuration(2000);
            animator.start();
        }
        // Visibility and the click listener are set before the nickname check. A notification with
        // an empty nickname therefore still shows the banner with the text it had before.
        giftNotifyView.setVisibility(View.VISIBLE);
        giftNotifyView.setOnClickListener(listener);
        StringBuffer sb = new StringBuffer();
        String sender = notify.getSender_nickname();
        String user = notify.getUser_nickname();
        if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(user)) return;
        // Nicknames longer than 4 characters keep their first 4 followed by "..". A 6-character
        // name becomes 4 characters plus "..".
        if (sender != null && sender.length() > 4) {
            sender = sender.substring(0, 4) + "..";
        }
        if (user != null && user.length() > 4) {
            user = user.substring(0, 4) + "..";
        }
        // Builds HTML with both nicknames in the same highlight color, joined by the connecting
        // phrase and followed by the gift name.
        txt_message.setText(Html.fromHtml(sb
                .append("<font color='#FFEB38'>")
                .append(sender)
                .append("</font>")
                .append("送给")
                .append("<font color='#FFEB38'>")
                .append(user)
                .append("</font>")
                .append(notify.getName()).toString()));
        // The count badge appears only for more than one gift. For example, 3 shows "X3".
        if (notify.getNum() > 1) {
            num.setVisibility(View.VISIBLE);
            num.setText("X" + notify.getNum());
        } else {
            num.setVisibility(View.GONE);
        }
    }
}
