/*
 * Sends create-room and update-room requests and fetches the label choices for the room form,
 * passing each accepted, error-free result to a CreateRoomView. Create and update show the view's
 * loading state for the duration of the request; loading labels does not.
 */
package com.app.lib.chatroom.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.chatroom.view.CreateRoomView;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.RoomLabelsP;
import com.app.model.protocol.RoomUpdateP;
import com.app.presenter.ProtocolPresenter;

import java.util.List;

/**
 * 
 * 创建\编辑房间
 */
public class RoomEditPresenter extends ProtocolPresenter {

	CreateRoomView view;

	private ServerApi controller;
	public RoomEditPresenter(CreateRoomView view) {
		super(view);
		this.view = view;
		controller = ControllerProvider.getDataHelper();
	}

	/**
	 * 创建直播间
	 * 
	 * @param params
	 *            请求参数
	 */
	public void createRoom(List<NameValuePair> params) {
		
		view.startRequestData();
		controller.createRoom(params, new DataCallback() {

			@Override
			public void dataCallback(Object object) {
				super.dataCallback(object);
				LiveSimpleP live = (LiveSimpleP) object;
				handleResult(live);
			}
					
			public void handleResult(LiveSimpleP live){
				
				// Loading ends before the check, so it ends whether or not the room was created; a
				// rejected or failed response only ends loading.
				view.requestDataFinish();
				
				if (checkCallbackData(live, false)) {
					if (live.isErrorNone()) {
						view.createRoomSuccess(live);
					}
				}
			}
		});
	}
	
	/**
	 * 获取创建\编辑直播间的标签集合
	 */
	public void loadRoomLabels() {
		controller.fetchRoomLabels(new DataCallback() {

			@Override
			public void dataCallback(Object object) {
				super.dataCallback(object);
				RoomLabelsP roomLabels = (RoomLabelsP) object;
				handleLabels(roomLabels);
			}

			public void handleLabels(RoomLabelsP roomLabels){
				// Labels reach the view only on an accepted, error-free response; otherwise
				// roomLabels is not called.
				if (checkCallbackData(roomLabels, false)) {
					if (roomLabels.isErrorNone()) {
						view.roomLabels(roomLabels.getRoom_labels());
					}
				}
			}
		});
	}
	
	/**
	 * 编辑直播间
	 * @param params
	 *            请求参数
	 */
	public void updateRoom(List<NameValuePair> params) {
		view.startRequestData();
		controller.updateRoom(params, new DataCallback() {

			@Override
			public void dataCallback(Object object) {
				
				// Here loading ends even before the base callback runs. On success the view gets
				// the new topic from the response.
				view.requestDataFinish();
				super.dataCallback(object);
				RoomUpdateP roomUpdateP = (RoomUpdateP) object;
				handleUpdate(roomUpdateP);
			}
			
			public void handleUpdate(RoomUpdateP roomUpdateP){
				if (checkCallbackData(roomUpdateP, false)) {
					if (roomUpdateP.isErrorNone()) {
						view.updeteSuccess(roomUpdateP.getTopic());
					}
				}
			}
		});
	}

}
