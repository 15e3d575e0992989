/*
 * Holds one snapshot of an image view's geometry and transform: four rectangles, a focus point,
 * scale, rotation and scale type.
 */
package com.app.views;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState {
    RectF baseRect = new RectF();
    RectF viewRect = new RectF();
    RectF imageRect = new RectF();
    RectF cropRect = new RectF();
    PointF focusPoint = new PointF();

    float scale;
    float rotation;
    ImageView.ScaleType scaleType;

    /**
     * Each rectangle and the point are copied into this object's own instances with set, so later
     * changes to the caller's objects leave the snapshot as it was.
     */
    public ImageState(RectF baseRect, RectF viewRect, RectF imageRect, RectF cropRect, PointF focusPoint, float scale, float rotation, ImageView.ScaleType scaleType) {
        this.baseRect.set(baseRect);
        this.viewRect.set(viewRect);
        this.imageRect.set(imageRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
        this.cropRect.set(cropRect);
        this.focusPoint.set(focusPoint);
    }
}
