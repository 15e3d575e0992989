/*
 * Loads and pages two room user lists, muted users and banned users, and lifts a mute or a ban for
 * one user. Both lists share userCallback and the currentUser cursor, so a load-more pages from
 * whichever list answered last. Loading the first page of the list on screen before paging keeps
 * the cursor matched to that list.
 */
package com.app.lib.chatroom.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.LiveUserView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveUserP;
import com.app.presenter.ProtocolPresenter;

public class UserListPresenter extends ProtocolPresenter {

	LiveUserView view;
	ServerApi controller;
	LiveUserP currentUser;

	public UserListPresenter(LiveUserView viewDeal) {
		super(viewDeal);
		this.view = viewDeal;
		controller = ControllerProvider.getDataHelper();
	}

	/**
	 * 加载列表
	 * 
	 * @param roomId
	 *            直播间ID
	 */
	public void loadUsers(int roomId) {
		view.startRequestData();
		controller.fetchMutedRoomUsers(null, roomId, userCallback);
	}

	/**
	 * 加载更多
	 * 
	 * @param roomId
	 *            直播间ID
	 */
	public void loadMoreUsers(int roomId) {
		view.startRequestData();
		// Example: current_page 2 with total_page 5 fetches the next page using currentUser.
		// Current_page 5 of 5, or no earlier answer, posts to the handler instead, which shows the
		// no-more-data toast and ends the loading started above.
		if (currentUser != null && currentUser.getCurrent_page() < currentUser.getTotal_page()) {
			controller.fetchMutedRoomUsers(currentUser, roomId, userCallback);
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 加载直播间在线人
	 * 
	 * @param roomId
	 *            直播间ID
	 */
	public void loadOnlineUsers(int roomId) {
		view.startRequestData();
		controller.fetchBannedRoomUsers(null, roomId, userCallback);
	}

	/**
	 * 加载更多直播间在线人
	 * 
	 * @param roomId
	 *            直播间ID
	 */
	public void loadMoreOnlineUsers(int roomId) {
		view.startRequestData();
		if (currentUser != null && currentUser.getCurrent_page() < currentUser.getTotal_page()) {
			controller.fetchBannedRoomUsers(currentUser, roomId, userCallback);
		} else {
			handler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Bound to the creating thread's looper, so the toast and finish run in a later turn of that
	 * thread's message loop.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			view.showToast(R.string.txt_data);
			view.requestDataFinish();
		}
	};
	/**
	 * 踢出直播间  or 禁止用户进入直播间
	 * 
	 * @param roomId
	 *            直播间ID
	 * @param userId
	 *            用户id
	 * @param position
	 *            用户対應的位置
	 */
	public void removeUser(int roomId, int userId, final int position) {
		// On success the row at position is removed; the error reason is then shown whether or not
		// the request succeeded.
		controller.unmuteUserChat(roomId, userId, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP obj) {

				if (checkCallbackData(obj, false)) {
					if (obj.isErrorNone()) {
						view.removeSuccess(position);
					}
					showToast2(obj.getError_reason());
				}
			}
		});
	}

	/**
	 * 踢出直播间  or 禁止用户进入直播间
	 * 
	 * @param roomId
	 *            直播间ID
	 * @param userId
	 *            用户id
	 * @param position
	 *            用户対應的位置
	 */
	public void blockUser(int roomId, int userId, final int position) {
		controller.unbanRoomUser(roomId, userId, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP obj) {
				super.dataCallback(obj);
				if (checkCallbackData(obj, false)) {
					if (obj.isErrorNone()) {
						view.removeSuccess(position);
					}
					// Unlike removeUser, the reason is shown here only when it is non-empty.
					if (!TextUtils.isEmpty(obj.getError_reason())) {
						showToast2(obj.getError_reason());
					}
				}
			}
		});
	}

	DataCallback<LiveUserP> userCallback = new DataCallback<LiveUserP>() {

		@Override
		public void dataCallback(LiveUserP user) {
			super.dataCallback(user);
			// Only an accepted, error-free answer becomes the new paging cursor. requestDataFinish
			// sits inside the accepted branch, so it runs only when checkCallbackData accepts the
			// response.
			if (checkCallbackData(user, false)) {
				if (user.isErrorNone()) {

					currentUser = user;
					view.dataSuccess(user);
				}

				if (!TextUtils.isEmpty(user.getError_reason())) {
					showToast2(user.getError_reason());
				}
				view.requestDataFinish();
			}
		}
	};
}
