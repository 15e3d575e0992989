package com.lzy.imagepicker.progress;

/**
 * progress is an int count of bytes read so far, while max is a long.
 */
public interface ProgressListener {
	/**
	 * 回调加载进度
	 * @param progress 当前加载进度
	 * @param max 总大小
	 */
	void onProgress(int progress, long max);
}
