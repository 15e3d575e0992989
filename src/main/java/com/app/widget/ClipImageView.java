/*
 * Places the crop picture with one Matrix that only ever gets uniform scaling and translation,
 * against a frame that ClipView.frameOf computes from the view size and bili. fit() sets the
 * smallest scale that covers the frame and centres the picture. Pinches, zoomIn/zoomOut and
 * one-finger drags change the matrix, and keepCovering() then shifts the picture back so no part
 * of the frame is left empty. getClipBitmap() draws the drawable through the same matrix into a
 * bitmap the size of the frame.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture of the crop screen under the ClipView frame: it always covers the frame, moves
 * with a finger, zooms by pinching or zoomIn/zoomOut, and getClipBitmap() gives the part inside
 * the frame.
 */
public class ClipImageView extends ImageView {

    private static final float ZOOM_STEP = 1.25f;
    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final RectF bounds = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private float bili = 1f;
    /**
     * The scale at which the picture just covers the frame, set by fit(); zoom stays between this
     * value and MAX_ZOOM times it.
     */
    private float minScale = 1f;
    private float lastX;
    private float lastY;
    /**
     * Stays false until fit() succeeds, and onLayout retries while it is false, because fit()
     * gives up before the view has a size or the drawable has a width.
     */
    private boolean fitted;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Width:height ratio of the frame (the same as the ClipView's). */
    public void setBili(float bili) {
        this.bili = bili;
        fitted = false;
        requestLayout();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitted = false;
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || !fitted) {
            fit();
        }
    }

    /** The picture centred on the frame, as small as covers it. */
    private void fit() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        ClipView.frameOf(this, bili, frame);
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // The larger ratio makes both sides cover the frame: a 1200 x 800 picture in a 600 x 600
        // frame gets max(0.5, 0.75) = 0.75, so it is drawn 900 x 600 and overhangs the frame by
        // 150 px on the left and right.
        minScale = Math.max(frame.width() / dw, frame.height() / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        matrix.postTranslate(frame.centerX() - dw * minScale / 2f, frame.centerY() - dh * minScale / 2f);
        setImageMatrix(matrix);
        fitted = true;
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Reading the x scale alone is enough because the matrix never gets rotation or unequal
        // scales.
        return values[Matrix.MSCALE_X];
    }

    private void scaleBy(float factor, float px, float py) {
        float scale = currentScale();
        // Clamped to the allowed range: with minScale 0.75 and the scale at 3.5, zoomIn asks for
        // 4.375, which is held at 3.75, so the matrix scales by 3.75 / 3.5 about the given point.
        float target = Math.max(minScale, Math.min(minScale * MAX_ZOOM, scale * factor));
        float delta = target / scale;
        matrix.postScale(delta, delta, px, py);
        keepCovering();
    }

    /** The picture is moved back where it would leave part of the frame empty. */
    private void keepCovering() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(bounds);
        float dx = 0;
        // The scale never drops below minScale, so the picture is at least as large as the frame
        // on each axis; at most one edge per axis can fall inside the frame, and one shift fixes
        // it.
        float dy = 0;
        if (bounds.left > frame.left) {
            dx = frame.left - bounds.left;
        } else if (bounds.right < frame.right) {
            dx = frame.right - bounds.right;
        }
        if (bounds.top > frame.top) {
            dy = frame.top - bounds.top;
        } else if (bounds.bottom < frame.bottom) {
            dy = frame.bottom - bounds.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    public void zoomIn() {
        scaleBy(ZOOM_STEP, frame.centerX(), frame.centerY());
    }

    public void zoomOut() {
        scaleBy(1f / ZOOM_STEP, frame.centerX(), frame.centerY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one finger and no pinch under way, so a pinch's moving focus does
                // not also drag the picture; the last point updates in every case, so the next
                // drag starts without a jump.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    keepCovering();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the last point moves to the finger that stays
                // (index 1 if finger 0 lifted, else 0), so the drag goes on without a jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The part of the picture inside the frame, at screen size.
     */
    public Bitmap getClipBitmap() {
        ClipView.frameOf(this, bili, frame);
        // At least 1 px each way, since createBitmap rejects a zero size.
        int width = Math.max(1, Math.round(frame.width()));
        int height = Math.max(1, Math.round(frame.height()));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifting by the frame's corner and then applying the picture matrix puts the frame's
        // top-left at the bitmap's origin, so the output holds exactly what shows inside the
        // frame, at screen pixels.
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.draw(canvas);
        }
        return out;
    }
}
