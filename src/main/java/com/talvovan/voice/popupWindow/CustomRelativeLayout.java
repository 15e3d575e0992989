/*
 * Draws a translucent dark rounded rectangle with a triangular arrow, then draws the same shape
 * slightly scaled down in white, so a thin dark edge frames a white bubble. The arrow's side and
 * position come from setArrow and are resolved on each draw by arrowMatrix. That method rotates
 * and moves one left-pointing triangle built once in init. Sizes, color and corner radius are
 * static, so attribute values read by any instance change them for every later instance.
 */
package com.talvovan.voice.popupWindow;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.chatinputmenu.R;

/**
 * RelativeLayout that draws a bubble background with an arrow on one of its sides.
 */
public class CustomRelativeLayout extends RelativeLayout {
    public enum ArrowDirection {
        TOP, LEFT, RIGHT, BOTTOM, NONE
    }

    /**
     * Defaults are in pixels. arrowWidth also sets the inset of the drawn rectangle and the
     * padding on every side.
     */
    public static int arrowWidth = 30;
    public static int arrowHeight = 30;
    public static float strokeWidth = 2;
    public static float cornerRadius = 8;
    public static int fillColor = Color.argb(100, 0, 0, 0);
    /**
     * Minimum distance of the arrow from a corner, 60 with the defaults; it is recomputed when
     * attributes change the arrow size.
     */
    public static float arrowMargin = arrowWidth + arrowHeight;

    private Paint gradientPaint = null;
    private final Path bubblePath = new Path();
    private final Path arrowPath = new Path();
    private final Paint bubblePaint = new Paint(Paint.DITHER_FLAG);

    /**
     * Pixel offset along the arrow's side. The default 3/4 is below arrowMargin, so clamping moves
     * it to arrowMargin.
     */
    private float arrowPosition = 3f / 4f;
    private ArrowDirection arrowDirection = ArrowDirection.LEFT;

    public CustomRelativeLayout(Context context) {
        this(context, null);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (attrs != null) {
            // Indexes 0 to 4 read corner radius, arrow height, arrow width, fill color and stroke
            // width from the styleable array. The array is recycled even if a read throws.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.bubble_popwindow);

            try {
                arrowWidth = attributes.getDimensionPixelSize(2, arrowWidth);
                fillColor = attributes.getInt(3, fillColor);
                arrowHeight = attributes.getDimensionPixelSize(1, arrowHeight);
                arrowMargin = arrowWidth + arrowHeight;
                strokeWidth = attributes.getFloat(4, strokeWidth);
                cornerRadius = attributes.getFloat(0, cornerRadius);

            } finally {
                if (attributes != null) {
                    attributes.recycle();
                }
            }
        }


        bubblePaint.setColor(fillColor);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setStrokeCap(Paint.Cap.BUTT);
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStrokeWidth(strokeWidth);
        bubblePaint.setStrokeJoin(Paint.Join.MITER);
        bubblePaint.setPathEffect(new CornerPathEffect(cornerRadius));

        // Uses a software layer so that the shadow layer set on the fill paint is drawn.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, bubblePaint);
        }

        // Copies the fill paint's settings, including its corner effect, and draws plain white
        // because both gradient colors are white. The copy is made before the shadow is added, so
        // the white layer casts no shadow.
        gradientPaint = new Paint(bubblePaint);
        gradientPaint.setColor(Color.WHITE);
        LinearGradient linearGradient = new LinearGradient(100, 0, 100, 200, Color.WHITE, Color.WHITE, Shader.TileMode.CLAMP);
        gradientPaint.setShader(linearGradient);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, gradientPaint);
        }

        bubblePaint.setShadowLayer(2, 2, 5, fillColor);
        buildArrowPath();

        setPadding(arrowWidth, arrowWidth, arrowWidth, arrowWidth);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The tip sits at the origin and the base at x = 1.5 × arrowWidth, spanning ±arrowWidth/1.5.
     * With 30 that is x = 45 and y from -20 to 20, so the base lies 15 pixels inside the
     * rectangle's left edge at x = 30.
     */
    private void buildArrowPath() {
        arrowPath.moveTo(0, 0);
        arrowPath.lineTo(1.5f * arrowWidth, -arrowWidth / 1.5f);
        arrowPath.lineTo(1.5f * arrowWidth, arrowWidth / 1.5f);
        arrowPath.close();
    }

    public void setArrow(ArrowDirection direction, float position) {
        this.arrowPosition = position;
        this.arrowDirection = direction;
    }


    /**
     * Clamps the position to at least arrowMargin and at most the side length minus arrowMargin.
     * It then rotates the triangle (90 points it up, 180 right, 270 down) and moves its tip to
     * that edge. Example: width 300, position 150 and margin 60 give x = min(max(150, 60), 240) =
     * 150.
     */
    private Matrix arrowMatrix(float width, float height) {
        float x = 0;
        float y = 0;

        float maxIntersection = Math.max(this.arrowPosition, arrowMargin);
        float minIntersection = Math.min(maxIntersection, height - arrowMargin);

        Matrix matrix = new Matrix();
        switch (arrowDirection) {
            case LEFT:
            case NONE:
                y = minIntersection;
                break;
            case TOP:
                y = 0;
                x = Math.min(maxIntersection, width - arrowMargin);
                matrix.postRotate(90);
                break;
            case RIGHT:
                x = width;
                y = Math.min(maxIntersection, height - arrowMargin);
                matrix.postRotate(180);
                break;
            case BOTTOM:
                y = height;
                x = Math.min(maxIntersection, width - arrowMargin);
                matrix.postRotate(270);
                break;
        }


        matrix.postTranslate(x, y);
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = canvas.getWidth();
        float height = canvas.getHeight();

        bubblePath.rewind();
        bubblePath.addRoundRect(new RectF(arrowWidth, arrowWidth, width - arrowWidth, height - arrowWidth), cornerRadius, cornerRadius, Path.Direction.CW);
        bubblePath.addPath(arrowPath, arrowMatrix(width, height));

        canvas.drawPath(bubblePath, bubblePaint);
        // Scaling about the center by (width − strokeWidth) / width, for example 298/300 at width
        // 300, shrinks the white copy by about one pixel per side, leaving that strip of the dark
        // fill visible.
        canvas.scale((width - strokeWidth) / (width), (height - strokeWidth) / (height), width / 2f, height / 2f);
        canvas.drawPath(bubblePath, gradientPaint);

    }
}
