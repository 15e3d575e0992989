package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

import com.app.imagezoom.ImageViewTouch;

/**
 * A picture of a chat message, shown fitted; it zooms like ImageViewTouch once enableZoom()
 * is called.
 */
public class ZoomPhotoView extends ImageViewTouch {

    public ZoomPhotoView(Context context) {
        this(context, null);
    }

    public ZoomPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zoom stays off, keeping the picture fitted, until enableZoom() is called.
        zoomEnabled = false;
    }

    public void enableZoom() {
        zoomEnabled = true;
    }
}
