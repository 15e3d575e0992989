/*
 * Static helpers that chain nineoldandroids property animations for item and text views, each step
 * starting the next from its end listener. Positions come from an ItemLayout array indexed by
 * slot. Slot 9 is the middle point for animateIn and the starting point of the fan-out, so the
 * array needs at least ten entries. animateIn runs popIn, bounce, moveToSlot and slideBack, then
 * leaves the item hidden at its target. popInSequence grows one image and then flies a copy to
 * each listed slot. slideInText slides a view in, focuses the text and slides the view out again.
 */
package com.app.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.app.player.MusicPlayer;

import java.util.List;

public class ItemAnimator {

    public static ViewGroup container;

    /**
     * Resets a view to its slot's start state: hidden, scaled to 0.2 and placed at the slot origin
     * raised 50 px, and shown again only when visible is true. For example, an origin of (120,
     * 300) gives X 120 and Y 250.
     */
    public static void prepareItem(View item, int arrayIndex, boolean visible, ItemLayout[] itemLayData) {
        item.setVisibility(View.GONE);
        com.nineoldandroids.view.ViewHelper.setScaleX(item, .2f);
        com.nineoldandroids.view.ViewHelper.setScaleY(item, .2f);
        com.nineoldandroids.view.ViewHelper.setX(item, itemLayData[arrayIndex].originX);
        com.nineoldandroids.view.ViewHelper.setY(item, itemLayData[arrayIndex].originY - 50f);

        if (visible)
            item.setVisibility(View.VISIBLE);
    }

    /**
     * Passes slot 9 as popIn's toIndex and the real target as toIndex2. moveToSlot flies the item
     * to the target, and slideBack then hides it there.
     */
    public static void animateIn(View item, int fromIndex, int toIndex, ItemLayout[] itemLayData) {

        popIn(item, fromIndex, 9, toIndex, itemLayData);

    }

    /**
     * Only toIndex2 decides where the item flies; toIndex is passed down and becomes slideBack's
     * fromIndex_2. Because X equals left plus translationX, animating the translation back to 0
     * moves the item from the slot origin set by prepareItem to its layout position. Over 500 ms,
     * after a 30 ms delay, it also grows from 0.2 to 2.5.
     */
    public static void popIn(final View item, final int fromIndex, final int toIndex, final int toIndex2,
                      final ItemLayout[] itemLayData) {

        prepareItem(item, fromIndex, true, itemLayData);

        com.nineoldandroids.view.ViewPropertyAnimator.animate(item).translationX(0).translationY(0)
                .setInterpolator(new LinearInterpolator()).setDuration(500L).rotation(0)
                .setStartDelay(30L).scaleX(2.5f).scaleY(2.5f).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                item.clearAnimation();
                bounce(item, fromIndex, toIndex, toIndex2, itemLayData);

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });

    }

    /**
     * Pulses both axes together through 2.5, 1.5, 2.5 and 1.5 over 300 ms, so the item is at scale
     * 1.5 when moveToSlot starts.
     */
    public static void bounce(final View item, final int fromIndex, final int toIndex, final int toIndex2,
                       final ItemLayout[] itemLayData) {

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(item, "scaleX", 2.5f, 1.5f, 2.5f, 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(item, "scaleY", 2.5f, 1.5f, 2.5f,1.5f);

        mAnimatorSet.play(scaleX).with(scaleY);
        mAnimatorSet.setDuration(300L);
        mAnimatorSet.start();
        mAnimatorSet.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                item.clearAnimation();
                moveToSlot(item, fromIndex, toIndex, toIndex2, itemLayData);

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });

    }

    /**
     * Flies to the absolute position of slot toIndex2 over 500 ms, after a 200 ms delay, while
     * shrinking to 0.2.
     */
    public static void moveToSlot(final View item, final int fromIndex, final int toIndex, final int toIndex2,
                           final ItemLayout[] itemLayData) {
        float toX = itemLayData[toIndex2].originX;
        float toY = itemLayData[toIndex2].originY;

        // slot 8 is centred on its origin
        if (toIndex2 == 8) {
            // Example: an origin of (300, 400) with width 80 and height 60 gives x 300 - 30 = 270
            // and y 400 - 40 = 360.
            toX = itemLayData[toIndex2].originX - itemLayData[toIndex2].itemHeight / 2;
            toY = itemLayData[toIndex2].originY - (itemLayData[toIndex2].itemWidth / 2);

        }

        com.nineoldandroids.view.ViewPropertyAnimator.animate(item).x(toX).y(toY)
                .setInterpolator(new LinearInterpolator()).setDuration(500L).rotation(0)
                .setStartDelay(200L).scaleX(.2f).scaleY(.2f).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                item.clearAnimation();
                slideBack(item, fromIndex, toIndex, toIndex2, itemLayData);

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });

    }

    public static void slideBack(final View item, final int fromIndex, final int fromIndex_2,
                          final int toIndex, final ItemLayout[] itemLayData) {

        // With a 1 ms duration this is effectively a jump. The translation becomes slot toIndex's
        // origin minus slot fromIndex_2's origin: from animateIn, a slot 9 origin of (200, 500)
        // and a target of (50, 100) give (-150, -400). prepareItem then hides the item at toIndex.
        com.nineoldandroids.view.ViewPropertyAnimator.animate(item).translationX(itemLayData[toIndex].originX - itemLayData[fromIndex_2].originX)
                .translationY(itemLayData[toIndex].originY - itemLayData[fromIndex_2].originY)
                .setInterpolator(new LinearInterpolator()).setDuration(1L).rotation(0).setStartDelay(100L)
                .scaleX(.2f).scaleY(.2f).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                item.clearAnimation();
                prepareItem(item, toIndex, false, itemLayData);

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });
    }

    /**
     * Slides the view in from 500 px to the right of its place over 500 ms. focusText then focuses
     * the text, and slideOutText moves the view 1000 px left after a 2.5 s pause.
     */
    public static void slideInText(final View item, final TextView t) {
        item.setVisibility(View.VISIBLE);
        ObjectAnimator mover = ObjectAnimator.ofFloat(item, "translationX", 500f, 0f);
        mover.setInterpolator(new LinearInterpolator());
        mover.setDuration(500L);
        mover.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                item.clearAnimation();
                focusText(item, t);

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });

        mover.start();

    }

    static void focusText(View item, TextView t) {
        t.requestFocus();

        slideOutText(item, t);

    }

    static void slideOutText(final View item, final TextView t) {
        // The listener is attached after start(); its only task is clearing the view's animation
        // once the slide ends, which leaves the view translated off to the left.
        ObjectAnimator mover = ObjectAnimator.ofFloat(item, "translationX", 0f, -1000f);
        mover.setDuration(500L);
        mover.setInterpolator(new LinearInterpolator());
        mover.setStartDelay(2500L);
        mover.start();

        mover.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                item.clearAnimation();

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });

    }

    /**
     * Places the source image at fromIndex's start state, then grows it to 2.5 over 1000 ms after
     * a 300 ms delay before the fan-out begins.
     */
    public static void popInSequence(final List<Integer> ctls, final ViewGroup imgContainer, final ImageView item,
                              final int fromIndex, final int toIndex, final ItemLayout[] itemLayData) {

        prepareItem(item, fromIndex, true, itemLayData);

        com.nineoldandroids.view.ViewPropertyAnimator.animate(item).translationX(0).translationY(0).setInterpolator(new LinearInterpolator())
                .setDuration(1000L).rotation(0).setStartDelay(300L).scaleX(2.5f).scaleY(2.5f)
                .setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                        // The source is hidden at slot 9 before the copies start, so only the
                        // copies are seen moving.
                        prepareItem(item, 9, false, itemLayData);
                        item.clearAnimation();
                        animateChildren(imgContainer, item, ctls, itemLayData);

                    }

                    @Override
                    public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

                    }
                });

    }

    /**
     * imgContainer needs at least ctls.size() children, each an ImageView, or getChildAt returns
     * null or the cast throws. Child i takes item's drawable and flies from slot 9 to slot
     * ctls.get(i); any extra children are left untouched.
     */
    public static void animateChildren(ViewGroup imgContainer, ImageView item, List<Integer> ctls,
                                ItemLayout[] itemLayData) {

        imgContainer.setVisibility(View.VISIBLE);

        int countChild = imgContainer.getChildCount();

        // one child image per target slot, each copying the source drawable
        for (int i = 0; i < ctls.size(); i++) {
            ImageView img = (ImageView) imgContainer.getChildAt(i);
            img.setImageDrawable(item.getDrawable());

            imgContainer.getChildAt(i).setVisibility(View.VISIBLE);

            flyIn(9, img, ctls.get(i), itemLayData);
        }
    }

    static void flyIn(int fromIndex, final View item, int toIndex, final ItemLayout[] itemLayData) {

        float toX = itemLayData[toIndex].originX;
        float toY = itemLayData[toIndex].originY;

        if (toIndex == 8) {

            toX = itemLayData[toIndex].originX - itemLayData[toIndex].itemHeight / 2;
            toY = itemLayData[toIndex].originY - (itemLayData[toIndex].itemWidth / 2);

        } else {

            // Slots other than 8 keep their origin X and rise by two thirds of their width; for
            // example, origin Y 300 with width 90 gives y 240.
            toY = itemLayData[toIndex].originY - ((2 * itemLayData[toIndex].itemWidth) / 3);
        }
        com.nineoldandroids.view.ViewPropertyAnimator.animate(item).x(toX).y(toY).setInterpolator(new LinearInterpolator()).setDuration(1000L).rotation(0)
                .setStartDelay(200L).scaleX(.2f).scaleY(.2f).setListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                item.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {

            }

            @Override
            public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                // On arrival the copy is hidden and reset to slot 9 at full scale through
                // restoreItem.
                item.setVisibility(View.GONE);
                item.clearAnimation();

                restoreItem(item, 9, false, itemLayData);

            }

            @Override
            public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {

            }
        });

    }

    /**
     * Unlike prepareItem, this sets the scale back to 1. It also calls
     * MusicPlayer.getInstance().onDestroy() every time, so a fan-out of n copies calls it n times,
     * once per finished flight.
     */
    public static void restoreItem(View item, int index, boolean visible, ItemLayout[] actionBarData) {
        item.setVisibility(View.GONE);
        com.nineoldandroids.view.ViewHelper.setScaleX(item, 1f);
        com.nineoldandroids.view.ViewHelper.setScaleY(item, 1f);
        com.nineoldandroids.view.ViewHelper.setX(item, actionBarData[index].originX);
        com.nineoldandroids.view.ViewHelper.setY(item, actionBarData[index].originY - 50f);
        if (visible)
            item.setVisibility(View.VISIBLE);

        MusicPlayer.getInstance().onDestroy();

    }
}
