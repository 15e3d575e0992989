/*
 * Queues room-entry seats and plays their banners one after another in a single container view.
 * show appends a seat to the queue and starts the chain only when nothing is showing. showNext
 * takes the head of the queue, slides the container in from the right edge over 500 ms, keeps it
 * up for SHOW_TIME, hides it and calls itself again. The showing flag stops a second chain from
 * starting while one runs.
 */
package com.app.lib.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.app.lib.chatroom.activity.ChatRoomPrActiviy;
import com.app.lib.chatroom.utils.RoomLevelResUtils;
import com.app.model.protocol.bean.LiveSeatB;

import java.util.LinkedList;

/**
 * Room-entry effect of peerage holders: the peerage's entry banner (room_enter_back_<level>)
 * slides across the room in the container view; entries arriving meanwhile are shown in turn.
 */
public class EnterEffectView {

    /**
     * Milliseconds a banner stays after sliding in, so each entry takes 3000 ms in all, including
     * the 500 ms slide.
     */
    private static final long SHOW_TIME = 2500;

    private final ChatRoomPrActiviy activity;
    private final View container;
    private final LinkedList<LiveSeatB> pending = new LinkedList<>();
    private boolean showing = false;

    public EnterEffectView(ChatRoomPrActiviy activity, View container) {
        this.activity = activity;
        this.container = container;
    }

    public void show(LiveSeatB seat) {
        if (container == null || seat == null) {
            return;
        }
        pending.add(seat);
        if (!showing) {
            showNext();
        }
    }

    private void showNext() {
        final LiveSeatB seat = pending.poll();
        // An empty queue or a finishing activity ends the chain and hides the banner, and the next
        // show call starts the chain again.
        if (seat == null || activity.isFinishing()) {
            showing = false;
            container.setVisibility(View.GONE);
            return;
        }
        showing = true;
        int backId = RoomLevelResUtils.getEnterBackIdentifier(activity, seat.getPeerage_level());
        // An id of 0 sets no background, so the container keeps its previous one.
        if (backId != 0) {
            container.setBackgroundResource(backId);
        }
        container.setVisibility(View.VISIBLE);
        float width = activity.getResources().getDisplayMetrics().widthPixels;
        // The banner starts one screen width to the right, off screen, and slides to its resting
        // offset of 0.
        ObjectAnimator enter = ObjectAnimator.ofFloat(container, "translationX", width, 0f);
        enter.setDuration(500);
        enter.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.setVisibility(View.GONE);
                        // The offset is reset while the view is hidden, so it is at rest if the
                        // chain ends here.
                        container.setTranslationX(0f);
                        showNext();
                    }
                }, SHOW_TIME);
            }
        });
        enter.start();
    }
}
