package com.app.imagezoom.drawable;

import android.graphics.Bitmap;

/**
 * Interface that extracts bitmap from "something".
 * 
 */
public interface BitmapProvider {
	/**
	 * May return null when no bitmap is held.
	 */
	public Bitmap getBitmap();
}
