/*
 * Callbacks for a Music item's download lifecycle, plus an argument-free refresh.
 */
package com.app.listener;

import com.app.model.protocol.bean.Music;

public interface DownloadListener {

	public void startDownload(Music music);

	public void downloadProgress(Music music);

	public void downloadComplete(Music music);

	public void pauseDownload(Music music);

	public void refreshData();

}
