/*
 * Runs a voice chat room screen: it loads the room through the presenter, binds seats, chat and
 * controls, joins the audio channel, and keeps the screen in step with channel and instant
 * messages. Presenter callbacks such as getLiveRoomInfoSuccess set the room ids, the current
 * user's seat, role and mic and speaker state, then hand channel details to initSw. Channel
 * messages arrive as AgroaMsg objects and are handled on the UI thread, keyed by their action
 * string. Most handlers edit the shared seats list, the seatTimers map, selectedSeat and the
 * runtime singleton FRuntimeData, then redraw through seatGridAdapter. onDestroy cancels timers,
 * drops handler callbacks and detaches listeners registered during setup.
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
import android.widget.ScrollView;

import com.app.form.NotifyForm;
import com.app.form.RoomInfoForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.form.UserRoleForm;
import com.app.lib.chatroom.R;
import com.app.presenter.BasePresenter;
import com.app.lib.chatroom.dialog.ExitRoomDialog;
import com.app.lib.chatroom.dialog.SeatDialogHelper;
import com.app.lib.chatroom.popup.MusicPopupWindow;
import com.app.lib.chatroom.popup.SharePopup;
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.lib.chatroom.ui.SeatListenerHub;
import com.app.lib.chatroom.utils.RoomLevelResUtils;
import com.app.lib.chatroom.view.LiveRoomView;
import com.app.lib.chatroom.view.PkActionListener;
import com.app.lib.chatroom.widget.AdventuresWidget;
import com.app.lib.chatroom.widget.PkWidget;
import com.app.lib.chatroom.widget.rocket.RocketView;
import com.app.controller.ControllerProvider;
import com.app.panel.EmojiManager;
import com.app.panel.ThemePageManager;
import com.app.player.MusicPlayer;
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
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.TurntableModelB;
import com.app.utils.AppUtils;
import com.app.utils.ActivityUtils;
import com.app.utils.EventBus2;
import com.app.utils.RouteUrls;
import com.app.websocket.WSManager;
import com.app.widget.CoreWidget;
import com.app.widget.CountDownSeatTimer;
import com.app.widget.DialogHelper;
import com.app.widget.FloatPermissionChecker;
import com.app.widget.SendCodeTimer;
import com.app.multilingual.LanguageManager;
import com.app.util.LogUtil;
import com.bumptech.glide.util.Util;
import com.io.agoralib.AgoraEventListener;
import com.io.agoralib.AgoraHelper;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallChatRoomActivity
        extends SmallChatRoomPrActivity
        implements LiveRoomView, PkActionListener, RocketView.RocketListener, AgoraEventListener {

    /**
     * Maps a seat id to the timer driving that seat's emoji or game animation. It is created
     * lazily in playSeatAnimation and set back to null once the last entry ends, so every access
     * checks for null first. Seat changes, kicks and leave messages cancel and remove the matching
     * entry before clearing the seat's code.
     */
    private HashMap<Integer, CountDownSeatTimer> seatTimers;
    /**
     * Popup for actions on a user from a PK avatar tap. showUserPopup builds a new one on each
     * call, and onDestroy dismisses the latest one.
     */
    private PopupWindow inputPopupWindow;
    private View inputPopupView;
    /**
     * Holds the most recent timer built by playSeatAnimation. The same object is also stored in
     * seatTimers under its seat id.
     */
    private CountDownSeatTimer animTimer = null;
    private CountDownTimer countDownTimer = null;
    /**
     * Floating music panel. It stays null until showMusicPanel first needs it, and onDestroy sets
     * it back to null.
     */
    private MusicPopupWindow musicPlayer = null;

    /**
     * Used only to delay the first resetPlayer of a new music panel. Its runnable checks
     * musicPlayer for null because onDestroy clears that field.
     */
    private Handler handler = new Handler();
    /**
     * The official announcement shown at the top of the room chat.
     */
    private LiveSeatB announcementSeat;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The transparent status bar and keep-screen-on flag are applied before the superclass
        // sets up content, so the room window is configured first.
        setTransparentStatusbar();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_small_chatroom);
        // Registers this activity as the current room activity in the runtime singleton, so code
        // outside the activity can reach it.
        FRuntimeData.getInstance().setRoomActivity(this);
        initReceivers();
        needRefreshOneRoom = true;
        // The PK widget draws into pkSmallView and reports back to this activity as its listener;
        // handlers later null-check widgetHolder only in onDestroy.
        widgetHolder = new PkWidget(pkSmallView, this, this);
        // Starts the gift display loop that onDestroy stops with stopGiftThread.
        startGiftThread();
        chackPermission();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created once and reused, so repeated getPresenter calls always return the same
        // roomController that the rest of the activity uses.
        if (roomController == null)
            roomController = new ChatRoomPresenter(this);
        return roomController;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reconnects each time the room comes back to the foreground, not only on first creation.
        onConnectXl();
    }

    @Override
    protected void addViewAction() {
        // Every control uses the activity as its click listener, so onClick dispatches purely on
        // view id.
        micIcon.setOnClickListener(this);
        speakerIcon.setOnClickListener(this);

        topRightIcon.setOnClickListener(this);
        chatIcon.setOnClickListener(this);

        userNumText.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        closeThemesText.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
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

        // The rocket view calls back into this activity through RocketListener, for example
        // onShowGift.
        rocketView.setRocketListener(this);
        pkIcon.setOnClickListener(this);
        shareView.setOnClickListener(this);
        roomTopLayout.setOnClickListener(this);
        chatIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch handles one control; several branches first collapse the emoji and more
        // panels and reset the bottom background so two panels never show at once.
        int id = v.getId();
        if (id == R.id.img_live_top_right) {

            // Closing the music panel and emoji area first keeps the options menu from opening on
            // top of them.
            if (musicPlayer != null)
                musicPlayer.slideOut();
            if (emojiContentLayout.getVisibility() == View.VISIBLE)
                emojiContentLayout.setVisibility(View.GONE);

            bottomLayout.setBackgroundResource(R.color.transparent);
            // The owner gets room options only once the room info carries a channel name; everyone
            // else gets the general more menu.
            if (roomController.getCurrentUser().getId() == roomController.getHostId()) {
                if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getChannel_name()))
                    initRoomOptions();
            } else
                initMoreOptions();

        } else if (id == R.id.imgb_speaker)
            setSpeakerState(speakerOn, true);
        else if (id == R.id.imgb_mic)
            setMicState(micOn, true);

        else if (id == R.id.imgb_chat) {
            // The input dialog is prepared before panels are collapsed; showInput also receives
            // whether the room allows image messages, so roomInfo must already be loaded.
            initInputDialog();
            if (emojiContentLayout.getVisibility() == View.VISIBLE)
                emojiContentLayout.setVisibility(View.GONE);
            moreSelectorLayout.setVisibility(View.GONE);
            emojiViewLayout.setVisibility(View.GONE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

            if (chatInputDialog != null) {
                FragmentManager fm = getSupportFragmentManager();
                chatInputDialog.showInput(fm, this, roomInfo.getCan_send_image());
                goHideAllView(false);
            }
        } else if (id == R.id.tv_liveroom_usernum) { //查看房间内所有用户
            // room_src 0 opens the plain user list, while the empty-seat menu passes 1 with a seat
            // id to pick a user for that seat.
            UserForm form = new UserForm();
            form.user_id = roomController.getCurrentUser().getId();
            form.room_src = 0;
            form.room_id = roomController.getRoomId();
            if (roomController.isManagerActive())
                form.isAdministrator = true;
            goTo(RoomUserListActivity.class, form);
        } else if (id == R.id.icon_more) {
            // Three states: if the panel area and more menu are both open, everything closes; if
            // the area is open with the emoji grid, it switches to the more menu; if the area is
            // closed, it opens with the more menu and the darker bottom colour.
            if (emojiContentLayout.getVisibility() == View.VISIBLE) {
                if (moreSelectorLayout.getVisibility() == View.VISIBLE) {
                    moreSelectorLayout.setVisibility(View.GONE);
                    emojiContentLayout.setVisibility(View.GONE);
                    themesViewLayout.setVisibility(View.GONE);
                    moreList.setVisibility(View.GONE);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    refreshMoreMenu();
                    moreList.setVisibility(View.VISIBLE);
                    moreSelectorLayout.setVisibility(View.VISIBLE);
                    themesViewLayout.setVisibility(View.GONE);
                }
            } else {
                refreshMoreMenu();
                emojiContentLayout.setVisibility(View.VISIBLE);
                moreSelectorLayout.setVisibility(View.VISIBLE);
                moreList.setVisibility(View.VISIBLE);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_bottom_emoji));
            }
            emojiViewLayout.setVisibility(View.GONE);
        } else if (id == R.id.icon_emoji) {
            // Emojis are fetched lazily on the first tap; emojiSuccess later fills the pager.
            if (emojiList == null)
                roomController.loadEmojis();
            // Same toggle as the more menu, but for the emoji grid; the more menu is always hidden
            // afterwards.
            if (emojiContentLayout.getVisibility() == View.VISIBLE) {
                if (emojiViewLayout.getVisibility() == View.VISIBLE) {
                    emojiViewLayout.setVisibility(View.GONE);
                    emojiContentLayout.setVisibility(View.GONE);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                } else {
                    emojiViewLayout.setVisibility(View.VISIBLE);
                }
            } else {
                emojiContentLayout.setVisibility(View.VISIBLE);
                emojiViewLayout.setVisibility(View.VISIBLE);
                bottomLayout.setBackgroundColor(getResources().getColor(R.color.color_bottom_emoji));
            }
            moreSelectorLayout.setVisibility(View.GONE);
        } else if (id == R.id.layout_total_view) {
            if (emojiContentLayout.getVisibility() == View.VISIBLE) {
                emojiContentLayout.setVisibility(View.GONE);
                emojiViewLayout.setVisibility(View.GONE);
                moreSelectorLayout.setVisibility(View.GONE);
            }
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        } else if (id == R.id.txt_close_themes) {
            roomController.clearRoomTheme();
        } else if (id == R.id.img_room_gift) {
            // The gift panel is created if needed, and its seat choices come from
            // getOtherOccupiedSeats before it is shown.
            ensureGiftPanel();
            giftPanelController.setSeatsWithSelection(getOtherOccupiedSeats());
            giftPanelController.showPopup();
        } else if (id == R.id.rl_room_top) {
            roomController.loadRoomBasicInfo(roomInfo.getId());
        } else if (id == R.id.txt_room_follow) {
            roomController.followUser(roomInfo.getId());
        } else if (id == R.id.txt_room_contribution) {
            UserDetailForm form = new UserDetailForm();
            form.isFromRoom = true;
            goTo(RoomRankActivity.class, form);
        } else if (id == R.id.image_room_adventures) {
            onTurntableClick();
        } else if (id == R.id.image_room_reserve) {
            // gameInfo is set by roomsRooms, so this does nothing until the game load has returned
            // a game with a URL.
            if (gameInfo != null && gameInfo.getGame() != null) {
                GameB gameB = gameInfo.getGame();
                if (!TextUtils.isEmpty(gameB.getUrl()))
                    ControllerProvider.getCoreController().openWeex(AppUtils.normalizeUrl(gameB.getUrl()));
            }
        } else if (id == R.id.imag_room_money) {
            // redPacket comes from roomsRooms or a RED_PACKET channel message.
            if (redPacket != null && !TextUtils.isEmpty(redPacket.getClient_url()))
                ControllerProvider.getCoreController().openWeex(AppUtils.normalizeUrl(redPacket.getClient_url()));
        } else if (id == R.id.img_one_room) {
            oneRoomHint.setVisibility(View.GONE);
        } else if (id == R.id.txt_close_themes_more) {
            if (emojiContentLayout.getVisibility() == View.VISIBLE) {
                emojiContentLayout.setVisibility(View.GONE);
                emojiViewLayout.setVisibility(View.GONE);
                moreSelectorLayout.setVisibility(View.GONE);
            }
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            ControllerProvider.getCoreController().getIjumpControllerImpl().hideLoading();
        } else if (id == R.id.image_left_wheat)
            hiddenWheat(false);
        else if (id == R.id.image_hidden_wheat)
            hiddenWheat(true);
        else if (id == R.id.imag_exit_room) {
            // The exit dialog is created on first use and kept in giftPanel; it is told whether
            // the current user is the owner.
            if (giftPanel == null)
                giftPanel = new ExitRoomDialog();
            if (giftPanel != null) {
                FragmentManager fm = getSupportFragmentManager();
                giftPanel.showExitDialog(fm,
                        this, roomController.getHostId() == roomController.getCurrentUser().getId());
            }
        } else if (id == R.id.tv_liveroom_notice) {
            // The owner opens the topic editor with the current topic and description; others just
            // view the notice.
            if (roomController.getCurrentUser().getId() == roomController.getHostId()) {
                RoomInfoForm form = new RoomInfoForm();
                form.isRoomDetails = false;
                form.roomId = roomController.getRoomId();
                form.roomTopicTitle = roomInfo.getTopic();
                form.roomTopicDesc = roomInfo.getTopic_description();
                goTo(RoomTopicActivity.class, form);
            } else {
                showNotice();
            }
        } else if (id == R.id.image_room_pk) {
            // Seats are synced to the cache before the PK creation screen opens.
            syncRoomSeatsToCache();
            goTo(CreatPkActivity.class);
        } else if (id == R.id.imgb_share) {
            // The share popup is a shared instance, so it is re-initialised with this activity and
            // presenter before every show.
            SharePopup.getInstance().init(this, roomController);
            emojiContentLayout.setVisibility(View.GONE);
            emojiViewLayout.setVisibility(View.GONE);
            SharePopup.getInstance().show();
        }
    }


    @Override
    public void getLiveRoomInfoSuccess(LiveRoomInfoP roomInfoP) {
        this.roomInfo = roomInfoP;
        // Extra menu entries from the server are added to the more menu.
        moreAdapter.setExtraItems(roomInfoP.getMenu_config());

        // The Agora app id is set before initSw joins the channel further down.
        AgoraHelper.getInstance(this).setAppId(roomInfoP.getApp_id());

        roomController.setRoomId(roomInfoP.getId());
        // userSeatIndex captures the previous room id before FRuntimeData is overwritten below.
        // initSw and onHostJoinChannel compare the two: coming from room 12 into room 34 gives
        // true and the join announcement is sent, while reopening room 34 gives false and it is
        // not.
        userSeatIndex = FRuntimeData.getInstance().getCurrentRoomId();
        // From here on getHostId is the owner's id, which every owner check in this class compares
        // with.
        roomController.setHostId(roomInfoP.getUser_info().getId());
        // The host's avatar is the room form's fallback image (saveRoomUserForm).
        if (roomInfoP.getUser_info().getAvatar_small_url() != null) {
            roomController.setHostAvatar(roomInfoP.getUser_info().getAvatar_small_url());
        }
        roomController.getCurrentUser().setCurrent_room_id(roomInfoP.getId());
        roomController.setChannelName(roomInfoP.getChannel_name());
        roomController.setRoomThemeId(roomInfoP.getRoom_theme_id());
        FRuntimeData.getInstance().setCurrentRoomId(roomInfoP.getId());
        FRuntimeData.getInstance().setPeerage_level(roomInfoP.getPeerage_level());
        FRuntimeData.getInstance().setCurrentChannelName(roomInfoP.getChannel_name());

        if (roomInfoP.getUser_info().getAvatar_small_url() != null)
            roomController.setPendingMessage(roomInfoP.getUser_info().getAvatar_small_url());

        // getHostId holds the room owner's user id (set just above), so this compares the
        // current user with the owner.
        if (roomController.getCurrentUser().getId() == roomController.getHostId()) {
            // The owner always sees the adventures entry and the PK icon.
            setAdventuresVisible(true);
            pkIcon.setVisibility(View.VISIBLE);
        } else {

            // Non-owners lose the topic's compound drawables and see the turntable entry only when
            // the room has the game open.
            topicText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            setAdventuresVisible(roomInfoP.isOpen_turntable_game());
        }


        if (!TextUtils.isEmpty(roomInfoP.getCountry_image_url())) {
            seatHelper.loadImage(roomInfoP.getCountry_image_url(), nationalFlagIcon);

        }

        // The game result arrives in roomsRooms.
        roomController.loadGame();
        initSw(roomInfoP.getChannel_name(), roomInfoP.getChannel_key(), roomInfoP.getApp_id(), userSeatIndex != FRuntimeData.getInstance().getCurrentRoomId());

        // Room info is bound before seats, because bindRoomInfo stores roomInfo and resets the
        // chat log the seat code relies on.
        bindRoomInfo(roomInfoP);
        List<LiveSeatB> seats = roomInfoP.getRoom_seats();
        // With no seat list, the rest of setup is skipped: managers, follow button, music, chat
        // permission, speaker state, level and saveRoomUserForm.
        if (seats == null)
            return;

        bindRoomSeats(seats);
        // The mic stays disabled unless the loop below finds the current user on a seat whose
        // microphone is allowed.
        micIcon.setEnabled(false);
        for (int i = 0; i < seats.size(); i++) {
            // Remote audio is unmuted for every occupied seat so seated users can be heard.
            if (seats.get(i).getUser_id() > 0) {

                AgoraHelper.getInstance(getApplicationContext()).muteRemoteAudio(seats.get(i).getUser_id(), false);

            }

            // On the current user's seat, the client becomes a broadcaster. The mic takes the
            // state saved per room in FRuntimeData, or on by default, and the loop stops at the
            // first match.
            if (seats.get(i).getUser_id() == roomController.getCurrentUser().getId()) {

                AgoraHelper.getInstance(getApplicationContext()).setClientRole(Constants.CLIENT_ROLE_BROADCASTER);
                if (seats.get(i).isMicrophone()) {
                    if (FRuntimeData.getInstance().getMapMic() != null && FRuntimeData.getInstance().getMapMic().containsKey(roomInfoP.getId())) {
                        setMicState(FRuntimeData.getInstance().getMapMic().get(roomInfoP.getId()), false);
                    } else {
                        setMicState(true, false);
                    }
                    micIcon.setEnabled(true);
                } else {
                    setMicState(false, false);
                    micIcon.setEnabled(false);
                }
                roomController.getCurrentUser().setSeatId(seats.get(i).getId());
                FRuntimeData.getInstance().setCurrentSeat(seats.get(i));
                emojiIcon.setVisibility(View.VISIBLE);
                break;
            }
        }

        // If the current user is in the manager list, the deadline and manager flag are recorded
        // and the adventures and PK entries are shown as for the owner.
        List<RManagerB> m = roomInfoP.getManagers();
        if (m != null) {
            roomController.setManagers(m);
            for (int i = 0; i < m.size(); i++) {
                LogUtil.e("XX", "检查管理员:" + m.get(i).getUser_id() + ",自己ID:" + roomController.getCurrentUser().getId());
                if (m.get(i).getUser_id() == roomController.getCurrentUser().getId()) {

                    roomController.setManagerExpireTime(m.get(i).getDeadline());
                    roomController.setHasManager(true);
                    setAdventuresVisible(true);
                    pkIcon.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }


        // The follow button appears only for non-owners who do not yet follow the room.
        if (!roomInfoP.isIs_follow() && roomController.getHostId() != roomController.getCurrentUser().getId())
            followText.setVisibility(View.VISIBLE);
        else
            followText.setVisibility(View.GONE);


        // An already running track keeps its panel; the music listener added here is removed in
        // onDestroy.
        refreshMusicPanel();
        MusicPlayer.getInstance().addListener(this);
        // Chat is enabled only when both the room's public chat and this user's chat are allowed;
        // either false disables it.
        chatAllowed = roomInfoP.isChat();
        // The announcement must exist before showNewsMessage can add it on a later PUBLICCHATLOCK
        // message.
        initOfficialAnnouncement();
        if (chatAllowed) {
            if (roomInfoP.isUser_chat()) {
                setChatEnabled(true);
            } else {
                setChatEnabled(false);
            }

        } else {
            setChatEnabled(false);
        }
        if (!TextUtils.isEmpty(roomInfoP.getHot_value()))
            contributionText.setText(roomInfoP.getHot_value());
        // A wired headset forces the speaker off; otherwise the speaker uses the per-room saved
        // state, or on by default.
        if (audioManager.isWiredHeadsetOn()) {
            setSpeakerState(false, false);
        } else {
            if (FRuntimeData.getInstance().getMapSpeaker() != null && FRuntimeData.getInstance().getMapSpeaker().containsKey(roomInfoP.getId())) {
                setSpeakerState(FRuntimeData.getInstance().getMapSpeaker().get(roomInfoP.getId()), false);
            } else {
                setSpeakerState(true, false);
            }
        }
        adventuresWidget.setGameIsOpen(roomInfoP.isOpen_turntable_game());

        levelText.setText("LV." + roomInfoP.getLevel());
        levelText.setBackgroundResource(RoomLevelResUtils.getLevelBackground(roomInfoP.getLevel()));

        // Stores the room form; the host avatar set above is its fallback image.
        saveRoomUserForm(roomInfoP);
    }


    /**
     * 绑定房间基础信息
     */
    private void bindRoomInfo(LiveRoomInfoP roomInfoP) {

        roomInfo = roomInfoP;
        // Each system tip becomes a chat line with the app name as sender.
        if (roomInfoP.system_tips != null && roomInfoP.system_tips.size() > 0) {
            LiveSeatB systemTip;
            for (int i = 0; i < roomInfoP.system_tips.size(); i++) {
                systemTip = new LiveSeatB();
                systemTip.setLiveMsg(roomInfoP.system_tips.get(i));
                systemTip.setNickname(getString(R.string.app_name));
                danmuAdapter.addMessage(systemTip);
            }
        }
        // AgChannelMsgManager keeps topic messages across activity instances. Returning to the
        // same room restores them; entering another room clears them before the new room id is
        // recorded.
        if (AgChannelMsgManager.getInstance().getRoomId() == roomController.getRoomId()) {
            danmuAdapter.appendMessages(AgChannelMsgManager.getInstance().getTopicMsgList());
        } else {
            AgChannelMsgManager.getInstance().clearTopicMsg();
        }
        AgChannelMsgManager.getInstance().setRoomId(roomController.getRoomId());
        roomIdText.setText("ID:" + roomInfoP.getUid());
        liveRoomNameText.setText(roomInfoP.getName());
        // pendingSeatIndex is used as the room's user count: shown in userNumText, updated by
        // SENDTOPICMSG and decremented when users leave.
        pendingSeatIndex = roomInfoP.getUser_num();

        userNumText.setText("" + pendingSeatIndex);
        // An empty topic hides the text only for non-owners, keeping its space with INVISIBLE; for
        // the owner with an empty topic the visibility is left as it was.
        if (TextUtils.isEmpty(roomInfoP.getTopic()) && roomController.getCurrentUser().getId() != roomController.getHostId()) {
            topicText.setVisibility(View.INVISIBLE);
        } else
            //房间主题
            if (!TextUtils.isEmpty(roomInfoP.getTopic())) {
                topicText.setText(roomInfoP.getTopic());
                topicText.setVisibility(View.VISIBLE);
            }

        roomController.setRoomName(roomInfoP.getName());
        roomLocked = roomInfoP.isLock();
        // This only shows the lock icon; the ROOMOPEN channel message is what hides it again.
        if (roomInfoP.isLock())
            lockIcon.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(roomInfoP.getImage_url()))
            seatHelper.loadImageWithPlaceholder(roomInfoP.getImage_url(), hostAvatar, R.drawable.img_load_default);

        // speakerOn is taken from runtime state; getLiveRoomInfoSuccess then calls setSpeakerState
        // with the per-room value.
        speakerOn = FRuntimeData.getInstance().isSpeakerState();
    }

    /**
     * 绑定房间麦位信息
     */
    private void bindRoomSeats(List<LiveSeatB> seats) {
        seatGridAdapter.updateSeats(seats);

    }


    @Override
    public void receiveInstantMsg(final AgroaMsg msg) {

        // Null messages are ignored; handling is posted to the UI thread because every branch
        // touches views.
        if (msg == null)
            return;
        final String action = msg.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current user was moved to listener, so a toast appears and any playing music
                // stops.
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {     //修改mic
                    showToastLong(getString(R.string.been_set_up_as_an_auditor));
                    stopMusic();
                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) { //踢出房间
                    String detail = msg.use_role == 5 ? getString(R.string.kicked_out_room) : getString(R.string.kicked_out_room);
                    // The role-change broadcast goes out before the toast and exitRoom, so other
                    // listeners learn the user left.
                    Intent intent = new Intent("action.user.role.change");
                    intent.putExtra("action.user.role.change", AgoraBroadInfo.STATE_LEAVE_ROOM);
                    roomController.getController().sendRoleBroadcast(intent, null);
                    showToastLong(detail);
                    exitRoom();
                } else if (action.equals(AgroaMsg.ActionType.TEXT.getVelue())) {
                    showToastLong(msg.content);
                }
            }
        });
    }

    @Override
    public void receiveChannelMsg(final AgroaMsg msg) {
        if (msg == null)
            return;
        final String action = msg.action;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // TypeFrom 1 first reports kickedUserId to the socket server, then the seat list
                // is rebuilt from the message.
                if (action.equals(AgroaMsg.ActionType.MODIFYRSEAT.getVelue())) {  //修改mic
                    if (msg.seatInfo.TypeFrom == 1) {

                        WSManager.instance().exitRoomReport(kickedUserId);
                    }

                    updateSeatInfo(msg);

                } else if (action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                    // A positive total_room_num refreshes the user count; the user's own messages
                    // are skipped since they are already shown locally.
                    if (msg.total_room_num > 0) {
                        pendingSeatIndex = msg.total_room_num;
                        userNumText.setText("" + pendingSeatIndex);
                    }
                    if (msg.seatInfo != null && msg.seatInfo.getUser_id() != roomController.getCurrentUser().getId()) {
                        addDanmu(msg.seatInfo, false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                    // When the current user performed the action, the departed user is reported:
                    // receive_uid, or user_id when receive_uid is 0. For example receive_uid 0 and
                    // user_id 77 reports 77.
                    if (msg.proxy_id == roomController.getCurrentUser().getId()) {
                        int reportId;
                        if (msg.receive_uid == 0) {
                            reportId = msg.user_id;
                        } else {
                            reportId = msg.receive_uid;
                        }
                        WSManager.instance().reportAction(reportId, "exit_room_report");
                    }
                    // If the current user is the one leaving or being removed, the room is exited.
                    // Otherwise the count drops by one, never below 1.
                    if (roomController.getCurrentUser().getId() == msg.receive_uid || msg.user_id == roomController.getCurrentUser().getId()) {
                        String detail = msg.use_role == 5 ? getString(R.string.kicked_out_room) : getString(R.string.kicked_out_room);
                        sendRoleState(UserRoleForm.STATE_LEAVE_ROOM);
                        showToastLong(detail);
                        exitRoom();
                    } else {
                        if (pendingSeatIndex > 1 && attributeMap != null) {
                            // kickedUserId is recorded in attributeMap so the later
                            // onuserLeaveChannel for that uid removes the mark instead of
                            // decrementing the count a second time.
                            attributeMap.put("" + kickedUserId, kickedUserId);
                            pendingSeatIndex--;
                        }

                        if (userNumText != null)
                            userNumText.setText("" + pendingSeatIndex);
                        // Any seat held by the departing user is emptied, and seatStatusChange
                        // broadcasts the change.
                        for (int i = 0; i < seats.size(); i++) {
                            int uid = msg.receive_uid == 0 ? msg.user_id : msg.receive_uid;
                            if (uid != 0 && seats.get(i).getUser_id() == uid) {
                                seats.get(i).setUser_id(0);
                                seatStatusChange(seats.get(i));
                            }
                        }

                    }
                    // A running emoji on the receive_uid's seat is cleared and its timer
                    // cancelled, so the animation does not finish on an empty seat.
                    for (int i = 0; i < seats.size(); i++) {
                        if (seats.get(i).getUser_id() == msg.receive_uid) {
                            if (!TextUtils.isEmpty(seats.get(i).getCode())) {
                                seats.get(i).setCode("");
                                if (seatTimers != null && seatTimers.containsKey(seats.get(i).getId())) {
                                    seatTimers.get(seats.get(i).getId()).cancel();
                                    seatTimers.remove(seats.get(i).getId());
                                }
                                seatGridAdapter.updateSeatEmoji(i, seats.get(i));
                            }
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMLOCK.getVelue())) {
                    lockIcon.setVisibility(View.VISIBLE);
                    roomLocked = true;
                } else if (action.equals(AgroaMsg.ActionType.ROOMOPEN.getVelue())) {
                    lockIcon.setVisibility(View.GONE);
                    roomLocked = false;
                } else if (action.equals(AgroaMsg.ActionType.MODIFYROOM.getVelue())) {      //修改房间
                    // Only non-empty fields are applied, to both the views and roomInfo; empty
                    // fields leave the current values untouched.
                    RoomInfo modifyInfo = msg.roomInfo;
                    if (modifyInfo != null) {
                        if (!TextUtils.isEmpty(modifyInfo.getImage_url())) {
                            seatHelper.loadImageWithPlaceholder(modifyInfo.getImage_url(), hostAvatar, R.drawable.img_load_default);
                            roomInfo.setImage_url(modifyInfo.getImage_url());
                        }
                        if (!TextUtils.isEmpty(modifyInfo.getName())) {
                            liveRoomNameText.setText(modifyInfo.getName());
                            roomInfo.setName(modifyInfo.getName());
                        }
                        if (!TextUtils.isEmpty(modifyInfo.getCountry_image_url())) {
                            seatHelper.loadImageWithPlaceholder(modifyInfo.getCountry_image_url(), nationalFlagIcon, R.drawable.img_load_default);
                            roomInfo.setCountry_image_url(modifyInfo.getCountry_image_url());
                        }
                        if (!TextUtils.isEmpty(modifyInfo.getTopic())) {
                            topicText.setVisibility(View.VISIBLE);
                            topicText.setText(modifyInfo.getTopic());
                            roomInfo.setTopic(modifyInfo.getTopic());
                        }
                        if (!TextUtils.isEmpty(modifyInfo.getTopic_description())) {
                            roomInfo.setTopic_description(modifyInfo.getTopic_description());
                        }
                    }
                    showToastLong(getString(R.string.changed_room_details));
                } else if (action.equals(AgroaMsg.ActionType.GIFT.getVelue())) {        //送礼物
                    if (!TextUtils.isEmpty(msg.hot_value))
                        contributionText.setText(msg.hot_value);
                    final GiftNotifyB giftInfo = msg.gift;
                    // expire_time arrives as seconds relative to now and becomes absolute
                    // milliseconds: 30 becomes now + 30000. A zero or negative value gets a
                    // two-minute default.
                    giftInfo.setTimer(System.currentTimeMillis());
                    if (giftInfo.isAllSeat())
                        giftInfo.setUser_nickname("All mics");
                    else if (giftInfo.isMultiSeat()) {
                        giftInfo.setUser_nickname(getString(R.string.room_them));
                    }
                    if (giftInfo.getExpire_time() > 0)
                        giftInfo.setExpire_time(System.currentTimeMillis() + giftInfo.getExpire_time() * 1000);
                    else
                        giftInfo.setExpire_time(System.currentTimeMillis() + (2 * 60 * 1000));
                    // Gifts sent by the current user get a near-maximum show rank before being
                    // displayed.
                    if (giftInfo.getSender_id() == roomController.getCurrentUser().getId())
                        giftInfo.setShow_rank(Integer.MAX_VALUE - 10);
                    sendGiftMsg(giftInfo);
                } else if (action.equals(AgroaMsg.ActionType.MUTEMSG.getVelue())) {     //文字禁言
                    // Only a mute aimed at the current user disables chat; an open input dialog is
                    // closed so no text can still be sent.
                    LiveSeatB seat2 = msg.seatInfo;
                    if (seat2 != null && seat2.getUser_id() == roomController.getCurrentUser().getId()) {
                        chatIcon.setEnabled(false);
                        chatIcon.setImageResource(R.drawable.icon_room_white_mute);
                        showToastLong(getString(R.string.been_banned));
                        if (chatInputDialog != null && chatInputDialog.getDialog() != null && chatInputDialog.getDialog().isShowing()) {
                            chatInputDialog.dismiss();
                            goHideAllView(false);

                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.ALLOWMSG.getVelue())) {   //取消文字禁言
                    LiveSeatB seat2 = msg.seatInfo;
                    if (seat2 != null && seat2.getUser_id() == roomController.getCurrentUser().getId()) {
                        chatIcon.setEnabled(true);
                        chatIcon.setImageResource(R.drawable.icon_liveroom_chat);

                        showToastLong(getString(R.string.removed_the_gag));
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOMADMIN.getVelue())) {
                    // The target uid comes from msg.admin when present, else user_id;
                    // adminActionType 0 grants and any other value revokes.
                    int uid = msg.user_id;
                    boolean isNew = true;
                    if (msg.admin != null)
                        uid = msg.admin.getUser_id();
                    int type = msg.adminActionType;
                    if (roomController.getCurrentUser().getId() == uid) {
                        // For the current user, a grant records the deadline. If the manager flag
                        // is already active it only informs; otherwise it sets the flag and adds
                        // the entry. A revoke clears the flag, removes the user's entries and
                        // hides the PK icon.
                        if (type == 0) {
                            roomController.setManagerExpireTime(msg.admin.getDeadline());

                            if (roomController.isManagerActive()) {
                                showToast(getString(R.string.wner_of_the_manager));
                            } else {
                                roomController.setHasManager(true);
                                showToast(getString(R.string.set_up_administrator));
                                roomController.getManagers().add(msg.admin);
                            }

                            adventuresWidget.setHostOrAdministrators(true);
                            adventuresIcon.setVisibility(View.VISIBLE);
                            pkIcon.setVisibility(View.VISIBLE);
                        } else {
                            showToast(getString(R.string.cancelled_administrator));
                            roomController.setHasManager(false);
                            adventuresWidget.setHostOrAdministrators(false);
                            for (int i = 0; i < roomController.getManagers().size(); i++) {
                                if (uid == roomController.getManagers().get(i).getUser_id()) {
                                    roomController.getManagers().remove(i);

                                    pkIcon.setVisibility(View.GONE);

                                }
                            }
                            if (!adventuresWidget.gameIsOpen) {
                                pkIcon.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // For other users, an empty list just receives the entry. Otherwise an
                        // existing entry is removed and, on grant, re-added with the new data. A
                        // grant for someone not listed is appended.
                        if (roomController.getManagers() != null && roomController.getManagers().size() == 0) {
                            if (msg.admin != null)
                                roomController.getManagers().add(msg.admin);
                        } else if (roomController != null && roomController.getManagers() != null) {
                            for (int i = 0; i < roomController.getManagers().size(); i++) {
                                if (roomController.getManagers().get(i) != null && roomController.getManagers().get(i).getUser_id() == uid) {
                                    roomController.getManagers().remove(i);
                                    if (type == 0)
                                        roomController.getManagers().add(msg.admin);
                                    isNew = false;
                                    break;
                                }
                            }
                            if (isNew && type == 0 && msg.admin != null) {
                                roomController.getManagers().add(msg.admin);
                            }
                        }
                    }
                    // The grid is redrawn after any manager list change.
                    if (seatGridAdapter != null)
                        seatGridAdapter.notifyDataSetChanged();
                    LogUtil.e("XX", "id:" + uid + "被进行管理员操作:" + type);
                } else if (action.equals(AgroaMsg.ActionType.PUBLICCHATLOCK.getVelue())) { //开启关闭公屏
                    // publicChatLock 1 opens the public screen and any other value closes it.
                    // Stored topic messages are dropped and the chat log is replaced by a single
                    // news line.
                    AgChannelMsgManager.getInstance().clearTopicMsg();
                    chatAllowed = msg.publicChatLock == 1;
                    String txt;
                    if (chatAllowed) {
                        txt = getString(R.string.opens_the_public_screen);
                        showToastLong(getString(R.string.successful_opens_public_screen));
                    } else {
                        txt = getString(R.string.closes_the_public_screen);
                        showToastLong(getString(R.string.successful_closes_public_screen));
                        if (chatInputDialog != null && chatInputDialog.getDialog() != null && chatInputDialog.getDialog().isShowing()) {
                            chatInputDialog.dismiss();
                            goHideAllView(false);

                        }
                    }
                    showNewsMessage(txt);
                    setChatEnabled(chatAllowed);
                } else if (action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {   //发送表情
                    LiveSeatB seat = msg.seatInfo;
                    int userId = seat.getUser_id();
                    String code = seat.getCode();
                    String gifPicUrl = seat.getGifPicUrl();
                    boolean isSelf = seat.getUser_id() == roomController.getCurrentUser().getId();
                    int[] randomArrays = null;
                    List<Integer> colorList = new ArrayList<>();
                    // colorRandomNumber is split on underscores into integers; one bad part
                    // empties the whole list, so no colours are applied.
                    if (msg.colorRandomNumber != null && !TextUtils.isEmpty(msg.colorRandomNumber)) {
                        String[] temps = msg.colorRandomNumber.split("_");
                        if (temps.length > 0) {
                            try {
                                for (String temp : temps) {
                                    colorList.add(Integer.valueOf(temp));
                                }
                            } catch (NumberFormatException e) {
                                colorList.clear();
                            }
                        }
                    }
                    // A randomNumber with underscores fills a fixed three-slot array, ignoring
                    // extra parts and leaving missing ones at 0. Without underscores it is a
                    // single value. "2_0_1" gives [2,0,1], "4" gives [4], and "1_x" gives null.
                    if (!TextUtils.isEmpty(msg.randomNumber)) {
                        try {
                            if (msg.randomNumber.contains("_")) {
                                randomArrays = new int[3];
                                String[] temps = msg.randomNumber.split("_");
                                for (int j = 0; j < temps.length && j < randomArrays.length; j++) {
                                    randomArrays[j] = Integer.valueOf(temps[j]);
                                }
                            } else {
                                randomArrays = new int[1];
                                randomArrays[0] = Integer.valueOf(msg.randomNumber);
                            }
                        } catch (NumberFormatException e) {
                            randomArrays = null;
                        }
                    }
                    // The data goes to the first seat held by the sender. duration arrives in
                    // seconds and is stored in milliseconds, and updateSeatEmoji starts the seat
                    // animation.
                    for (int i = 0; i < seats.size(); i++) {
                        if (userId == seats.get(i).getUser_id()) {

                            if (isSelf) {
                                seats.get(i).setBySelf(true);
                            }
                            seats.get(i).setCode(code);
                            seats.get(i).setGifPicUrl(gifPicUrl);
                            if (randomArrays != null) {
                                seats.get(i).setRandomArrays(randomArrays);
                            }
                            if (colorList.size() > 0) {
                                seats.get(i).setColorRandomNumber(colorList);
                            }
                            seats.get(i).duration = (int) (msg.duration * 1000);
                            seatGridAdapter.updateSeatEmoji(i, seats.get(i));
                            break;
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.TURNTABLE.getVelue())) { //转盘
                    // A missing turntable payload ends handling of this message.
                    if (msg.turntable == null)
                        return;
                    TurntableModelB model = msg.turntable;
                    handleTurntableMsg(model);
                } else if (action.equals(AgroaMsg.ActionType.RED_PACKET.getVelue())) {
                    // The field is replaced even with null. A positive count shows the money
                    // animation, zero hides it, and null leaves it as it was.
                    final GameB redPacket = msg.red_packet;
                    SmallChatRoomActivity.this.redPacket = redPacket;
                    if (redPacket != null) {
                        if (redPacket.getNum() > 0) {
                            showMoneyAnimation();
                        } else {
                            hideMoneyAnimation();
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.SEATEBYHOST.getVelue())) {
                    // The owner invited the current user to a seat; the dialog lets them answer.
                    showInviteWheatDialog(msg);
                } else if (action.equals(AgroaMsg.ActionType.BOOM_GIFT.getVelue())) {
                    if (rocketView != null && msg.boom_gift != null) {
                        BoomGift b = msg.boom_gift;

                        LogUtil.e("boom_gift", "expire_at  " + b.expire_at + "  expire_time " + b.expire_time + "  current_value  " + b.current_value + "  total_value  " + b.total_value + "  scale  " + b.boom_scale);
                        // false marks a live update, unlike the initial load in roomsRooms, which
                        // passes true.
                        rocketView.setBoomGift(msg.boom_gift, false);
                    }
                } else if (action.equals(AgroaMsg.ActionType.INITIATE_PK.getVelue())) {
                    // actionType 1 starts a PK: the PK icon is hidden and a msgType 4 line is
                    // added to chat. The widget is then updated for any action type.
                    if (msg.pkInfo.actionType == 1) {
                        inPk = true;
                        pkIcon.setVisibility(View.GONE);
                        LiveSeatB pkSmsgSeat = new LiveSeatB();
                        pkSmsgSeat.setMsgType(4);
                        pkSmsgSeat.setPkActionInfoP(msg.pkInfo);
                        addDanmu(pkSmsgSeat, true);
                    }
                    widgetHolder.showPk(msg.pkInfo);
                    if (msg.pkInfo.actionType == 1) {
                        // The PK widget stays visible only to the two contestants and the user who
                        // started it; everyone else has it hidden.
                        if (msg.pkInfo.getLeft_pk_user().getId() == roomController.getCurrentUser().getId()
                                || msg.pkInfo.getRight_pk_user().getId() == roomController.getCurrentUser().getId()
                                || msg.pkInfo.getCurrent_user_id() == roomController.getCurrentUser().getId()) {
                            widgetHolder.show();
                        } else {
                            widgetHolder.hide();
                        }
                    }
                } else if (action.equals(AgroaMsg.ActionType.ROOM_SEATE_UPDATE.getVelue())) {
                    // Each listed seat loses its system lock, gets status 1 and an empty prompt.
                    // The room's seat level is updated first, but only when the message lists at
                    // least one seat.
                    int[] ids = msg.room_seat_ids;
                    if (ids.length > 0) {
                        roomInfo.setRoom_seat_level(msg.room_seat_level);
                        for (int i = 0; i < ids.length; i++) {
                            for (int j = 0; j < seats.size(); j++) {
                                LiveSeatB seat = seats.get(j);
                                if (seat.getId() == ids[i]) {
                                    seat.setSystem_status(0);
                                    seat.setStatus(1);
                                    seat.setSystem_prompt("");
                                    seatGridAdapter.updateSeatEmoji(j, seat);
                                    break;
                                }
                            }
                        }
                        seatGridAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 初始化官方公告
     */
    private void initOfficialAnnouncement() {
        announcementSeat = new LiveSeatB();
        announcementSeat.setLiveMsg(getResString(R.string.official_announcement));
        announcementSeat.setNickname(getResString(R.string.app_name));

    }

    /**
     * 显示快讯
     */
    private void showNewsMessage(String strInfo) {
        if (danmuAdapter == null)
            return;
        // The chat log is cleared and replaced by the announcement, added only while chat is
        // allowed, followed by the news line.
        danmuAdapter.clearMessages();
        List<LiveSeatB> seatBs = new ArrayList<>();
        if (chatAllowed)
            seatBs.add(announcementSeat);
        LiveSeatB seatB = new LiveSeatB();
        seatB.setLiveMsg(strInfo);
        seatB.setNickname(getString(R.string.txt_news));
        seatBs.add(seatB);
        danmuAdapter.appendMessages(seatBs);
    }

    @Override
    public void setRoomThemes(int theme_id, String icon) {
        // Only the theme icon is sent to the channel; theme_id is not used here.
        sendRoomThemesSw(icon);
    }

    @Override
    public void shareSuccess(ShareDetailsP p) {
        SharePopup.getInstance().share(p);
    }

    @Override
    public void onShowGift(BoomGift gift) {
        // The rocket is shown only for a gift with an SVGA URL.
        if (gift != null && !TextUtils.isEmpty(gift.svga_image_url)) {
            rocketView.setVisibility(View.VISIBLE);
        } else {
            return;
        }

    }

    @Override
    public UserForm getRoomForm() {
        // The launch parameter is expected to be a UserForm.
        return (UserForm) getParam();
    }

    @Override
    public void seatStatusChange(LiveSeatB seat) {
        sendMicPositionChangSw(seat);
    }

    @Override
    public void seatClick(int index, LiveSeatB seat) {
        // selectedSeat is set before the null check, so a null tap also clears the selection.
        selectedSeat = seat;
        if (seat == null)
            return;
        if (emojiContentLayout.getVisibility() == View.VISIBLE)
            emojiContentLayout.setVisibility(View.GONE);
        bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // 系统锁定的麦位只有房主可操作
        if (seat.getSystem_status() == 1) {
            if (roomController.getHostId() == roomController.getCurrentUser().getId())
                showRoomUpgradeDialog();
            return;
        }
        if (seat.getUser_id() <= 0) {
            // Ordinary users tapping an empty seat ask for it through isRoomManager; the owner and
            // managers get the empty-seat menu instead.
            if (roomController.getHostId() != roomController.getCurrentUser().getId() && !roomController.isManagerActive()) {
                isRoomManager(seat);
            } else {
                showSeatOwnerMenu(roomController.isManagerActive(), seat);
            }
            return;
        }
        if (seat.getUser_id() == roomController.getCurrentUser().getId()) {
            initSeatMenu();
            return;
        }
        if (roomController.getHostId() == roomController.getCurrentUser().getId()) {
            showSeatMenu(false, index);
            return;
        }
        if (roomController.isManagerActive() && roomController.getHostId() != seat.getUser_id()) {
            showSeatMenu(true, index);
            return;
        }
        showUserMenu(index);
    }


    @Override
    public void roomSeataCheckUp(QuWheatP p, int uid) {
        // Called after checkUpSeat for a speaker found on no seat; if the server confirms they are
        // not seated, their audio is muted locally.
        if (!p.isIn_seat()) {
            AgoraHelper.getInstance(this).muteRemoteAudio(uid, true);
        }
    }

    @Override
    public List<int[]> getColorArray() {
        return pendingFrames;

    }

    @Override
    public void roomSeatsInviteUsersLockSuccess(int id, int user_id) {
        // The invitation goes to the user on selectedSeat, so that field must still hold the
        // tapped seat when the request returns; the user_id argument is not used.
        seateByhost(id, selectedSeat.getUser_id(), roomController.getCurrentUser().getId());
    }

    @Override
    public void roomsLockExpireAtSuccess(ExpireAtB expireAtB) {
        if (expireAtB.isCan_lock())
            showRoomLockDialog();
        else
            showNotLockedDialog();
    }

    @Override
    public void familyReminding(String message, int family_id) {
        showKickConfirm(message, family_id);
    }

    @Override
    public void showgoldInsufficient() {
        ControllerProvider.getCoreController().showgoldInsufficient(this);
    }

    @Override
    public void muteUserChatSuccess(LiveSeatB seat) {
        // The mute is broadcast and the seat marked, and the id goes into bannedUserIds only once.
        sendMuteOrAllowMsgSw(true, seat);
        seat.setUser_chat(true);
        if (!bannedUserIds.contains(seat.getUser_id()))
            bannedUserIds.add(seat.getUser_id());
    }

    @Override
    public void seatMuteSuccess() {
        addAppsFlyerLib("10011", "禁麦");
        showToastLong(getString(R.string.txt_liveroom_seat_mute));
    }


    @Override
    public void kickWheatSuccess(LiveSeatB seat, int id) {
        // Only a seat with a running emoji needs clearing; id is the seat's grid index passed to
        // updateSeatEmoji.
        if (!TextUtils.isEmpty(seat.getCode())) {
            seat.setCode("");
            if (seatTimers != null && seatTimers.size() > 0 && seatTimers.containsKey(seat.getId())) {
                seatTimers.get(seat.getId()).cancel();
                seatTimers.remove(seat.getId());
            }
            seatGridAdapter.updateSeatEmoji(id, seat);
        }
    }

    @Override
    public void openUserChatSuccess(LiveSeatB seat) {
        sendMuteOrAllowMsgSw(false, seat);
        seat.setUser_chat(false);

        // Every entry equal to the seat's user id is removed from the banned list.
        if (bannedUserIds.contains(seat.getUser_id())) {
            for (int i = 0; i < bannedUserIds.size(); i++) {
                if (bannedUserIds.get(i) == seat.getUser_id())
                    bannedUserIds.remove(i);
            }
        }
    }

    @Override
    public void checkWordSuccess(ChatB chatB, SendCodeTimer timer, EditText editText, int type) {

        // The text passed the word check and is sent. Type 0 input is cleared, and the timer
        // starts the send cooldown either way.
        addAppsFlyerLib("10008");
        sendMsgSw(chatB, roomController.getCurrentUser(), roomInfo, danmuBuffer, type);

        if (type == 0) {
            editText.setText("");
        }
        timer.start();
    }

    @Override
    public void getBackpackList(List<GiftB> giftBList) {
        if (giftPanelController != null)
            giftPanelController.setGifts(giftBList);
    }

    @Override
    public void roomInfo(RoomBasicInfoB roomBasicInfoB) {
        // The dialog is shown with the fetched info and the level label is refreshed from it.
        this.roomBasicInfo = roomBasicInfoB;
        showRoomInfoDialog();
        if (roomInfoDialog != null)
            roomInfoDialog.showRoomInfo(getFragmentManager(), roomBasicInfoB);
        if (roomBasicInfoB != null) {
            levelText.setText("LV." + roomBasicInfoB.getLevel());
        }
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The adventures widget is bound to this activity before initWidget and becomes the
        // screen's core widget.
        adventuresWidget = (AdventuresWidget) findViewById(R.id.room_adventures_widget);
        adventuresWidget.setWidgetView(this);
        adventuresWidget.initWidget();
        return adventuresWidget;
    }

    @Override
    public void sendTurntableWidget(TurntableModelB modelB) {
        sendTurntable(modelB);
    }

    /**
     * Builds a msgType 3 chat line that carries the sender's identity and the game result ids.
     */
    private void sendGameResultMsg(LiveSeatB seat, int[] array) {
        LiveSeatB seatGameResult = new LiveSeatB();
        seatGameResult.setUser_id(seat.getUser_id());
        seatGameResult.setUid(seat.getUid());
        seatGameResult.setNickname(seat.getNickname());
        seatGameResult.setAvatar_small_url(seat.getAvatar_small_url());
        seatGameResult.setGameResult(array);
        seatGameResult.setCode(seat.getCode());
        seatGameResult.setSex(seat.getSex());
        seatGameResult.setMsgType(3);
        addDanmu(seatGameResult, true);
    }


    /**
     * A gift becomes a msgType 5 chat line whose nickname reads "sender send receiver" and whose
     * image and count come from the gift.
     */
    private void sendGiftMsg(GiftNotifyB gift) {
        LiveSeatB seatB = new LiveSeatB();
        seatB.setUser_id(gift.getUser_id());
        seatB.setNickname(gift.getSender_nickname() + "  send  " + gift.getUser_nickname());
        seatB.setGifPicUrl(gift.getImage_big_url());
        seatB.setGiftNum(gift.getNum());
        seatB.setMsgType(5);
        addDanmu(seatB, true);

    }

    /**
     * 连麦时的头像点击
     */
    @Override
    public void pkAvatarClick(PkUserB user) {
        // selectedSeat is filled from the PK user before the self check, so tapping one's own
        // avatar still updates it but opens nothing.
        selectedSeat = new LiveSeatB();
        selectedSeat.setUser_id(user.getId());
        selectedSeat.setNickname(user.getNickname());
        selectedSeat.setAvatar_small_url(user.getAvatar_small_url());
        if (roomController.getCurrentUser().getId() == user.getId())
            return;
        showUserPopup(findSeatIndexByUser(user.getId()));
    }

    @Override
    public void pkFinish(PkActionInfoP p) {
        if (p != null) {
            LiveSeatB pkSmsgSeat = new LiveSeatB();
            pkSmsgSeat.setMsgType(4);
            // actionType is set to 2 before the line is added, so the same msgType 4 message shows
            // the PK as finished.
            p.actionType = 2;
            pkSmsgSeat.setPkActionInfoP(p);
            addDanmu(pkSmsgSeat, true);
        }
    }

    @Override
    public void pkEntrance() {
        // PK ends: the owner role (user_role 5) gets the PK icon back; managers get it only while
        // their deadline is valid, and expired entries are removed.
        inPk = false;
        if (roomInfo.getUser_role() == 5) {
            pkIcon.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < roomController.getManagers().size(); i++) {
            if (roomController.getCurrentUser().getId() == roomController.getManagers().get(i).getUser_id()) {
                if (roomController.isManagerValid(roomController.getManagers().get(i).getDeadline())) {
                    pkIcon.setVisibility(View.VISIBLE);
                } else {
                    roomController.getManagers().remove(i);
                }
            }
        }
    }

    /**
     * The parameter receives a seat index from findSeatIndexByUser and is passed on as
     * showGiftPanel's second argument.
     */
    private void showUserPopup(final int userId) {
        inputPopupView = View.inflate(this, R.layout.popup_liveroom_input_user, null);
        inputPopupWindow = new PopupWindow(inputPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setPopupWindowStyle(inputPopupWindow);

        Button sendGift = (Button) inputPopupView.findViewById(R.id.btn_send_gift);
        Button checkUser = (Button) inputPopupView.findViewById(R.id.btn_checkuser_info);

        Button btnCancl = (Button) inputPopupView.findViewById(R.id.btn_cancle);
        Button followBtn = (Button) inputPopupView.findViewById(R.id.btn_follow_user);
        // The follow button is hidden when no user is selected.
        if (selectedSeat.getUser_id() == 0) {
            followBtn.setVisibility(View.GONE);
        }

        sendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftPanel(findSeatIndexByUser(roomController.getCurrentUser().getId()), userId, selectedSeat);
                inputPopupWindow.dismiss();
            }
        });
        checkUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> map = new HashMap<>();
                // Records an analytics event tagged with the room as source before opening the
                // profile.
                map.put("src", "房间");
                com.umeng.analytics.MobclickAgent.onEvent(SmallChatRoomActivity.this, "10013", map);
                UserDetailForm form = new UserDetailForm();
                form.id = selectedSeat.getUser_id();
                ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(form);
                selectedSeat = null;
                inputPopupWindow.dismiss();
            }
        });
        btnCancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputPopupWindow.dismiss();
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                roomController.reportRoom(selectedSeat.getUser_id());
                inputPopupWindow.dismiss();
            }
        });

        inputPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void turntablegameStartStatus(TurntableGame turntableGame) {
        // Status 1 updates the state, starts the countdown with the server's time and shows the
        // running game; status 0 only updates the state. The widget gets 1 when the current user
        // is seated, else 2.
        if (turntableGame.getGame_status() == 1) {
            adventuresWidget.updateGameState(isSelfOnSeat() ? 1 : 2, getOccupiedSeats());
            adventuresWidget.startCountdown(turntableGame.getTime());
            adventuresWidget.showInGame();
        } else if (turntableGame.getGame_status() == 0) {
            adventuresWidget.updateGameState(isSelfOnSeat() ? 1 : 2, getOccupiedSeats());
        }
    }

    @Override
    public void showJoinFamilyDialog(String msg) {
        DialogHelper.getInstance().showMessageDialog(this, msg, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm() {
                // Confirming redeems for this room; cancel does nothing.
                roomController.redeemItem(roomInfo.getId());
            }

            @Override
            public void onResult(Object var) {

            }

            @Override
            public void onCancel() {

            }
        });

    }


    @Override
    public void onPublish(int errorCode) {

    }

    @Override
    public void onuserJionChannel(int uid) {

    }

    @Override
    public void onuserLeaveChannel(final int uid) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A leaving uid not marked in attributeMap lowers the count, never below 1. A
                // marked uid was already counted when its LEAVEROOM message arrived, so only the
                // mark is removed.
                if (attributeMap != null && !attributeMap.containsKey("" + uid) && pendingSeatIndex > 1) {
                    pendingSeatIndex--;
                } else if (attributeMap != null && attributeMap.containsKey("" + uid)) {
                    attributeMap.remove("" + uid);
                }
            }
        });
    }

    @Override
    public void onHostJoinChannel(String channelName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The join message and the entry-car animation are sent only when entering a
                // different room than before.
                if (userSeatIndex != FRuntimeData.getInstance().getCurrentRoomId()) {
                    sendAddRoomSw(pendingSeatIndex, danmuBuffer, roomController.getCurrentUser(), roomInfo);
                    if (roomInfo != null && roomInfo.getUser_car_gift() != null) {
                        sendCarSw(roomInfo.getUser_car_gift());
                    }
                }
                // Seated users with microphone permission are unmuted once the channel is joined.
                if (seats != null) {
                    for (LiveSeatB seatB : seats) {
                        if (seatB.getUser_id() > 0 && seatB.isMicrophone()) {
                            AgoraHelper.getInstance(SmallChatRoomActivity.this).muteRemoteAudio(seatB.getUser_id(), false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void showMsgImageDialog(String imgUrl) {

    }

    @Override
    public void onChannelUserList(List<String> uids) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The uid list is ignored; the count text is just refreshed from pendingSeatIndex.
                userNumText.setText("" + pendingSeatIndex);
            }
        });
    }

    @Override
    public void onAudioVolumeIndication(final List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int j = 0; j < speakers.size(); j++) {
                    IRtcEngineEventHandler.AudioVolumeInfo info = speakers.get(j);
                    // Volumes above 20 light the voice border on the speaker's seat. uid 0 is
                    // Agora's id for the local user, so it maps to the current user's own seat.
                    if (info.volume > 20) {
                        if (info.uid == 0) {
                            for (int i = 0; i < seats.size(); i++) {
                                if (roomController.getCurrentUser().getId() == seats.get(i).getUser_id() && seats.get(i).isMicrophone()) {
                                    View v = seatGrid.getChildAt(i);
                                    if (v != null) {
                                        v.findViewById(R.id.view_voice_border).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        } else {
                            for (int i = 0; i < seats.size(); i++) {
                                if (info.uid == seats.get(i).getUser_id() && seats.get(i).isMicrophone()) {
                                    View v = seatGrid.getChildAt(i);
                                    if (v != null) {
                                        v.findViewById(R.id.view_voice_border).setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                    }
                    // Any speaker not on a seat is checked with the server; roomSeataCheckUp mutes
                    // them if confirmed.
                    if (!isUserOnSeat(speakers.get(j).uid)) {
                        roomController.checkUpSeat(speakers.get(j).uid);
                    }
                }

                // Each volume callback schedules a clear of every border two seconds later, so a
                // border stays lit only while the speaker keeps talking.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < seats.size(); i++) {
                            View v = seatGrid.getChildAt(i);
                            if (v != null) {
                                View v2 = v.findViewById(R.id.view_voice_border);
                                if (v2 != null && v2.getVisibility() == View.VISIBLE) {
                                    v2.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                }, 2000);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The music panel closes and pending requests are cleared before the default back handling
        // finishes the activity.
        if (musicPlayer != null && musicPlayer.isShowing()) {
            musicPlayer.dismiss();
        }
        roomController.clearRequest();
        super.onBackPressed();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
    }

    @Override
    protected void onDestroy() {
        // Teardown undoes setup: receivers are unregistered, the gift thread stopped and the chat
        // buffer cleared under its own monitor.
        super.onDestroy();

        roomController.onDestroy();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }

        if (chatReceiver != null) {
            localBroadcastManager.unregisterReceiver(chatReceiver);
            chatReceiver = null;
        }
        stopGiftThread();

        if (danmuBuffer != null) {
            synchronized (danmuBuffer) {
                danmuBuffer.clear();
            }
        }

        // Running timers are cancelled and the seat timer map dropped.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }


        if (seatTimers != null) {
            seatTimers.clear();
        }
        seatTimers = null;

        // Shared singletons are reset so the next room starts clean, and this activity's music
        // listener is removed.
        EmojiManager.getInstance().release();
        ThemePageManager.getInstance().reset();

        MusicPlayer.getInstance().removeListener(this);
        SeatDialogHelper.getInstance().dismissDialog();
        if (musicPlayer != null && musicPlayer.isShowing()) {
            musicPlayer.dismiss();
        }
        musicPlayer = null;


        addAppsFlyerLib("chatroom");

        // Pending UI callbacks are dropped so delayed border clears and emoji resets do not run on
        // a destroyed activity.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        recycleAllImages();
        EventBus2.unregister(this);

        ActivityUtils.release(this);

        if (inputPopupWindow != null) {
            inputPopupWindow.dismiss();
            inputPopupWindow = null;
        }
        // Seat listeners are cleared and the PK countdown cancelled before the widget reference is
        // released.
        SeatListenerHub.getInstance().clearListener();

        if (widgetHolder != null) {
            widgetHolder.cancelCountdown();
            widgetHolder = null;
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && giftViewIcon != null) {
            int[] location = new int[2];
            giftViewIcon.getLocationOnScreen(location);
        }
    }


    @Override
    public void roomChatSreen() {
        // Asks to set the public chat lock to the opposite of the current chatAllowed.
        sendPublicChatLockSw(!chatAllowed);
    }

    @Override
    public void getGiftInfoSuccess(GiftInfoP p, String input) {
        if (giftPanelController != null)
            giftPanelController.onGiftInfo(p, input);
    }

    @Override
    public void musicPermission(LiveSeatB seat) {
        sendMicPositionChangSw(seat);
    }

    /**
     * The menu acts on selectedSeat, and indexRoomer is that seat's grid index. Any tapped item
     * dismisses the dialog after its action.
     */
    private void showSeatMenu(final boolean isSetupMic, final int indexRoomer) {
        SeatDialogHelper.getInstance().showWheatDialog(this, isSetupMic, selectedSeat, seatHelper);
        SeatDialogHelper.getInstance().setCallback(new SeatDialogHelper.ViewClickCallback() {
            @Override
            public void onViewClicked(Object var) {
                int vid = ((View) var).getId();
                if (vid == R.id.txt_send_gift) {//赠送礼物
                    showGiftPanel(findSelfSeatIndex(), indexRoomer, selectedSeat);
                } else if (vid == R.id.txt_checkuser_info) {//查看用户资料
                    openSeatUserInfo();
                } else if (vid == R.id.txt_seat_mute) {
                    seatMute();
                } else if (vid == R.id.txt_seat_unmute) {
                    seatUnmute();
                } else if (vid == R.id.txt_seat_setuser_leave) {//下麦
                    leaveSeatUser(indexRoomer);
                } else if (vid == R.id.txt_seat_setuser_leaveroom) {//踢出房间
                    showKickDialog(isSetupMic);
                } else if (vid == R.id.txt_liveroom_seat_close) {
                    lockSeat();
                } else if (vid == R.id.txt_liveroom_seat_open) {
                    unlockSeat();
                } else if (vid == R.id.txt_music_permissions) {
                    toggleSeatMusic();
                }
                SeatDialogHelper.getInstance().dismissDialog();
            }
        });
    }

    /**
     * 显示麦克风菜单
     */
    private void showSeatOwnerMenu(boolean isSetupMic, final LiveSeatB seat) {
        // The menu is for an empty seat: put a user on it, lock or unlock it, mute or unmute it,
        // grant music rights, or take it.
        SeatDialogHelper.getInstance().showEmptySeatDialog(this, isSetupMic, seat);
        SeatDialogHelper.getInstance().setCallback(new SeatDialogHelper.ViewClickCallback() {
            @Override
            public void onViewClicked(Object var) {
                int vid = ((View) var).getId();
                // Opens the user list in seat-pick mode (room_src 1) with the seat id and channel,
                // so the chosen user is placed on this seat.
                if (vid == R.id.txt_setuseru) {//抱用户上麦
                    addAppsFlyerLib("10011", "抱用户上麦");
                    //加载用户到麦克风
                    UserForm roomForm = new UserForm();
                    roomForm.seat_id = seat.getId();
                    roomForm.room_src = 1;
                    roomForm.user_id = roomController.getCurrentUser().getId();
                    roomForm.room_id = roomController.getRoomId();
                    roomForm.channel_name = roomController.getChannelName();
                    goTo(RoomUserListActivity.class, roomForm);
                } else if (vid == R.id.txt_liveroom_seat_close) {//锁麦
                    lockSeat();
                } else if (vid == R.id.txt_liveroom_seat_open) {//解锁麦
                    unlockSeat();
                } else if (vid == R.id.txt_seat_mute) {//禁麦
                    seatMute();
                } else if (vid == R.id.txt_seat_unmute) {//解禁麦
                    seatUnmute();
                } else if (vid == R.id.txt_music_permissions) { //赋予音乐权限
                    toggleSeatMusic();
                } else if (vid == R.id.txt_setup) {
                    isRoomManager(seat);
                }
                SeatDialogHelper.getInstance().dismissDialog();
            }
        });
    }

    private void isRoomManager(LiveSeatB seat) {
        // A seat with status 0 is left alone; otherwise the presenter is asked to change its
        // status with 0 and false.
        if (seat.getStatus() == 0)
            return;
        roomController.changeSeatStatus(seat.getId(), 0, false);
    }

    /**
     * 根据频道消息更新麦位，并同步自己的上下麦状态
     */
    synchronized void updateSeatInfo(AgroaMsg msg) {
        // Runs synchronized so overlapping seat messages update the list one at a time.
        if (seats.size() == 0)
            return;
        LiveSeatB seatInfo = msg.seatInfo;
        SeatListenerHub.getInstance().notifySeatChange(seatInfo);
        int oldIndex = -1;
        int newIndex = -1;
        boolean wasSelfSeat = false;
        // newIndex is the seat with the message's seat id, and wasSelfSeat notes whether the
        // current user sat there. oldIndex is the last seat held by the message's user.
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getId() == seatInfo.getId()) {
                if (seats.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                    wasSelfSeat = true;
                }
                newIndex = i;
            }
            if (seatInfo.getUser_id() == seats.get(i).getUser_id()) {
                oldIndex = i;
            }
        }
        // The user's previous seat is emptied and its animation cancelled. For user 55 moving from
        // index 1 to index 4, index 1 is cleared here.
        if (oldIndex > -1) {
            seats.get(oldIndex).setUser_id(0);
            seats.get(oldIndex).setCode("");
            if (seatTimers != null && seatTimers.containsKey(seats.get(oldIndex).getId())) {
                seatTimers.get(seats.get(oldIndex).getId()).cancel();
                seatTimers.remove(seats.get(oldIndex).getId());
            }
            canSendEmoji = true;
            grayMaskView.setBackgroundColor(getResources().getColor(R.color.transparent));
            seatGridAdapter.updateSeatEmoji(oldIndex, seats.get(oldIndex));
            seats.set(oldIndex, seats.get(oldIndex));
        }
        // The target seat's running animation is also cancelled before the seat object is
        // replaced.
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getId() == seatInfo.getId()) {
                seats.get(i).setCode("");
                if (seatTimers != null && seatTimers.containsKey(seatInfo.getId())) {
                    seatTimers.get(seatInfo.getId()).cancel();
                    seatTimers.remove(seatInfo.getId());
                }
                seatGridAdapter.updateSeatEmoji(i, seats.get(i));
                canSendEmoji = true;
                grayMaskView.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            }
        }
        // The target seat is replaced with the message's seat object; in the example above, index
        // 4 becomes the new seat.
        if (newIndex > -1) {
            seatGridAdapter.updateSeatEmoji(newIndex, seatInfo);
            seats.set(newIndex, seatInfo);
        }
        seatGridAdapter.notifyDataSetChanged();
        LiveSeatB selfSeat = null;
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                selfSeat = seats.get(i);
                break;
            }
        }
        // Agora client roles: 1 is broadcaster and 2 is audience. The default 2 applies when the
        // message concerns the current user but no seat holds them any more.
        int clientRole = 2;
        if (seatInfo.getUser_id() == roomController.getCurrentUser().getId()) {
            if (seatInfo.getUser_id() == roomController.getCurrentUser().getId()) {
                // For non-owners, music permission granted opens music power, and a host grant
                // adds a toast. Permission revoked stops playback, with a toast only when the host
                // changed it.
                if (seatInfo.isCan_play_music()) {
                    // The room owner (the user whose id equals getHostId) keeps music control
                    // regardless, so the grant and revoke notices and the stop apply only to other
                    // users.
                    if (roomController.getCurrentUser().getId() != roomController.getHostId()) {
                        sendRoleState(UserRoleForm.STATE_OPEN_MUSIC_POWER);
                        if (seatInfo.isMusicPowerByHost()) {
                            showToastLong(getString(R.string.owner_opened_authority_music));
                        }
                    }
                } else if (roomController.getCurrentUser().getId() != roomController.getHostId()) {
                    stopMusic();
                    if (seatInfo.isMusicPowerByHost()) {
                        showToastLong(getString(R.string.owner_closes_authority_music));
                    }
                }
            }
            if (selfSeat != null) {
                roomController.getCurrentUser().setSeatId(selfSeat.getId());
                FRuntimeData.getInstance().setCurrentSeat(selfSeat);
                // A seat with microphone rights restores the saved per-room mic state; without
                // them the mic is turned off, music stopped and the mute state broadcast.
                if (selfSeat.isMicrophone()) {
                    if (FRuntimeData.getInstance().getMapMic() != null && FRuntimeData.getInstance().getMapMic().containsKey(roomInfo.getId())) {
                        setMicState(FRuntimeData.getInstance().getMapMic().get(roomInfo.getId()), false);
                    } else {
                        setMicState(true, false);
                    }
                    micIcon.setEnabled(true);
                } else {
                    setMicState(false, false);
                    micIcon.setEnabled(false);
                    stopMusic();
                    sendRoleState(UserRoleForm.STATE_MUTE_MIC);
                }
                emojiIcon.setVisibility(View.VISIBLE);
                adventuresWidget.setType(1);
                clientRole = 1;
            }
            AgoraHelper.getInstance(getApplicationContext()).setClientRole(clientRole);
        } else if (selfSeat == null) {
            micIcon.setEnabled(false);
            roomController.getCurrentUser().setSeatId(0);
            FRuntimeData.getInstance().setCurrentSeat(null);
            AgoraHelper.getInstance(getApplicationContext()).setClientRole(2);
            setMicState(false, false);
            emojiIcon.setVisibility(View.GONE);
            stopMusic();
            if (emojiContentLayout.getVisibility() == View.VISIBLE) {
                emojiContentLayout.setVisibility(View.GONE);
                emojiViewLayout.setVisibility(View.GONE);
                moreSelectorLayout.setVisibility(View.GONE);
            }
            if (seatInfo.getUser_id() == 0 && seatInfo.isByHost() && wasSelfSeat && seatInfo.getStatus() == 1) {
                showToastLong(getString(R.string.set_up_as_auditor));
                sendRoleState(UserRoleForm.STATE_LEAVE_SEAT);
            } else {
                sendRoleState(UserRoleForm.STATE_SEAT_CLOSE);
            }
            adventuresWidget.setType(2);
        }
        // The widget's seat list and the seat audio mutes are refreshed after every seat change.
        adventuresWidget.setSeats(getOccupiedSeats());
        muteAllSeatAudio();
    }

    /**
     * 停止正在播放或暂停中的音乐
     */
    private void stopMusic() {
        // Only a track that is playing or paused is stopped, and the panel is closed first.
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            if (musicPlayer != null && musicPlayer.isShowing()) {
                musicPlayer.dismiss();
            }
            MusicPlayer.getInstance().stop();
        }
    }

    @Override
    public void topicClick(LiveSeatB seat) {
        // System assistant messages, the user's own messages and messages with no user are
        // ignored. Tapping the owner opens the user menu; the owner and managers get the seat menu
        // for others, and everyone else the user menu. 10 is passed as the index.
        if (seat.getIs_system_assistant() == 1) {
            return;
        }
        if (seat.getUser_id() == roomController.getCurrentUser().getId() || seat.getUser_id() == 0) {

        } else {
            selectedSeat = seat;
            if (selectedSeat.getUser_id() == roomController.getHostId()) {
                showUserMenu(10);
            } else if (roomController.getCurrentUser().getId() == roomController.getHostId() || roomController.isManagerActive()) {
                showSeatMenu(roomController.isManagerActive());
            } else {
                showUserMenu(10);
            }
            return;
        }
    }

    @Override
    public void kickUserSucess(LiveRoomInfoP liveRoomInfoP, int userId) {
        // The kick is broadcast with whether the owner did it.
        sendKickUserSw(liveRoomInfoP, userId, roomController.getHostId() == roomController.getCurrentUser().getId(), roomController.getRoomId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10086 is read with RESULT_OK; the other request codes are matched only when
        // the result is not RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10086) {
                sendAddRoomGifSw((GiftNotifyB) data.getSerializableExtra("data"), "");
            }
        } else if (requestCode == 10000) {
            refreshMusicPanel();
        } else if (requestCode == 200) {

            // With overlay permission granted, the room moves to the floating service, Agora is
            // released here and the activity finishes.
            if (FloatPermissionChecker.getInstance().hasPermission(this)) {
                startFloatService();
                roomController.unregisterAgora();
                finish();
            }
        } else if (requestCode == 10087 && resultCode == 100) {
            // The follow button follows the result from the room detail screen; the owner never
            // sees it.
            boolean isFollow = data.getBooleanExtra("isFollow", false);
            if (isFollow || roomController.getHostId() == roomController.getCurrentUser().getId()) {
                followText.setVisibility(View.GONE);
            } else {
                if (!isFollow && roomController.getHostId() != roomController.getCurrentUser().getId())
                    followText.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public synchronized void showSeatNormalGif(int duration, final int seatIndex, final LiveSeatB seat, final ImageView normalGifView) {
        // After the longer of the message duration and the GIF's own length, the seat's code is
        // cleared, the image recycled and the mask hidden. Only the sender's own emoji re-enables
        // sending.
        loadGifWithDelay(duration, seat.getGifPicUrl(), normalGifView, new GifDelayCallback() {
            @Override
            public void onDelay(int time) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (seat.isBySelf()) {
                            canSendEmoji = true;
                        }
                        seat.setCode("");
                        seatGridAdapter.updateSeatEmoji(seatIndex, seat);
                        recycleImageView(normalGifView);
                        grayMaskView.setVisibility(View.GONE);
                    }
                }, time);
            }
        });
    }

    /**
     * 播放座位动画
     *
     * @param id         动画ID
     * @param imageView  动画控件
     * @param selectSeat 选中麦位
     */
    private synchronized void playSeatAnimation(final int seatIndex, int id, final ImageView imageView, final LiveSeatB selectSeat, final ImageView[] views, final int[] results) {

        final AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(id);
        imageView.setImageDrawable(animation);
        imageView.setVisibility(View.VISIBLE);
        animation.start();
        // The timer is built with 6000 and 500, and ticks are bucketed as a = millisUntilFinished
        // / 500. The timer is stored in seatTimers below so seat changes can cancel it.
        animTimer = new CountDownSeatTimer(selectSeat.getId(), 6000, 500, new CountDownSeatTimer.TimerCallback() {
            @Override
            public void onTick(long millisUntilFinished) {
                long a = millisUntilFinished / 500;
                // At bucket 7 (3500 to 3999 remaining, e.g. 3700 / 500 = 7) the frame animation
                // stops. The result image is picked from the game's id table by randomArrays[0],
                // only when that index is in range, and the result goes to chat.
                if (a == 7) {
                    if (animation != null) {
                        animation.stop();
                    }
                    if (selectSeat.getRandomArrays() != null) {
                        int[] id = new int[1];
                        if (TextUtils.equals(selectSeat.getCode(), RouteUrls.GAME_MORA)) {
                            if (selectSeat.getRandomArrays() != null && selectSeat.getRandomArrays().length > 0 && selectSeat.getRandomArrays()[0] >= 0 && selectSeat.getRandomArrays()[0] < moraIds.length) {
                                imageView.setImageResource(moraIds[selectSeat.getRandomArrays()[0]]);

                                id[0] = moraIds[selectSeat.getRandomArrays()[0]];
                                sendGameResultMsg(selectSeat, id);
                            }

                        } else if (TextUtils.equals(selectSeat.getCode(), RouteUrls.GAME_DICE)) {
                            if (diceIds != null && selectSeat.getRandomArrays() != null && selectSeat.getRandomArrays().length > 0 && selectSeat.getRandomArrays()[0] >= 0 && selectSeat.getRandomArrays()[0] < diceIds.length) {
                                imageView.setImageResource(diceIds[selectSeat.getRandomArrays()[0]]);

                                id[0] = diceIds[selectSeat.getRandomArrays()[0]];
                                sendGameResultMsg(selectSeat, id);
                            }
                        } else if (TextUtils.equals(selectSeat.getCode(), RouteUrls.GAME_PUMPING_NUMBER)) {

                            if (sequenceIds != null && selectSeat.getRandomArrays() != null && selectSeat.getRandomArrays().length > 0 && selectSeat.getRandomArrays()[0] >= 0 && selectSeat.getRandomArrays()[0] < sequenceIds.length) {
                                imageView.setImageResource(sequenceIds[selectSeat.getRandomArrays()[0]]);

                                id[0] = sequenceIds[selectSeat.getRandomArrays()[0]];
                                sendGameResultMsg(selectSeat, id);
                            }
                        }
                    }
                }
                // Slot reels appear on buckets 8, 7 and 6, in reverse view order for Arabic. The
                // three results go to chat with the reel shown on bucket 6, and only when exactly
                // three results exist.
                if (TextUtils.equals(selectSeat.getCode(), RouteUrls.GAME_SLOT_MACHINE) && views != null) {
                    if (LanguageManager.getInstance().isArabic()) {
                        if (a == 6) {
                            views[0].setVisibility(View.VISIBLE);
                            if (results != null && results.length == 3) {
                                sendGameResultMsg(selectSeat, results);
                            }
                        } else if (a == 7) {
                            views[1].setVisibility(View.VISIBLE);
                        } else if (a == 8) {
                            views[2].setVisibility(View.VISIBLE);
                        }
                    } else {
                        //显示老虎机控件
                        if (a == 8) {
                            views[0].setVisibility(View.VISIBLE);
                        } else if (a == 7) {
                            views[1].setVisibility(View.VISIBLE);
                        } else if (a == 6) {
                            views[2].setVisibility(View.VISIBLE);
                            if (results != null && results.length == 3) {
                                sendGameResultMsg(selectSeat, results);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                // On finish, the seat's code, self flag and random results are cleared and its
                // timer removed; an empty map is set back to null.
                if (selectSeat.isBySelf()) {
                    //表情发射完毕

                    canSendEmoji = true;
                    grayMaskView.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                imageView.setImageDrawable(null);
                selectSeat.setCode("");
                selectSeat.setBySelf(false);
                selectSeat.setRandomArrays(null);
                seatGridAdapter.updateSeatEmoji(seatIndex, selectSeat);
                if (seatTimers != null && seatTimers.size() > 0 && seatTimers.containsKey(selectSeat.getId())) {
                    seatTimers.get(selectSeat.getId()).cancel();
                    seatTimers.remove(selectSeat.getId());
                }
                if (seatTimers != null && seatTimers.size() == 0) {
                    seatTimers.clear();
                    seatTimers = null;
                }
            }
        });
        if (seatTimers == null)
            seatTimers = new HashMap<>();
        seatTimers.put(selectSeat.getId(), animTimer);
    }

    @Override
    public void showSeatEmoji(int seatIndex, LiveSeatB selectedSeat, ImageView animImage, ImageView[] slotGames, int[] results) {
        // Animations play only while this activity is on top. The drawable is chosen by the seat's
        // game code, with anim_sequence as the fallback.
        if (AppUtils.isActivityOnTop(this, getClass().getName())) {
            int animId = selectedSeat.getCode().equals(RouteUrls.GAME_SLOT_MACHINE) ? R.drawable.anim_laohuji :
                    selectedSeat.getCode().equals(RouteUrls.GAME_DICE) ? R.drawable.anim_pumping_number : selectedSeat.getCode().equals(RouteUrls.GAME_MORA) ? R.drawable.anim_mora : selectedSeat.getCode().equals(RouteUrls.GAME_FLIPCOIN) ?
                            R.drawable.anim_coins : R.drawable.anim_sequence;
            playSeatAnimation(seatIndex, animId, animImage, selectedSeat, slotGames, results);
        }
    }

    /**
     * 加载动图
     *
     * @param imagUrl   网址
     * @param imageView 显示图片的ImageView
     * @param callback  回调
     */
    private synchronized void loadGifWithDelay(final int duration, final String imagUrl, ImageView imageView, final GifDelayCallback callback) {

        // Loads only when called on the main thread; otherwise the callback never runs.
        if (Util.isOnMainThread()) {
            com.bumptech.glide.Glide.with(getApplicationContext())
                    .load(imagUrl)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            com.bumptech.glide.load.resource.gif.GifDrawable drawable = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                            com.bumptech.glide.gifdecoder.GifDecoder dec = drawable.getDecoder();
                            int len = 0;
                            // The GIF's length is the sum of its frame delays. The callback gets
                            // the larger of that and duration: with duration 3000 and frames
                            // totalling 2400 it gets 3000.
                            for (int i = 0; i < drawable.getFrameCount(); i++) {
                                len += dec.getDelay(i);
                            }
                            if (duration < len)
                                callback.onDelay(len);
                            else
                                callback.onDelay(duration);
                            // Returning false lets Glide still set the drawable on the target.
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .override(30, 30)
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(imageView, 10));

        }
    }

    /**
     * 判断是否为主线程
     */
    public boolean isMainThread() {
        // True when the calling thread's looper is the main looper.
        return Looper.getMainLooper() == Looper.myLooper();
    }


    /**
     * 表情加载成功
     */
    @Override
    public void emojiSuccess(List<EmojiB> emojis) {
        this.emojiList = emojis;
        // The pager is set up directly on the main thread; otherwise the work goes to uiHandler as
        // message 1.
        if (isMainThread()) {
            EmojiManager.getInstance().setListener(emojiListener);
            EmojiManager.getInstance().setPageSize(10);
            EmojiManager.getInstance().setSpacing(5);
            EmojiManager.getInstance().setupWithRuntimeEmojis(this, smallZeroLayout, emojiViewPager);
        } else {
            uiHandler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    protected void initAdapters() {
        super.initAdapters();
    }

    /**
     * 刷新音乐面板
     */
    private void refreshMusicPanel() {
        // The panel is restored only when a track is playing or paused and the player still
        // reports it.
        if (MusicPlayer.getInstance().isPlaying() || MusicPlayer.getInstance().isPaused()) {
            Music music = MusicPlayer.getInstance().getCurrentMusic();
            if (music != null) {
                showMusicPanel(music);
                musicPlayer.setPlaying(MusicPlayer.getInstance().isPlaying());
            }
        }
    }


    private void showMusicPanel(Music music) {
        // A new panel resets its player after one second. An existing hidden panel resets at once,
        // and a visible one only syncs the volume.
        if (musicPlayer == null) {
            musicPlayer = new MusicPopupWindow(this, musicView, music);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (musicPlayer != null)
                        musicPlayer.resetPlayer();
                }
            }, 1000);

        } else {
            if (!musicPlayer.isShowing()) {
                musicPlayer.resetPlayer();
            } else {
                musicPlayer.setProgress(MusicPlayer.getInstance().getVolume());
            }
        }
        // Compares by reference, so the name is updated only when a different Music object
        // arrives.
        if (music != musicPlayer.getMusic()) {
            musicPlayer.setMusic(music);
            musicPlayer.updateMusicName();
        }
    }


    @Override
    public void onChange(Object var) {
        showMusicPanel((Music) var);
    }

    @Override
    public void onPlayerStart() {
        if (musicPlayer != null && musicPlayer.isShowing()) {
            // The disc is paused before restarting so its spin starts fresh with the play state.
            musicPlayer.pauseDisc();
            musicPlayer.setPlaying(true);
            musicPlayer.startDisc();
        }
    }

    @Override
    public void onPlayerPause() {
        if (musicPlayer != null && musicPlayer.isShowing()) {
            musicPlayer.setPlaying(false);
            musicPlayer.pauseDisc();
        }

    }

    @Override
    public void stopPlay() {
        if (musicPlayer != null)
            musicPlayer.dismiss();
    }

    /**
     * Broadcasts the role state on the user-role-change action through the presenter's controller.
     */
    private void sendRoleState(int rolestate) {
        Intent intent = new Intent("action.user.role.change");
        UserRoleForm form = new UserRoleForm();
        form.setRolestate(rolestate);
        roomController.getController().sendRoleBroadcast(intent, form);
    }

    private interface GifDelayCallback {

        /**
         * delay is in milliseconds and is passed straight to postDelayed.
         */
        void onDelay(int delay);
    }

    @Override
    public void sendGiftSuccess(GiftBackP p) {
        if (p == null)
            return;
        // The balance is refreshed, the gift broadcast with the new hot value, and any gift lights
        // sent.
        if (giftPanelController != null)
            giftPanelController.updateBalance(p);
        GiftNotifyB data = p.getData();
        if (data != null)
            sendAddRoomGifSw(data, p.getHot_value());
        List<GiftLightsB> lights = p.getGift_lights();
        if (lights != null && lights.size() > 0) {
            sendLight(lights);
        }
    }

    @Override
    public void goldInsufficient(final int type, final int nobility_content_id) {
        String message = "";
        String title = "";
        // Type 0 offers a recharge page and type 1 the nobility notice for nobility_content_id;
        // any other type shows an empty message and button.
        if (type == 0) {
            message = getString(R.string.txt_gift_gold);
            title = getResString(R.string.person_recharge);
        } else if (type == 1) {
            message = getString(R.string.txt_gift_crystal);
            title = getResString(R.string.txt_nobility_go_open_nobility);
        }
        DialogHelper.getInstance().showMessageDialog(this, message, getString(R.string.txt_cancel), title, new DialogHelper.DialogActionListener() {
            @Override
            public void onConfirm() {
                if (type == 0) {
                    AppUtils.openUrl("url://m/products");
                } else {
                    NotifyForm form = new NotifyForm();
                    form.setId(nobility_content_id);
                    ControllerProvider.getCoreController().getIjumpControllerImpl().showNotify(form);
                }
            }

            @Override
            public void onResult(Object var) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void followSuccess() {
        // Toggles the local follow flag, then shows the button only when the room is no longer
        // followed.
        roomInfo.setIs_follow(!roomInfo.isIs_follow());
        followText.setVisibility(View.GONE);
        if (roomInfo.isIs_follow()) {
            followText.setVisibility(View.GONE);
        } else {
            followText.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void roomsRooms(GameP gameP) {
        // Stores the game info that the reserve icon's click handler reads, and loads the rocket's
        // initial state with true.
        this.gameInfo = gameP;
        if (gameP.getBoom_gift() != null) {
            rocketView.setBoomGift(gameP.getBoom_gift(), true);
        }
        GameB gameB = gameP.getGame();
        if (gameB != null) {
            seatHelper.loadImage(gameB.getIcon(), reserveIcon);
            reserveIcon.setVisibility(View.VISIBLE);
        } else {
            reserveIcon.setVisibility(View.GONE);
        }
        if (gameP.getActivities() != null && gameP.getActivities().size() > 0) {
            activitiesList.setVisibility(View.VISIBLE);
            activitiesAdapter.setActivities(gameP.getActivities());
        } else {
            activitiesList.setVisibility(View.GONE);
        }
        // The red packet always replaces the field, but the animation is only started here, never
        // hidden.
        redPacket = gameP.getRed_packet();
        if (redPacket != null && redPacket.getNum() > 0) {
            showMoneyAnimation();
        }
        // A PK already running when the room opens is resumed as a start (actionType 1), with the
        // PK icon hidden.
        PkActionInfoP pkActionInfoP = gameP.getPk_history();
        if (pkActionInfoP != null) {
            pkIcon.setVisibility(View.GONE);
            pkActionInfoP.actionType = 1;
            widgetHolder.showPk(pkActionInfoP);
            inPk = true;
        } else {
            inPk = false;
        }

        // Scrolling is posted so it runs after the activity list has been laid out.
        rightScrollView.post(new Runnable() {
            @Override
            public void run() {
                rightScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }


}
