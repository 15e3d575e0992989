/*
 * Loads, pages and searches the room's family members and adds or removes room managers, reporting
 * each server answer to a RoomManagerView. Every request starts the view's loading state. Each
 * callback ends it with requestDataFinish after showing either the result or a non-empty error
 * reason. Paging keeps the last successful list response in currentUser and passes it back to
 * fetchFamilyMembers as the cursor. loadManagers therefore has to run before loadMoreManagers,
 * because it creates the shared userCallback.
 */
package com.app.lib.chatroom.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.RoomManagerView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.presenter.ProtocolPresenter;
import com.app.util.LogUtil;
import com.google.gson.Gson;

public class ManagerPresenter extends ProtocolPresenter {

	ApiController manager;
	RoomManagerView view;
	LiveUserP currentUser;
	public ManagerPresenter(RoomManagerView viewDeal) {
		super(viewDeal);
		view = viewDeal;
		manager = ApiController.getInstance();
	}
	/**
	 * Rebuilt by each initCallback call and reused by loadMoreManagers, so later pages go through
	 * the callback created by the most recent loadManagers.
	 */
	private DataCallback<LiveUserP> userCallback = null;
	
	public void initCallback() {
		view.startRequestData();
		userCallback = new DataCallback<LiveUserP>() {

			@Override
			public void dataCallback(LiveUserP user) {
				// Only an accepted, error-free response replaces currentUser; a failure keeps the
				// previous cursor.
				if (checkCallbackData(user, false)) {
					if (user.isErrorNone()) {
						currentUser = user;
						view.dataSuccess(user);
					} else if (!TextUtils.isEmpty(user.getError_reason())) {
						view.requestDataFail(user.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		};
	}

	/**
	 * 加载管理列表
	 * 
	 * @param roomId
	 *            直播间ID
	 */
	public void loadManagers(int roomId) {
		initCallback();
		manager.fetchFamilyMembers(roomId, null, userCallback);
	}

	/**
	 * 加载更多直播间管理
	 * 
	 * @param roomId
	 *            直播间ID
	 */
	public void loadMoreManagers(int roomId) {
		
		// Example: with current_page 3 and total_page 3, no request is sent and the handler shows
		// the no-more-data toast; with current_page 2, it fetches again using currentUser. A null
		// currentUser also leads to a fetch, with a null cursor.
		if (currentUser!=null&&currentUser.getCurrent_page()>=currentUser.getTotal_page()) {
			handler.sendEmptyMessage(0);
		} else {
			manager.fetchFamilyMembers(roomId, currentUser, userCallback);
		}
		
	}
	
	/**
	 * Bound to the looper of the thread that creates the presenter, so the toast and finish run on
	 * that thread in a later message-loop turn.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			view.showToast(R.string.txt_data);
			view.requestDataFinish();
		}
	};


	/**
	 * 添加直播间管理员
	 * 
	 * @param roomId
	 *            直播间ID
	 * @param channelId
	 *            接口标识
	 * @param userId
	 *            用户id
	 * @param user
	 *            添加的用户
	 */
	public void addManager(final int roomId, final int userId, int channelId, final LiveUserB user) {
		view.startRequestData();
		// The API takes channelId before userId, the reverse of this method's parameter order. On
		// success the view receives the server's manager record together with the caller's userId
		// and user, and the record is logged as JSON.
		manager.addRoomManager(roomId, channelId, userId, new DataCallback<RManagerB>() {

			@Override
			public void dataCallback(RManagerB obj) {
				if (checkCallbackData(obj, false)) {
					if (obj.isErrorNone()) {
						view.addRoom(obj, userId, user);
						LogUtil.log("tq", "obj:" + new Gson().toJson(obj));
					} else if (!TextUtils.isEmpty(obj.getError_reason())) {
						view.showToast(obj.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	/**
	 * 查找用户
	 * 
	 * @param searchName
	 *            搜索的用户名稱
	 */
	public void searchUsers(String searchName) {

		view.startRequestData();
		// Search results go to dataSuccesSearch and leave currentUser alone, so they do not change
		// the paging cursor of the manager list.
		manager.searchFamilyMembers(searchName, null, new DataCallback<LiveUserP>() {

			@Override
			public void dataCallback(LiveUserP obj) {
				super.dataCallback(obj);
				if (checkCallbackData(obj, false)) {
					if (obj.isErrorNone()) {
						view.dataSuccesSearch(obj);
					} else if (!TextUtils.isEmpty(obj.getError_reason())) {
						view.showToast(obj.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	/**
	 * 删除管理员
	 * 
	 * @param roomId
	 *            直播间ID
	 * @param userId
	 *            用户id
	 * @param user
	 *            删除的用户
	 */
	public void deleteManager(final int roomId, final int userId, final LiveUserB user) {
		view.startRequestData();
		// The view removes the manager by userId and user rather than by position, then a fixed
		// deleted message is shown.
		manager.removeRoomManager(roomId, userId, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP obj) {
				if (checkCallbackData(obj, false)) {
					if (obj.isErrorNone()) {
						view.removeManager(userId, user);
						view.showToast(R.string.room_manager_delete_room);
					} else if (!TextUtils.isEmpty(obj.getError_reason())) {
						view.showToast(obj.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	/**
	 * 踢出直播间
	 * 
	 * @param roomId
	 *            直播间ID
	 * @param userId
	 *            用户id
	 * @param position
	 *            用户对应的位置
	 */
	public void exitRoom(int roomId, int userId, final int position) {

		view.startRequestData();
		// The view is told the list position given by the caller, so that position must still
		// match the list when the answer arrives.
		manager.exitFamily(roomId, userId, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP obj) {
				super.dataCallback(obj);
				if (checkCallbackData(obj, false)) {
					if (obj.isErrorNone()) {
						view.exitSuccess(position);
					} else if (!TextUtils.isEmpty(obj.getError_reason())) {
						view.showToast(obj.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

}
