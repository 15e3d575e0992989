/*
 * Drives the room's turntable game against the server: opening it, loading its settings, drawing a
 * result and closing it, with each result going to a TurntableGameView. The four calls are
 * independent requests. None of them checks the game's state locally, so calling them in a
 * sensible order is up to the view.
 */
package com.app.lib.chatroom.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView;
import com.app.lib.chatroom.view.TurntableGameView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.TurntableGame;
import com.app.model.protocol.WinP;
import com.app.presenter.ProtocolPresenter;

/**
 * 直播间游戏
 */
public class RoomGamePresenter extends ProtocolPresenter {

	/**
	 * 控制器接口
	 */
	private ServerApi controller = ControllerProvider.getDataHelper();
	
	private TurntableGameView view;

	/**
	 * The view is cast to TurntableGameView, so passing any other BaseView throws
	 * ClassCastException here.
	 */
	public RoomGamePresenter(BaseView view) {
		super(view);
		this.view = (TurntableGameView) view;
	}
	
	/**
	 * 开始游戏
	 */
	public void startGame() {
		controller.openTurntable(new DataCallback() {

			@Override
			public void dataCallback(Object object) {
				super.dataCallback(object);
				GeneralResultP general = (GeneralResultP) object;
				handleResult(general);
			}
			
			// The server's error_reason is shown in both cases, success included, once
			// checkCallbackData accepts the response.
			public void handleResult(GeneralResultP general){
				if (checkCallbackData(general, false)) {
					if (general.isErrorNone()) {
						view.onTurntableStart();
					}
					view.showToast(general.getError_reason());
				}
			}
		});
	}
	
	/**
	 * 获取转盘游戏信息
	 */
	public void loadTurntableGame() {
		controller.fetchTurntableGame(new DataCallback() {

			@Override
			public void dataCallback(Object object) {
				super.dataCallback(object);
				TurntableGame game = (TurntableGame) object;
				handleGame(game);
			}
			
			public void handleGame(TurntableGame game){
				if (checkCallbackData(game, false)) {
					if (game.isErrorNone()) {
						view.showTurntableGame(game);
					} else {
						// Load failures go through the presenter's showToast2 rather than the
						// view's showToast.
						showToast2(game.getError_reason());
					}
				}
			}
		});
	}
	
	/**
	 * 终止游戏
	 */
	public void stopGame() {
		controller.closeTurntable(new DataCallback() {

			@Override
			public void dataCallback(Object object) {
				super.dataCallback(object);
				GeneralResultP general = (GeneralResultP) object;
				handleResult(general);
			}
			
			public void handleResult(GeneralResultP general){
				if (checkCallbackData(general, false)) {
					if (general.isErrorNone()) {
						view.onTurntableEnd();
					}
					view.showToast(general.getError_reason());
				}
			}
		});
	}
	
	/**
	 * 获取转盘结果
	 */
	public void loadWinners(){
		controller.startTurntable(new DataCallback() {

			@Override
			public void dataCallback(Object object) {
				super.dataCallback(object);
				WinP win = (WinP) object;
				handleWin(win);
			}
			
			// A response that checkCallbackData rejects is still shown when its error_code is -1;
			// other rejected responses, and null, show nothing.
			public void handleWin(WinP win){
				if (checkCallbackData(win, false)) {
					if (win.isErrorNone()) {
						view.showWinResult(win);
					}
				} else {
					if (null!=win&&win.getError_code() == -1) {
						view.showWinResult(win);
					}
				}
			}
		});
	}
	
}
