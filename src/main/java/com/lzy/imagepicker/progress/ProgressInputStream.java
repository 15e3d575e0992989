/*
 * Wraps an input stream, counts the bytes read and reports the running count against an expected
 * total to an optional listener; reaching end of stream before that total raises an IOException.
 */
package com.lzy.imagepicker.progress;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 统计已读字节数并回调进度的输入流
 */
public final class ProgressInputStream extends FilterInputStream {

	public static InputStream wrap(InputStream in, long contentLength, ProgressListener listener) {
		return new ProgressInputStream(in, contentLength, listener);
	}

	private final long totalLength;

	private int bytesRead;

	private ProgressListener listener;

	ProgressInputStream(final InputStream in, final long length, ProgressListener listener) {
		super(in);
		this.listener = listener;
		totalLength = length;
	}

	@Override
	public synchronized int available() throws IOException {
		// Returns the larger of the bytes still expected and the inner stream's count: total 100,
		// read 30, inner 10 gives 70.
		return (int) Math.max(totalLength - bytesRead, in.available());
	}

	@Override
	public synchronized int read() throws IOException {
		final int b = super.read();
		onRead(b >= 0 ? 1 : -1);
		return b;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	@Override
	public synchronized int read(byte[] b, int off, int len) throws IOException {
		return onRead(super.read(b, off, len));
	}

	private int onRead(int len) throws IOException {
		if (len >= 0) {
			bytesRead += len;
		} else if (totalLength - bytesRead > 0) {
			throw new IOException("Failed to read all expected data, expected: " + totalLength + ", but read: " + bytesRead);
		}
		if (listener != null) {
			listener.onProgress(bytesRead, totalLength);
		}
		return len;
	}

}
