/*
 * Fetches the panel's music catalogue page by page through the data helper, marks each track as
 * downloaded or idle by checking its cached file, and feeds the results to a MusicPanelView.
 * loadMusic requests the first page, and loadMoreMusic continues from the last response kept in
 * musicData. The loadingMore flag tells musicCallback which of the two it is answering.
 * requestDownload asks the server to add a track and then lets the calling library activity check
 * its downloads.
 */
package com.app.lib.chatroom.presenter;

import android.os.Handler;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView2;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.activity.MusicLibraryActivity;
import com.app.lib.chatroom.view.MusicPanelView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.bean.Music;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the music list for the panel. musics is one shared list that is cleared and refilled in
 * place on each first-page response and extended by later pages, so keep any view references to it valid.
 */
public class MusicPresenter extends BasePresenter {

	private List<Music> musicList;
	private MusicPanelView view;
	private MusicP musicData;
	private List<Music> musics;
	private ServerApi controller;
	/**
	 * Stays true after a load-more until loadMusic resets it.
	 */
	private boolean loadingMore = false;

	public MusicPresenter(MusicPanelView rtmpView) {
		view = rtmpView;
		musicData = new MusicP();
		musics = new ArrayList<Music>();
		controller = ControllerProvider.getDataHelper();
	}
	
	public void loadMusic() {
		loadingMore = false;
		controller.fetchMusicByName(null, null, musicCallback);
	}
	
	/**
	 * Does nothing until a response has been stored in musicData. The accumulated list is put back
	 * into musicData before the request, and musicData goes to fetchMusicByName as the paging
	 * state.
	 */
	public void loadMoreMusic() {
		if (null!=musicData) {
			if (musicData.isLastPaged()) {
				view.showToast(R.string.search_no_more);
				finishRefresh();
			} else {
				musicData.setMusics(musics);
				loadingMore = true;
				controller.fetchMusicByName(null, musicData, musicCallback);
			}
		}
	}



	public void requestDownload(int liveMusicId, MusicLibraryActivity activity) {
		controller.addMusic(liveMusicId, new DataCallback() {

			@Override
			public void dataCallback(Object object) {
				super.dataCallback(object);
				GeneralResultP general = (GeneralResultP) object;
				handleResult(general);
			}

			public void handleResult(GeneralResultP general){
				// On an accepted, error-free answer the activity re-checks its downloads; any
				// other answer leaves the activity untouched.
				if (checkCallbackData(general, true)) {
					if (general.getError_code() == general.ERROR_NONE) {
						activity.checkDownload();
					}
				}
			}
		});
	}

	/**
	 * Creates a Handler on the calling thread's looper, so it must be called from a thread that
	 * has one; the view's loading state ends 200 ms later.
	 */
	public void finishRefresh() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.requestDataFinish();
			}
		}, 200);
	}

	/**
	 * A first-page response replaces the whole list with the returned page; a load-more response
	 * appends it. An empty list results in refreshOnShow(true).
	 */
	public DataCallback<MusicP> musicCallback = new DataCallback<MusicP>() {

		@Override
		public void dataCallback(MusicP obj) {
			super.dataCallback(obj);
			// Loading ends before the response is inspected, so it ends on every outcome,
			// including a network failure.
			view.requestDataFinish();
			if (checkCallbackData(obj, true)) {
				if (obj.getError_code() == obj.ERROR_NONE) {
					if (!loadingMore) {
						musics.clear();
					}
					musicData = obj;
					if (null != obj.getMusics()) {
						musics.addAll(markDownloaded(obj.getMusics()));
					}
					view.refreshOnShow(musics.isEmpty());
				} else {
					view.requestDataFail(obj.getError_reason());
				}
			} else {
				view.netUnable();
			}
		}
	};

	/**
	 * Changes the given Music objects in place and returns the same list. A track whose
	 * buildCachePath file exists gets that local path and STATE_DOWNLOAD_COMPLETE; any other track
	 * becomes STATE_DOWNLOAD_IDLE. Both cases set type 1.
	 */
	public List<Music> markDownloaded(List<Music> musics) {
		for (int i = 0; i < musics.size(); i++) {
			Music music = musics.get(i);
			if (FileUtil.fileExists(AppUtils.buildCachePath(music.getFile_url()))) {
				music.setFile_local_url(AppUtils.buildCachePath(music.getFile_url()));
				music.setState(Music.STATE_DOWNLOAD_COMPLETE);
				music.setType(1);
			} else {
				music.setState(Music.STATE_DOWNLOAD_IDLE);
				music.setType(1);
			}
		}
		return musics;
	}

	/**
	 * Copies fields from music into the first list entry with the same id instead of replacing the
	 * object, so references held elsewhere see the change; no match leaves the list unchanged.
	 */
	public void updateMusic(Music music) {
		for (int i = 0; i < musics.size(); i++) {
			Music beforeMusic = musics.get(i);
			if (music.getId() == beforeMusic.getId()) {
				beforeMusic.setFile_local_url(music.getFile_local_url());
				beforeMusic.setFile_url(music.getFile_url());
				beforeMusic.setState(music.getState());
				beforeMusic.setType(music.getType());
				break;
			}
		}
	}

	public List<Music> getMusics() {
		return musics;
	}

	public void stopLoading() {
		view.refreshOnShow(false);
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the current list.
	 */
	public Music getMusic(int position) {
		return musics.get(position);
	}

	@Override
	public BaseView2 getView() {
		return view;
	}

	public void hideLoading() {
		view.showMusicPanel();
	}

}
