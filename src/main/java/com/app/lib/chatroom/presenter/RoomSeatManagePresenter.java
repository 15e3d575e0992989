/*
 * Backs a seat-management screen. It fetches paged room user lists, kicks users, loads managers,
 * locks a seat for an invited user, and adds or removes room managers, sending each result to
 * SeatManageView. Most requests call startRequestData before sending and requestDataFinish when
 * the response is handled. The user-list path shares state: prepareUserCallback builds one
 * callback that stores each successful page in userPage, and loadMoreUsers uses that page both as
 * the paging cursor and to stop at the last page. loadMoreUsers passes userListCallback without
 * preparing it, so searchUsers must run first.
 */
package com.app.lib.chatroom.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.SeatManageView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.presenter.ProtocolPresenter;
import com.app.util.LogUtil;
import com.google.gson.Gson;

public class RoomSeatManagePresenter extends ProtocolPresenter {
	private ApiController controller;
	private SeatManageView view;
	private DataCallback<LiveUserP> userListCallback = null;
	/**
	 * The last user page received without error. It stays null until the first success.
	 */
	private LiveUserP userPage = null;
	private DataCallback<LiveRoomInfoP> roomInfoCallback = null;
	@SuppressWarnings("unused")
	private DataCallback<LiveSeatP> seatCallback = null;
	/**
	 * Shown when loadMoreUsers finds no further page. It also ends the loading state.
	 */
	private Handler toastHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view.showToast(R.string.txt_data);
			view.requestDataFinish();
		}

	};

	public RoomSeatManagePresenter(SeatManageView p) {
		super(p);
		view = p;
		controller = ApiController.getInstance();
	}

	public int getCurrentUserId() {
		return controller.getCurrentUser().getId();
	}

	@Override
	public BaseView2 getView() {
		return view;
	}

	public void searchUsers(String user_id, int page) {
		prepareUserCallback();
		// A null or empty id is sent as "", so both branches issue the same request and differ
		// only in the filter string.
		if (!TextUtils.isEmpty(user_id)) {
			controller.fetchRoomUsers(null, view.getRoom_id(),
					view.getSeat_id(), user_id, page, userListCallback);
		} else {
			controller.fetchRoomUsers(null, view.getRoom_id(),
					view.getSeat_id(), "", page, userListCallback);
		}
	}

	private void prepareUserCallback() {
		view.startRequestData();
		// Built on the first search and reused afterwards, so every user-list response goes
		// through the same handler and updates userPage.
		if (userListCallback == null) {
			userListCallback = new DataCallback<LiveUserP>() {

				@Override
				public void dataCallback(LiveUserP object) {
					handleUserList(object);
				}

				public void handleUserList(LiveUserP p) {
					if (checkCallbackData(p, false)) {
						if (p.isErrorNone()) {
							if (p.isErrorNone()) {
								userPage = p;
								view.DataSuccess(p);
							}
						} else {
							// The error toast shows only when the reason has text.
							// requestDataFinish still runs either way.
							if (!TextUtils.isEmpty(p.getError_reason())) {
								view.showToast(p.getError_reason());
							}
						}
					}
					view.requestDataFinish();
				}
			};

		}
	}

	public void loadMoreUsers(String user_id, int page) {
		// Example: current_page 2 of total_page 2 shows the toast and sends nothing. Otherwise the
		// stored page is passed as the cursor.
		if (userPage != null && userPage.getCurrent_page() >= userPage
				.getTotal_page()) {
			toastHandler.sendEmptyMessage(0);
		} else {
			if (!TextUtils.isEmpty(user_id)) {
				controller.fetchRoomUsers(userPage, view.getRoom_id(),
						view.getSeat_id(), user_id, page, userListCallback);
			} else {
				controller.fetchRoomUsers(userPage, view.getRoom_id(),
						view.getSeat_id(), "", page, userListCallback);
			}
		}
	}

	/**
	 * position is sent to the server. index and user_id are captured by the callback and handed
	 * back to kickRoomSuccess.
	 */
	public void kickFromRoom(int index, int user_id, int position) {
		prepareRoomInfoCallback(index, user_id);
		controller.kickFromRoom(view.getRoom_id(), index, position,
				roomInfoCallback);
	}

	private void prepareRoomInfoCallback(final int index, final int user_id) {
		view.startRequestData();
		// Rebuilt on every kick so the callback reports the index and user of this request, not an
		// earlier one.
		roomInfoCallback = new DataCallback<LiveRoomInfoP>() {
			@Override
			public void dataCallback(LiveRoomInfoP object) {
				handleRoomInfo(object);
			}

			public void handleRoomInfo(LiveRoomInfoP p) {
				if (checkCallbackData(p, false)) {
					if (p.isErrorNone()) {
						view.kickRoomSuccess(p, index, user_id);
					} else {
						view.showToast(p.getError_reason());;
					}
				}
				view.requestDataFinish();
			}
		};
	}

	public void loadSeatUser(int user_id) {
		view.startRequestData();
		controller.fetchRoomManagers(user_id, new DataCallback<LiveUserP>() {
			@Override
			public void dataCallback(LiveUserP object) {
				handleSeatUser(object);
			}

			public void handleSeatUser(LiveUserP p) {
				// Ends the loading state before the response is checked, so it runs even when
				// checkCallbackData rejects the response.
				view.requestDataFinish();
				if (checkCallbackData(p, false)) {
					if (p.isErrorNone()) {

						view.dataChangeManager(p);
					} else {
						if (!TextUtils.isEmpty(p.getError_reason())) {
							view.showToast(p.getError_reason());
						}
					}

				}
			}
		});
	}

	public void onSeatStatusChange(int seatIndex) {
		view.seatStatusChange(seatIndex);
	}

	/**
	 * Unlike the other requests, this one neither starts nor finishes the view's loading state.
	 * Errors appear only as a toast.
	 */
	public void inviteUsersLock(final int index, final int user_id) {
		controller.lockSeatForInvitedUser(index, user_id,
				new DataCallback<GeneralResultP>() {

					@Override
					public void dataCallback(GeneralResultP object) {
						super.dataCallback(object);
						handleInviteLock(object);
					}

					public void handleInviteLock(GeneralResultP p) {
						if(checkCallbackData(p,false)){
							if (p.isErrorNone()) {
								view.roomSeatsInviteUsersLockSuccess(index, user_id);
							} else {
								view.showToast(p.getError_reason());;
							}							
						}

					}
				});

	}

	@Override
	public void showToast2(String content) {
		view.showToast(content);
	}
  
	/**
	 * type goes to the server and is also passed back to view.addRoom along with data.
	 */
	public void addManager(int seat_id, final int type,final int user_id , final LiveUserB data) {
	  view.startRequestData();
	    controller.addRoomManager(seat_id, user_id, type, new DataCallback<RManagerB>() {
			@Override
			public void dataCallback(RManagerB object) {
				handleAddManager(object);
			}

			public void handleAddManager(RManagerB obj) { 
				if (checkCallbackData(obj, false)) {
					if (obj.isErrorNone()) {
						view.addRoom(obj,type,data);
						// Serializes the response to JSON only so it can be logged.
						Gson g= new Gson();
						String json=g.toJson(obj);
						LogUtil.log("lmc", "obj:"+json );
					} else { 
						view.requestDataFail(obj.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});  
	}

	/**
	 * room_id is sent to the server. seat_id and data are passed back to view.removeManager on
	 * success.
	 */
	public void removeManager(final int room_id,final int seat_id ,final LiveUserB data) {
		view.startRequestData();
		controller.removeRoomManager(room_id, seat_id, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP object) {
				handleRemoveManager(object);
			}
			public void handleRemoveManager(GeneralResultP u) {
				if (checkCallbackData(u, false)) {
					if (u.isErrorNone()) {
						view.removeManager(seat_id,data);		
						view.showToast(R.string.room_manager_delete_room);
					} else {
						// A failure with an empty reason produces no message, only the finished
						// loading state.
						if (!TextUtils.isEmpty(u.getError_reason())) {
							view.requestDataFail(u.getError_reason());
						}
					}
				}
				view.requestDataFinish();
			}
		});
	}

}
