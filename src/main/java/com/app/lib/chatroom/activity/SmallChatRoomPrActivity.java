/*
 * A small voice chat room screen, kept abstract: it holds the seat list, a buffered queue of
 * on-screen chat lines and the mic, speaker and chat states, and turns local WebSocket broadcasts
 * and connectivity changes into view updates or channel messages sent through AgoraHelper.
 * initReceivers has to run first. It binds the views, which also allocates seats, danmuQueue and
 * danmuBuffer, registers both receivers and posts msgInitUi so that initAdapters builds the
 * adapters on the handler and asks roomController to load the room info. Chat lines are queued
 * with addDanmu and drained by a background thread onto the UI thread, and chatAllowed decides
 * whether they are shown or thrown away. Seat, host and manager menus act on the shared
 * selectedSeat and pass server actions to roomController, while exitRoom stops the thread, music
 * and audio before finishing.
 */
package com.app.lib.chatroom.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.BaseChatRoomActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.ManagerLocator;
import com.app.form.RoomInfoForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.ChatMessageAdapter2;
import com.app.lib.chatroom.adapter.LiveSeatAdapter;
import com.app.lib.chatroom.adapter.RoomActivitiesAdapter;
import com.app.lib.chatroom.adapter.RoomMoreAdapter;
import com.app.lib.chatroom.dialog.ExitRoomDialog;
import com.app.lib.chatroom.dialog.SeatDialogHelper;
import com.app.lib.chatroom.popup.ChatInputDialog;
import com.app.lib.chatroom.popup.GiftWindow;
import com.app.lib.chatroom.popup.RoomInfoDialog;
import com.app.lib.chatroom.popup.RoomPopupMenu;
import com.app.lib.chatroom.popup.SharePopup;
import com.app.lib.chatroom.widget.AdventuresWidget;
import com.app.lib.chatroom.widget.rocket.RocketView;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GameP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GameB;
import com.app.model.protocol.bean.GiftLightsB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.TurntableModelB;
import com.app.multilingual.LanguageManager;
import com.app.util.DisplayUtil;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.utils.RouteUrls;
import com.app.websocket.WSManager;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.widget.NoScrollListView;
import com.app.widget.SendCodeTimer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public abstract class SmallChatRoomPrActivity extends BaseChatRoomActivity implements View.OnClickListener {
    /**
     * Passes each theme-pager selection straight to roomController.setRoomTheme. setupThemePage is
     * the only place that installs it, so only the host's selections ever reach it.
     */
    private com.app.panel.MicListener micStateListener = new com.app.panel.MicListener() {
        @Override
        public void onSelectionChanged(int i, boolean z) {
            roomController.setRoomTheme(i, z);
        }
    };
    /**
     * Image-loading presenter created in bindViews and handed to the seat grid adapter, the
     * message adapter and the seat dialogs, so it must exist before initAdapters or any seat menu
     * runs.
     */
    protected com.app.presenter.ImageLoadPresenter seatHelper;
    protected final int requestCodeSettings = 10086;
    /**
     * Loop condition of the thread built in startGiftThread; stopGiftThread clears it so the loop
     * ends on its next pass.
     */
    protected boolean running = true;
    /**
     * When false, sendChatMessage refuses to send and the message thread empties danmuBuffer
     * instead of showing it; the host menu asks the server for the inverse of this value through
     * setChatScreen.
     */
    protected boolean chatAllowed;
    /**
     * Always the inverse of the last disable argument given to setSpeakerState, so a call with
     * true leaves this false.
     */
    protected boolean speakerOn = true;
    /**
     * Inverse of the last mute argument to setMicState, set for local and remote calls alike;
     * micState below keeps the raw value, but only for local calls.
     */
    protected boolean micOn = false;
    protected boolean micState = true;
    protected final int requestCodeRoomInfo = 10087;
    protected int pendingSeatIndex = 0;
    /**
     * Seat list, allocated in bindViews and shared by reference with LiveSeatAdapter and, through
     * syncRoomSeatsToCache, with the cached room info. The lookups below scan it in order;
     * getOccupiedSeats counts a user_id above 0 as taken and setUserUpOnSeat counts 0 or below as
     * free.
     */
    protected List<LiveSeatB> seats;
    /**
     * Backing list handed to ChatMessageAdapter2; it changes only through the adapter's trim, add
     * and append calls, which showDanmu and showDanmuList run on the UI thread.
     */
    protected List<LiveSeatB> danmuQueue;
    protected HashMap<String, Integer> attributeMap = null;
    protected LiveSeatAdapter seatGridAdapter;
    protected ChatMessageAdapter2 danmuAdapter;
    protected ConnectivityReceiver networkReceiver;
    protected WebSocketEventReceiver chatReceiver;
    protected LocalBroadcastManager localBroadcastManager;
    protected AudioManager audioManager;
    /**
     * Queue between producers calling addDanmu and the message thread; every add, removal and
     * clear in this class runs inside synchronized on the list itself.
     */
    protected LinkedList<LiveSeatB> danmuBuffer = null;
    /**
     * The single background consumer of danmuBuffer; startGiftThread does not start a second one
     * while this one is alive.
     */
    protected Thread giftThread;
    /**
     * User ids that toggleSeatSpeakingBan checks to choose between its two controller calls; the
     * same list is passed to the seat dialog built in showSeatMenu.
     */
    protected List<Integer> bannedUserIds = new ArrayList<>();
    /**
     * Resource id arrays read from the mora, dice and sequence array resources in bindViews.
     */
    protected int[] moraIds;
    protected int[] diceIds;
    protected int[] sequenceIds;
    protected List<int[]> pendingFrames = new ArrayList<>();
    /**
     * Values of msg.what handled by uiHandler. The emoji setup case uses the bare value 1, which
     * must stay distinct from these four.
     */
    protected final int msgInitUi = 450;
    protected final int msgRedPacket = 451;
    protected final int msgGiftLight = 452;
    protected final int msgNetworkChange = 453;
    /**
     * Built with the no-argument constructor while the activity object is constructed, so it is
     * tied to the main looper and every case runs on the UI thread. The receivers and
     * initReceivers post here instead of touching views from their own callbacks. Only the gift
     * light and network cases reach the connectivity check after the switch; every other case
     * returns early.
     */
    protected Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgInitUi:
                    initAdapters();
                    return;
                case msgGiftLight:
                    // Lights whose room id differs from the current room are wrapped in a one-item
                    // list and handed to sendLight; lights for this same room show nothing here.
                    // For example, lights for room 205 received while in room 100 are shown.
                    if (giftLights != null && giftLights.getRoom_id() != roomController.getRoomId()) {
                        List<GiftLightsB> datas = new ArrayList<>();
                        datas.add(giftLights);
                        sendLight(datas);
                    }
                    // the network state is checked afterwards as well
                    break;
                // Does no work of its own; the break leads to the shared connectivity check below
                // the switch.
                case msgNetworkChange:
                    break;
                // The money animation runs while the stored packet has num above 0 and is removed
                // when the packet is null or num is 0 or less; num 3 shows it, num 0 hides it.
                case msgRedPacket:
                    if (redPacket == null) {
                        hideMoneyAnimation();
                        return;
                    }
                    if (redPacket.getNum() > 0) {
                        showMoneyAnimation();
                    } else {
                        hideMoneyAnimation();
                    }
                    return;
                // Installs emojiListener and builds the emoji pages from the runtime emoji data
                // into smallZeroLayout and emojiViewPager, which must already be bound.
                case 1:
                    com.app.panel.EmojiManager.getInstance().setListener(emojiListener);
                    com.app.panel.EmojiManager.getInstance().setupWithRuntimeEmojis(SmallChatRoomPrActivity.this, smallZeroLayout, emojiViewPager);
                    return;
                default:
                    return;
            }
            // While offline, each check sets needReconnect and moves disconnectTime to the current
            // epoch second, so the gap is measured from the last offline check, not the first.
            if (!DisplayUtil.isNetworkAvailable(SmallChatRoomPrActivity.this)) {
                needReconnect = true;
                disconnectTime = (int) (System.currentTimeMillis() / 1000);
                showToast(getString(R.string.please_reconnect_network));
            } else if ((int) (System.currentTimeMillis() / 1000) - disconnectTime > 22 && needReconnect) {
                AgoraHelper.getInstance(getApplicationContext()).reconnectSignal();
                AgoraHelper.getInstance(getApplicationContext()).initEngineDefault();
                AgoraHelper.getInstance(getApplicationContext()).leaveChannel();
                AgoraHelper.getInstance(getApplicationContext()).leaveCurrentSignalChannel();
                showDisconnectedDialog();
            } else if (!AgoraHelper.getInstance(getApplicationContext()).isSignalLoggedIn()) {
                AgoraHelper.getInstance(getApplicationContext()).reconnectSignal();
            }
            // A drop is judged once, at the first check back online.
            if (DisplayUtil.isNetworkAvailable(SmallChatRoomPrActivity.this)) {
                needReconnect = false;
            }
        }
    };
    protected RoomInfoDialog roomInfoDialog;
    protected RelativeLayout topRelativeLayout;
    protected LinearLayout smallZeroLayout;
    protected com.app.lib.chatroom.popup.ChatInputDialog chatInputDialog;
    /**
     * Seat that the open menu acts on. The menu methods below dereference it without null checks,
     * so a seat must be chosen before any of them runs; openSeatUserInfo clears it afterwards.
     */
    protected LiveSeatB selectedSeat;
    /**
     * User id from the last exit_room broadcast, stored before it is forwarded to sendKickUserSw.
     */
    protected int kickedUserId;
    /**
     * Epoch seconds of the latest offline check; it stays 0 until the first drop.
     */
    protected int disconnectTime = 0;
    /**
     * Set on each offline check; the online check at the end of the handler clears it, so the
     * 22-second comparison only applies while it is still set.
     */
    protected boolean needReconnect = false;
    /**
     * Last gift_light payload. The receiver writes it and uiHandler reads it later, so a newer
     * broadcast can replace it before the handler runs.
     */
    protected GiftLightsB giftLights;
    protected View emojiViewLayout;
    protected View musicView;
    protected ImageView emojiIcon;
    protected ViewPager emojiViewPager;
    protected ImageView giftIcon;
    protected LinearLayout themesZeroLayout;
    /**
     * Cleared by emojiListener after every send, so later taps return at once until something sets
     * it true again.
     */
    protected boolean canSendEmoji = true;
    /**
     * Sends one emoji as an AgroaMsg of type SENDGIF carrying the emoji code, the current user's
     * nickname, id and uid, the animated image url and the duration. It is serialized with Gson
     * and sent on the room channel, after which emoji sending is blocked, the panel is hidden, the
     * gray mask is shown and an analytics event is logged.
     */
    protected com.app.panel.EmojiListener emojiListener = new com.app.panel.EmojiListener() {
        @Override
        public void sendRoomEmoji(int path, EmojiB emoji) {
            if (!canSendEmoji) {
                return;
            }
            AgroaMsg msg = new AgroaMsg();
            msg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
            msg.isBySelf = true;
            msg.seatInfo = new LiveSeatB();
            msg.seatInfo.setCode(emoji.getCode());
            msg.seatInfo.setNickname(roomController.getCurrentUser().getNickname());
            msg.seatInfo.setUser_id(roomController.getCurrentUser().getId());
            msg.seatInfo.setGifPicUrl(emoji.getDynamic_image_url());
            msg.seatInfo.setUid(String.valueOf(roomController.getCurrentUser().getUid()));
            msg.duration = emoji.getDuration();
            // Game emojis get their outcome here from DisplayUtil.randomInt before sending. The
            // slot machine joins three draws with underscores, such as "4_0_7", and adds the fixed
            // colour string "0_1_2"; the other games get one draw. Every game branch also calls
            // loadRoomSetting.
            if (msg.seatInfo.getCode().equals(RouteUrls.GAME_SLOT_MACHINE)) {
                msg.randomNumber = DisplayUtil.randomInt(0, 8) + "_" + DisplayUtil.randomInt(0, 8) + "_" + DisplayUtil.randomInt(0, 8);
                msg.colorRandomNumber = "0_1_2";
                roomController.loadRoomSetting();
            } else if (msg.seatInfo.getCode().equals(RouteUrls.GAME_MORA)) {
                msg.randomNumber = String.valueOf(DisplayUtil.randomInt(0, 2));
                roomController.loadRoomSetting();
            } else if (msg.seatInfo.getCode().equals(RouteUrls.GAME_PUMPING_NUMBER)) {
                msg.randomNumber = String.valueOf(DisplayUtil.randomInt(0, 8));
                roomController.loadRoomSetting();
            } else if (msg.seatInfo.getCode().equals(RouteUrls.GAME_DICE)) {
                msg.randomNumber = String.valueOf(DisplayUtil.randomInt(0, 5));
                roomController.loadRoomSetting();
            } else if (msg.seatInfo.getCode().equals(RouteUrls.GAME_FLIPCOIN)) {
                msg.randomNumber = String.valueOf(DisplayUtil.randomInt(0, 1));
                roomController.loadRoomSetting();
            }
            // The outcome travels inside the serialized message, so it is fixed before the message
            // reaches the channel.
            AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(roomController.getChannelName(), new Gson().toJson(msg));
            // Blocking further sends comes before the view changes; taps that arrive in the
            // meantime return at the guard at the top.
            canSendEmoji = false;
            emojiContentLayout.setVisibility(View.GONE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            grayMaskView.setVisibility(View.VISIBLE);
            grayMaskView.setBackgroundColor(getResources().getColor(R.color.color_view_mask));
            // The analytics event is logged with a fixed event id and an empty attribute map.
            HashMap<String, String> data = new HashMap<>();
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "10009", data);
        }
    };
    protected ImageView pkIcon;
    protected TextView closeThemesText;
    protected TextView closeMoreText;
    protected View moreSelectorLayout;
    protected RecyclerView moreList;
    protected ImageView moneyIcon;
    protected RoomMoreAdapter moreAdapter;
    protected ImageView micIcon;
    protected View bottomLayout;
    protected View grayMaskView;
    /**
     * Set only by a red_packet broadcast with notify_type "ptp"; the msgRedPacket case reads it to
     * decide whether the animation runs.
     */
    protected GameB redPacket;
    /**
     * Non-null only while the animation is showing; showMoneyAnimation uses the null check to
     * avoid loading and restarting it, and hideMoneyAnimation resets it so the next show loads it
     * again.
     */
    protected AnimationDrawable moneyAnimation = null;
    protected boolean allViewsHidden = false;
    protected View nameLayout;
    protected View seatLayout;
    /**
     * Remembers that hiddenWheat hid the seat area, so goHideAllView(true) keeps that area hidden
     * when it restores the other views.
     */
    protected boolean wheatHidden = false;
    protected View leftWheatView;
    protected View hiddenWheatView;
    protected TextView roomIdText;
    /**
     * While true, the pk item in the more menu only shows a toast instead of opening the pk
     * screen.
     */
    protected boolean inPk = false;
    /**
     * When set, the next onResume clears it and runs initOneRoomHint again.
     */
    protected boolean needRefreshOneRoom = false;
    protected TextView noticeText;
    protected TextView liveRoomNameText;
    protected CircleImageView hostAvatar;
    protected ImageView topRightIcon;
    protected TextView userNumText;
    protected TextView topicText;
    protected ScrollView rightScrollView;
    protected RoomBasicInfoB roomBasicInfo;
    protected LiveSeatB hostSeat;
    protected TextView followText;
    protected RoomActivitiesAdapter activitiesAdapter;
    protected TextView levelText;
    protected ImageView adventuresIcon;
    protected AdventuresWidget adventuresWidget;
    protected ImageView reserveIcon;
    protected TextView contributionText;
    protected ImageView giftViewIcon;
    protected NoScrollListView activitiesList;
    protected int userSeatIndex;
    protected ExitRoomDialog giftPanel;
    protected View emojiContentLayout;
    protected ViewPager themesViewPager;
    protected ImageView chatIcon;
    protected View themesViewLayout;
    protected ImageView speakerIcon;
    protected GridView seatGrid;
    /**
     * Created lazily by ensureGiftPanel and reused afterwards; onDestroy drops the reference.
     */
    protected com.app.lib.chatroom.popup.GiftWindow giftPanelController;
    /**
     * Null until the controller loads it. onKeyDown checks for null, but showNotice,
     * setSpeakerState, setMicState and the menu actions read it directly, so they need it loaded
     * first.
     */
    protected LiveRoomInfoP roomInfo;
    protected com.app.lib.chatroom.presenter.ChatRoomPresenter roomController;
    protected ImageView oneRoomHint;
    protected List<EmojiB> emojiList;
    protected RelativeLayout roomTopLayout;
    protected ImageView moreIcon;
    protected RecyclerView danmuList;
    protected RocketView rocketView;
    protected com.app.lib.chatroom.widget.PkWidget widgetHolder;
    protected View pkSmallView;
    protected View pkBigView;
    protected View roomGiftView;
    protected View shareView;
    protected ImageView nationalFlagIcon;
    /**
     * Source of the lucky-star activity handed to the gift panel when it is created, and of the
     * items behind activitiesList clicks.
     */
    protected GameP gameInfo;
    /**
     * Set true after a code is entered in showRoomLockDialog; initRoomOptions passes it to the
     * host menu.
     */
    protected boolean roomLocked;
    protected ImageView exitIcon;
    protected ImageView lockIcon;

    /**
     * Registered on LocalBroadcastManager in initReceivers for four actions; local broadcasts
     * arrive on the main thread. A null action and "editProflie" return at once, "enterchatroom
     * from chatroom" leaves the room and "websocket exit_room" forwards a kicked user. Every other
     * action, in practice "websocket_normal", is parsed into a WebSocketMsgForm and dispatched on
     * its own action string.
     */
    class WebSocketEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            if ("editProflie".equals(action)) {
                return;
            }
            if ("enterchatroom from chatroom".equals(action)) {
                exitRoom();
            } else if ("websocket exit_room".equals(action)) {
                // parseIntent returning null means the intent could not be turned into a form, and
                // the broadcast is dropped.
                final WebSocketMsgForm form0 = (WebSocketMsgForm) ManagerLocator.getAppCore().parseIntent(intent);
                if (form0 == null) {
                    return;
                }
                // The kicked user's id is kept in kickedUserId and forwarded together with the
                // current user's id and the room id from the broadcast.
                kickedUserId = form0.user_id;
                sendKickUserSw(kickedUserId, roomController.getCurrentUser().getId(), form0.getRoom_id());
            } else {
                final WebSocketMsgForm form = (WebSocketMsgForm) ManagerLocator.getAppCore().parseIntent(intent);
                if (form == null) {
                    return;
                }
                LogUtil.debug("XX", "" + form.toString());
                // Dispatches on the form's own action string; unknown values reach the default
                // branch and are dropped.
                switch (form.action) {
                    // Reports receipt, announces the newcomer with the current user's id as the
                    // source, and announces a car gift only when the form carries one.
                    case "enter_room":
                        WSManager.instance().reportAction(roomController.getCurrentUser().getId(), "enter_room_report");
                        sendAddRoomSw(roomController.getCurrentUser().getId(), form);
                        if (form.getUser_car_gift() != null) {
                            sendCarSw(form.getUser_car_gift());
                        }
                        break;
                    case "send_topic_msg":
                        sendMsgSw(form);
                        WSManager.instance().reportAction(roomController.getCurrentUser().getId(), "send_topic_msg_report");
                        break;
                    // A missing gift is logged and dropped. A receiver id of -1 or below is
                    // skipped silently, without display or report; 0 and above is shown through
                    // sendGifSw with the constant 10 and then reported.
                    case "send_gift":
                        if (form.getGift() == null) {
                            LogUtil.error("XX", "虚拟用户::送礼物:gift为null");
                            break;
                        }
                        if (form.getGift().getReceiver_id() > -1) {
                            sendGifSw(form.getGift(), 10);
                            WSManager.instance().reportAction(roomController.getCurrentUser().getId(), "send_gift_report");
                        }
                        break;
                    // A null seat is only logged; otherwise the seat goes to the chat room view's
                    // seatStatusChange and the receipt is reported.
                    case "up": {
                        LiveSeatB topicB = form.room_seat;
                        if (topicB == null) {
                            LogUtil.info("XX", "虚拟用户:" + topicB + ":上麦");
                            break;
                        }
                        LogUtil.info("XX", "虚拟用户:" + topicB.getId() + "," + topicB.getNickname() + ":上麦");
                        roomController.getChatRoomView().seatStatusChange(topicB);
                        WSManager.instance().reportAction(roomController.getCurrentUser().getId(), "up_report");
                        break;
                    }
                    case "down": {
                        LiveSeatB liveSeatB = form.room_seat;
                        if (liveSeatB == null) {
                            LogUtil.error("XX", "虚拟用户:" + liveSeatB + ":下麦");
                            break;
                        }
                        LogUtil.info("XX", "虚拟用户:" + liveSeatB.getId() + "," + liveSeatB.getNickname() + ":下麦");
                        // user_id is forced to 0 before forwarding, so sendMicPositionChangSw
                        // always receives the seat as empty; unlike "up", no receipt is reported.
                        liveSeatB.setUser_id(0);
                        sendMicPositionChangSw(liveSeatB);
                        break;
                    }
                    case "room_notice":
                        sendRoomInfoSw(form);
                        break;
                    // With notify_type "ptp" the packet is kept locally and the animation is
                    // driven through msgRedPacket. Any other or missing type is resent on the
                    // channel as a RED_PACKET message with the current user as proxy_id.
                    case "red_packet":
                        if (form.getRed_packet() == null) {
                            break;
                        }
                        if (form.getNotify_type() != null && form.getNotify_type().equals("ptp")) {
                            redPacket = form.getRed_packet();
                            uiHandler.sendEmptyMessage(msgRedPacket);
                        } else {
                            AgroaMsg msg = new AgroaMsg();
                            msg.proxy_id = roomController.getCurrentUser().getId();
                            msg.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                            msg.red_packet = form.getRed_packet();
                            AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(roomController.getChannelName(), new Gson().toJson(msg));
                        }
                        break;
                    case "boom_gift":
                        // Only a mismatched room id, with both gift and controller present, is
                        // logged and dropped. A matching id, or a null boom gift, goes out on the
                        // channel as a BOOM_GIFT message; for example, gift room 12 while in room
                        // 12 is forwarded.
                        if (form.getBoom_gift() != null && roomController != null && form.getBoom_gift().room_id != roomController.getRoomId()) {
                            LogUtil.error("XX", "爆礼物不是本房间:" + form.getBoom_gift().room_id + ",本房间:" + roomController.getRoomId());
                        } else {
                            AgroaMsg msg = new AgroaMsg();
                            msg.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                            msg.boom_gift = form.getBoom_gift();
                            AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(roomController.getChannelName(), new Gson().toJson(msg));
                        }
                        break;
                    // Rebroadcasts the pk history as an INITIATE_PK channel message, with MSG_FROM
                    // 1, the original action kept in reprotAction and the current user's id as
                    // receiver. A present pkInfo gets actionType 2, which formatDanmuMessage
                    // treats as a result rather than the actionType 1 start wording.
                    case "pk": {
                        AgroaMsg msg = new AgroaMsg();
                        msg.MSG_FROM = 1;
                        msg.reprotAction = form.action;
                        msg.webform_receive_uid = roomController.getCurrentUser().getId();
                        msg.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                        msg.pkInfo = form.getPk_history();
                        if (msg.pkInfo != null) {
                            msg.pkInfo.actionType = 2;
                        }
                        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(roomController.getChannelName(), new Gson().toJson(msg));
                        LogUtil.info("XX", form.action + "pK:" + roomController.getCurrentUser().getId() + "," + msg.pkInfo + ":pk");
                        break;
                    }
                    case "upgrade_room_seat":
                        int[] room_seat_ids = form.getRoom_seat_ids();
                        // Forwarded only when at least one seat id is given and the level is not
                        // 0; for example, ids [3, 4] with level 0 are ignored.
                        if (room_seat_ids.length > 0 && form.getRoom_seat_level() != 0)
                            sendRoomUpgrades(form.getRoom_seat_level(), room_seat_ids);
                        break;
                    case "gift_light":
                        // Stores the payload and posts msgGiftLight so the room comparison and
                        // display happen on the UI thread; a null payload still replaces
                        // giftLights but posts nothing.
                        giftLights = form.getGift_lights();
                        if (giftLights != null) {
                            uiHandler.sendEmptyMessage(msgGiftLight);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Views and lists must be bound before anything else, because the receivers and the handler
     * cases all touch them. The local receiver takes the four WebSocket actions, the connectivity
     * receiver is registered on the activity itself, and audioManager is fetched for onKeyDown.
     * Posting msgInitUi instead of calling initAdapters directly lets the adapters be built after
     * the current callback returns.
     */
    protected void initReceivers() {
        bindViews();
        chatReceiver = new WebSocketEventReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("editProflie");
        intentFilter.addAction("websocket exit_room");
        intentFilter.addAction("websocket_normal");
        intentFilter.addAction("enterchatroom from chatroom");
        localBroadcastManager.registerReceiver(chatReceiver,
                intentFilter);
        networkReceiver = new ConnectivityReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        addAppsFlyerLib("chatroom");
        uiHandler.obtainMessage(msgInitUi).sendToTarget();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For theme 0 the voice-call volume is passed to the voice engine, and the key still
        // reaches super. For theme 1 the music stream is stepped, and the key is consumed. Before
        // roomInfo is loaded, volume keys keep the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && roomInfo != null) {
            // theme 0 hands the call stream volume to the voice engine, theme 1 adjusts the music stream
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (roomInfo.getTheme_type() == 0) {
                    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    AgoraHelper.getInstance(this).setEarMonitorVolume(streamVolume);
                } else if (roomInfo.getTheme_type() == 1) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (roomInfo.getTheme_type() == 0) {
                    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    AgoraHelper.getInstance(this).setEarMonitorVolume(streamVolume);
                } else if (roomInfo.getTheme_type() == 1) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards only CONNECTIVITY_ACTION intents to uiHandler as msgNetworkChange; the actual
     * online check runs on the handler.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        public ConnectivityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null || !intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }
            uiHandler.sendEmptyMessage(msgNetworkChange);
        }
    }

    protected void onTurntableClick() {
        // The current user counts as host when its id equals getHostId(). Host or active manager
        // both set the widget's host flag.
        if (roomController.getCurrentUser().getId() == roomController.getHostId() || roomController.isManagerActive()) {
            adventuresWidget.setHostOrAdministrators(true);
        } else {
            adventuresWidget.setHostOrAdministrators(false);
        }
        // Three outcomes. A host or manager whose game is not open joins it; otherwise a game that
        // is not running is loaded from the controller; a running game gets state 1 when the
        // current user sits on a seat and 2 when not, each time with the occupied seats.
        if (adventuresWidget.isHost() && !adventuresWidget.isGameOpen()) {
            adventuresWidget.joinGame();
        } else if (!adventuresWidget.isGameRunning()) {
            roomController.loadTurntableGame();
        } else {
            if (!isSelfOnSeat()) {
                adventuresWidget.updateGameState(2, getOccupiedSeats());
            } else {
                adventuresWidget.updateGameState(1, getOccupiedSeats());
            }
        }
    }

    /**
     * The first manager entry whose user id matches the seat's user decides, through the deadline
     * check; no matching entry gives false. For example, a manager whose deadline has passed makes
     * this false even though the entry exists.
     */
    private boolean isRoomManager(LiveSeatB seat) {
        List<RManagerB> useList = roomController.getManagers();
        for (int i = 0; i < useList.size(); i++) {
            RManagerB manager = useList.get(i);
            if (manager.getUser_id() == seat.getUser_id()) {
                return roomController.isManagerValid(manager.getDeadline());
            }
        }
        return false;
    }

    /**
     * Returns a new list holding the same seat objects whose user_id is above 0, so changes to an
     * entry reach the shared seats.
     */
    protected List<LiveSeatB> getOccupiedSeats() {
        List<LiveSeatB> list = new ArrayList<LiveSeatB>();
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() > 0) {
                list.add(seats.get(i));
            }
        }
        return list;
    }

    /**
     * Besides filtering out empty seats and the current user, clears the select flag on every seat
     * it returns, which changes the shared seat objects.
     */
    protected List<LiveSeatB> getOtherOccupiedSeats() {
        List<LiveSeatB> list = new ArrayList<LiveSeatB>();
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() > 0 && seats.get(i).getUser_id() != roomController.getCurrentUser().getId()) {
                seats.get(i).setSelect(false);
                list.add(seats.get(i));
            }
        }
        return list;
    }

    /**
     * Compares each seat's user_id with the current user's id; it can only match a 0 id if the
     * current user's id were 0.
     */
    protected boolean isSelfOnSeat() {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first seat held by the current user, or null when the user is not seated;
     * exitRoom and refreshMoreMenu rely on the null.
     */
    protected LiveSeatB getSelfSeat() {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                return seats.get(i);
            }
        }
        return null;
    }

    protected void handleTurntableMsg(TurntableModelB turntableForm) {
        // The widget always handles the model first. START stops there; CLOSE hides the icon only
        // for users who are neither host nor active manager; OPEN shows the icon and sets state 1
        // for a seated user or 2 otherwise. Any other action does nothing more.
        adventuresWidget.handleTurntableModel(turntableForm);
        if (turntableForm.getAction().equals(TurntableModelB.ActionType.START.getVelue())) {
            return;
        }
        if (turntableForm.getAction().equals(TurntableModelB.ActionType.CLOSE.getVelue())) {
            if (roomController.getCurrentUser().getId() != roomController.getHostId() && !roomController.isManagerActive()) {
                setAdventuresVisible(false);
            }
        } else if (turntableForm.getAction().equals(TurntableModelB.ActionType.OPEN.getVelue())) {
            if (isSelfOnSeat()) {
                setAdventuresVisible(true);
                adventuresWidget.updateGameState(1, getOccupiedSeats());
            } else {
                adventuresWidget.updateGameState(2, getOccupiedSeats());
                setAdventuresVisible(true);
            }
        }
    }

    /**
     * Uses the "room" preference as a shown-once flag: the first call shows the hint and writes
     * true, and later calls hide it. The hint's clicks go to onClick.
     */
    protected void initOneRoomHint() {
        oneRoomHint = (ImageView) findViewById(R.id.img_one_room);
        if (!PreferenceUtil.getInstance().getBoolean("room")) {
            oneRoomHint.setVisibility(View.VISIBLE);
            PreferenceUtil.getInstance().putBoolean("room", true);
        } else {
            oneRoomHint.setVisibility(View.GONE);
        }
        oneRoomHint.setOnClickListener(this);
    }

    /**
     * An id of 0 always counts as seated. Otherwise only a non-zero seat user_id equal to id
     * matches; for example, id 42 is true only while some seat holds user 42.
     */
    protected boolean isUserOnSeat(int id) {
        if (id == 0) {
            return true;
        }
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() != 0 && seats.get(i).getUser_id() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Copies the current seats into roomInfo, then publishes roomInfo to FRuntimeData even when it
     * is null; the pk menu calls this before opening the pk screen.
     */
    protected void syncRoomSeatsToCache() {
        if (roomInfo != null) {
            roomInfo.setRoom_seats(seats);
        }
        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
    }

    @Override
    public void exitRoom(boolean addMsg) {
        // With addMsg false, the user's own seat is cleared through the controller before the
        // shared teardown; a user without a seat skips that step.
        if (!addMsg) {
            LiveSeatB userInfo = getSelfSeat();
            if (userInfo != null)
                roomController.clearSeatInfo(userInfo);
        }
        // Teardown order: the channel exit message goes first, then the message thread, music and
        // room audio stop, the cached room user is cleared and the activity finishes.
        exitSw();
        stopGiftThread();
        com.app.player.MusicPlayer.getInstance().stop();
        roomController.stopAudio();
        FRuntimeData.getInstance().setRoomUserForm(null);
        finish();
    }

    @Override
    public void exitRoom() {
        exitSw();
        stopGiftThread();
        com.app.player.MusicPlayer.getInstance().stop();
        roomController.stopAudio();
        FRuntimeData.getInstance().setRoomUserForm(null);
        finish();
    }


    /**
     * Clearing running before the interrupt means the thread leaves the loop once it wakes. An
     * interrupt during Thread.sleep lands in the catch block, which waits 1.5 s and re-enters run,
     * and run then sees running false and returns.
     */
    protected void stopGiftThread() {
        running = false;
        if (giftThread != null && giftThread.isAlive()) {
            giftThread.interrupt();
        }
    }

    /**
     * One loop pass: with chat allowed, a single buffered line is formatted and shown with a 300
     * ms pause, two or more are taken in batches of up to three with a 500 ms pause, and an empty
     * buffer waits 1500 ms. With chat disallowed the buffer is cleared every 1500 ms. For example,
     * 7 buffered lines leave as 3, 3 and 1 over about 1.3 s.
     */
    protected void startGiftThread() {
        if (giftThread != null && giftThread.isAlive()) {
            return;
        }
        giftThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (running) {
                        if (chatAllowed) {
                            if (danmuBuffer != null && danmuBuffer.size() > 0) {
                                if (danmuBuffer.size() == 1) {
                                    LiveSeatB userZeB;
                                    synchronized (danmuBuffer) {
                                        userZeB = danmuBuffer.removeFirst();
                                    }
                                    showDanmu(formatDanmuMessage(userZeB));
                                    Thread.sleep(300);
                                } else {
                                    List<LiveSeatB> ziB = pollDanmuBatch(danmuBuffer);
                                    showDanmuList(ziB);
                                    Thread.sleep(500);
                                }
                            } else {
                                Thread.sleep(1500);
                            }
                        } else {
                            if (danmuBuffer != null && danmuBuffer.size() > 0) {
                                synchronized (danmuBuffer) {
                                    danmuBuffer.clear();
                                }
                            }
                            Thread.sleep(1500);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error("XX", "giftThread:" + e.toString());
                    SystemClock.sleep(1500);
                    run();
                }
            }
        };
        giftThread.start();
    }

    /**
     * A non-empty contentType is sent as the text with flag 1 and skips the length checks.
     * Otherwise the trimmed field text is used: empty text gets a toast and a cleared field, over
     * 500 characters gets a toast, and anything else goes to checkWord with flag 0. For example,
     * 501 characters are refused and 500 pass.
     */
    protected void sendChatMessage(SendCodeTimer imgbSend, EditText v,
                                   String contentType) {
        if (!chatAllowed) {
            showToast(getString(R.string.prohibition_public_screen));
            return;
        }
        if (!TextUtils.isEmpty(contentType)) {
            roomController.checkWord(contentType, imgbSend, v, 1);
        } else {
            String content = v.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToastLong(getString(
                        R.string.message_not_be_empty));
                v.setText("");
            } else {
                if (content.length() > 500) {
                    showToastLong(getString(R.string.string_too_long));
                } else {
                    roomController.checkWord(content, imgbSend, v, 0);
                }
            }
        }
    }

    /**
     * Creates the dialog once; every send from it is routed to sendChatMessage, with the view cast
     * to EditText.
     */
    protected void initInputDialog() {
        if (chatInputDialog == null) {
            chatInputDialog = new ChatInputDialog();
            chatInputDialog.setSendListener(new ChatInputDialog.SendListener() {
                @Override
                public void onSend(SendCodeTimer editText, View v, String content) {
                    sendChatMessage(editText, (EditText) v, content);
                }
            });
        }
    }

    /**
     * Passes the loaded topic and its description to the notice popup anchored on noticeText;
     * roomInfo must not be null.
     */
    protected void showNotice() {
        RoomPopupMenu.getInstance().showNotice(this, noticeText, roomInfo.getTopic(), roomInfo.getTopic_description());
    }

    protected void toggleSeatMusic() {
        // Asks the server for the opposite of the seat's current music flag and flips the local
        // flag at once, without waiting for the reply.
        boolean flag = selectedSeat.isCan_play_music();
        roomController.requestMusicPermission(!flag, selectedSeat.getId());
        selectedSeat.setCan_play_music(!flag);
    }

    /**
     * Opens the detail screen of the selected seat's user, marked as coming from the room, and
     * then clears selectedSeat, so later menu actions need a new selection.
     */
    protected void openSeatUserInfo() {
        addAppsFlyerLib("10013", "房间");
        UserDetailForm userUbDyForm = new UserDetailForm();
        userUbDyForm.id = selectedSeat.getUser_id();
        userUbDyForm.isFromRoom = true;
        ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(userUbDyForm);
        selectedSeat = null;
    }

    /**
     * One scan finds both whether the selected user already sits and the first free seat with
     * status 1. Already being seated takes priority over a free seat; for example, with the user
     * on seat 2 and seat 5 free, the toast is shown and nobody is invited.
     */
    protected void setUserUpOnSeat() {
        boolean flag = false;
        LiveSeatB emptyAeB = null;
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == selectedSeat.getUser_id()) {
                flag = true;
            }
            if (seats.get(i).getUser_id() <= 0 && (seats.get(i).getStatus() == 1 || seats.get(i).getStatus() == 1) && emptyAeB == null) {
                emptyAeB = seats.get(i);
            }
        }
        if (flag) {
            showToast(R.string.user_already_on_barley);
        } else if (emptyAeB != null) {
            roomController.inviteUsersLockSeats(emptyAeB.getId(), selectedSeat.getUser_id());
        } else {
            showToast(R.string.no_vacant_wheat);
        }
    }

    /**
     * Prefers the room info's own image url and falls back to the controller's avatar url when it
     * is empty.
     */
    protected void saveRoomUserForm(LiveRoomInfoP info) {
        UserForm form = new UserForm();
        form.room_id = roomController.getRoomId();
        if (!TextUtils.isEmpty(info.getImage_url())) {
            form.avatar_url = info.getImage_url();
        } else {
            form.avatar_url = roomController.getAvatarUrl();
        }
        FRuntimeData.getInstance().setRoomUserForm(form);
    }

    /**
     * Only creates the dialog and its listener once; it does not show it. Settings opens the
     * host's room info screen for a result, join uses roomBasicInfo (ignored while null) to choose
     * between a confirm dialog and joinFamily, follow follows the room id and members opens the
     * member list.
     */
    protected void showRoomInfoDialog() {
        if (roomInfoDialog == null) {
            roomInfoDialog = new RoomInfoDialog();
            roomInfoDialog.setListener(new RoomInfoDialog.RoomInfoListener() {
                @Override
                public void onAction(View view) {
                    if (view.getId() == R.id.ll_dialog_room_info_main_setings) {
                        RoomInfoForm form = new RoomInfoForm();
                        form.roomId = roomInfo.getId();
                        form.isHost = true;
                        goToForResult(RoomInfoMineActivity.class, form, requestCodeRoomInfo);
                    } else if (view.getId() == R.id.ll_dialog_room_info_join) {
                        if (roomBasicInfo == null)
                            return;
                        if (roomBasicInfo.isIs_family()) {
                            showUunJoinFamily();
                        } else {
                            roomController.joinFamily(roomInfo.getId());
                        }
                    } else if (view.getId() == R.id.ll_dialog_room_info_follow) {
                        roomController.followUser(roomInfo.getId());
                    } else if (view.getId() == R.id.txt_dialog_room_info_members) {
                        UserForm userForm = new UserForm();
                        userForm.room_id = roomController.getRoomId();
                        goTo(FamilyActivity.class, userForm);
                    }
                }
            });
        }
    }

    /**
     * Returns the index of the first seat holding userId, or 10 when no seat does.
     */
    protected int findSeatIndexByUser(int userId) {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == userId) {
                return i;
            }
        }
        return 10;
    }

    /**
     * Makes the popup focusable and dismissable by outside touches, with a background drawable set
     * alongside the outside-touch flag, and applies the shared popup animation style.
     */
    public void setPopupWindowStyle(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
    }

    protected void showGiftPanel(int userIndex, int targetIndex, LiveSeatB targetSeat) {
        HashMap<String, String> data = new HashMap<>();
        data.put("src", "房间");
        // The panel is created on first use; the target seat is set before showing so the panel
        // opens on that seat.
        ensureGiftPanel();
        giftPanelController.setSingleSeat(targetSeat);
        giftPanelController.showPopup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The share popup sees every result before the base class does.
        SharePopup.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same scan as findSeatIndexByUser for the current user, with the same 10 when the user holds
     * no seat.
     */
    protected int findSelfSeatIndex() {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == roomController.getCurrentUser().getId()) {
                return i;
            }
        }
        return 10;
    }

    protected void kickFromSeat() {
        // Passes the selected seat to openUserChat; toggleSeatSpeakingBan calls this when the
        // seat's user is in bannedUserIds.
        roomController.openUserChat(selectedSeat);
    }

    private void setupThemePage() {
        // Only the host, meaning the user whose id equals getHostId(), gets the theme pager set
        // up.
        if (roomController.getHostId() == roomController.getCurrentUser().getId()) {
            // Runs each time the theme menu item is chosen, installing the listener again and
            // rebuilding the pager.
            com.app.panel.ThemePageManager.getInstance().setListener(micStateListener);
            com.app.panel.ThemePageManager.getInstance().setup(this, themesZeroLayout, themesViewPager);
        }
    }

    protected void setSpeakerState(boolean disable, boolean isLocal) {
        // The argument drives every step: true shows the open icon, leaves speakerOn false and
        // calls setSpeakerphone(true). It is also stored on the current user and, when the speaker
        // map exists, under the room id, which needs roomInfo loaded.
        if (disable) {
            speakerIcon.setImageResource(R.drawable.icon_liveroom_speaker_open);
        } else {
            speakerIcon.setImageResource(R.drawable.icon_liveroom_speaker_colse);
        }
        speakerOn = !disable;
        roomController.getCurrentUser().setSpeaker(disable);
        AgoraHelper.getInstance(getApplicationContext()).setSpeakerphone(disable);
        if (FRuntimeData.getInstance().getMapSpeaker() != null)
            FRuntimeData.getInstance().getMapSpeaker().put(roomInfo.getId(), disable);
    }

    protected void setMicState(boolean mute, boolean local) {
        // Icon and micOn follow mute on every call. Only local calls also mute all seats through
        // the controller, record micState, the per-room map and the global mic state, and lock
        // chat; setRecordingVolumeOn receives mute in both cases.
        if (mute) {
            micIcon.setImageResource(R.drawable.icon_liveroom_mic_open);
        } else {
            micIcon.setImageResource(R.drawable.icon_liveroom_mic_close);
        }
        micOn = !mute;
        if (local) {
            roomController.muteAllSeats(mute);

            micState = mute;
            if (FRuntimeData.getInstance().getMapMic() != null)
                FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), mute);
            FRuntimeData.getInstance().setMicState(mute);
            roomController.setChatLocked(mute);
        }
        AgoraHelper.getInstance(getApplicationContext()).setRecordingVolumeOn(mute);
    }

    /**
     * The icon and the enabled flag change together, so a disabled chat button also stops taking
     * taps.
     */
    protected void setChatEnabled(boolean enabled) {
        if (enabled) {
            chatIcon.setImageResource(R.drawable.icon_liveroom_chat);
            chatIcon.setEnabled(true);
        } else {
            chatIcon.setImageResource(R.drawable.icon_chatroom_chat_false);
            chatIcon.setEnabled(false);
        }
    }

    protected void setAdventuresVisible(boolean visible) {
        adventuresIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Confirming opens the upgrade screen with the room's current seat level and id; cancel does
     * nothing.
     */
    protected void showRoomUpgradeDialog() {
        DialogHelper.getInstance().showRoomOutDialog(this, "", getString(R.string.txt_room_upgrade_tips), getString(R.string.txt_cancel), getString(R.string.txt_room_upgrade), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onConfirm() {
                UserForm userForm = new UserForm();
                userForm.index = roomInfo.getRoom_seat_level();
                userForm.room_id = roomInfo.getId();
                goTo(RoomUpgradesActivity.class, userForm);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The lucky-star activity is read once, when the panel is created, so later changes to
     * gameInfo do not reach a panel that already exists.
     */
    protected void ensureGiftPanel() {
        if (giftPanelController == null) {
            giftPanelController = new GiftWindow(this, roomController);
            if (gameInfo != null && gameInfo.getGift_activity() != null) {
                giftPanelController.setLuckyStar(gameInfo.getGift_activity());
            } else {
                giftPanelController.setLuckyStar((GameB) null);
            }
        }
    }

    /**
     * A non-empty entered code is sent through updateRoomName, then the lock is broadcast, a toast
     * is shown and roomLocked is set; an empty entry only shows a toast. onConfirm and onCancel do
     * nothing, so the result callback carries all the work.
     */
    protected void showRoomLockDialog() {
        DialogHelper.getInstance().showNumberInputDialog(this, getString(R.string.room_lock),
                getString(R.string.please_enter_room_code), 0,
                getString(R.string.txt_cancel),
                getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onResult(Object result) {
                        String string = (String) result;
                        if (!TextUtils.isEmpty(string)) {
                            roomController.updateRoomName(string);
                            addAppsFlyerLib("10017");
                            sendRoomLockSw(true);
                            showToastLong(getString(R.string.room_has_been_encrypted));
                            roomLocked = true;
                        } else {
                            showToastLong(getString(R.string.please_set_correct_room_code));
                        }
                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Confirming broadcasts the unlock on the channel before asking the controller to unlock the
     * room.
     */
    private void showUnlockRoomDialog() {
        DialogHelper.getInstance().showRoomOutDialog(this, getString(R.string.txt_reminder),
                getString(R.string.want_unlock_room),
                getString(R.string.txt_cancel), getString(R.string.room_unlock), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onConfirm() {
                sendRoomLockSw(false);
                roomController.unlockRoom();
                showToastLong(getString(R.string.room_has_been_unlocked));
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Confirming calls showLoading on the jump controller; cancel does nothing.
     */
    protected void showNotLockedDialog() {
        DialogHelper.getInstance().showRoomOutDialog(this, "",
                getString(R.string.you_not_lock_room), getString(R.string.txt_cancel), getString(R.string.go_to_the_store), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onConfirm() {
                ControllerProvider.getCoreController().getIjumpControllerImpl().showLoading();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Confirming calls removeFromRoom with the loaded room id.
     */
    public void showUunJoinFamily() {
        DialogHelper.getInstance().showMessageDialog(this, getString(R.string.room_info_un_join_family), getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onConfirm() {
                roomController.removeFromRoom(roomInfo.getId());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    protected void showDisconnectedDialog() {
        // Not cancelable, so the only way out is the button, which leaves the room; it is not
        // shown while the activity is finishing.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.has_been_disconnected))
                .setPositiveButton(getString(R.string.txt_determine), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitRoom();
                    }
                }).setCancelable(false).create();
        if (!isFinishing())
            dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any floating window is dismissed on return. If the chat input dialog is still showing,
        // the seat area, name and avatar are hidden again, and a pending one-room hint refresh
        // runs once.
        floatwindow.float_lib.FloatWindowManager.getInstance().dismiss(this);
        if (chatInputDialog != null && chatInputDialog.getDialog() != null && chatInputDialog.getDialog().isShowing()) {
            goHideAllView(false);
        }
        if (needRefreshOneRoom) {
            needRefreshOneRoom = false;
            initOneRoomHint();
        }
    }

    /**
     * Shows the dialog for the user's own seat, then sets the callback on the shared helper; each
     * menu method replaces that callback. Leave calls kickFromWheat with user 0 and source 0, and
     * the info item opens the current user's own detail. Any click dismisses the dialog.
     */
    protected void initSeatMenu() {
        SeatDialogHelper.getInstance().showAnchorSelfDialog(this, selectedSeat, seatHelper);
        SeatDialogHelper.getInstance().setCallback(new SeatDialogHelper.ViewClickCallback() {
            @Override
            public void onViewClicked(Object view) {
                View v = (View) view;
                if (v.getId() == R.id.txt_seat_leave) {
                    addAppsFlyerLib("10011", "下麦");
                    roomController.kickFromWheat(selectedSeat.getId(), 0, selectedSeat, 0);
                } else if (v.getId() == R.id.txt_checkuser_info) {
                    HashMap<String, String> data = new HashMap<>();
                    addAppsFlyerLib("10013", "下麦");
                    UserDetailForm userUbDyForm = new UserDetailForm();
                    userUbDyForm.id = roomController.getCurrentUser().getId();
                    userUbDyForm.isFromRoom = true;
                    ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(userUbDyForm);
                }
                SeatDialogHelper.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Shows the host menu with the current chat and lock states. Lock asks the controller for the
     * lock expiry, unlock asks for confirmation, either chat button requests the inverse of
     * chatAllowed, and info opens the host or the visitor room info screen for a result depending
     * on whether the current user is the host.
     */
    protected void initRoomOptions() {
        RoomPopupMenu.getInstance().showHostMenu(this, chatAllowed, roomLocked, topRightIcon);
        RoomPopupMenu.getInstance().setCallback(new RoomPopupMenu.MenuClickListener() {
            @Override
            public void onSelected(Object view) {
                View v = (View) view;
                if (v.getId() == R.id.btn_lock_room) {
                    roomController.loadLockExpireAt();
                } else if (v.getId() == R.id.btn_unlock_room) {
                    showUnlockRoomDialog();
                } else if (v.getId() == R.id.btn_switch_toptic_open || v.getId() == R.id.btn_switch_toptic_coles) {
                    roomController.setChatScreen(!chatAllowed);
                } else if (v.getId() == R.id.btn_sinformation_room) {
                    RoomInfoForm form = new RoomInfoForm();
                    form.roomId = roomInfo.getId();
                    if (roomController.getCurrentUser().getId() == roomController.getHostId()) {
                        form.isHost = true;
                        goToForResult(RoomInfoMineActivity.class, form, requestCodeRoomInfo);
                    } else {
                        form.isHost = false;
                        goToForResult(RoomInfoOtherActivity.class, form, requestCodeRoomInfo);
                    }
                } else if (v.getId() == R.id.btn_member_room) {
                    UserForm userForm = new UserForm();
                    userForm.room_id = roomController.getRoomId();
                    goTo(FamilyActivity.class, userForm);
                } else if (v.getId() == R.id.btn_room_upgrade) {
                    UserForm userForm = new UserForm();
                    userForm.index = roomInfo.getRoom_seat_level();
                    userForm.room_id = roomInfo.getId();
                    goTo(RoomUpgradesActivity.class, userForm);
                }
                RoomPopupMenu.getInstance().dismiss();
            }
        });
    }

    /**
     * Sends the selected seat's id to muteSeat.
     */
    public void seatMute() {
        roomController.muteSeat(selectedSeat.getId());
    }

    /**
     * Logs the analytics event, sends the selected seat's id to lockSeat and shows the unmute
     * toast without waiting for the result.
     */
    public void seatUnmute() {
        addAppsFlyerLib("10011", "解除禁麦");
        roomController.lockSeat(selectedSeat.getId());
        showToastLong(getString(R.string.txt_liveroom_seat_unmute));
    }

    /**
     * Menu for an ordinary seat: the gift item opens the gift panel on the selected seat, the info
     * item opens its user's detail, and any click dismisses the dialog.
     */
    protected void showUserMenu(final int seatIndex) {
        SeatDialogHelper.getInstance().showNormalUserDialog(this, selectedSeat, seatHelper);
        SeatDialogHelper.getInstance().setCallback(new SeatDialogHelper.ViewClickCallback() {
            @Override
            public void onViewClicked(Object view) {
                View v = (View) view;
                if (v.getId() == R.id.txt_send_gift) {
                    showGiftPanel(findSelfSeatIndex(), seatIndex, selectedSeat);
                } else if (v.getId() == R.id.txt_checkuser_info) {
                    openSeatUserInfo();
                }
                SeatDialogHelper.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Menu for visitors: members opens the member list, and report opens the complaints page with
     * the room id as a query parameter.
     */
    protected void initMoreOptions() {
        RoomPopupMenu.getInstance().showExitMenu(this, topRightIcon);
        RoomPopupMenu.getInstance().setCallback(new RoomPopupMenu.MenuClickListener() {
            @Override
            public void onSelected(Object view) {
                View v = (View) view;
                if (v.getId() == R.id.btn_member_room) {
                    UserForm userForm = new UserForm();
                    userForm.room_id = roomController.getRoomId();
                    goTo(FamilyActivity.class, userForm);
                } else if (v.getId() == R.id.btn_report_room) {
                    addAppsFlyerLib("10015");
                    ControllerProvider.getCoreController()
                            .openWeex("url://m/complaints?room_id=" + roomController.getRoomId());
                }
                RoomPopupMenu.getInstance().dismiss();
            }
        });
    }

    /**
     * Logs the analytics event and sends the selected seat's id to upSeat.
     */
    protected void lockSeat() {
        addAppsFlyerLib("10011", "封闭麦位");
        roomController.upSeat(selectedSeat.getId());
    }

    /**
     * Logs the analytics event and sends the selected seat's id to downSeat.
     */
    protected void unlockSeat() {
        addAppsFlyerLib("10011", "解封此麦位");
        roomController.downSeat(selectedSeat.getId());
    }

    /**
     * The view is made visible on every call, but the animation is only loaded and started while
     * moneyAnimation is null, so repeated calls keep it running.
     */
    protected void showMoneyAnimation() {
        moneyIcon.setVisibility(View.VISIBLE);
        if (moneyAnimation == null) {
            moneyAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_room_money);
            moneyIcon.setImageDrawable(moneyAnimation);
            moneyAnimation.start();
        }
    }

    /**
     * Recycling detaches the animation drawable and clears the image; resetting the field lets the
     * next show load it again.
     */
    protected void hideMoneyAnimation() {
        moneyIcon.setVisibility(View.GONE);
        recycleImageView(moneyIcon);
        moneyAnimation = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Calls muteRemoteAudio with false for every seat whose user_id is above 0; empty seats are
     * skipped.
     */
    protected void muteAllSeatAudio() {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() > 0) {
                AgoraHelper.getInstance(this).muteRemoteAudio(seats.get(i).getUser_id(), false);
            }
        }
    }

    /**
     * Only the invited user sees the dialog, and not while the activity is finishing. Accepting
     * calls changeSeatStatus with the invited seat's id, 0 and true; refusing does nothing.
     */
    protected void showInviteWheatDialog(AgroaMsg form) {
        final LiveSeatB seat = form.seatInfo;
        if (seat.getUser_id() != roomController.getCurrentUser().getId()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        DialogHelper.getInstance().showRoomOutDialog(this, getString(R.string.txt_reminder),
                getString(R.string.invited_you_wheat),
                getString(R.string.txt_refuse), getString(R.string.start_chatting), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onResult(Object result) {

                    }

                    @Override
                    public void onConfirm() {
                        roomController.changeSeatStatus(seat.getId(), 0, true);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    protected void showSeatMenu(final boolean isKick) {
        boolean canKick = true;
        boolean showBan = true;
        // Permission table: the host may kick and ban anyone. Anyone else gets neither option on
        // the host's seat, may always ban other users, and may kick them unless the current user
        // is an active manager and the seat holds a valid manager. For example, an active manager
        // opening another valid manager's seat sees ban but not kick.
        if (roomController.getHostId() != roomController.getCurrentUser().getId()) {
            if (selectedSeat.getUser_id() == roomController.getHostId()) {
                canKick = false;
                showBan = false;
            } else {
                if (roomController.isManagerActive() && isRoomManager(selectedSeat)) {
                    canKick = false;
                } else {
                    canKick = true;
                }
                showBan = true;
            }
        } else {
            canKick = true;
            showBan = true;
        }
        SeatDialogHelper.getInstance().showTopicDialog(this, selectedSeat, canKick, showBan, bannedUserIds, seatHelper);
        SeatDialogHelper.getInstance().setCallback(new SeatDialogHelper.ViewClickCallback() {
            @Override
            public void onViewClicked(Object view) {
                View v = (View) view;
                if (v.getId() == R.id.txt_send_gift) {
                    // The gift panel is opened with the constant index 8 as target; the seat
                    // itself comes from selectedSeat.
                    showGiftPanel(findSelfSeatIndex(), 8, selectedSeat);
                } else if (v.getId() == R.id.txt_checkuser_info) {
                    openSeatUserInfo();
                } else if (v.getId() == R.id.txt_setuserup) {
                    setUserUpOnSeat();
                } else if (v.getId() == R.id.txt_prohibit_speaking) {
                    toggleSeatSpeakingBan();
                } else if (v.getId() == R.id.txt_seat_setuser_leaveroom) {
                    showKickDialog(isKick);
                }
                SeatDialogHelper.getInstance().dismissDialog();
            }
        });
    }

    /**
     * The first mode argument is 1 for the host, 2 for an active manager and 3 for others. The
     * second is false when the user has no seat, true for a seated host, and the seat's music flag
     * for seated others.
     */
    protected void refreshMoreMenu() {
        LiveSeatB seatB = getSelfSeat();
        if (seatB == null) {
            if (roomController.getHostId() == roomController.getCurrentUser().getId()) {
                moreAdapter.setMode(1, false);
            } else {
                if (roomController.isManagerActive()) {
                    moreAdapter.setMode(2, false);
                } else {
                    moreAdapter.setMode(3, false);
                }
            }
        } else {
            if (roomController.getHostId() == roomController.getCurrentUser().getId()) {
                moreAdapter.setMode(1, true);
            } else {
                if (roomController.isManagerActive()) {
                    moreAdapter.setMode(2, seatB.isCan_play_music());
                } else {
                    moreAdapter.setMode(3, seatB.isCan_play_music());
                }
            }
        }
    }

    protected void showKickDialog(boolean check) {
        // The host can never be kicked from this dialog. The duration starts at 600 and changes
        // through onResult. With peerage level 0, any other duration opens the nobility dialog
        // instead; for example, choosing 1800 at level 0 kicks nobody, while 600 goes through.
        if (selectedSeat.getUser_id() == roomController.getHostId()) {
            showToast(getResString(R.string.no_permission));
            return;
        }
        DialogHelper.getInstance().showKickedOutDialog(this, new DialogHelper.DialogActionListener() {
            int duration = 600;

            @Override
            public void onResult(Object result) {
                duration = (Integer) result;
            }

            @Override
            public void onConfirm() {
                if (roomInfo.getPeerage_level() == 0) {
                    if (duration != 600) {
                        ResourceUtils.showOpenNobilityDialog(SmallChatRoomPrActivity.this, 0,
                                getResString(R.string.room_general_manager_kick_out_hint));
                        return;
                    }
                }
                kickUserFromRoom(selectedSeat.getUser_id(), duration);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Logs the analytics event, then passes user id and duration to the controller's kickUser.
     */
    protected void kickUserFromRoom(int i, int j) {
        addAppsFlyerLib("10014");
        roomController.kickUser(i, j);
    }

    /**
     * Passes the selected seat to muteUserChat.
     */
    protected void requestSeatAction() {
        roomController.muteUserChat(selectedSeat);
    }

    protected void toggleSeatSpeakingBan() {
        // Chooses by membership in bannedUserIds: a listed user goes to openUserChat and any other
        // to muteUserChat. For example, with bannedUserIds [7], seat user 7 takes the first path.
        if (bannedUserIds.contains(selectedSeat.getUser_id())) {
            kickFromSeat();
        } else {
            requestSeatAction();
        }
    }

    /**
     * Both flags move with the visibility: true shows the seat grid and clears allViewsHidden and
     * wheatHidden, false hides it and sets both, so goHideAllView keeps the seat grid hidden.
     */
    public void hiddenWheat(boolean isAdd) {
        if (isAdd) {
            seatLayout.setVisibility(View.VISIBLE);
            hiddenWheatView.setVisibility(View.GONE);
            allViewsHidden = false;
            wheatHidden = false;
        } else {
            seatLayout.setVisibility(View.GONE);
            hiddenWheatView.setVisibility(View.VISIBLE);
            allViewsHidden = true;
            wheatHidden = true;
        }
    }

    /**
     * Shows the given reason text; confirming calls buySeat with the seat id.
     */
    protected void showKickConfirm(String reason, final int seatId) {
        DialogHelper.getInstance().showRoomOutDialog(this, "", reason, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object result) {

            }

            @Override
            public void onConfirm() {
                roomController.buySeat(seatId);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Passes the selected seat's id, its user, the seat itself and the given source to
     * kickFromWheat.
     */
    protected void leaveSeatUser(int source) {
        roomController.kickFromWheat(selectedSeat.getId(), selectedSeat.getUser_id(), selectedSeat, source);
    }

    @Override
    protected void onDestroy() {
        // The share popup singleton is released and the gift panel reference dropped when the
        // activity is destroyed.
        super.onDestroy();
        SharePopup.getInstance().release();
        if (giftPanelController != null) {
            giftPanelController = null;
        }
    }

    @Override
    protected void onStop() {
        // The shared dialog and popup singletons are dismissed when the screen is no longer
        // visible, so none stays open over another screen.
        super.onStop();
        DialogHelper.getInstance().dismissDialog();
        SeatDialogHelper.getInstance().dismissDialog();
        RoomPopupMenu.getInstance().dismiss();
    }

    /**
     * Besides finding views, allocates seats, danmuQueue, attributeMap and danmuBuffer and loads
     * the game resource arrays, so it has to run before initAdapters, addDanmu or any seat lookup.
     */
    protected void bindViews() {
        seatHelper = new com.app.presenter.ImageLoadPresenter(0);
        rocketView = (RocketView) findViewById(R.id.rocketView);
        seatGrid = (GridView) findViewById(R.id.mgridview);
        danmuList = (RecyclerView) findViewById(R.id.listview_danmu);
        giftViewIcon = (ImageView) findViewById(R.id.img_giftview);
        chatIcon = (ImageView) findViewById(R.id.imgb_chat);
        speakerIcon = (ImageView) findViewById(R.id.imgb_speaker);
        micIcon = (ImageView) findViewById(R.id.imgb_mic);
        topRightIcon = (ImageView) findViewById(R.id.img_live_top_right);

        liveRoomNameText = (TextView) findViewById(R.id.tv_liveroom_name);
        userNumText = (TextView) findViewById(R.id.tv_liveroom_usernum);
        hostAvatar = (CircleImageView) findViewById(R.id.img_host_avatar);
        topicText = (TextView) findViewById(R.id.tv_topic);
        emojiContentLayout = (View) findViewById(R.id.layout_emoji_content);
        emojiIcon = (ImageView) findViewById(R.id.icon_emoji);
        moreIcon = (ImageView) findViewById(R.id.icon_more);
        giftIcon = (ImageView) findViewById(R.id.img_room_gift);
        emojiViewLayout = (View) findViewById(R.id.layout_emoji_view);
        moreSelectorLayout = (View) findViewById(R.id.layout_more_seletor);
        emojiViewPager = (ViewPager) findViewById(R.id.view_pager_emoji);
        smallZeroLayout = (LinearLayout) findViewById(R.id.layout_small_zero);
        musicView = findViewById(R.id.view_room_music);
        grayMaskView = (View) findViewById(R.id.view_gray_mask);
        moraIds = AppUtils.getResourceIds(R.array.arrays_mora);
        diceIds = AppUtils.getResourceIds(R.array.arrays_dice);
        sequenceIds = AppUtils.getResourceIds(R.array.arrays_sequence);
        bottomLayout = findViewById(R.id.layout_bottom);
        themesViewPager = (ViewPager) findViewById(R.id.view_pager_themes);
        closeThemesText = (TextView) findViewById(R.id.txt_close_themes);
        themesViewLayout = findViewById(R.id.layout_themes_view);
        themesZeroLayout = (LinearLayout) findViewById(R.id.layout_themes_zero);
        followText = (TextView) findViewById(R.id.txt_room_follow);
        adventuresIcon = (ImageView) findViewById(R.id.image_room_adventures);
        reserveIcon = (ImageView) findViewById(R.id.image_room_reserve);
        contributionText = (TextView) findViewById(R.id.txt_room_contribution);
        moreList = (RecyclerView) findViewById(R.id.recycle_more);
        moneyIcon = (ImageView) findViewById(R.id.imag_room_money);
        closeMoreText = (TextView) findViewById(R.id.txt_close_themes_more);
        seats = new ArrayList<LiveSeatB>();
        danmuQueue = new ArrayList<>();
        attributeMap = new HashMap<>();
        // Points the hardware volume keys at the voice-call stream while this screen is in front;
        // onKeyDown handles theme 1 separately.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        danmuBuffer = new LinkedList<LiveSeatB>();
        nameLayout = findViewById(R.id.layout_name);
        seatLayout = findViewById(R.id.layout_mgridview);
        leftWheatView = findViewById(R.id.image_left_wheat);
        hiddenWheatView = findViewById(R.id.image_hidden_wheat);
        roomIdText = (TextView) findViewById(R.id.tv_liveroom_id);
        exitIcon = (ImageView) findViewById(R.id.imag_exit_room);
        noticeText = (TextView) findViewById(R.id.tv_liveroom_notice);
        roomGiftView = findViewById(R.id.view_room_gift);
        nationalFlagIcon = (ImageView) findViewById(R.id.image_room_national_flag);
        lockIcon = (ImageView) findViewById(R.id.image_room_lock);
        rightScrollView = (ScrollView) findViewById(R.id.scrollview_room_right);
        pkSmallView = findViewById(R.id.pk_small_view);
        pkBigView = findViewById(R.id.pk_big_view);
        pkIcon = (ImageView) findViewById(R.id.image_room_pk);
        levelText = (TextView) findViewById(R.id.txt_room_level);
        activitiesList = (NoScrollListView) findViewById(R.id.room_activites_scrollListView);
        shareView = findViewById(R.id.imgb_share);
        activitiesList.setFocusable(false);
        topRelativeLayout = (RelativeLayout) findViewById(R.id.rl_layout_top);
        hostAvatar.setOffset(8, 8);
        roomTopLayout = (RelativeLayout) findViewById(R.id.rl_room_top);
    }

    /**
     * Showing restores the name and avatar, while the seat grid follows wheatHidden so a grid
     * hidden by hiddenWheat stays hidden. Hiding removes all three and sets allViewsHidden.
     */
    @Override
    public void goHideAllView(boolean isShow) {
        if (isShow) {
            nameLayout.setVisibility(View.VISIBLE);
            hostAvatar.setVisibility(View.VISIBLE);
            if (wheatHidden) {
                allViewsHidden = true;
                seatLayout.setVisibility(View.GONE);
            } else {
                allViewsHidden = false;
                seatLayout.setVisibility(View.VISIBLE);
            }
        } else {
            allViewsHidden = true;
            seatLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            hostAvatar.setVisibility(View.GONE);
        }
    }

    @Override
    public void startFloatService() {
        // Treats a float request as a back press.
        onBackPressed();
    }

    /**
     * Clears every icon bound in bindViews plus the one-room hint; recycleImageView tolerates ones
     * that are still null.
     */
    protected void recycleAllImages() {
        recycleImageView(speakerIcon);
        recycleImageView(micIcon);
        recycleImageView(chatIcon);
        recycleImageView(giftIcon);
        recycleImageView(topRightIcon);
        recycleImageView(hostAvatar);
        recycleImageView(giftViewIcon);
        recycleImageView(reserveIcon);
        recycleImageView(adventuresIcon);
        recycleImageView(oneRoomHint);
        recycleImageView(exitIcon);
        recycleImageView(nationalFlagIcon);
        recycleImageView(lockIcon);
        recycleImageView(pkIcon);
    }

    /**
     * A null view is tolerated. Clearing the drawable callback detaches any running animation from
     * the view, the image and background are emptied, and Glide.clear cancels loads still pending
     * for the view.
     */
    protected void recycleImageView(ImageView imageView) {
        if (imageView == null) return;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
        Glide.clear(imageView);
    }

    /**
     * Called from the message thread, so the adapter work is posted to the UI thread; the list is
     * trimmed before each addition. Nothing happens before initAdapters creates the adapter or
     * when the line is null.
     */
    protected void showDanmu(final LiveSeatB seat) {
        if (danmuAdapter != null && seat != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    danmuAdapter.trimMessages();
                    danmuAdapter.addMessage(seat);
                }
            });
        }
    }

    /**
     * Same UI-thread posting as showDanmu for a batch; an empty or null list is skipped.
     */
    protected void showDanmuList(final List<LiveSeatB> list) {
        if (danmuAdapter != null && list != null && list.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    danmuAdapter.trimMessages();
                    danmuAdapter.appendMessages(list);
                }
            });
        }
    }

    // takes at most three messages from the head of the buffer
    protected List<LiveSeatB> pollDanmuBatch(LinkedList<LiveSeatB> buffer) {
        // Removes and formats the lines inside one lock. With 5 buffered, count stays 3 and 2
        // remain; with 2 buffered, count becomes 2.
        int count = 3;
        if (buffer.size() <= 3) {
            count = buffer.size();
        }
        List<LiveSeatB> batch = new ArrayList<>();
        synchronized (buffer) {
            for (int i = 0; i < count; i++) {
                batch.add(formatDanmuMessage(buffer.removeFirst()));
            }
        }
        return batch;
    }

    /**
     * Type 1 lines get a fixed text from resources and type 4 lines get pk text; other types keep
     * their text. Every line, even a null one, is then handed to AgChannelMsgManager before being
     * returned.
     */
    protected LiveSeatB formatDanmuMessage(LiveSeatB seat) {
        if (seat != null) {
            if (seat.getMsgType() == 1) {
                seat.setLiveMsg(getString(com.app.baseProduct.R.string.your_credit_go_room));
            } else if (seat.getMsgType() == 4) {
                PkUserB leftUser = seat.getPkActionInfoP().getLeft_pk_user();
                PkUserB rightUser = seat.getPkActionInfoP().getRight_pk_user();
                String text = "";
                if (leftUser != null && rightUser != null && !TextUtils.isEmpty(leftUser.getNickname())
                        && !TextUtils.isEmpty(rightUser.getNickname())) {
                    // actionType 1 announces a pk start and needs the starter's nickname; an empty
                    // starter nickname leaves the text empty. Any other actionType is treated as a
                    // result and compares the two scores.
                    if (seat.getPkActionInfoP().actionType == 1) {
                        if (!TextUtils.isEmpty(seat.getPkActionInfoP().getCurrent_user_nickname())) {
                            if (LanguageManager.getInstance().isArabic()) {
                                text = leftUser.getNickname() + "\u0648" + rightUser.getNickname()
                                        + "\u0627\u0644\u0645\u0633\u0627\u0628\u0642\u0629 \u0628\u064a\u0646 \u0627\u0644\u0645\u062a\u0633\u0627\u0628\u0642\u064a\u0646"
                                        + seat.getPkActionInfoP().getCurrent_user_nickname() + "\u0623\u0637\u0644\u0642";
                            } else {
                                text = getString(R.string.txt_pk_initiated)
                                        .replace("{#1#}", seat.getPkActionInfoP().getCurrent_user_nickname())
                                        .replace("{#2#}", leftUser.getNickname())
                                        .replace("{#3#}", rightUser.getNickname());
                            }
                        }
                    } else if (leftUser.getScore() > rightUser.getScore()) {
                        if (LanguageManager.getInstance().isArabic()) {
                            text = "\u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0646\u0627\u0641\u0633 ,"
                                    + leftUser.getNickname()
                                    + "\u0646\u062a\u064a\u062c\u0629 \u0647\u0630\u0647 \u0627\u0644\u0645\u0633\u0627\u0628\u0642\u0629 : \u0641\u0627\u0632"
                                    + leftUser.getScore() + ":" + rightUser.getScore();
                        } else {
                            // The winner's nickname fills #1#, but #2# and #3# are always the left
                            // and right scores. For left 30 and right 50, the right nickname is
                            // used with 30 and 50, while the Arabic branch below puts the winner's
                            // score first as "50:30".
                            text = getString(R.string.txt_pk_results)
                                    .replace("#1#", leftUser.getNickname())
                                    .replace("#2#", String.valueOf(leftUser.getScore()))
                                    .replace("#3#", String.valueOf(rightUser.getScore()));
                        }
                    } else if (leftUser.getScore() < rightUser.getScore()) {
                        if (LanguageManager.getInstance().isArabic()) {
                            text = "\u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0646\u0627\u0641\u0633 ,"
                                    + rightUser.getNickname()
                                    + "\u0646\u062a\u064a\u062c\u0629 \u0647\u0630\u0647 \u0627\u0644\u0645\u0633\u0627\u0628\u0642\u0629 : \u0641\u0627\u0632"
                                    + rightUser.getScore() + ":" + leftUser.getScore();
                        } else {
                            text = getString(R.string.txt_pk_results)
                                    .replace("#1#", rightUser.getNickname())
                                    .replace("#2#", String.valueOf(leftUser.getScore()))
                                    .replace("#3#", String.valueOf(rightUser.getScore()));
                        }
                    } else {
                        // Equal scores produce the draw text, with the left score first in both
                        // languages.
                        if (LanguageManager.getInstance().isArabic()) {
                            text = " \u0646\u062a\u064a\u062c\u0629 \u0647\u0630\u0647 \u0627\u0644\u0645\u0633\u0627\u0628\u0642\u0629 :\u062a\u0639\u0627\u062f\u0644 \u060c \u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0646\u0627\u0641"
                                    + leftUser.getScore() + ":" + rightUser.getScore();
                        } else {
                            text = getString(R.string.txt_pk_results_equla)
                                    .replace("#1#", "" + leftUser.getScore())
                                    .replace("#2#", "" + rightUser.getScore());
                        }
                    }
                    // Set only when both pk users exist and have nicknames; otherwise the line
                    // keeps whatever text it had.
                    seat.setLiveMsg(text);
                }
            }
        }
        AgChannelMsgManager.getInstance().addTopicMsg(seat);
        return seat;
    }

    /**
     * With first true the line goes to the head, so the thread shows it before older lines. Before
     * bindViews allocates the buffer, lines are dropped.
     */
    protected void addDanmu(LiveSeatB seat, boolean first) {
        if (danmuBuffer != null) {
            synchronized (danmuBuffer) {
                if (first) {
                    danmuBuffer.addFirst(seat);
                } else {
                    danmuBuffer.add(seat);
                }
            }
        }
    }

    /**
     * Builds the seat, more, activities and message adapters over the shared lists, with the
     * message list filling from the bottom. Only after the adapters exist does it ask the
     * controller to load room info, so the results have somewhere to go.
     */
    protected void initAdapters() {
        seatGridAdapter = new LiveSeatAdapter(seats, seatHelper, roomController,
                seatGrid, this, false);
        seatGrid.setAdapter(seatGridAdapter);
        GridLayoutManager moreManager = new GridLayoutManager(this, 4);
        moreList.setLayoutManager(moreManager);
        moreAdapter = new RoomMoreAdapter(this);
        activitiesAdapter = new RoomActivitiesAdapter(this);
        activitiesList.setAdapter(activitiesAdapter);
        moreList.setAdapter(moreAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        danmuList.setLayoutManager(linearLayoutManager);
        danmuAdapter = new ChatMessageAdapter2(danmuQueue, roomController.getChatRoomView(), seatHelper, danmuList, linearLayoutManager);
        danmuList.setAdapter(danmuAdapter);
        roomController.loadLiveRoomInfo();
        moreAdapter.setOnItemClickListener(new RoomMoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(GameB modeForm) {
                String url = modeForm.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (url.equals("app://administrators")) {
                    emojiContentLayout.setVisibility(View.GONE);
                    moreSelectorLayout.setVisibility(View.GONE);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    UserForm userForm = new UserForm();
                    userForm.room_id = roomController.getRoomId();
                    userForm.room_src = 2;
                    goTo(RoomUserListActivity.class, userForm);

                } else if (url.equals("app://music")) {
                    // Music needs the item's own flag and then, for a seated user, the seat's
                    // microphone flag. A user with no seat passes the loop and opens the music
                    // library; request code 10000 comes back in onActivityResult.
                    if (!modeForm.isCanPlayMusic()) {
                        showToastLong(getString(R.string.music_not_mic));
                        return;
                    }
                    emojiContentLayout.setVisibility(View.GONE);
                    moreSelectorLayout.setVisibility(View.GONE);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    for (LiveSeatB liveSeatB : seats) {
                        if (liveSeatB.getUser_id() == roomController.getCurrentUser().getId() && !liveSeatB.isMicrophone()) {
                            showToastLong(getString(R.string.can_play_music));
                            return;
                        }
                    }
                    goToForResult(MusicLibraryActivity.class, 10000);
                } else if (url.equals("app://theme")) {
                    // Hides the more list and shows the theme pager after setting it up and
                    // refreshing its themes; only the host gets the pager built.
                    setupThemePage();
                    com.app.panel.ThemePageManager.getInstance().refreshThemes();
                    themesViewLayout.setVisibility(View.VISIBLE);
                    moreList.setVisibility(View.GONE);
                } else if (url.equals("app://pk")) {
                    // The seat list is written to the cache before the pk screen opens, so that
                    // screen reads the current seats.
                    if (inPk) {
                        showToast(R.string.txt_room_not_vs);
                    } else {
                        syncRoomSeatsToCache();
                        goTo(CreatPkActivity.class);
                    }
                } else if (url.equals("app://turntable")) {
                    onTurntableClick();
                } else {
                    if (!modeForm.isCan_usable()) {
                        showToast(modeForm.getUnusable_content());
                        return;
                    }
                    emojiContentLayout.setVisibility(View.GONE);
                    moreSelectorLayout.setVisibility(View.GONE);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    ControllerProvider.getCoreController()
                            .openWeex(AppUtils.normalizeUrl(url));
                }
            }
        });
        activitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores clicks before gameInfo is loaded and positions beyond the activities
                // list; items without a url do nothing.
                if (gameInfo == null) {
                    return;
                }
                if (gameInfo.getActivities().size() <= position) {
                    return;
                }
                GameB gameB = (GameB) gameInfo.getActivities().get(position);
                if (!TextUtils.isEmpty(gameB.getUrl())) {
                    ControllerProvider.getCoreController().openWeex(AppUtils.normalizeUrl(gameB.getUrl()));
                }
            }
        });
    }

    /**
     * Clicks on views registered with this listener, such as the one-room hint image, do nothing
     * here.
     */
    @Override
    public void onClick(View view) {

    }
}
