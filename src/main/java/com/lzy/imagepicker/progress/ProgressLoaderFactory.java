/*
 * Glide stream model loader for GlideUrl that gives every fetch a new ProgressFetcher built with
 * the listener passed in at construction; the requested width and height are not used.
 */
package com.lzy.imagepicker.progress;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ProgressLoaderFactory implements StreamModelLoader<GlideUrl> {

	private ProgressListener listener;

	public ProgressLoaderFactory(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public DataFetcher<InputStream> getResourceFetcher(GlideUrl vc, int width, int height) {
		return new ProgressFetcher(vc, listener);
	}
}
