/*
 * A Drawable that paints one bitmap through its own Paint, with dithering and bitmap filtering on,
 * and reports the bitmap's pixel size as both its intrinsic and minimum size. Width and height are
 * read once, in the constructor. Alpha, colour filter and anti-aliasing all go to that one Paint,
 * and getPaint exposes it to callers.
 */
package com.app.imagezoom.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * A drawable that provides its own paint object and intrinsic dimensions.
 * 
 */
public class ZoomBitmapDrawable extends Drawable implements BitmapProvider
{
	protected Bitmap bitmap;
	protected Paint paint;
	protected int width;
	protected int height;

	public ZoomBitmapDrawable(Bitmap bitmap)
	{
		this.bitmap = bitmap;

		// A null bitmap gives a size of 0 by 0; draw then paints nothing.
		if (this.bitmap != null)
		{
			this.width = this.bitmap.getWidth();
			this.height = this.bitmap.getHeight();
		}
		else
		{
			this.width = 0;
			this.height = 0;
		}

		this.paint = new Paint();
		this.paint.setDither(true);
		this.paint.setFilterBitmap(true);
	}

	public void setBitmap(Bitmap $bitmap)
	{
		this.bitmap = $bitmap;
	}

	public ZoomBitmapDrawable(Resources resources, InputStream is)
	{
		// decodeStream returns null when the stream cannot be decoded, so the result is an empty
		// drawable of size 0 by 0.
		this(BitmapFactory.decodeStream(is));
	}

	@Override
	public void draw(Canvas canvas)
	{
		// Drawing a recycled bitmap throws, so a recycled or missing bitmap is skipped.
		if(bitmap != null && !bitmap.isRecycled())
		{
			Rect bounds = getBounds();

			if (!bounds.isEmpty())
			{
				// A null source rect takes the whole bitmap and scales it to fill the bounds. For
				// example, a 100x50 bitmap drawn into 200x200 bounds is stretched to 200x200.
				canvas.drawBitmap(this.bitmap, null, bounds, this.paint);
			}
			else
			{
				// With no bounds set, the bitmap is drawn at its natural size with its top-left
				// corner at the canvas origin.
				canvas.drawBitmap(this.bitmap, 0, 0, this.paint);
			}
		}
	}

	@Override
	public void setAlpha(int alpha)
	{
		this.paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf)
	{
		this.paint.setColorFilter(cf);
	}

	@Override
	public int getOpacity()
	{
		// Always translucent, whatever the bitmap's alpha, so the view never treats it as opaque.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return this.width;
	}

	@Override
	public int getIntrinsicHeight()
	{
		return this.height;
	}

	@Override
	public int getMinimumWidth()
	{
		return this.width;
	}

	@Override
	public int getMinimumHeight()
	{
		return this.height;
	}

	public void setAntiAlias(boolean aa)
	{
		this.paint.setAntiAlias(aa);
		invalidateSelf();
	}

	@Override
	public Bitmap getBitmap()
	{
		return this.bitmap;
	}

	public Paint getPaint()
	{
		return paint;
	}
}
