package com.app.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.d_2;
import com.a.a.l;
import com.app.player.MusicPlayer;

import java.util.List;

/**
 * Chains view animations: each step's completion callback starts the next, so the order of calls
 * is the order on screen. itemLayData must be indexable by every slot index used here, including 8
 * and 9.
 */
public class ItemAnimator {

    /**
     * Shared static field; it holds a reference to a view group for as long as the class is
     * loaded.
     */
    public static ViewGroup container;

    /**
     * Resets the item to 0.2 scale at the origin of the slot, lifted 50px, and hides it unless
     * visible is true.
     */
    public static void prepareItem(View item, int arrayIndex, boolean visible, ItemLayout[] itemLayData) {
        item.setVisibility(View.GONE);
        com.a.c.a_2.g(item, .2f);
        com.a.c.a_2.h(item, .2f);
        com.a.c.a_2.k(item, itemLayData[arrayIndex].originX);
        com.a.c.a_2.l(item, itemLayData[arrayIndex].originY - 50f);

        if (visible)
            item.setVisibility(View.VISIBLE);
    }

    public static void animateIn(View item, int fromIndex, int toIndex, ItemLayout[] itemLayData) {

        // Slot 9 is always the intermediate target passed to popIn.
        popIn(item, fromIndex, 9, toIndex, itemLayData);

    }

    /**
     * Sequence: grow to 2.5x, pulse, move to slot toIndex2 while shrinking to 0.2, then reset at
     * slot toIndex.
     */
    public static void popIn(final View item, final int fromIndex, final int toIndex, final int toIndex2,
                      final ItemLayout[] itemLayData) {

        prepareItem(item, fromIndex, true, itemLayData);

        com.a.c.b_2.a(item).k(0).m(0)
                .a(new LinearInterpolator()).a(500L).e(0)
                .b(30L).o(2.5f).q(2.5f).a(new com.a.a.a_2.a_3() {

            @Override
            public void a(com.a.a.a_2 animation) {

            }

            @Override
            public void d(com.a.a.a_2 animation) {

            }

            @Override
            public void c(com.a.a.a_2 animation) {
                item.clearAnimation();
                bounce(item, fromIndex, toIndex, toIndex2, itemLayData);

            }

            @Override
            public void b(com.a.a.a_2 animation) {

            }
        });

    }

    public static void bounce(final View item, final int fromIndex, final int toIndex, final int toIndex2,
                       final ItemLayout[] itemLayData) {

        d_2 mAnimatorSet = new d_2();
        // Two pulses from 2.5 down to 1.5, played over 300 ms.
        l scaleX = l.a(item, "scaleX", 2.5f, 1.5f, 2.5f, 1.5f);
        l scaleY = l.a(item, "scaleY", 2.5f, 1.5f, 2.5f,1.5f);

        mAnimatorSet.a(scaleX).a(scaleY);
        mAnimatorSet.c(300L);
        mAnimatorSet.a();
        mAnimatorSet.a(new com.a.a.a_2.a_3() {

            @Override
            public void a(com.a.a.a_2 animation) {
            }

            @Override
            public void d(com.a.a.a_2 animation) {

            }

            @Override
            public void c(com.a.a.a_2 animation) {
                item.clearAnimation();
                moveToSlot(item, fromIndex, toIndex, toIndex2, itemLayData);

            }

            @Override
            public void b(com.a.a.a_2 animation) {

            }
        });

    }

    public static void moveToSlot(final View item, final int fromIndex, final int toIndex, final int toIndex2,
                           final ItemLayout[] itemLayData) {
        // Slot 8 is centred on its origin using half of itemHeight for x and half of itemWidth for
        // y. For example, origin (100,200) with size 40x60 gives (80,170).
        float toX = itemLayData[toIndex2].originX;
        float toY = itemLayData[toIndex2].originY;

        // slot 8 is centred on its origin
        if (toIndex2 == 8) {
            toX = itemLayData[toIndex2].originX - itemLayData[toIndex2].itemHeight / 2;
            toY = itemLayData[toIndex2].originY - (itemLayData[toIndex2].itemWidth / 2);

        }

        com.a.c.b_2.a(item).a(toX).c(toY)
                .a(new LinearInterpolator()).a(500L).e(0)
                .b(200L).o(.2f).q(.2f).a(new com.a.a.a_2.a_3() {

            @Override
            public void a(com.a.a.a_2 animation) {
            }

            @Override
            public void d(com.a.a.a_2 animation) {

            }

            @Override
            public void c(com.a.a.a_2 animation) {
                item.clearAnimation();
                slideBack(item, fromIndex, toIndex, toIndex2, itemLayData);

            }

            @Override
            public void b(com.a.a.a_2 animation) {

            }
        });

    }

    public static void slideBack(final View item, final int fromIndex, final int fromIndex_2,
                          final int toIndex, final ItemLayout[] itemLayData) {

        // Offsets are slot differences applied with a 1 ms duration, so the jump is effectively
        // instant.
        com.a.c.b_2.a(item).k(itemLayData[toIndex].originX - itemLayData[fromIndex_2].originX)
                .m(itemLayData[toIndex].originY - itemLayData[fromIndex_2].originY)
                .a(new LinearInterpolator()).a(1L).e(0).b(100L)
                .o(.2f).q(.2f).a(new com.a.a.a_2.a_3() {

            @Override
            public void a(com.a.a.a_2 animation) {

            }

            @Override
            public void d(com.a.a.a_2 animation) {

            }

            @Override
            public void c(com.a.a.a_2 animation) {
                item.clearAnimation();
                // Ends with the item hidden and reset to slot toIndex.
                prepareItem(item, toIndex, false, itemLayData);

            }

            @Override
            public void b(com.a.a.a_2 animation) {

            }
        });
    }

    /**
     * Slides in from 500px right over 500 ms, then focuses t and slides out.
     */
    public static void slideInText(final View Item2, final TextView t) {
        Item2.setVisibility(View.VISIBLE);
        l mover = l.a(Item2, "translationX", 500f, 0f);
        mover.a(new LinearInterpolator());
        mover.a_(500L);
        mover.a(new com.a.a.a_2.a_3() {

            @Override
            public void a(com.a.a.a_2 animation) {

            }

            @Override
            public void d(com.a.a.a_2 animation) {

            }

            @Override
            public void c(com.a.a.a_2 animation) {
                Item2.clearAnimation();
                focusText(Item2, t);

            }

            @Override
            public void b(com.a.a.a_2 animation) {

            }
        });

        mover.a();

    }

    static void focusText(View item, TextView t) {
        t.requestFocus();

        slideOutText(item, t);

    }

    static void slideOutText(final View Item2, final TextView t) {
        l mover = l.a(Item2, "translationX", 0f, -1000f);
        mover.a_(500L);
        mover.a(new LinearInterpolator());
        // The exit starts after a 2500 ms delay, leaving the text readable.
        mover.a(2500L);
        mover.a();

        mover.a(new com.a.a.a_2.a_3() {

            @Override
            public void a(com.a.a.a_2 animation) {

            }

            @Override
            public void d(com.a.a.a_2 animation) {

            }

            @Override
            public void c(com.a.a.a_2 animation) {
                Item2.clearAnimation();

            }

            @Override
            public void b(com.a.a.a_2 animation) {

            }
        });

    }

    /**
     * ctls lists the target slot indices. After the pop-in, the source is parked hidden at slot 9
     * and copies fly out to each target slot.
     */
    public static void popInSequence(final List<Integer> ctls, final ViewGroup imgContainer, final ImageView item,
                              final int fromIndex, final int toIndex, final ItemLayout[] itemLayData) {

        prepareItem(item, fromIndex, true, itemLayData);

        com.a.c.b_2.a(item).k(0).m(0).a(new LinearInterpolator())
                .a(1000L).e(0).b(300L).o(2.5f).q(2.5f)
                .a(new com.a.a.a_2.a_3() {

                    @Override
                    public void a(com.a.a.a_2 animation) {

                    }

                    @Override
                    public void d(com.a.a.a_2 animation) {

                    }

                    @Override
                    public void c(com.a.a.a_2 animation) {
                        prepareItem(item, 9, false, itemLayData);
                        item.clearAnimation();
                        animateChildren(imgContainer, item, ctls, itemLayData);

                    }

                    @Override
                    public void b(com.a.a.a_2 animation) {

                    }
                });

    }

    public static void animateChildren(ViewGroup imgContainer, ImageView item4, List<Integer> ctls,
                                ItemLayout[] itemLayData) {

        imgContainer.setVisibility(View.VISIBLE);

        int countChild = imgContainer.getChildCount();

        // one child image per target slot, each copying the source drawable
        for (int i = 0; i < ctls.size(); i++) {
            ImageView img = (ImageView) imgContainer.getChildAt(i);
            img.setImageDrawable(item4.getDrawable());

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

            // Non-centre slots land two thirds of itemWidth above the origin; for example, a width
            // of 60 gives 40px higher.
            toY = itemLayData[toIndex].originY - ((2 * itemLayData[toIndex].itemWidth) / 3);
        }
        com.a.c.b_2.a(item).a(toX).c(toY).a(new LinearInterpolator()).a(1000L).e(0)
                .b(200L).o(.2f).q(.2f).a(new com.a.a.a_2.a_3() {

            @Override
            public void a(com.a.a.a_2 animation) {

                item.setVisibility(View.VISIBLE);

            }

            @Override
            public void d(com.a.a.a_2 animation) {

            }

            @Override
            public void c(com.a.a.a_2 animation) {
                item.setVisibility(View.GONE);
                item.clearAnimation();

                restoreItem(item, 9, false, itemLayData);

            }

            @Override
            public void b(com.a.a.a_2 animation) {

            }
        });

    }

    public static void restoreItem(View item3, int index, boolean visible, ItemLayout[] actionBarData) {
        item3.setVisibility(View.GONE);
        com.a.c.a_2.g(item3, 1f);
        com.a.c.a_2.h(item3, 1f);
        com.a.c.a_2.k(item3, actionBarData[index].originX);
        com.a.c.a_2.l(item3, actionBarData[index].originY - 50f);
        if (visible)
            item3.setVisibility(View.VISIBLE);

        // Stops music every time an item is restored, so with several fly-ins it runs once per
        // child.
        MusicPlayer.getInstance().onDestroy();

    }
}
