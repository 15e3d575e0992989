package com.app.lib.chatroom.utils;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.d_2;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.utils.ScreenUtil;
import com.bumptech.glide.f.b.e_2;
import com.bumptech.glide.f.b.m;
import com.bumptech.glide.f.f;
import com.bumptech.glide.h.i;
import com.bumptech.glide.l;
import com.bumptech.glide.load.engine.c_2;
import com.bumptech.glide.load.resource.b.b_2;

/**
 * Gif工具类1、用于礼物动画展示
 */
public class NormalGifUtils {
    /**
     * Singleton holding the first Context it is given; later calls with another context keep using
     * the first one.
     */
    private static NormalGifUtils instance;
    private Context context;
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

    /**
     * Returns the shared instance even when this object was built with the public constructor.
     */
    public synchronized NormalGifUtils loadGif(String gifUrl, final ImageView imageView) {
        if (i.c()) {
            l.c(context).a(gifUrl).a(new f<String, b_2>() {
                @Override
                public boolean a(b_2 resource, String model, m<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    com.bumptech.glide.load.resource.gif.b_2 drawable = (com.bumptech.glide.load.resource.gif.b_2) resource;
                    com.bumptech.glide.b.a_2 decoder = drawable.c();
                    int totalDuration = 0;
                    // The GIF's total duration is the sum of the delays of all its frames, e.g. 10
                    // frames of 100 ms give 1000.
                    for (int i = 0; i < drawable.f(); i++) {
                        totalDuration += decoder.a(i);
                    }
                    if (durationListener != null) {
                        durationListener.onDuration(totalDuration);
                    }
                    // Returning false in both listener methods lets the target still handle the
                    // resource or the error.
                    return false;
                }

                @Override
                public boolean a(Exception e, String model, m<b_2> target, boolean isFirstResource) {
                    return false;
                }
            }).a(c_2.ALL).f().e(30, 30).b(new e_2(imageView, 1));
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
        if (tip == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Before Android N the HTML is reduced to plain text, so markup styling is lost there.
            view.setText(Html.fromHtml(tip, Html.FROM_HTML_MODE_COMPACT));
        } else {
            view.setText(Html.fromHtml(tip).toString());
        }
        view.setVisibility(View.VISIBLE);
        // The tip slides in from the right screen edge over 500 ms, while the alpha pulses 1 to
        // 0.5 to 1 over 2000 ms.
        com.a.a.l anim = com.a.a.l.a(view, "translationX", new float[]{ScreenUtil.getScreenWidth(), 0f});
        anim.a_(500);
        anim.a(new LinearInterpolator());
        com.a.a.l alpha = com.a.a.l.a(view, "alpha", new float[]{1f, 0.5f, 1f});
        alpha.a_(2000);
        d_2 ass = new d_2();
        ass.a(alpha).c(anim);
        ass.a();
    }

    public void hideTextTip(final TextView view) {
        com.a.a.l anim = com.a.a.l.a(view, "translationX", new float[]{0, -ScreenUtil.getScreenWidth()});
        anim.a_(200);
        anim.a(new com.a.a.a_2.a_3() {
            @Override
            public void a(com.a.a.a_2 animation) {

            }

            @Override
            public void b(com.a.a.a_2 animation) {

            }

            @Override
            public void c(com.a.a.a_2 animation) {
                // The view is hidden only when the slide-out ends.
                view.setVisibility(View.GONE);
            }

            @Override
            public void d(com.a.a.a_2 animation) {

            }
        });
        anim.a();
    }

    public void showGiftNotify(GiftNotifyB notify, View giftNotifyView, TextView txt_message, TextView num, View.OnClickListener listener) {
        // A visible notice swings out 500 px to the left and back to where it was; a hidden one
        // slides in from -500.
        if (giftNotifyView.getVisibility() == View.VISIBLE) {
            float offset = giftNotifyView.getTranslationX();
            com.a.a.l animator = com.a.a.l.a(giftNotifyView, "translationX", new float[]{offset, -500, offset});
            animator.a_(2000);
            animator.a();
        } else {
            com.a.a.l animator = com.a.a.l.a(giftNotifyView, "translationX", new float[]{-500, giftNotifyView.getTranslationX()});
            animator.a_(2000);
            animator.a();
        }
        giftNotifyView.setVisibility(View.VISIBLE);
        giftNotifyView.setOnClickListener(listener);
        StringBuffer sb = new StringBuffer();
        String sender = notify.getSender_nickname();
        String user = notify.getUser_nickname();
        // The view is already visible and clickable before this check, so empty names leave the
        // old text in place.
        if (TextUtils.isEmpty(sender) || TextUtils.isEmpty(user)) return;
        // Names longer than 4 characters are cut, e.g. "abcdefg" becomes "abcd..".
        if (sender != null && sender.length() > 4) {
            sender = sender.substring(0, 4) + "..";
        }
        if (user != null && user.length() > 4) {
            user = user.substring(0, 4) + "..";
        }
        txt_message.setText(Html.fromHtml(sb
                .append("<font color='#FFEB38'>")
                .append(sender)
                .append("</font>")
                .append("送给")
                .append("<font color='#FFEB38'>")
                .append(user)
                .append("</font>")
                .append(notify.getName()).toString()));
        // The count is shown only for more than one gift, as "X3" for 3.
        if (notify.getNum() > 1) {
            num.setVisibility(View.VISIBLE);
            num.setText("X" + notify.getNum());
        } else {
            num.setVisibility(View.GONE);
        }
    }
}
