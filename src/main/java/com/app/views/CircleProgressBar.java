/*
 * A small view that, depending on a status value, draws one of two things: a pause or start icon
 * over a background bitmap, or a circular progress ring with a start icon in its middle. onDraw
 * switches on statue. setStatue and setProgress change that state and redraw, while the chained
 * setters only change fields that drawProgress reads on the next draw. Drawing uses the fixed 28dp
 * width and height fields rather than the measured size, so a larger measured view keeps the
 * drawing in its top-left corner.
 */
package com.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.app.baseProduct.R;

public class CircleProgressBar extends View
{
	/**
	 * Values for statue that onDraw picks from; any other value draws nothing.
	 */
	public static final int STATUE_PAUSE = 0;
	public static final int STATUE_START = 1;
	public static final int STATUE_MUSIC = 2;

	/**
	 * Field initializers run after the super constructor, so getResources inside dpToPx already
	 * works here; at density 2 these come to 56, 56, 4 and 20 px.
	 */
	private int width = dpToPx(28);
	private int height = dpToPx(28);
	private int strokeWidth = dpToPx(2);
	/**
	 * Percent of the ring, 0 to 100; the sweep is progress * 3.6 degrees, so 70 gives 252 degrees.
	 */
	private int progress = 70;
	private int margin = dpToPx(10);
	private int radius;
	private RectF progressRect = new RectF();
	private Paint paint = new Paint();
	@Deprecated float imageScale = 0.35f;

	private ProgressListener progressListener;

	private float scaleRatio = 1.0f;
	private int bgColor = Color.parseColor("#8F8592");
	private int innerColor = Color.parseColor("#FF000000");
	private int progressColor = Color.parseColor("#1ED282");
	private int tintColor = progressColor;
	/**
	 * Android measures arc angles clockwise from three o'clock, so 270 starts the arc at twelve
	 * o'clock.
	 */
	private int startAngle = 270;
	private Bitmap pauseBitmap;
	private Bitmap startBitmap;
	private Bitmap musicBitmap;

	private int statue;

	public CircleProgressBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		// Falls back to STATUE_PAUSE when the attribute is absent.
		statue = ta.getInteger(R.styleable.CircleProgressBar_statue, 0);
		pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_download_pause);
		startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_download_start);
		musicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_music_download);
		// Scaled once to the 28dp drawing box so drawPause and drawStart can draw it at the origin
		// without a destination rect.
		musicBitmap = scaleBitmap(musicBitmap, dpToPx(28), dpToPx(28));
	}

	/**
	 * This constructor reads no attributes, so statue stays 0.
	 */
	public CircleProgressBar(Context context, AttributeSet attributeSet, int defStyle)
	{
		super(context, attributeSet, defStyle);
		pauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_download_pause);
		startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_download_start);
		musicBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_music_download);
		musicBitmap = scaleBitmap(musicBitmap, dpToPx(28), dpToPx(28));
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		int width;
		// EXACTLY takes the parent's size; AT_MOST and UNSPECIFIED both get 28dp plus padding,
		// with no capping to the AT_MOST limit.
		if (widthMode == View.MeasureSpec.EXACTLY)
		{
			width = widthSize;
		}
		else
		{
			width = getPaddingLeft() + this.width + getPaddingRight();

		}
		int height;
		if (heightMode == View.MeasureSpec.EXACTLY)
		{
			height = heightSize;
		}
		else
		{
			height = getPaddingTop() + this.height + getPaddingBottom();

		}
		setMeasuredDimension(width, height);
	}

	@Override protected void onDraw(Canvas canvas)
	{
		switch (statue)
		{
			case STATUE_PAUSE:
				drawPause(canvas);
				break;
			case STATUE_START:
				drawStart(canvas);
				break;
			case STATUE_MUSIC:
				drawProgress(canvas);
				break;
		}
		super.onDraw(canvas);
	}

	public Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight)
	{
		int height = origin.getHeight();
		int width = origin.getWidth();
		// Scale factors are target over source per axis, so an 84x84 bitmap scaled to 56x56 gets
		// 0.667 on both; the last createBitmap argument turns on filtering for smoother scaling.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
		return newBM;
	}

	private void drawPause(Canvas canvas)
	{
		// Insets the icon by a fifth of the box on each side, so a 56px box places it at 11..45,
		// the middle three fifths.
		Rect margin = new Rect(width / 5, height / 5, width - width / 5, height - height / 5);
		canvas.drawBitmap(musicBitmap, 0, 0, paint);
		canvas.drawBitmap(pauseBitmap, null, margin, paint);
	}

	private void drawStart(Canvas canvas)
	{
		Rect margin = new Rect(width / 5, height / 5, width - width / 5, height - height / 5);
		canvas.drawBitmap(musicBitmap, 0, 0, paint);
		canvas.drawBitmap(startBitmap, null, margin, paint);
	}

	private void drawProgress(Canvas canvas)
	{
		// Radius is half the shorter side times scaleRatio: 56px at ratio 1 gives 28.
		radius = (int) (((height > width) ? width : height) * scaleRatio / 2.0f);
		paint.setAntiAlias(true);
		paint.setColor(progressColor);
		paint.setColor(bgColor);
		canvas.drawCircle(width / 2, height / 2, radius, paint);
		// Square of side 2 * radius centred in the box, used as the bounds for the arc.
		progressRect.set((width - radius * 2) / 2.0f, (height - radius * 2) / 2.0f, (width - radius * 2) / 2.0f + radius * 2, (height - radius * 2) / 2.0f + radius * 2);
		paint.setColor(progressColor);
		// With useCenter true the arc is a filled wedge; the inner circle drawn next covers its
		// middle, leaving a ring strokeWidth thick.
		canvas.drawArc(progressRect, startAngle, progress * 3.6f, true, paint);
		paint.setColor(innerColor);
		canvas.drawCircle(width / 2, height / 2, radius - strokeWidth, paint);
		if (startBitmap != null)
		{
			// Insets the same rect by imageScale of its size on each side: 56px * 0.35 truncates
			// to 19, leaving an 18px square for the icon.
			int dx = (int) (progressRect.width() * imageScale);
			int dy = (int) (progressRect.height() * imageScale);
			progressRect.set(progressRect.left + dx, progressRect.top + dy, progressRect.right - dx, progressRect.bottom - dy);
			canvas.drawBitmap(startBitmap, null, progressRect, null);
		}
	}

	public int dpToPx(int dp)
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Adding 0.5 before the int cast rounds to the nearest pixel: 28dp at density 2.625 is
		// 73.5, giving 74.
		int px = (int) (displayMetrics.density * dp + 0.5);
		return px;
	}

	public void setProgress(int progress)
	{
		// Values above 100 are dropped with no redraw and no callback; values below 0 are stored
		// as given.
		if (progress > 100)
		{
			return;
		}
		this.progress = progress;
		invalidate();
		// The listener, if set, hears the new value after the redraw has been requested.
		if (progressListener != null)
		{
			progressListener.onProgressChanged(progress);
		}
	}

	/**
	 * 设置状态
	 */
	public void setStatue(int statue)
	{
		this.statue = statue;
		invalidate();
	}

	/**
	 * These setters only store the value and return this for chaining; none calls invalidate, so a
	 * change shows on the next redraw.
	 */
	public CircleProgressBar setStrokeWidth(int strokeWidth)
	{
		this.strokeWidth = strokeWidth;
		return this;
	}

	public CircleProgressBar setMargin(int margin)
	{
		this.margin = margin;
		return this;
	}

	public CircleProgressBar setTintColor(int tintColor)
	{
		this.tintColor = tintColor;
		return this;
	}

	public CircleProgressBar setBgColor(int bgColor)
	{
		this.bgColor = bgColor;
		return this;
	}

	public CircleProgressBar setProgressColor(int progressColor)
	{
		this.progressColor = progressColor;
		return this;
	}

	public CircleProgressBar setInnerColor(int innerColor)
	{
		this.innerColor = innerColor;
		return this;
	}

	public CircleProgressBar setScaleRatio(float scaleRatio)
	{
		this.scaleRatio = scaleRatio;
		return this;
	}

	public CircleProgressBar setStartAngle(int startAngle)
	{
		this.startAngle = startAngle;
		return this;
	}

	public interface ProgressListener
	{
		void onProgressChanged(int progress);
	}
}
