package com.app.lib.chatroom.widget.rocket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.model.protocol.bean.BoomGift;

/**
 * The room "rocket": fills up as gifts raise the room's boom-gift value (current_value of
 * total_value) and, when a live update reaches the total, hands the boom gift to the listener,
 * which plays it for the whole room.
 */
public class RocketView extends View {

    public interface RocketListener {
        void onShowGift(BoomGift gift);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private RocketListener rocketListener;
    private BoomGift boomGift;

    public RocketView(Context context) {
        super(context);
    }

    public RocketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RocketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRocketListener(RocketListener listener) {
        this.rocketListener = listener;
    }

    /**
     * @param fromRoomInfo true when the state comes with the room's activities on entering (it is
     *                     only shown), false for a live boom_gift message (a full rocket launches)
     */
    public void setBoomGift(BoomGift gift, boolean fromRoomInfo) {
        this.boomGift = gift;
        // With no boom gift in the room, the rocket is hidden.
        if (gift == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Redraws even when the visibility didn't change, since the values may have.
        invalidate();
        // Launches only for live updates at or over a positive total, with an animation to play
        // and a listener set. A zero total never counts as full, and each such live message
        // launches again.
        if (!fromRoomInfo && gift.total_value > 0 && gift.current_value >= gift.total_value
                && !TextUtils.isEmpty(gift.svga_image_url) && rocketListener != null) {
            rocketListener.onShowGift(gift);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (boomGift == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The fill fraction is capped at 1, and is 0 for a non-positive total; e.g. 30 of 120
        // fills the bottom quarter.
        float scale = boomGift.total_value > 0 ? Math.min(1f, (float) boomGift.current_value / boomGift.total_value) : 0f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        // A corner radius of half the width rounds the ends into a capsule.
        canvas.drawRoundRect(rect, getWidth() / 2f, getWidth() / 2f, paint);
        rect.set(0, getHeight() * (1 - scale), getWidth(), getHeight());
        int color = 0xFFFF7B3A;
        if (!TextUtils.isEmpty(boomGift.image_color)) {
            try {
                // Color.parseColor takes forms like #RRGGBB or #AARRGGBB; anything else throws,
                // and the default stays.
                color = Color.parseColor(boomGift.image_color);
            } catch (IllegalArgumentException e) {
                // keep the default colour
            }
        }
        paint.setColor(color);
        canvas.drawRoundRect(rect, getWidth() / 2f, getWidth() / 2f, paint);
    }
}
