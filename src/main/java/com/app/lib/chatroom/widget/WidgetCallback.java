/*
 * Callbacks a host implements to receive an image view, a typed text message or a ValueAnimator
 * update.
 */
package com.app.lib.chatroom.widget;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface WidgetCallback {

    void applyImage(ImageView imageView);

    void showMessage(int type,String msg);
    void onAnimationUpdate(ValueAnimator animation);
}
