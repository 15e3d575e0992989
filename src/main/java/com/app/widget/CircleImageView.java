/*
 * Clips the ImageView's normal drawing to a circle, or to a rounded rectangle, and strokes the
 * same outline as a border. The setters only store px values and call invalidate. onDraw rebuilds
 * the clip path from the current size on every draw, so the shape follows size changes.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn as a circle (avatars), or as a rounded rectangle once a corner radius is set,
 * with an optional border.
 */
public class CircleImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Corner radii in px; below zero the image is a circle. */
    private float radiusX = -1;
    /**
     * Set together with radiusX; only radiusX decides between circle and rounded rectangle.
     */
    private float radiusY = -1;
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        setScaleType(ScaleType.CENTER_CROP);
    }

    private int dp(int value) {
        // Converts dp to px, rounded: at density 2.75, 3 dp gives 8.25 + 0.5 = 8.75, which is cut
        // to 8 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Border colour and width (dp).
     */
    public void setBorder(int color, int widthDp) {
        borderPaint.setColor(color);
        // Stored in px, and the same value sets the inset in onDraw, so a wider border also
        // shrinks the clipped picture.
        borderWidth = dp(widthDp);
        borderPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    /**
     * Rounded rectangle with the corner radii rx, ry (dp).
     */
    public void setCornerRadius(int rx, int ry) {
        radiusX = dp(rx);
        radiusY = dp(ry);
        invalidate();
    }

    /**
     * Like each of the five methods below it, only calls setCornerRadius with the same dp values.
     */
    public void setRoundRadius(int rx, int ry) {
        setCornerRadius(rx, ry);
    }

    public void setRoundStyle(int rx, int ry) {
        setCornerRadius(rx, ry);
    }

    public void setBorderSize(int rx, int ry) {
        setCornerRadius(rx, ry);
    }

    public void setCutType(int rx, int ry) {
        setCornerRadius(rx, ry);
    }

    public void setOffset(int rx, int ry) {
        setCornerRadius(rx, ry);
    }

    public void setSize(int rx, int ry) {
        setCornerRadius(rx, ry);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        // Half the stroke lies on each side of the path, so moving the path in by half the width
        // keeps the border inside the view: a 100 x 80 view with a 4 px border gets a circle of
        // radius 38 at (50, 40), whose stroke reaches 40.
        float inset = borderWidth / 2f;
        bounds.set(inset, inset, width - inset, height - inset);
        clipPath.reset();
        if (radiusX < 0) {
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - inset, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // Drawn after the restore so that the outer half of the stroke is not cut off by the
            // clip it follows.
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
