/*
 * Contract for loading an image path into an ImageView; it extends Serializable, so
 * implementations can be serialized.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

	void displayImage(Activity activity, String path, ImageView imageView, int width, int height, int type);

	void clearCache();
}
