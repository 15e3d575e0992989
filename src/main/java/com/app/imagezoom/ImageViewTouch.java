/*
 * Draws the drawable through a matrix built from two parts: baseMatrix fits and centres the image
 * in the view, and suppMatrix holds the user's zoom and pan on top. Touch events feed a
 * ScaleGestureDetector, only while zoom is enabled, and a GestureDetector; their handlers change
 * suppMatrix and then call apply. apply combines both matrices, pulls the image back into place
 * and sets the result on the view. fit rebuilds the base part when a new drawable arrives or the
 * layout changes.
 */
package com.app.imagezoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture viewer: the image fits the view; pinching zooms it (up to 4x), dragging moves a
 * zoomed image, a double tap zooms in to 2x and back, a single tap is reported (as a click
 * when no single-tap listener is set).
 */
public class ImageViewTouch extends ImageView {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * When false, pinching, double-tap zoom and dragging are ignored, but single taps still work.
     */
    protected boolean zoomEnabled = true;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final RectF bounds = new RectF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private OnImageViewTouchSingleTapListener singleTapListener;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewTouch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The target is clamped to 1..4 relative to the fitted size; for example, scale
                // 3.5 times factor 1.5 gives 5.25, which is capped at 4.
                float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
                zoomTo(target, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                } else {
                    performClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled) {
                    // Toggles the zoom: any zoom above fitted goes back to 1, and a fitted image
                    // goes to 2x around the tapped point.
                    zoomTo(getScale() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoomEnabled && getScale() > 1f) {
                    // Scroll distances are the finger's movement reversed, so they are negated to
                    // move the image with the finger; apply then holds it at the edges.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    apply();
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        singleTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Covers a call made during the superclass constructor, which runs before this class's
        // final fields are assigned.
        if (suppMatrix == null) {
            return;
        }
        // A new image starts unzoomed and freshly fitted.
        suppMatrix.reset();
        fit();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a change of size or position refits the image; the zoom is kept, because fit leaves
        // suppMatrix alone.
        if (changed) {
            fit();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        // Every event is consumed so the detectors see the whole gesture, including the later
        // moves and the final up.
        return true;
    }

    /** The zoom on top of fitting the view (1 = fitted). */
    private float getScale() {
        // Reads only the X scale; every zoom scales both axes by the same factor, so this value
        // stands for the whole zoom.
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // postScale multiplies onto the current zoom, so the ratio is applied: going from 2 to 3
        // applies 1.5 about the focus point.
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, focusX, focusY);
        apply();
    }

    private void fit() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        baseMatrix.reset();
        // Without a drawable, a laid-out view and a real intrinsic size, the base stays the
        // identity and the image is drawn at its own pixel size.
        if (drawable != null && width > 0 && height > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, width, height);
            // CENTER keeps the aspect ratio: a 1000x500 image in a 500x500 view is scaled by 0.5
            // to 500x250 and placed 125 px down.
            baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        apply();
    }

    /** Keeps the zoomed image on screen: centred when smaller than the view, edges kept else. */
    private void apply() {
        Drawable drawable = getDrawable();
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        if (drawable != null) {
            bounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            displayMatrix.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            // On a 500 px wide view, a 400 px image at left 30 gets dx 20, which centres it; a
            // 1000 px image at left 50 gets dx -50, so no gap shows on its left.
            if (bounds.width() <= getWidth()) {
                dx = (getWidth() - bounds.width()) / 2f - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < getWidth()) {
                dx = getWidth() - bounds.right;
            }
            if (bounds.height() <= getHeight()) {
                dy = (getHeight() - bounds.height()) / 2f - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < getHeight()) {
                dy = getHeight() - bounds.bottom;
            }
            // The correction goes into suppMatrix so the next gesture starts from the corrected
            // position; the display matrix is then rebuilt from it.
            if (dx != 0 || dy != 0) {
                suppMatrix.postTranslate(dx, dy);
                displayMatrix.set(baseMatrix);
                displayMatrix.postConcat(suppMatrix);
            }
        }
        setImageMatrix(displayMatrix);
    }
}
