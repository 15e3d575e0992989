/*
 * Draws a wheel of six equal pie slices and spins it with a decelerating animation, so that a
 * chosen slice ends centred under the top. Each animation frame sets the view's rotation and is
 * passed on to the WidgetCallback, and at the end the callback's showMessage receives the slice
 * number. A single animator field is shared by startRotate and resetRotate, so a new spin or a
 * reset cancels the one before it.
 */
package com.app.lib.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Turntable wheel of the room "adventures" game: six prize sectors; startRotate spins the wheel so
 * that the given sector (1 to 6) stops under the pointer at the top.
 */
public class WheelSurfView extends View {

    private static final int SECTORS = 6;
    /**
     * One colour per slice, indexed by draw order, so its length must match SECTORS.
     */
    private static final int[] COLORS = {0xFFFFC94D, 0xFFFF7B6B, 0xFF7BD5FF, 0xFFB58CFF, 0xFF7BE495, 0xFFFF9EE0};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private WidgetCallback rotateListener;
    private ValueAnimator animator;

    public WheelSurfView(Context context) {
        super(context);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelSurfView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRotateListener(WidgetCallback listener) {
        this.rotateListener = listener;
    }

    /**
     * The start button of the wheel was pressed: the host decides (through applyImage) whether a
     * round starts.
     */
    public void performStartClick(ImageView startImage) {
        if (rotateListener != null) {
            rotateListener.applyImage(startImage);
        }
    }

    /**
     * Spins a few full turns and stops with sector {@code position} (1-based) at the top.
     */
    public void startRotate(final int position, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        float sector = 360f / SECTORS;
        // Starting from the current angle reduced to under one turn keeps a second spin from first
        // unwinding the turns of the last one.
        float start = getRotation() % 360;
        // Four full turns plus the angle that brings the slice's centre to the top. With 60 degree
        // slices, position 1 is centred 30 degrees clockwise of the top and gives 1440 + 330 =
        // 1770, and position 2 gives 1440 + 270 = 1710.
        float target = 360 * 4 + (360 - (position - 1) * sector - sector / 2);
        animator = ValueAnimator.ofFloat(start, target);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setRotation((Float) animation.getAnimatedValue());
                if (rotateListener != null) {
                    rotateListener.onAnimationUpdate(animation);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (rotateListener != null) {
                    // ValueAnimator also calls onAnimationEnd after cancel, so this runs as well
                    // when a spin is cut short by a new startRotate or by resetRotate.
                    rotateListener.showMessage(position, "");
                }
            }
        });
        animator.start();
    }

    public void resetRotate() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setRotation(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The wheel is the largest square that fits the padded area, centred in the whole view.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        float sweep = 360f / SECTORS;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < SECTORS; i++) {
            paint.setColor(COLORS[i]);
            // Slice i starts at -90 + 60·i degrees, so the first slice begins at the top and the
            // rest follow clockwise; the target angle in startRotate relies on this order.
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawOval(oval, paint);
    }
}
