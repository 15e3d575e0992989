/*
 * Loads GIFs into ImageViews with Glide and reports each GIF's total play time to a listener. It
 * also runs nineoldandroids animations that slide a text view in or out and bring in a gift notice
 * view. getInstance keeps one shared object holding the Context it was first created with. The
 * duration listener is one field, so it must be set before a load finishes, and the last one set
 * receives every duration.
 */
package com.talvovan.voice.utils;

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

public class NormalGifUtils {
    /**
     * This is the Context Glide loads with; getInstance never replaces it after creating the
     * instance.
     */
    private Context context;
    private static NormalGifUtils instance;

    private DurationListener durationListener;

    public interface DurationListener {
        void onDuration(int duration);
    }

    public void setDurationListener(DurationListener listener) {
        this.durationListener = listener;
    }

    public NormalGifUtils(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first object and ignore their context argument.
     */
    public static NormalGifUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NormalGifUtils(context);
        }
        return instance;

    }

    /**
     * Loads only when Util.isOnMainThread() is true and returns the shared instance either way, so calls can be
     * chained even when nothing loads.
     */
    public synchronized NormalGifUtils loadGif(String url, ImageView imageView) {
        if (Util.isOnMainThread()) {
            // The image is decoded at 30×30, disk-cached in every form and shown without a fade.
            // GlideDrawableImageViewTarget(imageView, 1) plays the GIF once.
            Glide.with(context).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // A still image is no GIF: it is left to the target and no duration is reported.
                    if (!(resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable)) {
                        return false;
                    }
                    // The sum is the total play time in milliseconds, e.g. frame delays 100, 100
                    // and 200 give 400.
                    com.bumptech.glide.load.resource.gif.GifDrawable drawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                    com.bumptech.glide.gifdecoder.GifDecoder decoder = drawable.getDecoder();
                    int duration = 0;
                    // 累加每一帧的时长得到动画总时长
                    for (int i = 0; i < drawable.getFrameCount(); i++)
                        duration += decoder.getDelay(i);

                    if (durationListener != null)
                        durationListener.onDuration(duration);
                    // Returning false lets Glide still put the drawable into the ImageView; true
                    // would leave that to this listener.
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // On failure Glide's default error handling runs and no duration is reported.
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().override(30, 30).into(new GlideDrawableImageViewTarget(imageView, 1));

        }
        return instance;
    }


    public void showAnimatedText(String text, final TextView view) {
        if (text == null)
            return;

        // From API 24 the flag overload keeps styled text. Below that, toString() drops spans such
        // as font colours, so plain text is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
        } else {
            view.setText(Html.fromHtml(text).toString());
        }
        view.setVisibility(View.VISIBLE);
        // The view slides in linearly from one screen width to the right to its place in 500 ms.
        // After that, the alpha pulse 1 → 0.5 → 1 runs for 2000 ms.
        com.nineoldandroids.animation.ObjectAnimator objectAnimator_3 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationX", new float[]{ScreenUtil.getScreenWidth(), 0f});
        objectAnimator_3.setDuration(500);
        objectAnimator_3.setInterpolator(new LinearInterpolator());

        com.nineoldandroids.animation.ObjectAnimator objectAnimator_4 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "alpha", new float[]{1.0f, 0.5f, 1.0f});
        objectAnimator_4.setDuration(2000);

        AnimatorSet animatorSet_2 = new AnimatorSet();
        animatorSet_2.play(objectAnimator_4).after(objectAnimator_3);
        animatorSet_2.start();
    }

    public void hideText(final TextView view) {
        // The view slides out one screen width to the left in 200 ms and becomes GONE only when
        // the animation ends.
        com.nineoldandroids.animation.ObjectAnimator objectAnimator_2 = com.nineoldandroids.animation.ObjectAnimator.ofFloat(view, "translationX", new float[]{0, -ScreenUtil.getScreenWidth()});
        objectAnimator_2.setDuration(200);
        objectAnimator_2.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }


            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

        });
        objectAnimator_2.start();
    }

    public void showGiftNotify(GiftNotifyB giftNotify, View gift, TextView content, TextView number, View.OnClickListener onClickListener) {
        // A visible view dips to -500 and returns to its current offset over 2 s. A hidden view
        // comes in from -500 to its current offset.
        if (gift.getVisibility() == View.VISIBLE) {//消失在屏幕上再出来
            float currentX = gift.getTranslationX();
            com.nineoldandroids.animation.ObjectAnimator objectAnimator_t = com.nineoldandroids.animation.ObjectAnimator.ofFloat(gift, "translationX", new float[]{currentX, -500f, currentX});
            objectAnimator_t.setDuration(2000);
            objectAnimator_t.start();
        } else {
            com.nineoldandroids.animation.ObjectAnimator objectAnimator_t = com.nineoldandroids.animation.ObjectAnimator.ofFloat(gift, "translationX", new float[]{-500f, gift.getTranslationX()});
            objectAnimator_t.setDuration(2000);
            objectAnimator_t.start();
        }
        // The view is made visible at once, while the animation above is still running.
        gift.setVisibility(View.VISIBLE);
        gift.setOnClickListener(onClickListener);

        String sender = giftNotify.getSender_nickname();
        String user = giftNotify.getUser_nickname();
        // If either nickname is missing, the method returns after the view and click listener are
        // set, so content and number keep their old text.
        if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(user)) return;
        StringBuffer stringBuffer = new StringBuffer();
        // Names over four characters are cut, e.g. "abcdefg" becomes "abcd..".
        if (sender != null && sender.length() > 4) sender = sender.substring(0, 4) + "..";
        if (user != null && user.length() > 4) user = user.substring(0, 4) + "..";
        // Both names are shown in yellow, with the gift name after them.
        stringBuffer.append("<font color='#FFEB38'>").append(sender).append("</font>")
                .append("送给")
                .append("<font color='#FFEB38'>").append(user).append("</font>")
                .append(giftNotify.getName());
        content.setText(Html.fromHtml(stringBuffer.toString()));
        // The count shows only above 1, e.g. 3 gives "X3"; a count of 1 or less hides the view.
        if (giftNotify.getNum() > 1) {
            number.setVisibility(View.VISIBLE);
            number.setText("X" + giftNotify.getNum());

        } else number.setVisibility(View.GONE);

    }
}
