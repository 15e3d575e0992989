/*
 * Presents a live voice chat room to a LiveRoomView. It turns view actions into ServerApi
 * requests, checks each reply with checkCallbackData, and sends results or error toasts back to
 * the view. It also listens to the Agora RTC dispatcher, which it joins in the constructor and
 * leaves in onDestroy. Channel, user and volume events are forwarded to the view, and incoming
 * JSON messages are checked before they are handed on. Room state such as id, theme, host, manager
 * expiry and the loaded room info is kept in fields set by the screen. A paged audio playlist runs
 * through AudioPlayManager, with the current page kept in FRuntimeData and moved forward when the
 * queue runs out.
 */
package com.app.lib.chatroom.presenter;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView2;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.LiveRoomView;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.AudioP;
import com.app.model.protocol.BackpacksP;
import com.app.model.protocol.ChatB;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.QuWheatP;
import com.app.model.protocol.TurntableGame;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.AudioB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.ExpireAtB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.panel.ThemePageManager;
import com.app.presenter.ProtocolPresenter;
import com.app.service.AudioPlayManager;
import com.app.util.LogUtil;
import com.app.widget.SendCodeTimer;
import com.google.gson.Gson;
import com.io.agoralib.ChannelListener;
import com.io.agoralib.RtcDispatcher;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives AudioPlayManager completion events. loadAudioChapters registers it for them and
 * onDestroy removes it.
 */
public class ChatRoomPresenter extends ProtocolPresenter implements AudioPlayManager.AudioLinstener, ChannelListener {
	private LiveRoomView view;
	private ServerApi roomController;
	private DataCallback<GiftInfoP> giftInfoCallback = null;
	private DataCallback<GiftBackP> giftSendCallback = null;
	/**
	 * Expiry in seconds since the epoch, compared with System.currentTimeMillis()/1000.
	 * isManagerActive sets it back to -1 once it has passed.
	 */
	private long managerExpireTime = -1;
	/**
	 * getManagers returns this same list, not a copy, and onDestroy empties it.
	 */
	private List<RManagerB> managers = new ArrayList<>();
	public final int STATE_OFF = 0;
	public final int STATE_ON = 1;
	private String pendingMessage;
	private int roomThemeId;
	private int hostId;
	/**
	 * Total chapter pages from the last non-empty fetch. onCompletion uses it to choose between
	 * moving to the next page and wrapping to page 1.
	 */
	private int totalAudioPages;
	private int currentAudioPage;
	private UserDetailP currentUser;
	private LiveRoomInfoP liveRoomInfo;
	/**
	 * Taken from the room info when its theme_type is 1, and sent with every chapter fetch.
	 */
	private int audioId;
	private String channelName;


	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	private int roomType;
	/**
	 * Read and updated by isManagerActive whenever the expiry is checked.
	 */
	private boolean hasManager;
	/**
	 * Holds the chapters of the page being played. Each successful fetch replaces its contents,
	 * and playChapters builds the URL queue from it.
	 */
	private List<AudioB> audioChapters = new ArrayList<>();

	/**
	 * Returns false at once when the flag is off. Otherwise a positive expiry already in the past
	 * clears both the flag and the expiry (expiry 100 at now 200 gives false). An expiry of 0
	 * forces the flag on, and a future time or -1 leaves the flag as it was.
	 */
	public boolean isManagerActive() {
		// 用户权限:
		//-1 已被撤回 管理员身份已被撤,
		// 0 永久有效
		if (!hasManager) {
			return hasManager;
		}
		// Converted to seconds, the unit managerExpireTime is compared in.
		long current = System.currentTimeMillis() / 1000;
		if (managerExpireTime > 0 && managerExpireTime < current) {
			managerExpireTime = -1;
			hasManager = false;
		} else if (managerExpireTime == 0) {
			hasManager = true;
		}

		return hasManager;
	}

	/**
	 * Checks another manager's expiry without touching this presenter's fields. Only a positive
	 * time already in the past returns false; 0, negative values and future times return true. The
	 * assignment to the parameter changes only what gets logged.
	 */
	public boolean isManagerValid(long expireTime) {
		boolean result = true;
		long current = System.currentTimeMillis() / 1000;
		if (expireTime > 0 && expireTime < current) {
			expireTime = -1;
			result = false;
		} else if (expireTime == 0) {

		}
		LogUtil.log("XX", "判断其它管理员是否过期:" + expireTime + "," + current + ",结果:" + result);
		return result;
	}

	public void setHasManager(boolean hasManager) {
		this.hasManager = hasManager;
	}

	public List<RManagerB> getManagers() {

		return managers;
	}

	public long getManagerExpireTime() {
		return managerExpireTime;
	}

	public void setManagerExpireTime(long managerExpireTime) {
		this.managerExpireTime = managerExpireTime;
	}

	public void setManagers(List<RManagerB> managers) {
		this.managers = managers;
	}

	@Override
	public BaseView2 getView() {
		return getChatRoomView();
	}

	public void setPendingMessage(String pendingMessage) {
		this.pendingMessage = pendingMessage;
	}

	public String getPendingMessage() {
		return pendingMessage;
	}

	/**
	 * Uses the data helper as the request API and caches the current user. Because the instance is
	 * registered with RtcDispatcher here, it stays there until onDestroy or unregisterAgora
	 * removes it.
	 */
	public ChatRoomPresenter(LiveRoomView view) {
		super(view);
		this.view = view;
		roomController = ControllerProvider.getDataHelper();
		currentUser = ControllerProvider.getDataHelper().getCurrentUser();
		RtcDispatcher.getInstance().addListener(this);
	}

	/**
	 * Empties the manager and chapter lists, stops listening for playback events and leaves RTC
	 * dispatch. Any audio already playing is not stopped here.
	 */
	@Override
	public void onDestroy() {
		managers.clear();
		audioChapters.clear();
		AudioPlayManager.instance(FRuntimeData.getInstance().getContext()).unRegLinstener(this);
		unregisterAgora();
	}

	public int getHostId() {
		return hostId;
	}

	public void setHostId(int hostId) {
		this.hostId = hostId;
	}

	private String hostAvatar;

	public void setHostAvatar(String hostAvatar) {
		this.hostAvatar = hostAvatar;
	}

	/**
	 * The host's small avatar; the room form falls back to it when the room has no image.
	 */
	public String getAvatarUrl() {
		return hostAvatar;
	}

	public void setRoomThemeId(int roomThemeId) {
		this.roomThemeId = roomThemeId;
	}

	public int getRoomThemeId() {
		return roomThemeId;
	}

	private String roomName;
	private int roomId;

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getRoomId() {
		return roomId;
	}

	public LiveRoomView getChatRoomView() {
		return view;
	}

	public void setCurrentUser(UserDetailP currentUser) {
		this.currentUser = currentUser;
	}

	public UserDetailP getCurrentUser() {
		// Falls back to asking the data helper again when no user is cached, and keeps that result
		// for later calls.
		if (null != currentUser) {
			return currentUser;
		} else {
			currentUser = ControllerProvider.getDataHelper().getCurrentUser();
			return currentUser;
		}
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelName() {
		return channelName;
	}

    /**
     * Accepts only JSON objects with an integer publicChatLock field. Malformed text, or a missing
     * or non-integer field, sends the raw text to reportError and drops it. Accepted text is
     * parsed again with Gson into an AgroaMsg and delivered to the view as an instant message.
     */
    @Override
    public void onUserStatus(String uid, String status) {
		LogUtil.d("chat", "receivereceivePointMsgChanalMsg+:" + status);
		try {
			JSONObject jsonObject = new JSONObject(status);
			// The value is read only to test the message's shape, then thrown away.
			jsonObject.getInt("publicChatLock");
		} catch (JSONException e) {
			roomController.reportError(status, new DataCallback<GeneralResultP>());

			return;
		}

		AgroaMsg msg = new Gson().fromJson(status, AgroaMsg.class);
		if (null != msg) {
			view.receiveInstantMsg(msg);
		}
    }

    /**
     * Uses the same publicChatLock check as onUserStatus, but the parsed message goes to the
     * view's channel-message handler.
     */
    @Override
    public void onChannelMessage(String uid, String nick, String msg) {
		LogUtil.d("chat", "receiveChanalMsg+:" + msg);
		try {
			JSONObject jsonObject = new JSONObject(msg);
			jsonObject.getInt("publicChatLock");
		} catch (JSONException e) {
			roomController.reportError(msg, new DataCallback<GeneralResultP>());
			return;
		}

		AgroaMsg message = new Gson().fromJson(msg, AgroaMsg.class);
		if (null != message) {
			view.receiveChannelMsg(message);
		}
	}

    /**
     * This RTC event and the next ones (user joined, user list, volume, channel joined) are passed
     * to the view unchanged.
     */
    @Override
    public void onUserLeft(int uid) {
	view.onuserLeaveChannel(uid);
    }

    @Override
    public void onUserJoined(int uid) {
	view.onuserJionChannel(uid);
    }

    @Override
    public void onUserList(List<String> listUser) {
	view.onChannelUserList(listUser);
    }

    @Override
    public void onAudioVolume(List<IRtcEngineEventHandler.AudioVolumeInfo> audioVolume) {
	view.onAudioVolumeIndication(audioVolume);
    }

	@Override
	public void onChannelJoined(String channelName) {
		view.onHostJoinChannel(channelName);
	}

    @Override
	public void onStartPlay(String url) {

	}

	/**
	 * Acts only once the player's URL queue is empty. The shared page then moves forward, or wraps
	 * to 1 on the last page: with 3 pages, page 2 becomes 3 and page 3 becomes 1. The chapter list
	 * is then cleared and the new page is fetched and played.
	 */
	@Override
	public void onCompletion() {
		if (AudioPlayManager.instance() == null) {
			return;
		}
		if (AudioPlayManager.instance().getUrls().size() == 0) {
			if (FRuntimeData.getInstance().getCurrentAudioPage() < totalAudioPages) {
				int currentPage = FRuntimeData.getInstance().getCurrentAudioPage() + 1;
				FRuntimeData.getInstance().setCurrentAudioPage(currentPage);
			} else {
				currentAudioPage = 1;
				FRuntimeData.getInstance().setCurrentAudioPage(1);
			}
			audioChapters.clear();
			loadAudioChapters();
		}

	}

	@Override
	public void onError(int index) {

	}

	public void onEmojiSelected(int emojiIndex, EmojiB emojiB) {

	}

	/**
	 * Acts only while something is playing or paused. It resets the shared page to 1, so the next
	 * chapter load starts from the first page.
	 */
	public void stopAudio() {
		if (AudioPlayManager.instance() == null) {
			return;
		}
		if (AudioPlayManager.instance().isPlaying() || AudioPlayManager.instance().isPaused()) {
			AudioPlayManager.instance().stop();
			FRuntimeData.getInstance().setCurrentAudioPage(1);
		}
	}

	/**
	 * 获取直播间信息
	 */
	public void loadLiveRoomInfo() {
		// Works only from room info already cached in FRuntimeData. When none is cached, nothing
		// changes and the view is not told.
		if (FRuntimeData.getInstance().getLiveRoomInfoP() != null) {
			liveRoomInfo = FRuntimeData.getInstance().getLiveRoomInfoP();
			// Theme type 0 stops audio and type 1 starts chapter playback. Any other type leaves
			// audio as it is.
			if (liveRoomInfo.getTheme_type() == 0) {
				stopAudio();
			} else if (liveRoomInfo.getTheme_type() == 1) {
				audioId = liveRoomInfo.getAudio_id();
				loadAudioChapters();
			}
			// The channel name is set before the view is notified, so getChannelName already
			// returns it inside getLiveRoomInfoSuccess.
			channelName = liveRoomInfo.getChannel_name();
			view.getLiveRoomInfoSuccess(liveRoomInfo);
		}
	}

	/**
	 * Registers for completion events, then fetches the chapters of audioId at the page held in
	 * FRuntimeData. A non-empty page records the page total, adopts the server's current page,
	 * replaces audioChapters and starts playback. An empty page stops audio, and error replies
	 * change nothing.
	 */
	private void loadAudioChapters() {
		if (AudioPlayManager.instance() != null) {
			AudioPlayManager.instance().regLinstener(ChatRoomPresenter.this);
		}

		currentAudioPage = FRuntimeData.getInstance().getCurrentAudioPage();
		roomController.fetchAudio(audioId, currentAudioPage, new DataCallback<AudioP>() {

			@Override
			public void dataCallback(AudioP audioP) {
				if (checkCallbackData(audioP, false)) {
					if (audioP.isErrorNone()) {
						if (audioP.getAudio_chapters().size() > 0) {
							totalAudioPages = audioP.getTotal_page();
							FRuntimeData.getInstance().setCurrentAudioPage(audioP.getCurrent_page());
							if (audioChapters.size() > 0) {
								audioChapters.clear();
							}
							audioChapters.addAll(audioP.getAudio_chapters());
							playChapters();
						} else {
							stopAudio();
						}
					}
				}
			}
		});
	}

	/**
	 * Builds the URL queue from chapters whose file URL is non-empty. If a track is playing and
	 * its URL is in the new list, the queue is cut to start at that track without restarting it:
	 * playing b out of [a, b, c] leaves [b, c]. Otherwise play starts over on the whole list.
	 */
	private void playChapters() {
		List<String> urls = new ArrayList<>();
		for (AudioB audioB : audioChapters) {
			if (!TextUtils.isEmpty(audioB.getFile_url())) {
				urls.add(audioB.getFile_url());
			}
		}
		if (AudioPlayManager.instance() == null) {
			return;
		}
		if (AudioPlayManager.instance().isPlaying()) {
			int position = -1;
			String url = AudioPlayManager.instance().getPlayUrl();
			for (int i = 0; i < urls.size(); i++) {
				if (url.equals(urls.get(i))) {
					position = i;
					break;
				}

			}
			if (position != -1) {
				// Copying the sublist gives the player a list that does not share storage with
				// urls.
				urls = new ArrayList<>(urls.subList(position, urls.size()));
				AudioPlayManager.instance().setUrls(urls);
			} else {
				AudioPlayManager.instance().play(urls);
			}
		} else {
			AudioPlayManager.instance().play(urls);
		}
	}

	/**
	 * Ignores both arguments and only rebuilds commonCallback.
	 */
	public void onNotifyRefresh(String type, String info) {
		initCommonCallback();
	}

	/**
	 * Response handlers kept between requests. Each init method builds its handler on first use
	 * and reuses it after that, except initCommonCallback and initShareCallback, which build a new
	 * one on every call.
	 */
	private DataCallback<GeneralResultP> commonCallback;
	private DataCallback<GeneralResultP> noticeCallback;
	private DataCallback<GeneralResultP> muteCallback;
	private DataCallback<GeneralResultP> closeRoomCallback;
	private DataCallback<GeneralResultP> unlockCallback;
	private DataCallback<ShareDetailsP> shareCallback;
	private DataCallback<LiveSeatP> upSeatCallback;
	private DataCallback<LiveSeatP> downSeatCallback;
	private DataCallback<LiveSeatP> muteSeatCallback;
	private DataCallback<LiveSeatP> lockSeatCallback;
	private DataCallback<EmojiP> emojiCallback;
	private DataCallback<GiftBackP> giftBackCallback;

	/**
	 * Replaces the handler on every call, with no null check. Its handler shows nothing to the
	 * view for either outcome.
	 */
	void initCommonCallback() {
		commonCallback = new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						return;
					} else {
					}
				}
			}
		};
	}

	/**
	 * Sends the new name through lockRoom for the current roomId. The reply is checked, but
	 * nothing reaches the view.
	 */
	public void updateRoomName(String roomName) {
		initNoticeCallback();
		roomController.lockRoom(roomId, roomName, noticeCallback);
	}

	void initNoticeCallback() {
		if (noticeCallback == null) {
			noticeCallback = new DataCallback<GeneralResultP>() {

				@Override
				public void dataCallback(GeneralResultP generalResultP) {
					if (checkCallbackData(generalResultP, false)) {
						if (generalResultP.isErrorNone()) {
							return;
						} else {
						}
					}
				}
			};
		}
	}

	/**
	 * Sends unlockRoom for roomId. Success and failure both end without any view update.
	 */
	public void unlockRoom() {
		initUnlockCallback();
		roomController.unlockRoom(roomId, unlockCallback);
	}

	void initUnlockCallback() {
		if (unlockCallback == null) {
			unlockCallback = new DataCallback<GeneralResultP>() {

				@Override
				public void dataCallback(GeneralResultP generalResultP) {
					if (checkCallbackData(generalResultP, false)) {
						if (generalResultP.isErrorNone()) {
							return;
						} else {
						}
					}
				}
			};
		}
	}

	/**
	 * Passes flag straight to setMicrophone. The reply is only checked.
	 */
	public void muteAllSeats(boolean flag) {
		initMuteCallback();
		roomController.setMicrophone(flag, muteCallback);
	}

	public void initMuteCallback() {
		if (muteCallback == null) {
			muteCallback = new DataCallback<GeneralResultP>() {

				@Override
				public void dataCallback(GeneralResultP generalResultP) {
					if (checkCallbackData(generalResultP, false)) {
						if (generalResultP.isErrorNone()) {
							return;
						} else {
						}
					}
				}
			};
		}
	}


	/**
	 * Sends closeSeat for the position. A successful reply becomes the seat shown by the view
	 * through updateSeatInfo, and a failure is toasted.
	 */
	public void upSeat(int position) {
		initUpSeatCallback();
		roomController.closeSeat(position, upSeatCallback);
	}

	void initUpSeatCallback() {
		if (upSeatCallback == null) {
			upSeatCallback = new DataCallback<LiveSeatP>() {

				@Override
				public void dataCallback(LiveSeatP liveSeatP) {
					if (checkCallbackData(liveSeatP, false)) {
						if (liveSeatP.isErrorNone()) {
							updateSeatInfo(liveSeatP);
						} else {
							showToast2(liveSeatP.getError_reason());
						}
					}
				}
			};
		}
	}

	/**
	 * Sends openSeat for the position, with the same success and failure handling as upSeat.
	 */
	public void downSeat(int position) {
		initDownSeatCallback();
		roomController.openSeat(position, downSeatCallback);
	}

	void initDownSeatCallback() {
		if (downSeatCallback == null) {
			downSeatCallback = new DataCallback<LiveSeatP>() {

				@Override
				public void dataCallback(LiveSeatP liveSeatP) {
					if (checkCallbackData(liveSeatP, false)) {
						if (liveSeatP.isErrorNone()) {
							updateSeatInfo(liveSeatP);
						} else {
							showToast2(liveSeatP.getError_reason());
						}
					}
				}
			};
		}
	}

	/**
	 * Sends closeSeatMicrophone for the position. On success the seat is updated first, then the
	 * view's mute-success hook runs.
	 */
	public void muteSeat(int position) {
		initMuteSeatCallback();
		roomController.closeSeatMicrophone(position, muteSeatCallback);
	}

	void initMuteSeatCallback() {
		if (muteSeatCallback == null) {
			muteSeatCallback = new DataCallback<LiveSeatP>() {

				@Override
				public void dataCallback(LiveSeatP liveSeatP) {
					if (checkCallbackData(liveSeatP, false)) {
						if (liveSeatP.isErrorNone()) {
							updateSeatInfo(liveSeatP);
							view.seatMuteSuccess();
						} else {
							showToast2(liveSeatP.getError_reason());
						}
					}
				}
			};
		}
	}

	/**
	 * Sends openSeatMicrophone for the position. The reply is handled like upSeat's.
	 */
	public void lockSeat(int position) {
		initLockSeatCallback();
		roomController.openSeatMicrophone(position, lockSeatCallback);
	}


	void initLockSeatCallback() {
		if (lockSeatCallback == null) {
			lockSeatCallback = new DataCallback<LiveSeatP>() {

				@Override
				public void dataCallback(LiveSeatP liveSeatP) {
					if (checkCallbackData(liveSeatP, false)) {
						if (liveSeatP.isErrorNone()) {
							updateSeatInfo(liveSeatP);
						} else {
							showToast2(liveSeatP.getError_reason());
						}
					}
				}
			};
		}
	}

	/**
	 * Calls takeSeat for seatNo with 0 and no auto join. On success the caller's callback gets the
	 * seat it passed in, before the view is updated from the reply. Error code -2 asks the view
	 * for a family reminder for that seat, and other errors are toasted.
	 */
	public synchronized void requestUpSeat(int seatNo, LiveSeatB current, DataCallback<LiveSeatB> callback) {
		roomController.takeSeat(seatNo, 0, false, new DataCallback<LiveSeatP>() {

			@Override
			public void dataCallback(LiveSeatP liveSeatP) {
				if (checkCallbackData(liveSeatP, false)) {
					if (liveSeatP.isErrorNone()) {
						callback.dataCallback(current);
						updateSeatInfo(liveSeatP);
					} else if(liveSeatP.getError_code() == -2) {
						view.familyReminding(liveSeatP.getError_reason(),seatNo);
					}else {
						showToast2(liveSeatP.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * Sends the same takeSeat request with autoJoin passed through. The reply is checked with a
	 * null test and getError compared with ERROR_NONE rather than checkCallbackData. Error -2 and
	 * other errors are handled as in requestUpSeat.
	 */
	public synchronized void changeSeatStatus(int seatNo, int status, boolean autoJoin) {
		roomController.takeSeat(seatNo, 0, autoJoin, new DataCallback<LiveSeatP>() {

			@Override
			public void dataCallback(LiveSeatP liveSeatP) {
				super.dataCallback(liveSeatP);
				if (null != liveSeatP) {
					if (liveSeatP.getError() == liveSeatP.ERROR_NONE) {
						updateSeatInfo(liveSeatP);
					} else if(liveSeatP.getError_code() == -2){
						view.familyReminding(liveSeatP.getError_reason(),seatNo);
					}else{
						showToast2(liveSeatP.getError_reason());
					}
				}
			}
		});
	}

	public void buySeat(int seatNo) {
		// Calls applyFamily with id 0. On success the seat is then requested through
		// changeSeatStatus, and the server's reason text is shown as a toast.
		roomController.applyFamily(0, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP liveSeatP) {
				super.dataCallback(liveSeatP);
				if (checkCallbackData(liveSeatP, false)) {
					if (liveSeatP.isErrorNone()) {
						changeSeatStatus(seatNo, 0, false);
						showToast2(liveSeatP.getError_reason());
					} else {
						if(liveSeatP.getError_code()==-2){
							view.showgoldInsufficient();
						}else {
							view.showToast(liveSeatP.getError_reason());
						}
					}

				}
			}
		});
	}

	/**
	 * Sends leaveSeat with seatNo and type. A positive type marks the reply as done by the host
	 * and calls the view's kick handler with the selected seat and position. Type 0 or less only
	 * updates the seat; failures are toasted.
	 */
	public synchronized void kickFromWheat(final int seatNo, int type, final LiveSeatB selectSeatB, final int selectPosition) {
		roomController.leaveSeat(seatNo, type, new DataCallback<LiveSeatP>() {

			@Override
			public void dataCallback(LiveSeatP liveSeatP) {
				if (checkCallbackData(liveSeatP, false)) {
					if (liveSeatP.isErrorNone()) {
						if (type > 0) {
							// Must be set before updateSeatInfo, because that method copies
							// isByHost into the seat it sends to the view.
							liveSeatP.isByHost = true;
							view.kickWheatSuccess(selectSeatB, selectPosition);
						}
						updateSeatInfo(liveSeatP);
					} else {
						showToast2(liveSeatP.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * Sends exitRoom for roomId. The handler ignores both outcomes.
	 */
	public void lockRoom() {
		initLockRoomCallback();
		roomController.exitRoom(roomId, closeRoomCallback);
	}

	void initLockRoomCallback() {
		if (closeRoomCallback == null) {
			closeRoomCallback = new DataCallback<GeneralResultP>() {

				@Override
				public void dataCallback(GeneralResultP generalResultP) {
					if (checkCallbackData(generalResultP, false)) {
						if (generalResultP.isErrorNone()) {

						} else {

						}
					}

				}
			};
		}
	}

	/**
	 * Copies the reply's seat fields into a new LiveSeatB and hands it to the view as the new
	 * state of that seat. Avatar and nickname are copied only when non-null, so the bean keeps its
	 * own defaults. uid is turned into a string by concatenation.
	 */
	private void updateSeatInfo(LiveSeatP liveSeatP) {
		LiveSeatB seatB = new LiveSeatB();
		seatB.setId(liveSeatP.id);
		if (liveSeatP.avatar_small_url != null) {
			seatB.setAvatar_small_url(liveSeatP.avatar_small_url);
		}
		seatB.setMicrophone(liveSeatP.microphone);
		if (liveSeatP.nickname != null) {
			seatB.setNickname(liveSeatP.nickname);
		}
		seatB.setRank(liveSeatP.rank);
		seatB.setUser_id(liveSeatP.user_id);
		seatB.setUid("" + liveSeatP.uid);
		seatB.setRoom_id(liveSeatP.room_id);
		seatB.setStatus(liveSeatP.status);
		seatB.setSystem_status(liveSeatP.system_status);
		seatB.setUser_medals(liveSeatP.getUser_medals());
		seatB.setByHost(liveSeatP.isByHost);
		seatB.setSex(liveSeatP.sex);
		seatB.setPeerage_level(liveSeatP.peerage_level);
		seatB.self_role = liveSeatP.self_role;
		seatB.setUser_hat_gift(liveSeatP.user_hat_gift);
		seatB.setCan_play_music(liveSeatP.can_play_music);

		view.seatStatusChange(seatB);
	}

	/**
	 * Builds an empty copy of the given seat for the view. Position, microphone, rank, statuses,
	 * room, host flag and music permission are kept, while avatar, nickname, user ids, peerage
	 * level and hat gift are blanked.
	 */
	public void clearSeatInfo(LiveSeatB liveSeatB) {
		LiveSeatB seatB = new LiveSeatB();
		seatB.setId(liveSeatB.getId());
		seatB.setAvatar_small_url("");
		seatB.setMicrophone(liveSeatB.isMicrophone());
		seatB.setNickname("");
		seatB.setRank(liveSeatB.getRank());
		seatB.setUser_id(0);
		seatB.setUid("");
		seatB.setPeerage_level(0);
		seatB.setSystem_status(liveSeatB.getSystem_status());
		seatB.setRoom_id(liveSeatB.getRoom_id());
		seatB.setStatus(liveSeatB.getStatus());
		// self_role comes from liveRoomInfo, so loadLiveRoomInfo must have found cached room info
		// before this runs.
		seatB.self_role = liveRoomInfo.self_role;
		seatB.setByHost(liveSeatB.isByHost());
		seatB.setUser_hat_gift(null);
		seatB.setCan_play_music(liveSeatB.isCan_play_music());
		view.seatStatusChange(seatB);
	}

	/**
	 * 麦位点击事件
	 *
	 * @param seatNo
	 */
	public synchronized void onSeatClick(int seatNo, LiveSeatB liveSeatB) {
		view.seatClick(seatNo, liveSeatB);
	}

	/**
	 * Sends kickFromRoom for roomId, seat and user. Success passes the returned room info and seat
	 * number to the view. Failure shows the reason with view.showToast, which skips showToast2's
	 * foreground check.
	 */
	public void kickUser(final int seatNo, int userid) {
		roomController.kickFromRoom(roomId, seatNo, userid, new DataCallback<LiveRoomInfoP>() {

			@Override
			public void dataCallback(LiveRoomInfoP liveRoomInfoP) {
				if (checkCallbackData(liveRoomInfoP, false)) {
					if (liveRoomInfoP.isErrorNone()) {
						view.kickUserSucess(liveRoomInfoP, seatNo);
					} else {
						view.showToast(liveRoomInfoP.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * Sends the mute for the seat's user in this room. Success passes the same seat back to the
	 * view, and failure toasts the reason directly.
	 */
	public void muteUserChat(final LiveSeatB liveSeatB) {
		roomController.muteUserChat(roomId, liveSeatB.getUser_id(), new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.muteUserChatSuccess(liveSeatB);
					} else {
						view.showToast(generalResultP.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * Sends the unmute for the seat's user. Only success reaches the view, and failures show
	 * nothing.
	 */
	public void openUserChat(final LiveSeatB liveSeatB) {
		roomController.unmuteUserChat(roomId, liveSeatB.getUser_id(), new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.openUserChatSuccess(liveSeatB);
					}
				}
			}
		});
	}

	/**
	 * Fetches the emoji set for "room". Only a reply with at least one image is cached in
	 * FRuntimeData and shown, so an empty set or an error changes nothing.
	 */
	public void loadEmojis() {
		initEmojiCallback();
		roomController.fetchEmoji("room", emojiCallback);
	}

	private void initEmojiCallback() {
		if (emojiCallback == null) {
			emojiCallback = new DataCallback<EmojiP>() {
				@Override
				public void dataCallback(EmojiP emojiP) {
					if (checkCallbackData(emojiP, false)) {
						if (emojiP.isErrorNone()) {
							if (emojiP.getEmoticon_images().size() > 0) {
								FRuntimeData.getInstance().setEmojiP(emojiP);
								view.emojiSuccess(emojiP.getEmoticon_images());
								return;
							}
						}

					}

				}
			};
		}
	}

	/**
	 * 在麦位上呈现表情动画
	 *
	 * @param seatNo
	 * @param liveSeatB
	 * @param seatGif   座位上的view
	 */
	public void showSeatGif(int seatNo, int giftScreenState, LiveSeatB liveSeatB, ImageView seatGif) {
		view.showSeatNormalGif(seatNo, giftScreenState, liveSeatB, seatGif);
	}

	/**
	 * 在麦位上呈现 bqm 表情在麦位上
	 *
	 * @param seatNo
	 * @param liveSeatB
	 * @param seatGif   座位上的view
	 */
	public void showSeatEmoji(int seatNo, LiveSeatB liveSeatB, ImageView seatGif, ImageView[] gifArray, int[] stateArray) {
		view.showSeatEmoji(seatNo, liveSeatB, seatGif, gifArray, stateArray);
	}

	/**
	 * 在麦位上呈现 bqm 表情在麦位上
	 *
	 * @param seatNo
	 * @param liveSeatB
	 * @param seatGif   座位上的view
	 */
	public void showSeatEmojiSimple(int seatNo, LiveSeatB liveSeatB, ImageView seatGif, ImageView[] gifArray) {
		// Same as showSeatEmoji with a null state array.
		showSeatEmoji(seatNo, liveSeatB, seatGif, gifArray, null);
	}




	/**
	 * Shows the toast only while the current activity is this view. Replies that arrive after
	 * another screen comes to the front are not shown.
	 */
	@Override
	public void showToast2(String msg) {
		if (RuntimeData.getInstance().getCurrentActivity() == view) {
			view.showToast(msg);
		}
	}

	/**
	 * Stores the theme id first. With reset it goes to clearRoomTheme, which then sees the new id,
	 * so setRoomTheme(0, true) sends nothing. Without reset the theme is sent, and on success the
	 * view gets the id and the returned image URL.
	 */
	public void setRoomTheme(final int theme, boolean reset) {
		setRoomThemeId(theme);
		if (reset) {
			clearRoomTheme();
		} else {
			roomController.setRoomTheme(getRoomId(), roomThemeId, new DataCallback<CommomsResultP>() {
				@Override
				public void dataCallback(CommomsResultP commomsResultP) {
					if (checkCallbackData(commomsResultP, false)) {
						if (commomsResultP.isErrorNone()) {
							view.setRoomThemes(theme, commomsResultP.getTheme_image_url());
						} else {
						}
					}
				}
			});
		}
	}

	/**
	 * Sends nothing unless a positive theme id is held. On success the theme pages are refreshed,
	 * and the view gets the held id with an empty image URL. Only after that is the id reset to 0.
	 */
	public void clearRoomTheme() {
		if (roomThemeId > 0) {
			roomController.closeRoomTheme(getRoomId(), new DataCallback<CommomsResultP>() {
				@Override
				public void dataCallback(CommomsResultP commomsResultP) {
					if (checkCallbackData(commomsResultP, false)) {
						if (commomsResultP.isErrorNone()) {
							ThemePageManager.getInstance().refreshAdapter();
							view.setRoomThemes(roomThemeId, "");
							roomThemeId = 0;
						} else {
						}
					}
				}
			});
		}
	}

	/**
	 * Shows loading and asks for the share details of the room in liveRoomInfo, so room info must
	 * be loaded first. The handler ends the loading state before it checks the reply.
	 */
	public void requestShare(final int typeid) {
		initShareCallback();
		view.startRequestData();
		roomController.fetchShareDetails(liveRoomInfo.getId(), "", "room", typeid, 0, shareCallback);
	}

	private void initShareCallback() {
		shareCallback = new DataCallback<ShareDetailsP>() {
			@Override
			public void dataCallback(ShareDetailsP shareDetailsP) {
				view.requestDataFinish();
				if (checkCallbackData(shareDetailsP, false)) {
					if (shareDetailsP.isErrorNone()) {
						view.shareSuccess(shareDetailsP);
					} else {
						showToast2(shareDetailsP.getError_reason());
					}
				}
			}
		};
	}


	/**
	 * Passes seat id, lock and status to reportShareResult. The reply is ignored.
	 */
	public void updateSeatSetting(int seatId, int lock, int status) {
		roomController.reportShareResult(seatId, lock, status, new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {

			}
		});
	}

	/**
	 * A non-null reply is marked as granted by the host before the view sees it. A null reply is
	 * dropped.
	 */
	public void requestMusicPermission(final boolean flag, final int seatId) {
		roomController.setMusicPermission(flag, seatId, new DataCallback<LiveSeatB>() {
			@Override
			public void dataCallback(
					LiveSeatB liveSeatB) {
				if (liveSeatB != null) {
					liveSeatB.setMusicPowerByHost(true);
					view.musicPermission(liveSeatB);
				}
			}
		});
	}


	/**
	 * Sends the chat setting with roomId. Success tells the view and failure is toasted through
	 * the foreground check.
	 */
	public void setChatScreen(final boolean screen) {
		roomController.setRoomChatEnabled(screen, getRoomId(), new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.roomChatSreen();
					} else {
						showToast2(generalResultP.getError_reason());
					}
				}
			}
		});
	}


	public void unregisterAgora() {
		RtcDispatcher.getInstance().removeListener(this);
	}

	private boolean chatLocked;

	public boolean isChatLocked() {
		return chatLocked;
	}

	public void setChatLocked(boolean chatLocked) {
		this.chatLocked = chatLocked;
	}

	/**
	 * Built once. Success reports the gift to the view, error -2 opens the gold shortfall prompt
	 * with roomType and the user's peerage level, and other errors are toasted.
	 */
	private void initGiftCallback() {
		if (giftSendCallback == null) {
			giftSendCallback = new DataCallback<GiftBackP>() {
				@Override
				public void dataCallback(GiftBackP giftBackP) {
					if (checkCallbackData(giftBackP, false)) {
						if (giftBackP.isErrorNone()) {
							view.sendGiftSuccess(giftBackP);
						} else if (giftBackP.getError_code() == -2) {
							view.goldInsufficient(roomType, getCurrentUser().getPeerage_level());
						} else {
							showToast2(giftBackP.getError_reason());
						}
					}

				}
			};
		}
	}

	/**
	 * Room type 2 uses sendGiftWithNote, and every other type uses sendGiftWithCount with an extra
	 * 0. Both share giftSendCallback.
	 */
	public void sendGift(GiftB giftb, int receiverId, int giftNum) {
		initGiftCallback();
		if (roomType == 2) {
			roomController.sendGiftWithNote(giftb.getId(), receiverId, giftNum, "room", giftSendCallback);
		} else {
			roomController.sendGiftWithCount(giftb.getId(), receiverId, giftNum, "room", 0, giftSendCallback);
		}
	}

	/**
	 * Starts loading and requests gift info by name. Loading ends on every reply, and a null reply
	 * does nothing more.
	 */
	public void getGiftInfo(final String name) {
		view.startRequestData();
		roomController.sendGiftInfoNamed(null, 1, name, new DataCallback<GiftInfoP>() {

			@Override
			public void dataCallback(GiftInfoP giftInfoP) {
				view.requestDataFinish();
				if (null != giftInfoP) {
					if (giftInfoP.isErrorNone()) {
						view.getGiftInfoSuccess(giftInfoP, name);
					} else {
						showToast2(giftInfoP.getError_reason());
					}
				}

			}
		});
	}

	/**
	 * Loading ends after the reply has been handled, including when the reply fails the check.
	 */
	public void loadBackpacks() {
		view.startRequestData();
		roomController.fetchBackpacks(new DataCallback<BackpacksP>() {

			@Override
			public void dataCallback(BackpacksP backpacksP) {
				if (checkCallbackData(backpacksP, false)) {
					if (backpacksP.isErrorNone()) {
						view.getBackpackList(backpacksP.getBackpacks());
					} else {
						view.showToast(backpacksP.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	/**
	 * The handler is rebuilt on each call because it captures this call's receiver list and
	 * multiSeat flag. On success the returned data gets the receivers. It is then marked
	 * multi-seat with the nickname "Multiplayer", or all-seat with a localized label, and reported
	 * to the view. Error -2 opens the gold prompt, and other errors go to requestDataFail.
	 */
	public void sendGiftToSeats(GiftB giftb, int receiverId, final List<String> receiverIdList, final boolean multiSeat) {
		giftBackCallback = new DataCallback<GiftBackP>() {

			@Override
			public void dataCallback(GiftBackP giftBackP) {
				if (checkCallbackData(giftBackP, false)) {
					if (giftBackP.isErrorNone()) {
						giftBackP.getData().setList_receiver(receiverIdList);
						if (multiSeat) {
							giftBackP.getData().setAllSeat(false);
							giftBackP.getData().setMultiSeat(true);
							giftBackP.getData().setUser_nickname("Multiplayer");
						} else {
							giftBackP.getData().setAllSeat(true);
							giftBackP.getData().setMultiSeat(false);
							giftBackP.getData().setUser_nickname(RuntimeData.getInstance().getContext().getString(R.string.txt_allseat_brod));
						}
						view.sendGiftSuccess(giftBackP);
					} else if (giftBackP.getError_code() == -2) {
						view.goldInsufficient(roomType, getCurrentUser().getPeerage_level());
					} else {
						view.requestDataFail(giftBackP.getError_reason());
					}
				}

			}
		};

		// Joins receiver ids with commas: ["12", "34", "56"] gives "12,34,56", and an empty list
		// gives an empty string.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < receiverIdList.size(); i++) {
			if (i == 0) {
				sb.append(receiverIdList.get(i));
			} else {
				sb.append("," + receiverIdList.get(i));
			}
		}

		// As in sendGift, room type 2 takes a separate request from all other types.
		if (roomType == 2) {
			roomController.sendGiftByName(giftb.getId(), receiverId, sb.toString(), giftBackCallback);
		} else {
			roomController.sendGiftToUser(giftb.getId(), receiverId, sb.toString(), giftBackCallback);
		}
	}

	public void notifyGoldInsufficient(int roomType, int level) {
		view.goldInsufficient(roomType, level);
	}

	/**
	 * Any non-empty reason is toasted whatever the outcome. Loading ends even when the reply fails
	 * the check.
	 */
	public void followUser(int userid) {
		view.startRequestData();
		roomController.followRoom(userid, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.followSuccess();
					}
					if (!TextUtils.isEmpty(generalResultP.getError_reason())) {
						view.showToast(generalResultP.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	/**
	 * Fetches room activities for roomId. Only a successful reply reaches the view, and errors are
	 * silent.
	 */
	public void loadGame() {
		roomController.fetchRoomActivities(roomId, new DataCallback<GameP>() {
					@Override
					public void dataCallback(GameP gameP) {
						super.dataCallback(gameP);
						if (checkCallbackData(gameP, false)) {
							if (gameP.isErrorNone()) {
								view.roomsRooms(gameP);
							}
						}
					}
				}
		);
	}

	public void checkUpSeat(final int seatNo) {
		// Skipped until a positive roomId is set. A successful reply goes to the view with the
		// seat number, and anything else is dropped.
		if (roomId <= 0) {
			return;
		}
		roomController.fetchQuWheat(roomId, seatNo, new DataCallback<QuWheatP>() {
					@Override
					public void dataCallback(QuWheatP quWheatP) {
						super.dataCallback(quWheatP);
						if (null != quWheatP) {
							if (quWheatP.isErrorNone()) {
								view.roomSeataCheckUp(quWheatP, seatNo);
							}
						}
					}
				}
		);
	}

	/**
	 * Success hands the game state to the view, and failure is toasted through the foreground
	 * check.
	 */
	public void loadTurntableGame() {
		roomController.fetchTurntableGame(new DataCallback<TurntableGame>() {
			@Override
			public void dataCallback(TurntableGame turntableGame) {
				super.dataCallback(turntableGame);
				if (checkCallbackData(turntableGame, false)) {
					if (turntableGame.isErrorNone()) {
						view.turntablegameStartStatus(turntableGame);
					} else {
						showToast2(turntableGame.getError_reason());
					}
				}
			}
		}
		);
	}

	/**
	 * Success reports the same user and seat back to the view, and failure toasts the reason
	 * directly.
	 */
	public void inviteUsersLockSeats(final int userId, final int seatNo) {
		roomController.lockSeatForInvitedUser(userId, seatNo, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.roomSeatsInviteUsersLockSuccess(userId, seatNo);
					} else {
						view.showToast(generalResultP.getError_reason());
					}
				}
			}
		});
	}

	/**
	 * Calls sendGameEmoticon and passes the reply only to the base handler.
	 */
	public void loadRoomSetting() {
		roomController.sendGameEmoticon(new DataCallback<GeneralResultP>() {
			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
			}
		});
	}

	public void loadLockExpireAt() {
		// Does nothing until a positive roomId is set. The id is sent as a string, and loading
		// ends before the reply is checked.
		if (roomId <= 0) {
			return;
		}
		view.startRequestData();
		roomController.fetchExpireAt(String.valueOf(roomId), new DataCallback<ExpireAtB>() {
					@Override
					public void dataCallback(final ExpireAtB expireAtB) {
						super.dataCallback(expireAtB);
						view.requestDataFinish();
						if (checkCallbackData(expireAtB, false)) {
							if (expireAtB.isErrorNone()) {
								view.roomsLockExpireAtSuccess(expireAtB);
							} else {
								view.showToast(expireAtB.getError_reason());
							}
						}
					}
				}
		);
	}

	/**
	 * Type 0 sends the message as word, after removing %, & and # and turning line breaks into
	 * <br>: "a%b\nc" becomes "ab<br>c". Type 1 sends it as phone with an empty word, and any other
	 * type sends two empty strings. A failed check toasts chatB's word field.
	 */
	public void checkWord(String message, final SendCodeTimer anim, final EditText editText, final int type) {
		String word = "";
		String phone = "";
		if (type == 0) {
			word = encodeNewlines(stripSpecialChars(message));
			// A null or empty message shows a toast and sends no request.
			if (TextUtils.isEmpty(message)) {
				showToastRes(R.string.message_not_be_empty);
				return;
			}
		} else if (type == 1) {
			phone = message;
		}
		roomController.checkWord(word, phone, new DataCallback<ChatB>() {
					@Override
					public void dataCallback(ChatB chatB) {
						super.dataCallback(chatB);
						if (checkCallbackData(chatB, false)) {
							if (chatB.isErrorNone()) {
								view.checkWordSuccess(chatB, anim, editText, type);
							} else {
								showToast2(chatB.getWord());
							}
						}
					}
				}
		);
	}

	/**
	 * Returns null or empty input unchanged. The pattern is compiled again on every call.
	 */
	private String stripSpecialChars(String words) {
		if (words != null && !TextUtils.isEmpty(words)) {
			String pattern = "[%&#]";
			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(words);
			String dest = m.replaceAll("");
			return dest;
		}
		return words;
	}

	/**
	 * "\r\n" is tried first, so a CRLF pair becomes one <br>, and a lone "\r" or "\n" becomes one
	 * each.
	 */
	private String encodeNewlines(String words) {
		return words != null && !TextUtils.isEmpty(words) ? words.replaceAll("(\r\n|\r|\n|\n\r)", "<br>") : words;
	}

	/**
	 * Sends followUser with the given id. On success the server reason goes to requestDataFail,
	 * and failures are silent.
	 */
	public void reportRoom(int children_id) {
		roomController.followUser(children_id, new DataCallback<GeneralResultP>() {
					@Override
					public void dataCallback(GeneralResultP generalResultP) {
						if (checkCallbackData(generalResultP, false)) {
							if (generalResultP != null) {
								if (generalResultP.isErrorNone()) {
									view.requestDataFail(generalResultP.getError_reason());
								}
							}
						}
					}
				}
		);
	}

	/**
	 * Calls minimizeRoom with a callback that overrides nothing, so the reply is left to the base
	 * DataCallback.
	 */
	public void clearRequest() {
		roomController.minimizeRoom(new DataCallback<GeneralResultP>() {

		});
	}

	/**
	 * Ends the view's loading state on every reply, though this method does not start it. Success
	 * shows the info and failure toasts the reason.
	 */
	public void loadRoomBasicInfo(int roomId) {
		roomController.fetchRoomBasicInfo(roomId, new DataCallback<RoomBasicInfoB>() {
					@Override
					public void dataCallback(RoomBasicInfoB roomBasicInfoB) {
						view.requestDataFinish();
						if (checkCallbackData(roomBasicInfoB, false)) {
							if (roomBasicInfoB.isErrorNone()) {
								view.roomInfo(roomBasicInfoB);
							} else {
								view.showToast(roomBasicInfoB.getError_reason());
							}
						}
					}
				}
		);
	}

	/**
	 * 兑换道具
	 *
	 * @param id 道具id
	 */
	public void redeemItem(int id) {
		// Sends applyFamily with the item id. Success toasts the reason text and -2 opens the gold
		// shortfall prompt; other errors show nothing.
		view.startRequestData();
		roomController.applyFamily(id, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				view.requestDataFinish();
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.showToast(generalResultP.getError_reason());
					} else if (generalResultP.getError_code() == -2) {
						view.showgoldInsufficient();
					}
				}
			}
		});
	}

	/**
	 * 踢人
	 *
	 * @param userid
	 */
	public void removeFromRoom(int userid) {
		// Sends exitFamily with the user id and 0. The reason text is toasted whether or not the
		// call succeeded.
		view.startRequestData();
		roomController.exitFamily(userid, 0, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				view.requestDataFinish();
				if (checkCallbackData(generalResultP, false)) {
					view.showToast(generalResultP.getError_reason());
				}
			}
		});
	}

	/**
	 * 加入家族
	 *
	 * @param familyId 家族id
	 */
	public void joinFamily(int familyId) {
		// Sends confirmApplyFamily. Success opens a dialog showing the reply's reason text, and
		// failures are silent.
		roomController.confirmApplyFamily(familyId, new DataCallback<GeneralResultP>() {

			@Override
			public void dataCallback(GeneralResultP generalResultP) {
				super.dataCallback(generalResultP);
				if (checkCallbackData(generalResultP, false)) {
					if (generalResultP.isErrorNone()) {
						view.showJoinFamilyDialog(generalResultP.getError_reason());
					}
				}
			}
		});
	}

	public void onAudioStateChanged(int state) {

	}

}
