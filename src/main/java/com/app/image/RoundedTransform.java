/*
 * Scales a bitmap down to a fixed width for Picasso and keeps its aspect ratio. It returns the
 * input unchanged when the width or maxWidth is zero, when the image is already narrower than
 * maxWidth, or when the scaled height rounds down to zero. Otherwise it builds a scaled copy and
 * recycles the original.
 */
package com.app.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * description:固定宽度
 */
public class RoundedTransform implements Transformation {
    /**
     * A value of 0 turns scaling off, because transform returns the bitmap as it is.
     */
    private int maxWidth = 0;

    public RoundedTransform(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        if (bitmap.getWidth() == 0) {
            return bitmap;
        }

        if (maxWidth == 0) {
            return bitmap;
        }

        // Only shrinks, so smaller images are never enlarged, and an image exactly maxWidth wide
        // is still passed to the scaler.
        if (bitmap.getWidth() < maxWidth) {
            return bitmap;
        }

        double aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
        // For an 800 by 600 image and maxWidth 400, the ratio 0.75 gives a height of 300. For 1000
        // by 1 the result 0.4 truncates to 0, and the original is returned.
        int targetHeight = (int) (maxWidth * aspectRatio);
        if (targetHeight != 0 && maxWidth != 0) {
            Bitmap result = Bitmap.createScaledBitmap(bitmap, maxWidth, targetHeight, false);
            if (result != bitmap) {
                // Same bitmap is returned if sizes are the same
                bitmap.recycle();
            }
            return result;
        } else {
            return bitmap;
        }
    }

    @Override
    public String key() {
        // Includes maxWidth so Picasso caches each target width apart.
        return "transformation" + " desiredWidth" + maxWidth;
    }
}
