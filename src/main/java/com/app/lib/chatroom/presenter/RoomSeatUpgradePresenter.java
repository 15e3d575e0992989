/*
 * Requests a seat upgrade for a room. The room id and level are sent as strings, and the loading
 * state ends as soon as the response arrives. Success goes to roomsUpgradeRoomSeatSuccess, and
 * error code -2 opens the insufficient-gold prompt. The constructor casts the given BaseView to
 * RoomSeatUpgradeView, so any other view type throws ClassCastException there.
 */
package com.app.lib.chatroom.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView;
import com.app.lib.chatroom.view.RoomSeatUpgradeView;
import com.app.model.protocol.bean.RoomSeatIdB;
import com.app.presenter.ProtocolPresenter;

public class RoomSeatUpgradePresenter extends ProtocolPresenter {
	private ServerApi controller;
	private RoomSeatUpgradeView view;

	public RoomSeatUpgradePresenter(BaseView view) {
		super(view);
		this.controller = ControllerProvider.getDataHelper();
		this.view = (RoomSeatUpgradeView) view;
	}

	public void upgradeSeat(int room_id, int level) {
		view.startRequestData();
		controller.upgradeRoomSeats(String.valueOf(room_id),
				String.valueOf(level), new DataCallback<RoomSeatIdB>() {
					@Override
					public void dataCallback(RoomSeatIdB object) {
						super.dataCallback(object);
						handleUpgradeResult(object);
					}

					public void handleUpgradeResult(RoomSeatIdB obj) {
						view.requestDataFinish();
						if (checkCallbackData(obj)) {
							if (obj.isErrorNone()) {
								view.roomsUpgradeRoomSeatSuccess(obj);
							} else {
								if(obj.getError_code() == -2){
									view.showgoldInsufficient(); 
								}					
							}
							// Runs after both branches, so the response's error_reason is shown as
							// a toast on success as well as on failure.
							showToast2(obj.getError_reason());
						} 
					}
				});
	}


}
