/*
 * Rounds chosen corners of an image for Picasso. transform copies the source into a new ARGB_8888
 * bitmap of the same size through a clamped BitmapShader, so each shape drawn with the paint shows
 * the image's own pixels, and anything not drawn stays transparent. applyCorners picks a routine
 * from the mode set in the constructor. Each routine covers the square parts of the image with
 * rectangles and fills the rounded corners with quarter-circle wedges of the given radius.
 */
package com.app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class ParamTransform implements Transformation {
    /**
     * Replaced by the constructor, so ALL is only the value a field initialiser gives.
     */
    private TransformMode cornerType = TransformMode.ALL;

    private int radius;
    /**
     * Computed once from radius, as the side of the box each corner arc is drawn in.
     */
    private int diameter;

    public enum TransformMode {
        ALL, // 四个角
        LEFT_TOP,
        LEFT_BOTTOM,
        RIGHT_TOP,
        RIGHT_BOTTOM,
        LEFT,
        RIGHT,
        BOTTOM,
        TOP
    }

    public ParamTransform(int radius, TransformMode cornerType) {
        this.cornerType = cornerType;
        this.radius = radius;
        // For example, radius 12 gives a 24 by 24 box, whose quarter arc has radius 12.
        this.diameter = radius * 2;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP stretches the edge pixels outward, but drawing never leaves the source bounds
        // because output has the same size.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        applyCorners(canvas, paint, width, height);

        // A new bitmap is always made above, so the source is always recycled, and callers must
        // not reuse it afterwards.
        if (source != output) {
            source.recycle();
        }

        return output;
    }

    private void applyCorners(Canvas canvas, Paint paint, float width, float height) {
        switch (cornerType) {
            // Sits with ALL, so a mode without its own case gets all four corners rounded.
            default:
            case ALL:// 四个角
                canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
                break;
            case LEFT_TOP:
                drawTopLeft(canvas, paint, width, height);
                break;
            case LEFT_BOTTOM:
                drawBottomLeft(canvas, paint, width, height);
                break;
            case RIGHT_TOP:
                drawTopRight(canvas, paint, width, height);
                break;
            case RIGHT_BOTTOM:
                drawBottomRight(canvas, paint, width, height);
                break;
            case LEFT:
                drawLeftSide(canvas, paint, width, height);
                break;
            case RIGHT:
                drawRightSide(canvas, paint, width, height);
                break;
            case BOTTOM:
                drawBottomSide(canvas, paint, width, height);
                break;
            case TOP:
                drawTopSide(canvas, paint, width, height);
                break;
        }
    }

    /**
     * With radius 10 and a 100 by 50 image, it fills x 10 to 100 at full height, then the strip x
     * 0 to 10 from y 10 down. A wedge in the box 0..20 sweeping from 180 to 270 degrees (left to
     * top, since y points down) rounds the top-left corner.
     */
    private void drawTopLeft(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(radius, 0, width, height), paint);
        canvas.drawRect(new RectF(0, radius, radius, height), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
    }

    private void drawBottomLeft(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(radius, height - radius, width, height), paint);
        // Sweeps from 90 to 180 degrees, bottom to left, in the lowest-left diameter box.
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
    }

    private void drawTopRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, radius, width, height), paint);
        // Sweeps from 270 to 360 degrees, top to right, in the top-right diameter box.
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
    }

    private void drawBottomRight(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(0, height - radius, width - radius, height), paint);
        // Starts at 0 degrees, which points right, and sweeps 90 degrees down to the bottom,
        // giving the lower-right quarter.
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    /**
     * Rounds both left corners: the body is filled from x = radius, and the left strip is cut
     * short by radius at top and bottom so the two wedges fill those gaps.
     */
    private void drawLeftSide(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(radius, 0, width, height), paint);
        canvas.drawRect(new RectF(0, radius, radius, height - radius), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
    }

    private void drawRightSide(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width - radius, height), paint);
        canvas.drawRect(new RectF(width - radius, radius, width, height - radius), paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    /**
     * Rounds both top corners: the body starts at y = radius, and the top band runs between the
     * corner boxes from radius to width - radius.
     */
    private void drawTopSide(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, radius, width, height), paint);
        canvas.drawRect(new RectF(radius, 0, width - radius, radius), paint);
        canvas.drawArc(new RectF(0, 0, diameter, diameter), 180, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, 0, width, diameter), 270, 90, true, paint);
    }

    /**
     * Mirrors drawTopSide: the body ends at height - radius, and the bottom band sits between the
     * two lower wedges.
     */
    private void drawBottomSide(Canvas canvas, Paint paint, float width, float height) {
        canvas.drawRect(new RectF(0, 0, width, height - radius), paint);
        canvas.drawRect(new RectF(radius, height - radius, width - radius, height), paint);
        canvas.drawArc(new RectF(0, height - diameter, diameter, height), 90, 90, true, paint);
        canvas.drawArc(new RectF(width - diameter, height - diameter, width, height), 0, 90, true, paint);
    }

    @Override
    public String key() {
        // Picasso uses this key to cache results, so it must change with every setting that alters
        // the output, here radius, diameter and mode.
        return "PicassoTransformation(radius=" + radius + ", diameter=" + diameter + ", cornerType=" + cornerType + ")";
    }

}
