/*
 * A layout that draws ripples spreading out from its centre. At construction it reads colour,
 * size, timing, count, scale and fill style from XML attributes. It then adds that many identical
 * circle views, all centred, and builds one animator set in which each circle scales up and fades
 * out endlessly, each starting a set delay after the previous one. The circles stay invisible
 * until startRippleAnimation shows them and starts the set. The animating flag keeps start and
 * stop from acting twice. In the layout editor nothing is built.
 */
package com.lib.game.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.lib.game.R;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {
    private static final int DEFAULT_RIPPLE_AMOUNT = 6;//扩散圈数
    private static final int DEFAULT_DURATION = 3000;//扩散时长
    private static final int DEFAULT_TYPE = 0;//扩散的填充模式，0 填充; 1 线形
    private static final float DEFAULT_SCALE = 2.0f;//扩散的倍数

    private Paint paint;     // 画笔
    private boolean animating = false;   // 是否动画
    private float radius;    // 扩散点半径
    private float strokeWidth;   // 线性宽度

    private AnimatorSet animatorSet;
    /**
     * One entry per circle, filled in init. startRippleAnimation walks it to make the circles
     * visible.
     */
    private ArrayList<RippleView> ripples = new ArrayList<>();

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor all setup is skipped, leaving paint and animatorSet null and adding
        // no circles.
        if (isInEditMode()) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleBackground);
        int rippleColor = a.getColor(R.styleable.RippleBackground_rb_color, ContextCompat.getColor(context, R.color.ripple_color));

        strokeWidth = a.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
        radius = a.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
        int rippleDuration = a.getInt(R.styleable.RippleBackground_rb_duration, DEFAULT_DURATION);
        int rippleDelay = a.getInt(R.styleable.RippleBackground_rb_delay, DEFAULT_DURATION);//第二个圈到第一个圈的间隔设置为与动画时长一样
        int rippleAmount = a.getInt(R.styleable.RippleBackground_rb_rippleAmount, DEFAULT_RIPPLE_AMOUNT);
        float rippleScale = a.getFloat(R.styleable.RippleBackground_rb_scale, DEFAULT_SCALE);

        int rippleType = a.getInt(R.styleable.RippleBackground_rb_type, DEFAULT_TYPE);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // Fill mode sets strokeWidth to 0, so the view size becomes just twice the radius. Any
        // other type value draws an outline instead.
        if (rippleType == 0) {
            strokeWidth = 0;
            paint.setStyle(Paint.Style.FILL);
        } else
            paint.setStyle(Paint.Style.STROKE);

        paint.setColor(rippleColor);

        //Setting the size and position of each ripple
        LayoutParams rippleParams = new LayoutParams((int) (2 * (radius + strokeWidth)), (int) (2 * (radius + strokeWidth)));
        // Example: radius 20 with stroke 2 gives a 44-pixel square in the centre. Every circle
        // shares this one params object.
        rippleParams.addRule(CENTER_IN_PARENT, TRUE);

        //Animation
        animatorSet = new AnimatorSet();
        // An AnimatorSet's duration overrides each child's own duration, so every circle's cycle
        // lasts rippleDuration.
        animatorSet.setDuration(rippleDuration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ArrayList<Animator> animatorList = new ArrayList<>();

        for (int i = 0; i < rippleAmount; i++) {
            RippleView rippleView = new RippleView(getContext());
            addView(rippleView, rippleParams);
            ripples.add(rippleView);

            // Scaling works about the view's default centre pivot. With the default 2.0, a
            // 44-pixel circle grows to 88 pixels.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, SCALE_X, 1.0f, rippleScale);

            scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
            // Circle i waits i times rippleDelay before its first cycle. With a delay of 500 and
            // six circles, the starts fall at 0, 500, 1000, 1500, 2000 and 2500 ms.
            scaleXAnimator.setStartDelay(i * rippleDelay);
            animatorList.add(scaleXAnimator);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, SCALE_Y, 1.0f, rippleScale);

            scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
            scaleYAnimator.setStartDelay(i * rippleDelay);
            animatorList.add(scaleYAnimator);
            // Alpha falls from 1 to 0 over the same cycle, so each circle fades out as it reaches
            // full size.
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, ALPHA, 1.0f, 0f);

            alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
            alphaAnimator.setStartDelay(i * rippleDelay);
            animatorList.add(alphaAnimator);
        }
        // Runs all three animators of every circle at once. The repeat is set on each child
        // because the set itself does not repeat.
        animatorSet.playTogether(animatorList);
    }

    private class RippleView extends View {

        public RippleView(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // In fill mode strokeWidth is 0, so the circle is centred at (radius, radius) and
            // fills its view exactly.
            canvas.drawCircle(radius, radius, radius - strokeWidth, paint);
        }
    }

    public void startRippleAnimation() {
        // The flag stops a second call from restarting a set that is already running.
        if (!isRippling()) {
            for (RippleView rippleView : ripples) {
                rippleView.setVisibility(View.VISIBLE);
            }
            animatorSet.start();
            animating = true;
        }
    }

    public void stopRippleAnimation() {
        if (isRippling()) {
            // end() moves the animators to their final values rather than pausing them, and the
            // circles stay VISIBLE afterwards.
            animatorSet.end();
            animating = false;
        }
    }

    public boolean isRippling() {
        return animating;
    }

}
