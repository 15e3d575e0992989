/*
 * Shows a disc image scaled to a square of the view's shorter side and turns it while a
 * self-reposting runnable runs. startRotate posts rotateRunnable, which adds a rotation to
 * rotateMatrix and invalidates. onDraw applies the matrix, draws the disc and resets the matrix,
 * so the angle drawn is the current rotation count rather than a running sum. stopRotate removes
 * the runnable, and recycleBitmaps frees the bitmaps.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.app.baseProduct.R;
import com.app.util.LogUtil;

/**
 * Draws a disc bitmap rotating about its centre, one rotate step per frame.
 */
public class MusicCycleView extends View
{
	int viewHeight = 0;
	int viewWidth = 0;

	Bitmap discBitmap = null;
	int discSize = 0;

	Matrix rotateMatrix = new Matrix();
	/**
	 * Degrees applied on the next draw; it grows by one every 16 ms tick, about 62 degrees a
	 * second.
	 */
	int rotation = 0;

	Bitmap circleBitmap = null;
	/**
	 * Created with the constructing thread's looper, so rotateRunnable runs on that thread.
	 */
	Handler handler = new Handler();

	public MusicCycleView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		loadDisc();
	}

	public MusicCycleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		loadDisc();
	}

	public MusicCycleView(Context context)
	{
		super(context);

		loadDisc();
	}

	public void loadDisc()
	{
		discBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_music_disc);
	}

	public void startRotate()
	{
		if (handler != null)
		{
			handler.post(rotateRunnable);
		}
	}

	public void stopRotate()
	{
		if (handler != null)
		{
			// removeCallbacks drops every pending post of the runnable; since onDraw resets the
			// matrix after each draw, the redraw shows the disc unrotated once no step is pending.
			handler.removeCallbacks(rotateRunnable);
		}
		invalidate();
	}

	Runnable rotateRunnable = new Runnable()
	{
		@Override public void run()
		{

			LogUtil.debug("jt", "px------>" + (discSize / 2) + "py" + (discSize / 2));
			// discSize is 0 until the first onDraw, so no angle is added before the view has drawn
			// once, though the loop keeps reposting.
			if (discSize != 0)
			{
				// The pivot is the centre of the discSize square drawn at the origin; the
				// post-increment applies the old value.
				rotateMatrix.postRotate(rotation++, (discSize / 2), (discSize / 2));
				invalidate();
			}

			// Reposts itself a frame (16 ms) later, one rotate step a frame, until stopRotate removes it.
			handler.postDelayed(rotateRunnable, 16);
		}
	};

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Both helpers also write viewWidth and viewHeight, which onDraw uses to size the disc.
		viewWidth = measureWidth(widthMeasureSpec);
		viewHeight = measureHeight(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	// 测量View的大小
	private int measureWidth(int measureSpec)
	{

		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		if (mode == MeasureSpec.EXACTLY)
		{
			viewWidth = size;
		}
		else
		{
			// discBitmap must be non-null here, so measuring after recycleBitmaps throws a
			// NullPointerException; with padding 0, a 300px bitmap and AT_MOST 200, the result is
			// 200.
			viewWidth = getPaddingLeft() + getPaddingRight() + discBitmap.getWidth();
			if (mode == MeasureSpec.AT_MOST)
			{
				viewWidth = Math.min(viewWidth, size);
			}
		}
		return viewWidth;
	}

	private int measureHeight(int measureSpec)
	{

		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);

		if (mode == MeasureSpec.EXACTLY)
		{
			viewHeight = size;
		}
		else
		{
			viewHeight = getPaddingTop() + getPaddingBottom() + discBitmap.getHeight();
			if (mode == MeasureSpec.AT_MOST)
			{
				viewHeight = Math.min(viewHeight, size);
			}
		}
		return viewHeight;
	}

	@Override protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The matrix holds only the steps added since the last draw, because it is reset at the
		// end of this method.
		canvas.concat(rotateMatrix);
		//测量图片的尺寸
		discSize = Math.min(viewWidth, viewHeight);
		// The scaled copy is stored back into discBitmap, so later draws start from it.
		discBitmap = Bitmap.createScaledBitmap(discBitmap, discSize, discSize, false);
		//刷新画布，绘制图片
		canvas.drawBitmap(discBitmap, 0, 0, null);
		rotateMatrix.reset();
	}

	private Bitmap makeCircle(Bitmap src, int size)
	{
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		circleBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(circleBitmap);
		canvas.drawCircle(size / 2, size / 2, size / 2, paint);
		// The circle is drawn opaque first, then SRC_IN keeps src pixels only where the circle is,
		// masking src to a circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(src, 0, 0, paint);
		return circleBitmap;
	}

	public void recycleBitmaps()
	{
		if (discBitmap != null)
		{
			// Each field is nulled after recycle, so the null checks make a second call do
			// nothing.
			discBitmap.recycle();
			discBitmap = null;
		}
		if (circleBitmap != null)
		{
			circleBitmap.recycle();
			circleBitmap = null;
		}
	}
}
