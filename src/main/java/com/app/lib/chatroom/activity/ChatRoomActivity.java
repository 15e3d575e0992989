/*
 * Runs the screen of a live voice chat room. ChatRoomPresenter loads the room data, AgoraHelper
 * joins the voice channel, and this activity then keeps the seat grid, chat list, gift queue and
 * side widgets in step with signalling messages from the channel. Server replies come back through
 * LiveRoomView callbacks such as getLiveRoomInfoSuccess. Channel events arrive in
 * receiveChannelMsg and receiveInstantMsg, which move to the UI thread and branch on the action
 * string. Seat changes pass through handleSeatMessage, which rewrites the shared seats list,
 * cancels per-seat game timers and sets the voice client role. The gift and seat loops start in
 * onCreateContent, restart when onNewIntent switches rooms, and stop with their queues cleared in
 * onDestroy.
 */
package com.app.lib.chatroom.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.app.controller.ControllerProvider;
import com.app.form.NotifyForm;
import com.app.form.RoomInfoForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.form.UserRoleForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.dialog.ExitRoomDialog;
import com.app.lib.chatroom.dialog.RoomImageDialog;
import com.app.lib.chatroom.dialog.SeatDialogHelper;
import com.app.lib.chatroom.popup.MusicPopupWindow;
import com.app.lib.chatroom.popup.SharePopup;
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.lib.chatroom.ui.SeatListenerHub;
import com.app.lib.chatroom.utils.RoomLevelResUtils;
import com.app.lib.chatroom.view.LiveRoomView;
import com.app.lib.chatroom.view.PkActionListener;
import com.app.lib.chatroom.widget.AdventuresWidget;
import com.app.lib.chatroom.widget.GiftLightsWidget;
import com.app.lib.chatroom.widget.PkWidget;
import com.app.lib.chatroom.widget.rocket.RocketView;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.ChatB;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.QuWheatP;
import com.app.model.protocol.TurntableGame;
import com.app.model.protocol.bean.AgoraBroadInfo;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.BoomGift;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.ExpireAtB;
import com.app.model.protocol.bean.GameB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftLightsB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.RoomInfo;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.TurntableModelB;
import com.app.multilingual.LanguageManager;
import com.app.panel.EmojiManager;
import com.app.panel.ThemePageManager;
import com.app.player.MusicPlayer;
import com.app.presenter.BasePresenter;
import com.app.util.LogUtil;
import com.app.utils.ActivityUtils;
import com.app.utils.AppUtils;
import com.app.utils.EventBus2;
import com.app.utils.RouteUrls;
import com.app.websocket.WSManager;
import com.app.widget.CoreWidget;
import com.app.widget.CountDownSeatTimer;
import com.app.widget.DialogHelper;
import com.app.widget.SendCodeTimer;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.util.Util;
import com.io.agoralib.AgoraEventListener;
import com.io.agoralib.AgoraHelper;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements LiveRoomView for presenter callbacks, PkActionListener for the PK widget,
 * RocketListener for the boom-gift rocket and AgoraEventListener for voice channel events. Fields
 * such as seats, seatAdapter, presenter, roomInfo, the queues and most views are not declared in
 * this class body, so they are inherited from ChatRoomPrActiviy.
 */
public class ChatRoomActivity extends ChatRoomPrActiviy implements LiveRoomView, PkActionListener,
        RocketView.RocketListener, AgoraEventListener {


    /**
     * Holds the most recently created seat game timer. Each new timer is also stored in
     * seatCountdownTimers under its seat id, and onDestroy cancels whichever timer is held here.
     */
    private CountDownSeatTimer seatAnimTimer = null;
    private CountDownTimer countDownTimer = null;
    /**
     * Created lazily by showMusicPlayer the first time a track has to be shown, so it is null
     * until then. Code outside showMusicPlayer checks it for null before use.
     */
    private MusicPopupWindow musicPlayerDialog = null;
    /**
     * Built while the activity is constructed on the main thread, so posted work runs on the main
     * looper. Here it only delays the first resetPlayer call of a newly created music popup.
     */
    private Handler handler = new Handler();
    /**
     * Maps a seat id to the game animation timer running on that seat. playSeatAnimation creates
     * the map lazily. It is set back to null when its last timer finishes, when onNewIntent
     * switches rooms and in onDestroy, so every reader checks it for null first.
     */
    private HashMap<Integer, CountDownSeatTimer> seatCountdownTimers;
    /**
     * The room the user was in before this one was entered (0 when none).
     */
    private int previousRoomId;
    /**
     * The official announcement shown at the top of the room chat.
     */
    private LiveSeatB announcementSeat;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setTransparentStatusbar();
        // FLAG_KEEP_SCREEN_ON keeps the display awake for as long as this window is visible,
        // without needing a wake lock.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_chatroom);
        // Publishes this activity as the room activity held in the process-wide FRuntimeData.
        // needRefresh is set and receivers are registered before the loops start.
        FRuntimeData.getInstance().setRoomActivity(this);
        needRefresh = true;
        registerReceivers();


        // Starts the gift and seat loops. onNewIntent sets giftLoopRunning and seatLoopRunning
        // back to true before restarting them, and onDestroy stops both.
        startGiftThread();
        startSeatThread();

        chackPermission();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once on first request. Later calls return the same ChatRoomPresenter, which
        // holds the room id, host id, manager list and current user for this screen.
        if (null == presenter) {
            presenter = new ChatRoomPresenter(this);
        }
        return presenter;
    }

    /**
     * Builds the PK widget at most once, on the first PK channel message or when roomsRooms
     * reports a PK in progress. Callers use topWidget right after this call. onDestroy cancels its
     * countdown and clears the reference.
     */
    private void initPkWidget() {
        if (topWidget == null) {
            topWidget = new PkWidget(pkSmallView, this, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on the first start.
        onConnectXl();
    }

    @Override
    protected void addViewAction() {
        micIcon.setOnClickListener(this);
        speakerIcon.setOnClickListener(this);
        topRightIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
        userNumText.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        totalView.setOnClickListener(this);
        closeThemesText.setOnClickListener(this);
        roomGiftIcon.setOnClickListener(this);

        followText.setOnClickListener(this);
        adventuresIcon.setOnClickListener(this);
        reserveIcon.setOnClickListener(this);
        contributionText.setOnClickListener(this);
        moneyIcon.setOnClickListener(this);
        closeMoreText.setOnClickListener(this);
        leftWheatView.setOnClickListener(this);
        hiddenWheatView.setOnClickListener(this);

        exitIcon.setOnClickListener(this);

        noticeText.setOnClickListener(this);
        rocketView.setRocketListener(this);
        pkIcon.setOnClickListener(this);
        shareView.setOnClickListener(this);

        roomTopLayout.setOnClickListener(this);

        chatIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.img_live_top_right) {
            if (musicPlayerDialog != null) {
                musicPlayerDialog.slideOut();
            }
            if (emojiContent.getVisibility() == View.VISIBLE) {
                emojiContent.setVisibility(View.GONE);
            }

            bottomLayout.setBackgroundResource(R.color.transparent);
            // Only the host gets the room management menu, and only after room info with a channel
            // name has loaded. Everyone else, managers included, gets the tools menu.
            if (presenter.getCurrentUser().getId() == presenter.getHostId()) {
                if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name())) {
                    showRoomManageMenu();
                }
            } else {
                showRoomToolsMenu();
            }


        } else if (vId == R.id.imgb_speaker) {
            // User taps pass true as the second argument. Restores from room data or from saved
            // per-room maps pass false instead.
            applySpeakerState(speakerOff, true);

        } else if (vId == R.id.imgb_mic) {
            applyMicState(micOff, true);

        } else if (vId == R.id.imgb_chat) {
            // The chat input opens over a closed bottom panel. roomInfo is read for the
            // image-sending permission, so this branch relies on room info having loaded.
            showInputDialog();
            if (emojiContent.getVisibility() == View.VISIBLE) {
                emojiContent.setVisibility(View.GONE);
            }
            moreSelector.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            if (inputDialog != null) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                inputDialog.showInput(fragmentManager, this, roomInfo.getCan_send_image());
                goHideAllView(false);
            }

        } else if (vId == R.id.tv_liveroom_usernum) {
            // room_src 0 opens the plain member list. The empty-seat menu uses room_src 1 together
            // with a seat id to pick a user for that seat. Active managers get the administrator
            // flag.
            UserForm form1 = new UserForm();
            form1.user_id = presenter.getCurrentUser().getId();
            form1.room_src = 0;
            form1.room_id = presenter.getRoomId();
            if (presenter.isManagerActive()) {//管理员权限
                form1.isAdministrator = true;
            }
            goTo(RoomUserListActivity.class, form1);

        } else if (vId == R.id.icon_more) {
            // The more button toggles inside the shared panel. If the panel is open on the more
            // page, everything closes. If it is open on emoji, it switches to the more page. If it
            // is closed, it opens on the more page with the tinted background.
            if (emojiContent.getVisibility() == View.VISIBLE) {
                if (moreSelector.getVisibility() == View.VISIBLE) {
                    moreSelector.setVisibility(View.GONE);
                    emojiContent.setVisibility(View.GONE);
                    themesView.setVisibility(View.GONE);
                    moreRecycler.setVisibility(View.GONE);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    showMoreMenu();
                    moreRecycler.setVisibility(View.VISIBLE);
                    moreSelector.setVisibility(View.VISIBLE);
                    themesView.setVisibility(View.GONE);
                }

            } else {
                showMoreMenu();
                emojiContent.setVisibility(View.VISIBLE);
                moreSelector.setVisibility(View.VISIBLE);
                moreRecycler.setVisibility(View.VISIBLE);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_bottom_emoji));
            }
            emojiView.setVisibility(View.GONE);

        } else if (vId == R.id.icon_emoji) {
            // Emojis load on first use. emojiSuccess later fills the pager, or hands off to
            // messageHandler when the result arrives off the main thread.
            if (emojiList == null) {
                presenter.loadEmojis();
            }
            // Mirrors the more button. A second tap on emoji closes the panel, a tap while the
            // more page shows switches to emoji, and a tap while closed opens the panel on emoji.
            if (emojiContent.getVisibility() == View.VISIBLE) {
                if (emojiView.getVisibility() == View.VISIBLE) {
                    emojiView.setVisibility(View.GONE);
                    emojiContent.setVisibility(View.GONE);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    emojiView.setVisibility(View.VISIBLE);
                }
            } else {
                emojiContent.setVisibility(View.VISIBLE);
                emojiView.setVisibility(View.VISIBLE);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_bottom_emoji));
            }

            moreSelector.setVisibility(View.GONE);

        } else if (vId == R.id.layout_total_view) {
            // A tap on the room background closes the bottom panel. loadThemeBackground triggers
            // this same branch through performClick after every theme change.
            if (emojiContent.getVisibility() == View.VISIBLE) {
                emojiContent.setVisibility(View.GONE);
                emojiView.setVisibility(View.GONE);
                moreSelector.setVisibility(View.GONE);
            }
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (vId == R.id.txt_close_themes) {
            presenter.clearRoomTheme();

        } else if (vId == R.id.img_room_gift) {
            {
                // The gift panel is built on demand. It offers every seated user except the
                // current one as recipients, then pops up.
                initGiftPanel();

                List<LiveSeatB> users = getSeatedUsersExcludeSelf();

                giftPanel.setSeatsWithSelection(users);
                giftPanel.showPopup();
            }

        } else if (vId == R.id.rl_room_top) {
            // The reply arrives in roomInfo(RoomBasicInfoB), which opens the room info dialog and
            // refreshes the level label.
            presenter.loadRoomBasicInfo(roomInfo.getId());

        } else if (vId == R.id.txt_room_follow) {
            // followSuccess flips the local follow flag once the server accepts the request.
            presenter.followUser(roomInfo.getId());

        } else if (vId == R.id.txt_room_contribution) {
            UserDetailForm form3 = new UserDetailForm();
            form3.isFromRoom = true;
            goTo(RoomRankActivity.class, form3);

        } else if (vId == R.id.image_room_adventures) {
            updateTurntableState();

        } else if (vId == R.id.image_room_reserve) {
            // Opens the activity game link only when roomsRooms has stored a config with a game
            // URL. Before that, activityConfig is null and the tap does nothing.
            if (activityConfig != null) {
                GameB game = activityConfig.getGame();
                if (game != null && !TextUtils.isEmpty(game.getUrl())) {
                    ControllerProvider.getInstance().openWeex(AppUtils.buildUrl(game.getUrl()));
                }
            }

        } else if (vId == R.id.imag_room_money) {
            // pendingRedPacket is set both by roomsRooms and by RED_PACKET channel messages. A tap
            // with no packet, or a packet with no client URL, does nothing.
            if (pendingRedPacket != null && !TextUtils.isEmpty(pendingRedPacket.getClient_url())) {
                ControllerProvider.getInstance().openWeex(AppUtils.buildUrl(pendingRedPacket.getClient_url()));
            }

        } else if (vId == R.id.img_one_room) {
            oneRoomIcon.setVisibility(View.GONE);

        } else if (vId == R.id.txt_close_themes_more) {
            if (emojiContent.getVisibility() == View.VISIBLE) {
                emojiContent.setVisibility(View.GONE);
                emojiView.setVisibility(View.GONE);
                moreSelector.setVisibility(View.GONE);
            }
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            ControllerProvider.getInstance().getIjumpControllerImpl().hideLoading();

        } else if (vId == R.id.image_left_wheat) {
            hiddenWheat(false);

        } else if (vId == R.id.image_hidden_wheat) {
            hiddenWheat(true);

        } else if (vId == R.id.tv_liveroom_notice) {
            // The host edits the topic in RoomTopicActivity, starting from the current title and
            // description held in roomInfo. Other users only view it through updateTopic.
            if (presenter.getCurrentUser().getId() == presenter.getHostId()) {
                RoomInfoForm infoParam = new RoomInfoForm();
                infoParam.isRoomDetails = false;
                infoParam.roomId = presenter.getRoomId();
                infoParam.roomTopicTitle = roomInfo.getTopic();
                infoParam.roomTopicDesc = roomInfo.getTopic_description();
                goTo(RoomTopicActivity.class, infoParam);
            } else {
                updateTopic();
            }

        } else if (vId == R.id.image_room_pk) {
            // Room info is saved first, then the PK creation screen opens.
            saveRoomInfo();
            goTo(CreatPkActivity.class);

        } else if (vId == R.id.imgb_share) {
            // SharePopup is a singleton. It is rebound to this activity and presenter on every tap
            // before it shows, and shareSuccess later hands it the share details.
            SharePopup.getInstance().init(this, presenter);
            emojiContent.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            SharePopup.getInstance().show();

        } else if (vId == R.id.imag_exit_room) {
            // The exit dialog is created once and reused. Its last argument is true only when the
            // current user is the host.
            if (null == exitRoomDialog) {
                exitRoomDialog = new ExitRoomDialog();
            }
            if (null != exitRoomDialog) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                exitRoomDialog.showExitDialog(fragmentManager, this, presenter.getHostId() != presenter.getCurrentUser().getId() ? false : true);
            }
        }
    }



    @Override
    public void getLiveRoomInfoSuccess(LiveRoomInfoP roomInfoP) {
        roomInfo = roomInfoP;

        // The app id is set here, before initSw below receives the same id to join the channel.
        AgoraHelper.getInstance(this).setAppId(roomInfo.getApp_id());

        presenter.setRoomId(roomInfo.getId());
        // Read before FRuntimeData is overwritten with the new room id, so previousRoomId still
        // holds the room the user was in. Example: moving from room 12 to room 30 gives
        // previousRoomId 12, and the last argument to initSw becomes true. Reloading room 30 gives
        // 30 and false.
        previousRoomId = FRuntimeData.getInstance().getCurrentRoomId();

        presenter.setHostId(roomInfo.getUser_info().getId());

        presenter.getCurrentUser().setCurrent_room_id(roomInfo.getId());
        presenter.setChannelName(roomInfo.getChannel_name());
        presenter.setRoomThemeId(roomInfo.getRoom_theme_id());
        FRuntimeData.getInstance().setCurrentRoomId(roomInfo.getId());
        FRuntimeData.getInstance().setCurrentChannelName(roomInfo.getChannel_name());
        if (!TextUtils.isEmpty(roomInfo.getTheme_image_url())) {
            loadThemeBackground(roomInfo.getTheme_image_url());
        }

        FRuntimeData.getInstance().setPeerage_level(roomInfo.getPeerage_level());

        if (roomInfo.getUser_info().getAvatar_small_url() != null) {
            presenter.setHostAvatar(roomInfo.getUser_info().getAvatar_small_url());
        }
        // The host always sees the adventures entry and the PK icon. Other users see adventures
        // only when the room has the turntable game open, and the topic line loses its trailing
        // drawable.
        if (presenter.getCurrentUser().getId() == presenter.getHostId()) {//是自己创建的房间 房主
            setAdventuresVisible(true);
            pkIcon.setVisibility(View.VISIBLE);
        } else {
            topicText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setAdventuresVisible(roomInfo.isOpen_turntable_game());
        }

        if (!TextUtils.isEmpty(roomInfo.getCountry_image_url())) {
            imageLoader.loadImage(roomInfo.getCountry_image_url(), nationalFlagIcon);
        }
        presenter.loadGame();
        // The last flag is true only when this room differs from the one held before.
        // onHostJoinChannel makes the same comparison before announcing the user's entry.
        initSw(roomInfo.getChannel_name(), roomInfo.getChannel_key(), roomInfo.getApp_id(), previousRoomId != FRuntimeData.getInstance().getCurrentRoomId());

        updateRoomInfo(roomInfo);
        List<LiveSeatB> seatB = roomInfo.getRoom_seats();
        // With no seat list, the remaining setup is skipped: mic state, managers, follow button,
        // music, chat switch, speaker, hot value and level.
        if (seatB == null) {
            return;
        }

        updateRoomSeats(seatB);

        // The mic button starts disabled. It is enabled again only when the current user is found
        // on a seat that has microphone rights.
        micIcon.setEnabled(false);
        for (int i = 0; i < seatB.size(); i++) {
            // Unmutes the remote audio of every occupied seat reached by this loop.
            // roomSeataCheckUp mutes speakers who hold no seat, so seated users are cleared here.
            if (seatB.get(i).getUser_id() > 0) {
                AgoraHelper.getInstance(getApplicationContext()).muteRemoteAudio(seatB.get(i).getUser_id(), false);
            }

            // The user's own seat sets client role 1. A per-room mic state saved in FRuntimeData's
            // mic map wins over the default of mic on. A seat without microphone rights forces mic
            // off and leaves the button disabled.
            if (seatB.get(i).getUser_id() == presenter.getCurrentUser().getId()) {//自己
                AgoraHelper.getInstance(getApplicationContext()).setClientRole(1);
                if (seatB.get(i).isMicrophone()) {
                    if (FRuntimeData.getInstance().getMapMic() != null && FRuntimeData.getInstance().getMapMic().containsKey(roomInfo.getId())) {
                        applyMicState(FRuntimeData.getInstance().getMapMic().get(roomInfo.getId()), false);
                    } else {
                        applyMicState(true, false);
                    }
                    micIcon.setEnabled(true);
                } else {
                    applyMicState(false, false);
                    micIcon.setEnabled(false);
                }

                // Records the seat id on the current user and stores the seat in FRuntimeData as
                // the current seat. The emoji entry opens only for seated users.
                presenter.getCurrentUser().setSeatId(seatB.get(i).getId());
                FRuntimeData.getInstance().setCurrentSeat(seatB.get(i));
                emojiIcon.setVisibility(View.VISIBLE);

                break;
            }
        }

        // The manager list is handed to the presenter in full. Only the first entry matching the
        // current user is applied: its deadline goes to setManagerExpireTime, and the adventures
        // entry and PK icon are shown.
        List<RManagerB> managers = roomInfo.getManagers();
        if (managers != null) {
            presenter.setManagers(managers);
            for (int i = 0; i < managers.size(); i++) {
                LogUtil.e("XX", "检查管理员:" + managers.get(i).getUser_id() + ",自己ID:" + presenter.getCurrentUser().getId());
                if (managers.get(i).getUser_id() == presenter.getCurrentUser().getId()) {
                    presenter.setManagerExpireTime(managers.get(i).getDeadline());
                    presenter.setHasManager(true);
                    setAdventuresVisible(true);
                    pkIcon.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        // The follow button shows only for a non-host who has not yet followed the room.
        if (!roomInfo.isIs_follow()) {//没有关注
            if (presenter.getHostId() != presenter.getCurrentUser().getId()) {
                followText.setVisibility(View.VISIBLE);
            } else {
                followText.setVisibility(View.GONE);
            }
        } else {
            followText.setVisibility(View.GONE);
        }

        // Reopens the music popup if a track was left playing or paused. This activity then
        // subscribes to player events, which arrive in onChange, onPlayerStart and onPlayerPause;
        // onDestroy removes the listener.
        restoreMusicPlayer();

        MusicPlayer.getInstance().addListener(this);

        // chatEnabled is the room-wide public chat switch. The chat icon is enabled only when that
        // switch and the room's user_chat flag are both true.
        chatEnabled = roomInfo.isChat();

        initAnnouncement();

        if (chatEnabled) {
            if (roomInfo.isUser_chat()) {
                updateChatIcon(true);
            } else {
                updateChatIcon(false);
            }
        } else {
            updateChatIcon(false);
        }


        if (!TextUtils.isEmpty(roomInfo.getHot_value())) {
            contributionText.setText(roomInfo.getHot_value());
        }

        // A wired headset forces the speaker off. Otherwise a per-room speaker state saved in
        // FRuntimeData wins, falling back to speaker on.
        if (audioManager.isWiredHeadsetOn()) {//耳机
            applySpeakerState(false, false);
        } else {
            if (FRuntimeData.getInstance().getMapSpeaker() != null && FRuntimeData.getInstance().getMapSpeaker().containsKey(roomInfo.getId())) {
                applySpeakerState(FRuntimeData.getInstance().getMapSpeaker().get(roomInfo.getId()), false);
            } else {
                applySpeakerState(true, false);
            }

        }

        adventuresWidget.setGameIsOpen(roomInfo.isOpen_turntable_game());
        // The level background comes from RoomLevelResUtils using the same level number shown in
        // the label.
        levelText.setText("LV." + roomInfo.getLevel());
        levelText.setBackgroundResource(RoomLevelResUtils.getLevelBackground(roomInfo.getLevel()));
        saveRoomUserForm(roomInfo);
    }

    /**
     * Fills the header and chat list from room data. Each system tip becomes a chat line signed
     * with the app name. Topic messages cached in AgChannelMsgManager are replayed only when they
     * belong to this room id; otherwise the cache is cleared. The manager is then tagged with the
     * current room either way.
     */
    private void updateRoomInfo(LiveRoomInfoP roomInfoP) {
        roomInfo = roomInfoP;
        if (roomInfoP.system_tips != null) {
            if (roomInfoP.system_tips.size() > 0) {
                for (int i = 0; i < roomInfoP.system_tips.size(); i++) {
                    LiveSeatB liveSeatB = new LiveSeatB();
                    liveSeatB.setLiveMsg(roomInfoP.system_tips.get(i));
                    liveSeatB.setNickname(getString(R.string.app_name));//官方消息
                    danmuAdapter.addMessage(liveSeatB);
                }
            }
        }
        // Example: reopening room 30 while the cache is tagged 30 with 5 messages replays those 5.
        // Entering room 31 instead clears them and retags the cache as 31.
        if (AgChannelMsgManager.getInstance().getRoomId() == presenter.getRoomId()) {
            danmuAdapter.addMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
            LogUtil.d("liveSeatBS", AgChannelMsgManager.getInstance().getTopicMsgList().size() + "");
        } else {
            AgChannelMsgManager.getInstance().clearTopicMsg();
        }
        AgChannelMsgManager.getInstance().setRoomId(presenter.getRoomId());

        roomIdText.setText("ID:" + roomInfoP.getUid());
        roomNameText.setText(roomInfoP.getName());
        userNum = roomInfoP.getUser_num();
        userNumText.setText(userNum + "");

        // An empty topic hides the line for visitors. For the host with an empty topic the view is
        // left as it is.
        if (TextUtils.isEmpty(roomInfoP.getTopic()) && presenter.getCurrentUser().getId() != presenter.getHostId()) {
            topicText.setVisibility(View.INVISIBLE);

        } else if (!TextUtils.isEmpty(roomInfoP.getTopic())) {
            topicText.setText(roomInfoP.getTopic());
            topicText.setVisibility(View.VISIBLE);
        }

        presenter.setRoomName(roomInfoP.getName());
        roomLocked = roomInfoP.isLock();

        // The lock icon is only ever shown here and never hidden. A ROOMOPEN channel message hides
        // it.
        if (roomInfoP.isLock()) {

            lockIcon.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(roomInfoP.getImage_url())) {
            imageLoader.displayImage(roomInfoP.getImage_url(), hostAvatar, R.drawable.img_load_default);
        }
        // speakerOff mirrors the speaker state kept in FRuntimeData for the next speaker tap.
        if (FRuntimeData.getInstance().isSpeakerState()) {
            speakerOff = true;
        } else {
            speakerOff = false;
        }
    }

    private void updateRoomSeats(List<LiveSeatB> seatB) {
        seatAdapter.updateSeats(seatB);
    }


    @Override
    public void receiveInstantMsg(final AgroaMsg msg) {
        if (msg == null) {
            return;
        }
        final String action = msg.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // MODIFYRSEAT here means the user was made a listener. A toast is shown and any
                // music the user was playing stops.
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    showToastLong(getString(R.string.been_set_up_as_an_auditor));
                    stopMusic();

                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                    String text = msg.use_role == 5 ? getString(R.string.kicked_out_room) : getString(R.string.kicked_out_room);

                    // Broadcasts the leave-room role change before exiting, so receivers of
                    // action.user.role.change see it while the screen still exists.
                    Intent state = new Intent("action.user.role.change");
                    state.putExtra("action.user.role.change", AgoraBroadInfo.STATE_LEAVE_ROOM);
                    presenter.getController().sendRoleBroadcast(state, null);
                    showToastLong(text);
                    exitRoom();

                } else if (action.equals(AgroaMsg.ActionType.TEXT.getVelue())) {//点对点文字
                    showToastLong(msg.content);

                }
            }
        });

    }

    @Override
    public void receiveChannelMsg(final AgroaMsg msg) {
        if (msg == null) {
            return;
        }

        final String action = msg.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {
                    // A seat payload with TypeFrom 1 sends an exit report for kickUserId over the
                    // web socket before the seat change is applied.
                    if (msg.seatInfo.TypeFrom == 1) {
                        WSManager.instance().exitRoomReport(kickUserId);
                    }
                    handleSeatMessage(msg);

                } else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {//发送公屏消息
                    // Public screen messages carry the room headcount when it is positive. The
                    // current user's own messages are not added to the list again, but
                    // showEnterRoomEffect still runs for them.
                    if (msg.total_room_num > 0) {
                        userNum = msg.total_room_num;
                        userNumText.setText(userNum + "");
                    }
                    if (msg.seatInfo != null) {
                        if (msg.seatInfo.getUser_id() != presenter.getCurrentUser().getId()) {
                            addSeatMessage(msg.seatInfo, false);
                        }
                        showEnterRoomEffect(msg.seatInfo);
                    }

                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {//离开
                    // When this user acted as proxy for the leave, an exit_room_report is sent for
                    // the target: receive_uid if it is set, otherwise user_id.
                    if (msg.proxy_id == presenter.getCurrentUser().getId()) {
                        int userID;
                        if (msg.receive_uid == 0) {
                            userID = msg.user_id;
                        } else {
                            userID = msg.receive_uid;
                        }
                        WSManager.instance().reportAction(userID, "exit_room_report");
                    }


                    // If neither the receiver nor the sender is this user, someone else left: the
                    // count drops and any seat they held is freed. Otherwise this user is the one
                    // leaving, so a role broadcast and toast go out and the screen exits.
                    if (presenter.getCurrentUser().getId() != msg.receive_uid && msg.user_id != presenter.getCurrentUser().getId()) {//不是我
                        //更新人数
                        if (userNum > 1) {
                            // Records the departed id so that a later onuserLeaveChannel for the
                            // same id consumes this entry instead of decrementing again. The count
                            // only drops while above 1, so it never goes below 1.
                            if (seatUserMap != null) {
                                seatUserMap.put(kickUserId + "", kickUserId);
                                userNum--;
                            }
                        }
                        if (userNumText != null) {
                            userNumText.setText(userNum + "");
                        }

                        for (int i = 0; i < seats.size(); i++) {
                            int uId;
                            if (msg.receive_uid == 0) {
                                uId = msg.user_id;
                            } else {
                                uId = msg.receive_uid;
                            }
                            // A target id of 0 means no user, so empty seats, which also hold user
                            // id 0, are left alone. Each freed seat is broadcast through
                            // seatStatusChange.
                            if (uId != 0) {
                                if (seats.get(i).getUser_id() == uId) {
                                    seats.get(i).setUser_id(0);
                                    seatStatusChange(seats.get(i));
                                }
                            }
                        }
                    } else {

                        String text = msg.use_role == 5 ? getString(R.string.kicked_out_room) : getString(R.string.kicked_out_room);
                        sendRoleState(UserRoleForm.STATE_LEAVE_ROOM);
                        showToastLong(text);
                        exitRoom();
                    }

                    // Any seat still held by the receiver with a game code gets its code cleared,
                    // its timer cancelled and removed from seatCountdownTimers, and its emoji view
                    // refreshed.
                    for (int i = 0; i < seats.size(); i++) {

                        if (seats.get(i).getUser_id() == msg.receive_uid) {
                            if (!TextUtils.isEmpty(seats.get(i).getCode())) {
                                seats.get(i).setCode("");
                                if (seatCountdownTimers != null && seatCountdownTimers.containsKey(seats.get(i).getId())) {
                                    seatCountdownTimers.get(seats.get(i).getId()).cancel();
                                    seatCountdownTimers.remove(seats.get(i).getId());
                                }
                                seatAdapter.updateSeatEmoji(i, seats.get(i));
                            }
                        }

                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {//房间锁
                    lockIcon.setVisibility(View.VISIBLE);
                    roomLocked = true;


                } else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {//房间开
                    lockIcon.setVisibility(View.GONE);
                    roomLocked = false;


                } else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {//修改房间详情
                    // Only the non-empty fields of the partial update are applied, both to the
                    // views and to the cached roomInfo, so later reads such as the topic editor
                    // see the new values.
                    RoomInfo info = msg.roomInfo;
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getImage_url())) {
                            imageLoader.displayImage(info.getImage_url(), hostAvatar, R.drawable.img_load_default);
                            roomInfo.setImage_url(info.getImage_url());
                        }
                        if (!TextUtils.isEmpty(info.getName())) {
                            roomNameText.setText(info.getName());
                            roomInfo.setName(info.getName());
                        }
                        if (!TextUtils.isEmpty(info.getCountry_image_url())) {
                            imageLoader.displayImage(info.getCountry_image_url(), nationalFlagIcon, R.drawable.img_load_default);
                            roomInfo.setCountry_image_url(info.getCountry_image_url());
                        }
                        if (!TextUtils.isEmpty(info.getTopic())) {
                            topicText.setVisibility(View.VISIBLE);
                            topicText.setText(info.getTopic());
                            roomInfo.setTopic(info.getTopic());
                        }
                        if (!TextUtils.isEmpty(info.getTopic_description())) {
                            roomInfo.setTopic_description(info.getTopic_description());
                        }
                    }
                    showToastLong(getString(R.string.changed_room_details));

                } else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) { //接收房间送礼物
                    // The room hot value shown in the contribution label comes with every gift
                    // message when present.
                    if (!TextUtils.isEmpty(msg.hot_value)) {
                        contributionText.setText(msg.hot_value);
                    }

                    GiftNotifyB gift = msg.gift;
                    gift.setTimer(System.currentTimeMillis());
                    // All-seat gifts and multi-seat gifts replace the receiver name with a group
                    // label.
                    if (gift.isAllSeat()) {
                        gift.setUser_nickname("All mics");
                    } else if (gift.isMultiSeat()) {//整个房间
                        gift.setUser_nickname(getString(R.string.room_them));
                    }
                    // Gift expiry arrives as seconds from now and becomes an absolute time in
                    // milliseconds. Without it the gift lasts 2 minutes. Example: expire_time 30
                    // at time T becomes T + 30000, while 0 becomes T + 120000.
                    if (gift.getExpire_time() > 0) {
                        gift.setExpire_time(System.currentTimeMillis() + gift.getExpire_time() * 1000);
                    } else {
                        gift.setExpire_time(System.currentTimeMillis() + 2 * 60 * 1000);
                    }

                    // Gifts sent by this user get show rank Integer.MAX_VALUE - 10, just under the
                    // Integer.MAX_VALUE that onShowGift gives boom gifts.
                    if (gift.getSender_id() == presenter.getCurrentUser().getId()) {
                        gift.setShow_rank(Integer.MAX_VALUE - 10);
                    }

                    // The gift is queued for display, and a type-5 chat line announcing it is
                    // added.
                    addGift(gift);
                    sendGiftNotice(gift);

                } else if (action.equals(AgroaMsg.ActionType.CAR.getVelue())) {//汽车
                    // Entry cars skip expiry, rank and chat notice handling and go straight to the
                    // local gift queue.
                    GiftNotifyB gift = msg.gift;
                    gift.setTimer(System.currentTimeMillis());
                    addLocalGift(gift);

                } else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {//禁言聊天
                    // Only the muted user reacts: the chat icon is disabled with the mute image,
                    // and any open input dialog is closed along with the extra views.
                    LiveSeatB liveSeatB = msg.seatInfo;
                    if (liveSeatB != null) {
                        if (liveSeatB.getUser_id() == presenter.getCurrentUser().getId()) {
                            chatIcon.setEnabled(false);
                            chatIcon.setImageResource(R.drawable.icon_room_white_mute);
                            showToastLong(getString(R.string.been_banned));
                            if (inputDialog != null && inputDialog.getDialog() != null) {
                                if (inputDialog.getDialog().isShowing()) {
                                    inputDialog.dismiss();
                                    goHideAllView(false);
                                }
                            }
                        }
                    }


                } else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {//发言
                    LiveSeatB liveSeatB = msg.seatInfo;
                    if (liveSeatB != null) {
                        if (liveSeatB.getUser_id() == presenter.getCurrentUser().getId()) {
                            chatIcon.setEnabled(true);
                            chatIcon.setImageResource(R.drawable.icon_liveroom_chat);
                            showToastLong(getString(R.string.removed_the_gag));
                        }
                    }


                } else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {//设置管理员
                    // The target is msg.user_id unless an admin payload is present.
                    // adminActionType 0 grants or renews management; any other value revokes it.
                    int uId = msg.user_id;
                    if (msg.admin != null) {
                        uId = msg.admin.getUser_id();
                    }
                    int opertiontype = msg.adminActionType;
                    if (presenter.getCurrentUser().getId() == uId) {//自己

                        // For the current user, a grant while manager status is already active
                        // shows a renewal toast. Otherwise the user becomes a manager and the
                        // admin entry is appended. msg.admin is read without a null check here, so
                        // grant messages for oneself have to carry it.
                        if (opertiontype == 0) {
                            presenter.setManagerExpireTime(msg.admin.getDeadline());
                            if (presenter.isManagerActive()) {
                                showToast(getString(R.string.wner_of_the_manager));
                            } else {
                                presenter.setHasManager(true);
                                showToast(getString(R.string.set_up_administrator));
                                presenter.getManagers().add(msg.admin);
                            }
                            adventuresWidget.setHostOrAdministrators(true);
                            adventuresIcon.setVisibility(View.VISIBLE);
                            pkIcon.setVisibility(View.VISIBLE);
                        } else {
                            // A revoke removes matching entries from the manager list. The PK icon
                            // is hidden unless the adventures widget still marks this user as
                            // host.
                            showToast(getString(R.string.cancelled_administrator));
                            presenter.setHasManager(false);
                            adventuresWidget.setHostOrAdministrators(false);
                            for (int i = 0; i < presenter.getManagers().size(); i++) {
                                if (uId == presenter.getManagers().get(i).getUser_id()) {
                                    presenter.getManagers().remove(i);
                                    pkIcon.setVisibility(View.GONE);
                                }
                            }
                            if (!adventuresWidget.isHost()) {
                                pkIcon.setVisibility(View.GONE);
                            }
                        }

                    } else {//其他人


                        // For other users the local manager list is kept in step. An empty list
                        // just gets the admin appended. Otherwise an existing entry for the user
                        // is removed and re-added on a grant, and a missing one is added only on a
                        // grant.
                        if (presenter.getManagers() != null && presenter.getManagers().size() == 0) {

                            if (msg.admin != null) {
                                presenter.getManagers().add(msg.admin);
                            }

                        } else {//list里面已有管理员数据
                            boolean isAdd = true;
                            if (presenter != null) {

                                if (presenter.getManagers() != null) {
                                    for (int i = 0; i < presenter.getManagers().size(); i++) {

                                        if (presenter.getManagers().get(i) != null) {
                                            if (presenter.getManagers().get(i).getUser_id() == uId) {
                                                presenter.getManagers().remove(i);
                                                if (opertiontype == 0) {
                                                    presenter.getManagers().add(msg.admin);
                                                }
                                                isAdd = false;
                                                break;
                                            }
                                        }
                                    }
                                    if (isAdd) {
                                        if (opertiontype == 0) {

                                            if (msg.admin != null) {
                                                presenter.getManagers().add(msg.admin);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                    // Seat views are redrawn after any manager change, whoever it concerns.
                    if (seatAdapter != null) {
                        seatAdapter.notifyDataSetChanged();
                    }
                    LogUtil.e("XX", "id:" + uId + "被进行管理员操作:" + opertiontype);

                } else if (action.equals(AgroaMsg.ActionType.ROOMTHEME.getVelue())) {//房间主题
                    loadThemeBackground(msg.themeUrl);

                } else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) {//公屏聊天锁
                    // The public chat lock clears cached topic messages, and publicChatLock 1
                    // means chat is open. The chat list is then reset to a single notice, with the
                    // official announcement before it only when chat is open.
                    AgChannelMsgManager.getInstance().clearTopicMsg();
                    chatEnabled = msg.publicChatLock == 1 ? true : false;
                    String text;
                    if (chatEnabled) {
                        text = getString(R.string.opens_the_public_screen);
                        showToastLong(getString(R.string.successful_opens_public_screen));
                    } else {
                        text = getString(R.string.closes_the_public_screen);
                        showToastLong(getString(R.string.successful_closes_public_screen));

                        if (inputDialog != null && inputDialog.getDialog() != null) {
                            if (inputDialog.getDialog().isShowing()) {
                                inputDialog.dismiss();
                                goHideAllView(false);
                            }
                        }
                    }
                    showChatLockNotice(text);
                    updateChatIcon(chatEnabled);

                } else if (action.equals(AgroaMsg.ActionType.ROOMNOTICE.getVelue())) {//公屏消息
                    // Room notices are queued only when ext is present. noticeQueue is written
                    // under its own monitor, like the other shared queues in this class.
                    if (msg.ext != null) {
                        RoomNotice roomNotice = new RoomNotice();
                        roomNotice.client_url = msg.client_url;
                        roomNotice.content = msg.content;
                        roomNotice.expire_time = msg.expire_time;
                        roomNotice.ext = msg.ext;
                        synchronized (noticeQueue) {
                            noticeQueue.add(roomNotice);
                        }
                    }

                } else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {//游戏表情通知

                    // Seat game or emoji broadcast. Random results arrive as numbers joined by
                    // underscores: "2_0_5" becomes [2, 0, 5] in a three-slot array, and a lone "4"
                    // becomes [4]. colorRandomNumber is parsed the same way into a list.
                    int uId = msg.seatInfo.getUser_id();
                    String code = msg.seatInfo.getCode();
                    String faceUrl = msg.seatInfo.getGifPicUrl();
                    boolean isBySelf = false;
                    if (msg.seatInfo.getUser_id() == presenter.getCurrentUser().getId()) {
                        isBySelf = true;
                    }
                    int[] results = null;
                    List<Integer> colorResults = new ArrayList<>();
                    if (msg.colorRandomNumber != null && !TextUtils.isEmpty(msg.colorRandomNumber)) {
                        String[] colors = msg.colorRandomNumber.split("_");
                        if (colors.length > 0) {
                            for (String color : colors) {
                                colorResults.add(Integer.valueOf(color));
                            }

                        }
                    }

                    if (!TextUtils.isEmpty(msg.randomNumber)) {

                        if (msg.randomNumber.contains("_")) {
                            // The array has three slots, so a multi-part value is expected to hold
                            // at most three numbers.
                            results = new int[3];
                            String[] arrays = msg.randomNumber.split("_");
                            for (int i = 0; i < arrays.length; i++) {
                                results[i] = Integer.valueOf(arrays[i]);
                            }
                        } else {
                            results = new int[]{Integer.valueOf(msg.randomNumber)};
                        }
                    }
                    // duration arrives in seconds and is stored on the seat in milliseconds; 1.5
                    // becomes 1500.
                    double duration = msg.duration * 1000;
                    for (int i = 0; i < seats.size(); i++) {
                        if (uId == seats.get(i).getUser_id()) {
                            // Only the first seat held by the sender is updated. The isBySelf mark
                            // lets the finishing timer re-enable canSendGif for this user.
                            if (isBySelf) {
                                seats.get(i).setBySelf(true);
                            }
                            seats.get(i).setCode(code);
                            seats.get(i).setGifPicUrl(faceUrl);
                            if (results != null) {
                                seats.get(i).setRandomArrays(results);
                            }
                            if (colorResults.size() > 0) {
                                seats.get(i).setColorRandomNumber(colorResults);
                            }
                            seats.get(i).duration = (int) (duration);
                            seatAdapter.updateSeatEmoji(i, seats.get(i));
                            break;
                        }
                    }

                } else if (action.equals(AgroaMsg.ActionType.TURNTABLE.getVelue())) {
                    if (msg.turntable == null) {
                        // This return ends only the runnable, not receiveChannelMsg.
                        return;
                    }
                    TurntableModelB turntableGame = msg.turntable;
                    handleTurntable(turntableGame);

                } else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    // A red packet with a count above zero starts the money animation, and zero
                    // hides it. A null packet is still stored, which makes the money icon tap do
                    // nothing.
                    GameB redPacket = msg.red_packet;
                    pendingRedPacket = redPacket;
                    if (redPacket != null) {
                        if (redPacket.getNum() > 0) {
                            showMoneyAnimation();
                        } else {

                            hideMoneyAnimation();
                        }
                    }

                } else if (action.equals(AgroaMsg.ActionType.SEATEBYHOST.getVelue())) {

                    showInviteDialog(msg);

                } else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {
                    // true is passed only from roomsRooms; live broadcasts pass false.
                    if (rocketView != null && msg.boom_gift != null) {
                        LogUtil.e("boom_gift", "expire_at  " + msg.boom_gift.expire_at + "  expire_time " + msg.boom_gift.expire_time + "  current_value  " + msg.boom_gift.current_value
                                + "  total_value  " + msg.boom_gift.total_value + "  scale  " + msg.boom_gift.boom_scale);
                        rocketView.setBoomGift(msg.boom_gift, false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {
                    // actionType 1 starts a PK: the PK icon hides, inPk is set and a type-4 chat
                    // line is added. The widget receives every PK action. On a start it is made
                    // visible only to the two contestants and the user named as current_user_id,
                    // and hidden for everyone else.
                    if (msg.pkInfo.actionType == 1) {
                        inPk = true;
                        pkIcon.setVisibility(View.GONE);
                        LiveSeatB liveSeatB = new LiveSeatB();
                        liveSeatB.setMsgType(4);
                        liveSeatB.setPkActionInfoP(msg.pkInfo);
                        addSeatMessage(liveSeatB, true);
                    }

                    initPkWidget();
                    topWidget.showPk(msg.pkInfo);

                    if (msg.pkInfo.actionType == 1) {
                        if (msg.pkInfo.getLeft_pk_user().getId() == presenter.getCurrentUser().getId()
                                || msg.pkInfo.getRight_pk_user().getId() == presenter.getCurrentUser().getId()
                                || msg.pkInfo.getCurrent_user_id() == presenter.getCurrentUser().getId()) {
                            topWidget.show();
                        } else {
                            topWidget.hide();
                        }
                    }

                } else if (action.equals(AgroaMsg.ActionType.ROOM_SEATE_UPDATE.getVelue())) {
                    // Seat upgrade: each listed seat id is reset to system_status 0 and status 1
                    // with no prompt, and the new room seat level is stored. An empty id list
                    // changes nothing.
                    int[] seatId = msg.room_seat_ids;
                    if (seatId.length > 0) {
                        roomInfo.setRoom_seat_level(msg.room_seat_level);
                        for (int i = 0; i < seatId.length; i++) {

                            for (int k = 0; k < seats.size(); k++) {

                                LiveSeatB seatB = seats.get(k);
                                if (seatB.getId() == seatId[i]) {
                                    seatB.setSystem_status(0);
                                    seatB.setStatus(1);
                                    seatB.setSystem_prompt("");
                                    seatAdapter.updateSeatEmoji(k, seatB);
                                    break;
                                }
                            }
                        }
                        seatAdapter.notifyDataSetChanged();
                    }
                } else if (action.equals(AgroaMsg.ActionType.GIFTLIGHT.getVelue())) {

                    // The gift lights widget is created on first use and bound to the current room
                    // id. Empty or null light lists are ignored.
                    if (sideWidget == null) {
                        sideWidget = new GiftLightsWidget(ChatRoomActivity.this, lightView, presenter.getRoomId());
                    }
                    List<GiftLightsB> lights = msg.gift_lights;
                    if (lights != null) {
                        if (sideWidget != null) {
                            if (lights.size() > 0) {
                                sideWidget.showLights(lights);
                            }
                        }
                    }


                }
            }
        });
    }

    /**
     * Builds the announcement chat row on each room load. showChatLockNotice places it first when
     * chat reopens.
     */
    private void initAnnouncement() {
        announcementSeat = new LiveSeatB();
        announcementSeat.setLiveMsg(getResString(R.string.official_announcement));
        announcementSeat.setNickname(getResString(R.string.app_name));
    }

    /**
     * Wipes the whole chat list and shows only the lock or unlock notice, with the official
     * announcement in front of it when chat is open.
     */
    private void showChatLockNotice(String msg) {
        if (danmuAdapter != null) {
            danmuAdapter.clearMessages();
            List<LiveSeatB> listSubMsgs = new ArrayList<>();
            if (chatEnabled) {
                listSubMsgs.add(announcementSeat);
            }
            LiveSeatB mSeatInfo = new LiveSeatB();
            mSeatInfo.setLiveMsg(msg);
            mSeatInfo.setNickname(getString(R.string.txt_news));
            listSubMsgs.add(mSeatInfo);
            danmuAdapter.appendMessages(listSubMsgs);
        }
    }

    /**
     * Loads a theme image into the room background through Glide, center-cropped and with the
     * source cached on disk. An empty URL restores the default background. Loading runs only on
     * the main thread; called from another thread with a URL, it leaves the background unchanged.
     */
    private void loadThemeBackground(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            if (Util.isOnMainThread()) {
                com.bumptech.glide.Glide.with(getApplication()).load(imageUrl).crossFade().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).centerCrop()
                        .into(new ViewTarget(totalView) {
                    @Override
                    public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation animation) {
                        setThemeDrawable((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource, animation);
                    }

                    public void setThemeDrawable(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable,
                                  com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> animation) {
                        // Uses the drawable's current frame as a static background instead of
                        // letting the target set an image.
                        totalView.setBackground(drawable.getCurrent());
                    }
                });
            }
        } else {
            totalView.setBackgroundResource(R.drawable.bg_liveroom);
        }
        // A simulated tap on the background closes the bottom panel after every theme change.
        totalView.performClick();
    }


    @Override
    public void setRoomThemes(int id, String url) {
        sendRoomThemesSw(url);
    }

    @Override
    public void shareSuccess(ShareDetailsP shareDetailsP) {
        SharePopup.getInstance().share(shareDetailsP);
    }

    @Override
    public void onShowGift(BoomGift gift) {
        if (gift == null) {
            return;
        }
        if (TextUtils.isEmpty(gift.svga_image_url)) {
            return;
        }
        GiftNotifyB giftNotifyB = new GiftNotifyB();
        giftNotifyB.setName("boom gift");
        giftNotifyB.setRender_type("svga");
        // This second call replaces the "svga" set just above with the gift's own render type.
        giftNotifyB.setRender_type(gift.render_type);
        giftNotifyB.setNum(1);
        giftNotifyB.setShow_rank(Integer.MAX_VALUE);

        giftNotifyB.setImage_url("");

        giftNotifyB.setSvga_image_url(gift.svga_image_url);

        //解析svga地址
        int pathIndex = gift.svga_image_url.lastIndexOf("/");
        if (pathIndex >= 0) {
            char[] chars = gift.svga_image_url.toCharArray();
            String assertName = String.copyValueOf(chars, pathIndex + 1, chars.length - pathIndex - 1);
            giftNotifyB.setSvga_image_name(assertName);
            LogUtil.e("XX", "火箭:礼物爆炸！ " + assertName);
        } else {
            LogUtil.e("XX", "火箭:礼物爆炸！ " + gift.svga_image_url);
        }


        giftNotifyB.setImage_big_url("");
        giftNotifyB.setUser_id(-1);
        giftNotifyB.setUser_nickname("");

        giftNotifyB.setSender_id(-1);
        giftNotifyB.setSender_nickname("");
        giftNotifyB.setExpire_time(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        giftNotifyB.setReceiver_nickname("Every One");
        giftNotifyB.setTimer(System.currentTimeMillis());
        giftNotifyB.setUser_nickname("");
        rocketView.setVisibility(View.VISIBLE);
        addGift(giftNotifyB);
    }


    @Override
    public UserForm getRoomForm() {
        return (UserForm) getParam();
    }

    @Override
    public void seatStatusChange(LiveSeatB item) {
        sendMicPositionChangSw(item);
    }

    @Override
    public void seatClick(int position, LiveSeatB item) {
        // Assigned before the null check, so a null tap also clears the previous selection.
        selectedSeat = item;
        if (item == null) {
            return;
        }
        if (emojiContent.getVisibility() == View.VISIBLE) {
            emojiContent.setVisibility(View.GONE);
        }
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (item.getSystem_status() == 1) {//关麦的麦
            if (presenter.getHostId() == presenter.getCurrentUser().getId()) {
                showUpgradeDialog();
            }
            return;
        }

        if (item.getUser_id() <= 0) {
            //空麦位
            if (presenter.getHostId() == presenter.getCurrentUser().getId() || presenter.isManagerActive()) {//房主
                showEmptySeatMenu(presenter.isManagerActive(), item);
            } else {
                takeSeat(item);
            }
        } else if (item.getUser_id() == presenter.getCurrentUser().getId()) {//点击了自己
            showSeatActionMenu();

        } else {
            if (presenter.getHostId() == presenter.getCurrentUser().getId()) {
                showSeatMenu(false, position);
            } else if (presenter.isManagerActive()) {
                if (presenter.getHostId() != item.getUser_id()) {
                    showSeatMenu(true, position);
                } else {
                    showUserActionMenu(position);
                }
            } else {
                showUserActionMenu(position);
            }
        }
    }

    /**
     * Opens the occupied-seat dialog for selectedSeat and maps each option id to an action. The
     * dialog is dismissed after any click, including ids not handled here.
     */
    private void showSeatMenu(boolean isManager, final int position) {
        SeatDialogHelper.getInstance().showWheatDialog(this, isManager, selectedSeat, imageLoader);
        SeatDialogHelper.getInstance().setCallback(new SeatDialogHelper.ViewClickCallback() {
            @Override
            public void onViewClicked(Object view) {
                int vId = ((View) view).getId();
                if (vId == R.id.txt_send_gift) {
                    sendGiftToSeat(selectedSeat);

                } else if (vId == R.id.txt_checkuser_info) {
                    openUserDetail();

                } else if (vId == R.id.txt_seat_mute) {
                    seatMute();

                } else if (vId == R.id.txt_seat_unmute) {
                    seatUnmute();

                } else if (vId == R.id.txt_seat_setuser_leave) {
                    kickSeatUser(position);

                } else if (vId == R.id.txt_seat_setuser_leaveroom) {
                    showKickDialog(isManager);

                } else if (vId == R.id.txt_liveroom_seat_close) {
                    closeSeat();

                } else if (vId == R.id.txt_liveroom_seat_open) {
                    openSeat();

                } else if (vId == R.id.txt_music_permissions) {
                    toggleMusic();

                }
                SeatDialogHelper.getInstance().dismissDialog();
            }
        });
    }

    private void takeSeat(LiveSeatB item) {
        // Status 0 seats are locked, so joining them is ignored without any request.
        if (item.getStatus() == 0) {//锁麦
            return;
        }
        presenter.changeSeatStatus(item.getId(), 0, false);//上麦
    }


    /**
     * Applies a channel seat update to the local seats list. It is synchronized on the activity,
     * so seat updates are applied one at a time. Steps: find the target seat's index and any seat
     * already holding the same user; clear that old seat and its game timer; clear the game on the
     * target seat; replace the target with the incoming object; then recompute the user's own
     * seat, voice role and mic state.
     */
    synchronized void handleSeatMessage(AgroaMsg msg) {
        // Nothing is updated until the seats have loaded.
        if (seats.size() == 0) {
            return;
        }
        LiveSeatB seatB = msg.seatInfo;
        SeatListenerHub.getInstance().notifySeatChange(seatB);
        int userIdIndex = -1;
        int seatIdIndex = -1;
        boolean hasMySeat = false;
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getId() == seatB.getId()) {
                if (seats.get(i).getUser_id() == presenter.getCurrentUser().getId()) {
                    hasMySeat = true;
                }
                seatIdIndex = i;
            }
            // Matches by user id, so a user moving from seat 2 to seat 5 clears seat 2 first. An
            // incoming seat with user id 0 matches every empty seat, and the last such index wins.
            if (seatB.getUser_id() == seats.get(i).getUser_id()) {
                userIdIndex = i;
            }
        }
        if (userIdIndex > -1) {
            seats.get(userIdIndex).setUser_id(0);
            seats.get(userIdIndex).setCode("");
            if (seatCountdownTimers != null && seatCountdownTimers.containsKey(seats.get(userIdIndex).getId())) {
                seatCountdownTimers.get(seats.get(userIdIndex).getId()).cancel();
                seatCountdownTimers.remove(seats.get(userIdIndex).getId());
            }

            // Clearing a seat also lifts the gray mask and lets the user send seat GIFs again.
            canSendGif = true;
            grayMask.setBackgroundColor(getResources().getColor(R.color.transparent));
            seatAdapter.updateSeatEmoji(userIdIndex, seats.get(userIdIndex));
            seats.set(userIdIndex, seats.get(userIdIndex));
        }
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getId() == seatB.getId()) {
                seats.get(i).setCode("");
                if (seatCountdownTimers != null && seatCountdownTimers.containsKey(seatB.getId())) {
                    seatCountdownTimers.get(seatB.getId()).cancel();
                    seatCountdownTimers.remove(seatB.getId());
                }
                seatAdapter.updateSeatEmoji(i, seats.get(i));
                canSendGif = true;
                grayMask.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            }
        }

        // The incoming object replaces the list entry itself, so later reads see the server's
        // copy.
        if (seatIdIndex > -1) {
            seatAdapter.updateSeatEmoji(seatIdIndex, seatB);
            seats.set(seatIdIndex, seatB);
        }

        seatAdapter.notifyDataSetChanged();


        // The user's own seat is looked up after the replacement, so it reflects the new layout.
        LiveSeatB mySeat = null;
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == presenter.getCurrentUser().getId()) {
                mySeat = seats.get(i);
                break;
            }
        }

        // voice client role: 1 while holding a seat, 2 otherwise
        int role = 2;
        if (seatB.getUser_id() == presenter.getCurrentUser().getId()) {

            if (seatB.getUser_id() == presenter.getCurrentUser().getId()) {
                // Music permission changes apply only to non-host users. A toast is shown only
                // when the host made the change. Losing permission stops any playing track.
                if (seatB.isCan_play_music()) {//设置开放音乐权限
                    if (presenter.getCurrentUser().getId() != presenter.getHostId()) {
                        sendRoleState(UserRoleForm.STATE_OPEN_MUSIC_POWER);
                        if (seatB.isMusicPowerByHost()) {
                            showToastLong(getString(R.string.owner_opened_authority_music));
                        }
                    }
                } else {//关闭开放音乐权限
                    if (presenter.getCurrentUser().getId() != presenter.getHostId()) {
                        stopMusic();
                        if (seatB.isMusicPowerByHost()) {
                            showToastLong(getString(R.string.owner_closes_authority_music));
                        }
                    }
                }
            }


            // When the user holds a seat, the mic state comes from the per-room saved value or
            // defaults to on when the seat has microphone rights. A seat without microphone rights
            // mutes the mic, stops music and broadcasts the mute state.
            if (mySeat != null) {
                presenter.getCurrentUser().setSeatId(mySeat.getId());
                FRuntimeData.getInstance().setCurrentSeat(mySeat);
                if (mySeat.isMicrophone()) {
                    if (FRuntimeData.getInstance().getMapMic() != null && FRuntimeData.getInstance().getMapMic().containsKey(roomInfo.getId())) {
                        applyMicState(FRuntimeData.getInstance().getMapMic().get(roomInfo.getId()), false);
                    } else {
                        applyMicState(true, false);
                    }
                    micIcon.setEnabled(true);
                } else {
                    applyMicState(false, false);
                    micIcon.setEnabled(false);
                    stopMusic();
                    sendRoleState(UserRoleForm.STATE_MUTE_MIC);
                }
                emojiIcon.setVisibility(View.VISIBLE);
                adventuresWidget.setType(1);
                role = 1;
            }
            AgoraHelper.getInstance(getApplicationContext()).setClientRole(role);
        } else {

            // For an update about someone else, this user counts as off-seat only when no seat
            // holds them any more. Mic, seat id, current seat, emoji entry and music are then
            // cleared, and the open bottom panel closes.
            if (mySeat == null) {
                micIcon.setEnabled(false);
                presenter.getCurrentUser().setSeatId(0);
                FRuntimeData.getInstance().setCurrentSeat(null);
                AgoraHelper.getInstance(getApplicationContext()).setClientRole(role);
                applyMicState(false, false);
                emojiIcon.setVisibility(View.GONE);

                stopMusic();

                if (emojiContent.getVisibility() == View.VISIBLE) {
                    emojiContent.setVisibility(View.GONE);
                    emojiView.setVisibility(View.GONE);
                    moreSelector.setVisibility(View.GONE);
                }
                // A host-driven clear of the seat this user held (user id 0, byHost, status 1) is
                // reported as being made a listener; anything else is reported as seat closed.
                if (seatB.getUser_id() == 0 && seatB.isByHost() && hasMySeat && seatB.getStatus() == 1) {
                    showToastLong(getString(R.string.set_up_as_auditor));
                    sendRoleState(UserRoleForm.STATE_LEAVE_SEAT);

                } else {
                    sendRoleState(UserRoleForm.STATE_SEAT_CLOSE);
                }
                adventuresWidget.setType(2);
            }
        }

        // The adventures widget and the mute state of seated users are refreshed after every seat
        // update, whoever it concerns.
        adventuresWidget.setSeats(getSeatedUsers());

        muteAllSeatUsers();
    }

    /**
     * Stops the shared player only when something is playing or paused, closing the popup first if
     * it is visible.
     */
    private void stopMusic() {
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            if (musicPlayerDialog != null) {
                if (musicPlayerDialog.isShowing()) {
                    musicPlayerDialog.dismiss();
                }
            }
            MusicPlayer.getInstance().stop();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserForm item = getRoomForm();
        if (item == null || item.room_id != presenter.getRoomId()) {
            synchronized (seatUpdateQueue) {
                seatUpdateQueue.clear();
            }
            presenter.loadLiveRoomInfo();
            synchronized (pendingGifts) {
                pendingGifts.clear();
            }
            if (seatCountdownTimers != null) {
                seatCountdownTimers.clear();
            }
            seatCountdownTimers = null;
            stopGiftThread();
            giftLoopRunning = true;
            startGiftThread();
            stopSeatThread();
            seatLoopRunning = true;
            startSeatThread();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.onDestroy();
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (roomReceiver != null) {
            localBroadcastManager.unregisterReceiver(roomReceiver);
            roomReceiver = null;
        }
        stopGiftThread();
        stopSeatThread();
        if (pendingGifts != null) {
            synchronized (pendingGifts) {
                pendingGifts.clear();
            }
        }

        if (localGiftQueue != null) {
            synchronized (localGiftQueue) {
                localGiftQueue.clear();
            }
        }
        if (seatUpdateQueue != null) {
            synchronized (seatUpdateQueue) {
                seatUpdateQueue.clear();
            }
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (seatAnimTimer != null) {
            seatAnimTimer.cancel();
            seatAnimTimer = null;
        }

        if (seatCountdownTimers != null) {
            seatCountdownTimers.clear();
        }
        seatCountdownTimers = null;

        EmojiManager.getInstance().release();
        ThemePageManager.getInstance().reset();
        MusicPlayer.getInstance().removeListener(this);

        SeatDialogHelper.getInstance().dismissDialog();
        if (musicPlayerDialog != null && musicPlayerDialog.isShowing()) {
            musicPlayerDialog.dismiss();
        }
        musicPlayerDialog = null;

        addAppsFlyerLib("chatroom");

        // Drops every pending message and runnable on messageHandler, including the delayed
        // voice-border resets and seat GIF finish callbacks, so none run after destroy.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }

        refreshImageViews();
        EventBus2.unregister(this);
        ActivityUtils.release(this);
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        SeatListenerHub.getInstance().clearListener();

        if (topWidget != null) {
            topWidget.cancelCountdown();
            topWidget = null;
        }
    }


    @Override
    public void roomChatSreen() {
        sendPublicChatLockSw(!chatEnabled);
    }

    @Override
    public void musicPermission(LiveSeatB liveSeatB) {


        sendMicPositionChangSw(liveSeatB);
    }

    /**
     * Empty-seat dialog for the host or managers. Choosing to place a user opens
     * RoomUserListActivity in pick mode (room_src 1) for this seat. The other options lock,
     * unlock, mute or unmute the seat, toggle music permission, or take the seat oneself.
     */
    private void showEmptySeatMenu(boolean isAdministrator, LiveSeatB item) {
        SeatDialogHelper.getInstance().showEmptySeatDialog(this, isAdministrator, item);
        SeatDialogHelper.getInstance().setCallback(new SeatDialogHelper.ViewClickCallback() {
            @Override
            public void onViewClicked(Object view) {
                int vId = ((View) view).getId();

                if (vId == R.id.txt_setuseru) {//抱麦

                    addAppsFlyerLib("10011", "抱用户上麦");
                    UserForm model = new UserForm();
                    model.seat_id = item.getId();
                    model.room_src = 1;
                    model.user_id = presenter.getCurrentUser().getId();
                    model.room_id = presenter.getRoomId();
                    model.channel_name = presenter.getChannelName();
                    goTo(RoomUserListActivity.class, model);

                } else if (vId == R.id.txt_liveroom_seat_close) {
                    closeSeat();

                } else if (vId == R.id.txt_liveroom_seat_open) {
                    openSeat();

                } else if (vId == R.id.txt_seat_mute) {
                    seatMute();

                } else if (vId == R.id.txt_seat_unmute) {
                    seatUnmute();

                } else if (vId == R.id.txt_music_permissions) {
                    toggleMusic();

                } else if (vId == R.id.txt_setup) {
                    takeSeat(item);

                }
                SeatDialogHelper.getInstance().dismissDialog();
            }
        });
    }


    @Override
    public void topicClick(LiveSeatB item) {
        if (item.getIs_system_assistant() == 1) {
            return;
        }
        if (item.getUser_id() == presenter.getCurrentUser().getId() || item.getUser_id() == 0) {//自己
            return;
        }
        selectedSeat = item;
        if (selectedSeat.getUser_id() == presenter.getHostId()) {
            showUserActionMenu(10);
        } else {
            if (presenter.getCurrentUser().getId() == presenter.getHostId() || presenter.isManagerActive()) {//房主

                showSeatMenu(presenter.isManagerActive());
            } else {
                showUserActionMenu(10);
            }
        }
    }

    @Override
    public void kickUserSucess(LiveRoomInfoP item, int userId) {
        sendKickUserSw(item, userId, presenter.getHostId() == presenter.getCurrentUser().getId(), presenter.getRoomId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 10086) {
                sendAddRoomGifSw((GiftNotifyB) data.getSerializableExtra("data"), "");
            }
        } else if (requestCode == 10000) {
            restoreMusicPlayer();
        } else if (requestCode == 10087 && resultCode == 100) {
            boolean isFollow = data.getBooleanExtra("isFollow", false);
            // The button hides when the room is followed or when the user is the host, and shows
            // for a non-host who has not followed.
            if (isFollow || presenter.getHostId() == presenter.getCurrentUser().getId()) {
                followText.setVisibility(View.GONE);
            } else {
                if (!isFollow && presenter.getHostId() != presenter.getCurrentUser().getId()) {
                    followText.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (giftImage != null) {
                int[] location = new int[2];
                giftImage.getLocationOnScreen(location);
            }
        }

    }


    @Override
    public void onPublish(int uid) {

    }

    @Override
    public void onuserJionChannel(int uid) {//加入频道

    }

    @Override
    public void onuserLeaveChannel(final int uid) {//离开频道
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seatUserMap != null) {
                    if (!seatUserMap.containsKey(uid + "")) {
                        if (userNum > 1) {
                            userNum--;
                        }
                    } else {
                        seatUserMap.remove(uid + "");
                    }
                }
            }
        });
    }

    @Override
    public void onHostJoinChannel(String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previousRoomId != FRuntimeData.getInstance().getCurrentRoomId()) {
                    sendAddRoomSw(userNum, seatUpdateQueue, presenter.getCurrentUser(), roomInfo);
                    if (roomInfo != null && roomInfo.getUser_car_gift() != null) {
                        sendCarSw(roomInfo.getUser_car_gift());
                    }
                }
                if (seats != null) {
                    for (LiveSeatB seat : seats) {
                        if (seat.getUser_id() > 0 && seat.isMicrophone()) {
                            AgoraHelper.getInstance(ChatRoomActivity.this).muteRemoteAudio(seat.getUser_id(), false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onChannelUserList(List<String> uids) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userNumText.setText(userNum + "");
            }
        });
    }


    @Override
    public void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < speakers.size(); i++) {

                    if (speakers.get(i).volume > 20) {
                        if (speakers.get(i).uid == 0) {
                            for (int k = 0; k < seats.size(); k++) {
                                if (presenter.getCurrentUser().getId() == seats.get(k).getUser_id() && seats.get(k).isMicrophone()) {
                                    // The seat grid's children follow the order of seats, so child
                                    // k is the view for seat k.
                                    View v = seatGrid.getChildAt(k);
                                    View viewParent = null;
                                    if (v != null) {
                                        viewParent = v.findViewById(R.id.view_voice_border);
                                        viewParent.setVisibility(View.VISIBLE);
                                    }
                                }
                            }

                        } else {
                            for (int k = 0; k < seats.size(); k++) {
                                if (speakers.get(i).uid == seats.get(k).getUser_id() && seats.get(k).isMicrophone()) {
                                    View v = seatGrid.getChildAt(k);
                                    View viewParent = null;
                                    if (v != null) {
                                        viewParent = v.findViewById(R.id.view_voice_border);
                                        viewParent.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                    if (!isUserOnSeat(speakers.get(i).uid)) {//没有在麦位上的用户
                        presenter.checkUpSeat(speakers.get(i).uid);
                    }
                }

                // Each indication posts its own reset two seconds later. Borders stay lit only
                // while new indications keep arriving for that speaker.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int k = 0; k < seats.size(); k++) {
                            View v = seatGrid.getChildAt(k);
                            View viewParent = null;
                            if (v != null) {
                                viewParent = v.findViewById(R.id.view_voice_border);
                                if (viewParent != null) {
                                    if (viewParent.getVisibility() == View.VISIBLE) {
                                        viewParent.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (musicPlayerDialog != null) {
            if (musicPlayerDialog.isShowing()) {
                musicPlayerDialog.dismiss();
            }
        }
        presenter.clearRequest();
        super.onBackPressed();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    /**
     * Plays a seat's game animation for 6 seconds, ticking every 500 ms, then reveals the result
     * from the seat's random numbers. The timer is stored in seatCountdownTimers under the seat id
     * so seat changes and kicks can cancel it. Runs synchronized on the activity, like
     * handleSeatMessage.
     */
    synchronized private void playSeatAnimation(final int position, int drawableId, final ImageView gifImage, final LiveSeatB seat, final ImageView[] resulImageViews, final int[] randomArrays) {
        final AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(drawableId);
        gifImage.setImageDrawable(animation);
        gifImage.setVisibility(View.VISIBLE);
        animation.start();
        seatAnimTimer = new CountDownSeatTimer(seat.getId(), 6000, 500, new CountDownSeatTimer.TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                // time counts the remaining half-second steps. time 7 means about 3.5 s remain. At
                // that tick the spin stops and, for the mora, pumping-number and dice codes, the
                // first random number indexes the result image, which is also posted as a chat
                // result.
                long time = millisUntilFinished / 500;
                if (time == 7) {
                    if (animation != null) {
                        animation.stop();
                    }
                    if (seat.getRandomArrays() != null) {
                        int[] drawArr = new int[1];
                        if (TextUtils.equals(seat.getCode(), RouteUrls.GAME_MORA)) {
                            if (moraIds != null) {
                                if (seat.getRandomArrays() != null) {
                                    if (seat.getRandomArrays().length > 0) {
                                        // An index outside the image table is skipped, leaving the
                                        // spin stopped with no result image or chat line.
                                        if (seat.getRandomArrays()[0] < moraIds.length) {
                                            gifImage.setImageResource(moraIds[seat.getRandomArrays()[0]]);
                                            drawArr[0] = moraIds[seat.getRandomArrays()[0]];
                                            sendGameResult(seat, drawArr);
                                        }
                                    }
                                }
                            }
                        } else if (TextUtils.equals(seat.getCode(), RouteUrls.GAME_PUMPING_NUMBER)) {
                            if (sequenceIds != null) {
                                if (seat.getRandomArrays() != null) {
                                    if (seat.getRandomArrays().length > 0) {
                                        if (seat.getRandomArrays()[0] < sequenceIds.length) {
                                            gifImage.setImageResource(sequenceIds[seat.getRandomArrays()[0]]);
                                            drawArr[0] = sequenceIds[seat.getRandomArrays()[0]];

                                            sendGameResult(seat, drawArr);
                                        }
                                    }
                                }
                            }

                        } else if (TextUtils.equals(seat.getCode(), RouteUrls.GAME_DICE)) {
                            if (diceIds != null) {
                                if (seat.getRandomArrays() != null) {
                                    if (seat.getRandomArrays().length > 0) {
                                        if (seat.getRandomArrays()[0] < diceIds.length) {
                                            gifImage.setImageResource(diceIds[seat.getRandomArrays()[0]]);
                                            drawArr[0] = diceIds[seat.getRandomArrays()[0]];
                                            sendGameResult(seat, drawArr);
                                        }
                                    }
                                }
                            }
                        }

                    }

                }
                // Slot machine reels appear one per tick at 8, 7 and 6. In Arabic the order is
                // mirrored (index 2, then 1, then 0) instead of 0, 1, 2. In both orders the chat
                // result goes out at tick 6, and only when exactly three numbers exist.
                if (TextUtils.equals(seat.getCode(), RouteUrls.GAME_SLOT_MACHINE)) {//老虎机
                    if (resulImageViews != null) {
                        if (LanguageManager.getInstance().isArabic()) {
                            if (time == 6) {
                                resulImageViews[0].setVisibility(View.VISIBLE);
                                if (randomArrays != null) {
                                    if (randomArrays.length == 3) {
                                        sendGameResult(seat, randomArrays);
                                    }
                                }
                            } else if (time == 7) {
                                resulImageViews[1].setVisibility(View.VISIBLE);
                            } else if (time == 8) {
                                resulImageViews[2].setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (time == 8) {
                                resulImageViews[0].setVisibility(View.VISIBLE);
                            } else if (time == 7) {
                                resulImageViews[1].setVisibility(View.VISIBLE);
                            } else if (time == 6) {
                                resulImageViews[2].setVisibility(View.VISIBLE);
                                if (randomArrays != null) {
                                    if (randomArrays.length == 3) {
                                        sendGameResult(seat, randomArrays);
                                    }
                                }

                            }
                        }

                    }
                }

            }

            @Override
            public void onFinish() {
                if (seat.isBySelf()) {
                    canSendGif = true;
                    grayMask.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                gifImage.setImageDrawable(null);
                seat.setCode("");
                seat.setBySelf(false);
                seat.setRandomArrays(null);
                seatAdapter.updateSeatEmoji(position, seat);
                if (seatCountdownTimers != null && seatCountdownTimers.size() > 0 && seatCountdownTimers.containsKey(seat.getId())) {
                    seatCountdownTimers.get(seat.getId()).cancel();
                    seatCountdownTimers.remove(seat.getId());
                }
                if (seatCountdownTimers != null && seatCountdownTimers.size() == 0) {
                    seatCountdownTimers.clear();
                    seatCountdownTimers = null;
                }
            }
        });
        // Registered after the timer is built; a later timer on the same seat replaces the map
        // entry.
        if (seatCountdownTimers == null) {
            seatCountdownTimers = new HashMap<>();
        }
        seatCountdownTimers.put(seat.getId(), seatAnimTimer);
    }

    @Override
    synchronized public void showSeatNormalGif(final int duration, final int position, final LiveSeatB seat, final ImageView gifImage) {

        loadGifSeat(duration, seat.getGifPicUrl(), gifImage, new SeatDelayCallback() {
            @Override
            public void onDelayFinish(int seatDuration) {

                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (seat.isBySelf()) {
                            canSendGif = true;
                        }
                        seat.setCode("");
                        seatAdapter.updateSeatEmoji(position, seat);
                        releaseImage(gifImage);
                        grayMask.setVisibility(View.GONE);
                    }
                }, seatDuration);

            }
        });
    }

    @Override
    public void showSeatEmoji(final int position, final LiveSeatB seat, final ImageView gifImage, final ImageView[] resulImageViews, final int[] randomArrays) {
        // Game animations start only while this activity is in the foreground. The drawable is
        // chosen from the seat code, which must be non-null. Any code other than slot machine,
        // pumping number, mora or coin flip uses the sequence animation.
        if (AppUtils.isActivityForeground(this, this.getClass().getName())) {
            playSeatAnimation(position, seat.getCode().equals(RouteUrls.GAME_SLOT_MACHINE) ? R.drawable.anim_laohuji
                    : seat.getCode().equals(RouteUrls.GAME_PUMPING_NUMBER) ? R.drawable.anim_pumping_number
                    : seat.getCode().equals(RouteUrls.GAME_MORA) ? R.drawable.anim_mora
                    : seat.getCode().equals(RouteUrls.GAME_FLIPCOIN) ? R.drawable.anim_coins
                    : R.drawable.anim_sequence, gifImage, seat, resulImageViews, randomArrays);
        }
    }

    /**
     * Reports how long, in milliseconds, a seat GIF should stay before it is cleared.
     */
    private interface SeatDelayCallback {
        void onDelayFinish(int seatDuration);
    }

    /**
     * Loads the GIF at 30x30 and reports the wait: the longer of the requested duration and one
     * full pass of the GIF. Example: frames of 100, 100 and 200 ms give 400 ms, so a request of
     * 1500 stays 1500 and a request of 300 becomes 400. Off the main thread nothing loads and the
     * callback never fires.
     */
    synchronized private void loadGifSeat(final int duration, String faceUrl, ImageView gifImage, final SeatDelayCallback callback) {

        if (Util.isOnMainThread()) {
            com.bumptech.glide.Glide.with(getApplicationContext()).load(faceUrl)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                         com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                         boolean isFromMemoryCache, boolean isFirstResource) {
                            // The cast relies on the URL decoding to an animated GIF; a static
                            // image is not a GifDrawable.
                            com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                            com.bumptech.glide.gifdecoder.GifDecoder gifDecoder = gifDrawable.getDecoder();
                            int gifDuration = 0;
                            for (int frame = 0; frame < gifDrawable.getFrameCount(); frame++) {
                                gifDuration += gifDecoder.getDelay(frame);
                            }
                            // wait at least for one full pass of the gif
                            if (duration < gifDuration) {
                                callback.onDelayFinish(gifDuration);
                            } else {
                                callback.onDelayFinish(duration);
                            }
                            // Returning false lets Glide go on to put the image into the target.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model,
                                         com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target,
                                         boolean isFirstResource) {
                            // On a load failure the callback is never called, so the seat is not
                            // cleared through this path.
                            return false;
                        }
                    }).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate().override(30, 30).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImage, 10));
        }
    }

    public boolean isMainThread() {
        // Compares the main looper with the current thread's looper; myLooper returns null on
        // threads without one.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    @Override
    public void emojiSuccess(List<EmojiB> emojiB) {
        this.emojiList = emojiB;
        if (isMainThread()) {
            EmojiManager.getInstance().setListener(emojiListener);
            EmojiManager.getInstance().setPageSize(10);
            EmojiManager.getInstance().setSpacing(5);
            EmojiManager.getInstance().setupWithEmojis(this, emojiList, smallZeroLayout, emojiPager);
        } else {
            messageHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    protected void refreshRoom() {
        super.refreshRoom();
    }

    /**
     * Shows the popup only when a current track exists and the player is playing or paused. The
     * popup's play state then mirrors the player's.
     */
    private void restoreMusicPlayer() {
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            Music music = MusicPlayer.getInstance().getCurrentMusic();
            if (music != null) {
                showMusicPlayer(music);
                musicPlayerDialog.setPlaying(MusicPlayer.getInstance().isPlaying());
            }
        }
    }

    /**
     * The first call creates the popup and resets its player a second later through handler. Later
     * calls reset a hidden popup, or sync the volume bar of a visible one. The track shown changes
     * only when a different Music object is passed, compared by reference.
     */
    private void showMusicPlayer(Music music) {
        if (musicPlayerDialog == null) {
            musicPlayerDialog = new MusicPopupWindow(this, musicView, music);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (musicPlayerDialog != null) {
                        musicPlayerDialog.resetPlayer();
                    }
                }
            }, 1000);
        } else {
            if (!musicPlayerDialog.isShowing()) {
                musicPlayerDialog.resetPlayer();
            } else {
                musicPlayerDialog.setProgress(MusicPlayer.getInstance().getVolume());
            }

        }

        if (music != musicPlayerDialog.getMusic()) {
            musicPlayerDialog.setMusic(music);
            musicPlayerDialog.updateMusicName();
        }
    }

    @Override
    public void onChange(Object o) {
        showMusicPlayer((Music) o);
    }

    @Override
    public void onPlayerStart() {
        if (musicPlayerDialog != null && musicPlayerDialog.isShowing()) {
            musicPlayerDialog.pauseDisc();
            musicPlayerDialog.setPlaying(true);
            musicPlayerDialog.startDisc();
        }
    }

    @Override
    public void onPlayerPause() {
        if (musicPlayerDialog != null && musicPlayerDialog.isShowing()) {
            musicPlayerDialog.setPlaying(false);
            musicPlayerDialog.pauseDisc();
        }

    }

    @Override
    public void stopPlay() {
        if (musicPlayerDialog != null) {
            musicPlayerDialog.dismiss();
        }
    }

    /**
     * Broadcasts action.user.role.change with a UserRoleForm holding the given state, through the
     * presenter's controller.
     */
    private void sendRoleState(int state) {
        Intent t = new Intent("action.user.role.change");
        UserRoleForm form = new UserRoleForm();
        form.setRolestate(state);
        presenter.getController().sendRoleBroadcast(t, form);
    }

    @Override
    public void getGiftInfoSuccess(GiftInfoP giftInfoP, String id) {
        if (null != giftPanel) {
            giftPanel.onGiftInfo(giftInfoP, id);
        }
    }

    @Override
    public void sendGiftSuccess(GiftBackP backP) {
        if (backP == null) {
            return;
        }
        if (null != giftPanel) {
            giftPanel.updateBalance(backP);
        }
        GiftNotifyB notifyB = backP.getData();
        if (notifyB != null) {
            sendAddRoomGifSw(notifyB, backP.getHot_value());
        }
        List<GiftLightsB> lightsList = backP.getGift_lights();
        if (lightsList != null) {
            if (lightsList.size() > 0) {
                sendLight(lightsList);
            }
        }
    }

    @Override
    public void goldInsufficient(int liveRoomGift, int liveRoomNoble) {
        String title = "";
        String confirm = "";
        if (liveRoomGift == 0) {
            title = getString(R.string.txt_gift_gold);
            confirm = getResString(R.string.person_recharge);
        } else if (liveRoomGift == 1) {
            title = getString(R.string.txt_gift_crystal);
            confirm = getResString(R.string.txt_nobility_go_open_nobility);
        }
        int finalLiveRoomGift = liveRoomGift;
        int finalLiveRoomNoble = liveRoomNoble;

        DialogHelper.getInstance().showMessageDialog(this, title, getString(R.string.txt_cancel), confirm, new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm() {
                if (finalLiveRoomGift == 0) {
                    AppUtils.openUrl("url://m/products");
                } else {
                    NotifyForm mNotifyForm = new NotifyForm();
                    mNotifyForm.setId(finalLiveRoomNoble);
                    ControllerProvider.getInstance().getIjumpControllerImpl().showNotify(mNotifyForm);
                }
            }

            @Override
            public void onResult(Object o) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void followSuccess() {
        roomInfo.setIs_follow(!roomInfo.isIs_follow());
        followText.setVisibility(View.GONE);
        if (roomInfo.isIs_follow()) {
            followText.setVisibility(View.GONE);
        } else {
            followText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void roomsRooms(GameP gameRoomP) {
        this.activityConfig = gameRoomP;
        if (gameRoomP.getBoom_gift() != null) {
            rocketView.setBoomGift(gameRoomP.getBoom_gift(), true);
        }
        GameB game = gameRoomP.getGame();
        if (game != null) {
            imageLoader.loadImage(game.getIcon(), reserveIcon);
            reserveIcon.setVisibility(View.VISIBLE);
        } else {
            reserveIcon.setVisibility(View.GONE);
        }

        if (gameRoomP.getActivities() != null && gameRoomP.getActivities().size() > 0) {
            activitiesList.setVisibility(View.VISIBLE);
            activitiesAdapter.setActivities(gameRoomP.getActivities());
        } else {
            activitiesList.setVisibility(View.GONE);
        }

        GameB mRedPacket = gameRoomP.getRed_packet();
        pendingRedPacket = mRedPacket;
        if (mRedPacket != null) {
            if (mRedPacket.getNum() > 0) {
                showMoneyAnimation();
            }
        }

        PkActionInfoP mPkActionInfoP = gameRoomP.getPk_history();
        if (mPkActionInfoP != null) {
            initPkWidget();
            pkIcon.setVisibility(View.GONE);
            mPkActionInfoP.actionType = 1;
            topWidget.showPk(mPkActionInfoP);
            inPk = true;
        } else {

            inPk = false;
        }
        // post runs the scroll after the column has laid out its updated children.
        rightScroll.post(new Runnable() {
            @Override
            public void run() {
                rightScroll.fullScroll(View.FOCUS_DOWN);
            }
        });

    }

    @Override
    public void roomSeataCheckUp(QuWheatP item, int userId) {
        if (!item.isIn_seat()) {
            AgoraHelper.getInstance(this).muteRemoteAudio(userId, true);
        }
    }

    @Override
    public List<int[]> getColorArray() {
        return locList;
    }

    @Override
    public void roomSeatsInviteUsersLockSuccess(int seatId, int userId) {
        seateByhost(seatId, selectedSeat.getUser_id(), presenter.getCurrentUser().getId());
    }

    @Override
    public void roomsLockExpireAtSuccess(ExpireAtB expireAtB) {
        if (expireAtB.isCan_lock()) {
            showLockRoomDialog();
        } else {
            showNotLockedDialog();
        }
    }

    @Override
    public void familyReminding(String content, final int id) {
        confirmKick(content, id);
    }

    @Override
    public void showgoldInsufficient() {
        ControllerProvider.getInstance().showgoldInsufficient(this);
    }

    @Override
    public void muteUserChatSuccess(LiveSeatB liveSeatB) {
        sendMuteOrAllowMsgSw(true, liveSeatB);
        liveSeatB.setUser_chat(true);
        if (!mutedUserIds.contains(liveSeatB.getUser_id())) {
            mutedUserIds.add(liveSeatB.getUser_id());
        }
    }

    @Override
    public void seatMuteSuccess() {
        addAppsFlyerLib("10011", "禁麦");
        showToastLong(getString(R.string.txt_liveroom_seat_mute));
    }

    @Override
    public void kickWheatSuccess(LiveSeatB liveSeatB, int position) {
        if (!TextUtils.isEmpty(liveSeatB.getCode())) {//游戏时才需要
            liveSeatB.setCode("");
            if (seatCountdownTimers != null && seatCountdownTimers.size() > 0 && seatCountdownTimers.containsKey(liveSeatB.getId())) {
                seatCountdownTimers.get(liveSeatB.getId()).cancel();
                seatCountdownTimers.remove(liveSeatB.getId());
            }
            seatAdapter.updateSeatEmoji(position, liveSeatB);
        }
    }

    @Override
    public void openUserChatSuccess(LiveSeatB liveSeatB) {
        sendMuteOrAllowMsgSw(false, liveSeatB);
        liveSeatB.setUser_chat(false);
        if (mutedUserIds.contains(liveSeatB.getUser_id())) {
            for (int i = 0; i < mutedUserIds.size(); i++) {
                if (mutedUserIds.get(i) == liveSeatB.getUser_id()) {
                    mutedUserIds.remove(i);
                }
            }
        }
    }

    @Override
    public void checkWordSuccess(ChatB id, SendCodeTimer timer, EditText etChat, int type) {
        addAppsFlyerLib("10008");
        sendMsgSw(id, presenter.getCurrentUser(), roomInfo, seatUpdateQueue, type);
        if (type == 0) {
            etChat.setText("");
        }

        timer.start();
    }

    @Override
    public void getBackpackList(List<GiftB> giftB) {
        if (null != giftPanel) {
            giftPanel.setGifts(giftB);
        }
    }

    @Override
    public void roomInfo(RoomBasicInfoB roomInfoB1) {
        this.basicInfo = roomInfoB1;
        showRoomInfoDialog();
        if (this.roomInfoDialog != null) {
            this.roomInfoDialog.showRoomInfo(getFragmentManager(), roomInfoB1);
        }
        if (roomInfoB1 != null) {
            levelText.setText("LV." + roomInfoB1.getLevel());
        }
    }


    @Override
    protected CoreWidget onCreateWidget() {

        adventuresWidget = (AdventuresWidget) findViewById(R.id.room_adventures_widget);
        adventuresWidget.setWidgetView(this);

        adventuresWidget.initWidget();
        return adventuresWidget;

    }

    @Override
    public void sendTurntableWidget(TurntableModelB turntableGame) {
        sendTurntable(turntableGame);
    }


    /**
     * Posts a type-3 chat line with the seat user's identity, game code and result numbers.
     */
    private void sendGameResult(LiveSeatB seatB, int[] randomArrays) {
        LiveSeatB liveSeatB = new LiveSeatB();
        liveSeatB.setUser_id(seatB.getUser_id());
        liveSeatB.setUid(seatB.getUid());
        liveSeatB.setNickname(seatB.getNickname());
        liveSeatB.setAvatar_small_url(seatB.getAvatar_small_url());
        liveSeatB.setGameResult(randomArrays);
        liveSeatB.setCode(seatB.getCode());
        liveSeatB.setSex(seatB.getSex());
        liveSeatB.setMsgType(3);
        addSeatMessage(liveSeatB, true);
    }

    /**
     * Posts a type-5 chat line in which the nickname field holds the whole "sender  send
     * receiver" text, with the gift's big image and count.
     */
    private void sendGiftNotice(GiftNotifyB giftNotifyB) {
        LiveSeatB liveSeatB = new LiveSeatB();
        liveSeatB.setUser_id(giftNotifyB.getUser_id());
        liveSeatB.setNickname(giftNotifyB.getSender_nickname() + "  send  " + giftNotifyB.getUser_nickname());
        liveSeatB.setGifPicUrl(giftNotifyB.getImage_big_url());
        liveSeatB.setGiftNum(giftNotifyB.getNum());
        liveSeatB.setMsgType(5);
        addSeatMessage(liveSeatB, true);
    }

    @Override
    public void pkAvatarClick(PkUserB pkUserB) {
        selectedSeat = new LiveSeatB();
        selectedSeat.setUser_id(pkUserB.getId());
        selectedSeat.setNickname(pkUserB.getNickname());
        selectedSeat.setAvatar_small_url(pkUserB.getAvatar_small_url());
        if (presenter.getCurrentUser().getId() == pkUserB.getId()) {
            return;
        }
        showUserPopup(findSeatIndexByUser(pkUserB.getId()));
    }

    @Override
    public void pkFinish(PkActionInfoP pkActionInfoP) {
        if (pkActionInfoP != null) {
            LiveSeatB liveSeatB = new LiveSeatB();
            liveSeatB.setMsgType(4);
            pkActionInfoP.actionType = 2;
            liveSeatB.setPkActionInfoP(pkActionInfoP);
            addSeatMessage(liveSeatB, true);
        }
    }

    @Override
    public void pkEntrance() {
        inPk = false;
        if (roomInfo.getUser_role() == 5) {
            pkIcon.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < presenter.getManagers().size(); i++) {
            if (presenter.getCurrentUser().getId() == presenter.getManagers().get(i).getUser_id()) {
                if (presenter.isManagerValid(presenter.getManagers().get(i).getDeadline())) {
                    pkIcon.setVisibility(View.VISIBLE);
                } else {
                    presenter.getManagers().remove(i);
                }
            }
        }
    }

    /**
     * Popup opened by PK avatar taps; onDestroy dismisses it and clears the reference.
     */
    private PopupWindow popupWindow;
    private View popupView;

    /**
     * Inflates a fresh popup for selectedSeat each time, anchored to the bottom of the window. The
     * follow button is hidden when the user id is 0. Each button dismisses the popup after acting.
     */
    private void showUserPopup(int index) {
        popupView = View.inflate(this, R.layout.popup_liveroom_input_user, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindowStyle(popupWindow);
        Button sendGiftBtn, checkUserBtn, cancleBtn, followBtn;
        sendGiftBtn = (Button) popupView.findViewById(R.id.btn_send_gift);
        checkUserBtn = (Button) popupView.findViewById(R.id.btn_checkuser_info);
        cancleBtn = (Button) popupView.findViewById(R.id.btn_cancle);
        followBtn = (Button) popupView.findViewById(R.id.btn_follow_user);
        if (selectedSeat.getUser_id() == 0) {
            followBtn.setVisibility(View.GONE);
        }
        sendGiftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGiftToSeat(selectedSeat);
                popupWindow.dismiss();
            }
        });

        checkUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> values = new HashMap<>();
                values.put("src", "房间");
                com.umeng.analytics.MobclickAgent.onEvent(ChatRoomActivity.this, "10013", values);
                UserDetailForm form = new UserDetailForm();
                // Opens the user's detail page, then clears selectedSeat.
                form.id = selectedSeat.getUser_id();
                ControllerProvider.getInstance().getIjumpControllerImpl().showUserDetail(form);
                selectedSeat = null;
                popupWindow.dismiss();
            }
        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reportRoom(selectedSeat.getUser_id());
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void turntablegameStartStatus(TurntableGame turntableGame) {
        if (turntableGame.getGame_status() == 1) {//开局
            adventuresWidget.updateGameState(isSelfOnSeat() ? 1 : 2, getSeatedUsers());
            adventuresWidget.startCountdown(turntableGame.getTime());
            adventuresWidget.showInGame();

        } else if (turntableGame.getGame_status() == 0) {//结束
            adventuresWidget.updateGameState(isSelfOnSeat() ? 1 : 2, getSeatedUsers());
        }
    }

    @Override
    public void showJoinFamilyDialog(String msg) {
        DialogHelper.getInstance().showMessageDialog(this, msg, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {

            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                presenter.redeemItem(roomInfo.getId());
            }
        });
    }

    /**
     * Created on the first image tap and reused for later ones.
     */
    RoomImageDialog msgImageDialog;

    @Override
    public void showMsgImageDialog(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (msgImageDialog == null) {
            msgImageDialog = new RoomImageDialog();
        }
        msgImageDialog.showImage(this, getSupportFragmentManager(), url);
    }


}
