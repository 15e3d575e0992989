package com.app.widget;

import android.os.CountDownTimer;

/**
 * Countdown of an animation played on one mic seat (emoji / dice-type games). It starts as soon as
 * it is created; the room keeps it under the seat id so a seat change can cancel it.
 */
public class CountDownSeatTimer extends CountDownTimer {

    public interface TimerCallback {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final int seatId;
    private final TimerCallback callback;

    public CountDownSeatTimer(int seatId, long millisInFuture, long countDownInterval, TimerCallback callback) {
        super(millisInFuture, countDownInterval);
        this.seatId = seatId;
        this.callback = callback;
        // The timer starts in the constructor, so creating one runs it. Keep the reference to be
        // able to cancel it.
        start();
    }

    public int getSeatId() {
        return seatId;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // With a null callback the time simply runs out and nothing is reported.
        if (callback != null) {
            callback.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }
}
