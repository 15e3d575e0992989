/*
 * Countdown that locks a button while it runs and shows the whole seconds left on it. On finish it
 * re-enables the button with the send label, and both callbacks set the same padding.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

import com.app.baseProduct.R;
import com.app.util.DisplayUtil;

public class SendCodeTimer extends CountDownTimer {

    private Context context;

    private Button button;

    /**
     * @param millisInFuture    总时间
     * @param countDownInterval 间隔时间
     */
    public SendCodeTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Only this constructor sets the context and button that onTick and onFinish use.
     */
    public SendCodeTimer(long millisInFuture, long countDownInterval, Context context, Button button) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onFinish() {
        button.setClickable(true);
        button.setEnabled(true);
        int side_horiztal_margin = (int) DisplayUtil.dpToPx(context, 5);
        int side_vertical_margin = (int) DisplayUtil.dpToPx(context, 10);
        // Left and right padding get 10dp and top and bottom get 5dp, converted to pixels for the
        // current display.
        button.setPadding(side_vertical_margin, side_horiztal_margin, side_vertical_margin, side_horiztal_margin);
        button.setText(context.getString(R.string.send_out));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled on every tick, so it cannot be pressed again before the countdown
        // ends.
        button.setClickable(false);
        button.setEnabled(false);
        button.setTextColor(Color.WHITE);
        int side_horiztal_margin = (int) DisplayUtil.dpToPx(context, 5);
        int side_vertical_margin = (int) DisplayUtil.dpToPx(context, 10);
        button.setPadding(side_vertical_margin, side_horiztal_margin, side_vertical_margin, side_horiztal_margin);
        // Integer division truncates, so 4999 ms remaining shows "4S".
        button.setText(millisUntilFinished / 1000 + "S");
    }

}
