/*
 * Passes a chosen position straight to the view's removeMusic; no server request is made.
 */
package com.app.lib.chatroom.presenter;

import com.app.lib.chatroom.view.MusicDeleteView;
import com.app.presenter.ProtocolPresenter;

public class SeatPresenter extends ProtocolPresenter {

	private MusicDeleteView view;

	public SeatPresenter(MusicDeleteView view) {
		super(view);
		this.view = view;
	}

	/**
	 * 删除直播间音乐
	 */
	public void selectSeat(int position) {
		view.removeMusic(position);
	}
}
