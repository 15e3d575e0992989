/*
 * Singleton loader that passes each display request to Glide, with a default image as placeholder
 * and error image and full disk caching; clearCache does nothing.
 */
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lzy.imagepicker.R;

import java.io.File;

public class GlideImageLoader implements ImageLoader {

	private GlideImageLoader() {
	}

	private static GlideImageLoader instance;

	public static GlideImageLoader getInstance() {
		// Checked again inside the lock so that two threads passing the first check still create
		// only one instance.
		if (instance == null) {
			synchronized (GlideImageLoader.class) {
				if (instance == null) {
					instance = new GlideImageLoader();
				}
			}
		}
		return instance;
	}

	@Override
	public void displayImage(Activity activity, String path, ImageView imageView, int width, int height, int type) {

		// 网络地址直接加载，其余按本地文件加载
		Glide.with(activity)
				.load((path.startsWith("http://") || path.startsWith("https://")) ? path : Uri.fromFile(new File(path)))
				.error(R.mipmap.ip_default_image).priority(type == 0 ? Priority.NORMAL : Priority.IMMEDIATE).placeholder(R.mipmap.ip_default_image).diskCacheStrategy(DiskCacheStrategy.ALL)
				.into(imageView);
	}

	@Override
	public void clearCache() {
	}
}
