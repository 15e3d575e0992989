package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The crop frame drawn over the picture of the crop screen: the view dimmed outside a centred
 * frame of the given width:height ratio (bili), with a white border.
 */
public class ClipView extends View {

    private static final int MARGIN_DP = 20;

    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frame = new RectF();
    private float bili = 1f;

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with alpha 0x99, about 60 % opaque.
        shadePaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setBili(float bili) {
        this.bili = bili;
        invalidate();
    }

    /**
     * The frame of a view of the given size: as wide as the view allows (less a margin), its
     * height width / bili, smaller when that does not fit; centred.
     */
    static void frameOf(View view, float bili, RectF out) {
        // ClipImageView calls this too, so the frame shown and the frame cut agree when both views
        // have the same size and bili.
        float margin = MARGIN_DP * view.getResources().getDisplayMetrics().density;
        float maxW = view.getWidth() - 2 * margin;
        float maxH = view.getHeight() - 2 * margin;
        // A ratio of zero or less counts as 1, a square.
        if (bili <= 0) {
            bili = 1f;
        }
        float w = maxW;
        // Example: a 1080x1920 view at density 3 has a 60 px margin, so maxW 960 and maxH 1800.
        // bili 1 gives 960x960. bili 0.5 gives h 1920 > 1800, so the frame is 900x1800.
        float h = w / bili;
        if (h > maxH) {
            h = maxH;
            w = h * bili;
        }
        float left = (view.getWidth() - w) / 2f;
        float top = (view.getHeight() - h) / 2f;
        out.set(left, top, left + w, top + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        frameOf(this, bili, frame);
        int width = getWidth();
        int height = getHeight();
        // Four rectangles around the frame shade everything except the frame.
        canvas.drawRect(0, 0, width, frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, width, height, shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, shadePaint);
        canvas.drawRect(frame, borderPaint);
    }
}
