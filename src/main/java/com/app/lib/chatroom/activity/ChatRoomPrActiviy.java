/*
 * Runs the main screen of a voice chat room. It binds the room's views and keeps the seat list,
 * the speaker and mic toggles, and queues of incoming gifts, notices and chat lines. It turns taps
 * and websocket broadcasts into presenter calls, Agora channel messages and on-screen effects.
 * registerReceivers must come first, because it calls initViews, which finds the views and creates
 * the lists and queues, and then posts msgInit so that setupAdapters builds the adapters on
 * messageHandler. Two background threads drain the queues: the gift thread plays gifts, local
 * effects and notices one at a time, and the seat thread feeds chat lines to the message list in
 * small batches. Connectivity changes reach messageHandler, which decides whether a network drop
 * ends the session.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.app.activity.BaseChatRoomActivity;
import com.app.animation.ItemAnimator;
import com.app.animation.ItemLayout;
import com.app.controller.ControllerProvider;
import com.app.controller.ManagerLocator;
import com.app.form.RoomInfoForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.ChatMessageAdapter;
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
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.lib.chatroom.ui.GiftNoticeView;
import com.app.lib.chatroom.utils.NormalGifUtils;
import com.app.lib.chatroom.widget.AdventuresWidget;
import com.app.lib.chatroom.widget.EnterEffectView;
import com.app.lib.chatroom.widget.GiftLightsWidget;
import com.app.lib.chatroom.widget.PkWidget;
import com.app.lib.chatroom.widget.rocket.RocketView;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GameP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.BoomGiftB;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GameB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftLightsB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.PkInfoX;
import com.app.model.protocol.bean.PkUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RedPacketX;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.RoomNotice;
import com.app.model.protocol.bean.TurntableModelB;
import com.app.multilingual.LanguageManager;
import com.app.panel.EmojiListener;
import com.app.panel.EmojiManager;
import com.app.panel.MicListener;
import com.app.panel.ThemePageManager;
import com.app.player.MusicPlayer;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.utils.RouteUrls;
import com.app.utils.ScreenUtil;
import com.app.websocket.WSManager;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.widget.GiftManager;
import com.app.widget.NoScrollListView;
import com.app.widget.SendCodeTimer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import floatwindow.float_lib.FloatWindowManager;

/**
 * 房间
 */
public abstract class ChatRoomPrActiviy extends BaseChatRoomActivity implements View.OnClickListener {

    /**
     * SVGA礼物动画
     */
    protected SVGAImageView giftSvgaView;
    //收到的礼物SVGA线程
    protected Thread giftThread, seatThread;
    /**
     * Listens on the local broadcast bus for the four actions registered in registerReceivers, and
     * is created there rather than in the constructor.
     */
    protected RoomEventReceiver roomReceiver;
    /**
     * System connectivity receiver. It only posts msgNetworkChange, so the actual network check
     * runs inside messageHandler.
     */
    protected ConnectivityReceiver connectivityReceiver;
    protected LocalBroadcastManager localBroadcastManager;
    /**
     * 更多
     */
    protected ImageView moreIcon;
    /**
     * 表情图标
     */
    protected ImageView emojiIcon;
    /**
     * 表情view布局
     */
    protected View emojiContent, emojiView, moreSelector, totalView;
    /**
     * 表情viewpager
     */
    protected ViewPager emojiPager;
    /**
     * 表情分页小圆点布局
     */
    protected LinearLayout smallZeroLayout;
    /**
     * 游戏文案
     */
    protected int[] moraIds, diceIds, sequenceIds;
    /**
     * Container handed to GiftNoticeView when the first room notice is shown.
     */
    protected View notifyView;
    /**
     * Receives the text tip of each local gift effect; the SVGA finish callback slides it away if
     * it is still visible.
     */
    protected TextView carInfoText;
    /**
     * 背景蒙板
     */
    protected View grayMask;
    /**
     * 礼物父容器
     */
    private ViewGroup giftGroupView;
    protected int roomMode;
    protected TextView followText;
    protected ImageView adventuresIcon, reserveIcon;
    protected TextView contributionText;
    protected AdventuresWidget adventuresWidget;
    //更多相关界面
    protected RoomMoreAdapter moreAdapter;
    protected RecyclerView moreRecycler;
    /**
     * Set by a point-to-point red_packet event. msgRedPacket shows the money animation while its
     * count is above zero, and hides it when the count is zero or the packet is null.
     */
    protected GameB pendingRedPacket;
    /**
     * 聊天输入框
     */
    protected ChatInputDialog inputDialog;
    /**
     * 音频管理器
     */
    protected AudioManager audioManager;
    /**
     * 房间切换
     */
    protected ImageView oneRoomIcon;
    protected TextView closeMoreText;
    protected View musicView;
    protected View nameLayout, gridLayout, leftWheatView, hiddenWheatView;
    protected TextView roomIdText;
    /**
     * 退出按钮
     */
    protected ImageView exitIcon;
    protected ExitRoomDialog exitRoomDialog;
    protected TextView noticeText;
    protected View giftView;
    /**
     * 底部赠送礼物，发送弹幕布局
     */
    protected View bottomLayout;
    /**
     * 主题viewpager
     */
    protected ViewPager themesPager;
    protected TextView closeThemesText;
    protected View themesView;
    protected RelativeLayout topLayout;
    protected LinearLayout themesZeroLayout;
    /**
     * 是否允许公屏聊天
     */
    protected boolean chatEnabled;
    protected SVGACallback svgaCallback;
    private GiftNoticeView noticeController;
    protected ImageView moneyIcon;
    protected GiftWindow giftPanel;
    protected LiveRoomInfoP roomInfo;
    /**
     * Id of the user named in the last websocket exit_room event; it is forwarded to
     * sendKickUserSw with the current user and room ids.
     */
    protected int kickUserId;
    protected LiveSeatB seatInfo;
    /**
     * 房间锁
     */
    protected boolean roomLocked;
    /**
     * Built on the first hideCarInfo call and reused afterwards, so every later hide replays the
     * same slide.
     */
    ObjectAnimator translateAnimator;
    protected ImageView nationalFlagIcon, lockIcon;
    protected RocketView rocketView;
    protected GiftLightsWidget sideWidget;
    protected View lightView;
    protected ImageView pkIcon;
    protected PkWidget topWidget;
    protected View pkSmallView, pkBigView;
    protected ScrollView rightScroll;
    protected TextView levelText;
    protected GameP activityConfig;
    /**
     * 活动列表，数据适配器
     */
    protected NoScrollListView activitiesList;
    protected RoomActivitiesAdapter activitiesAdapter;
    protected View shareView;
    /**
     * 房间信息弹窗
     */
    protected RoomInfoDialog roomInfoDialog;
    protected RoomBasicInfoB basicInfo;
    protected GiftLightsB giftLights;
    protected View enterSpecialView;
    protected EnterEffectView enterEffect;
    protected List<EmojiB> emojiList;
    /**
     * 麦位用户Gridview
     */
    protected GridView seatGrid;
    /**
     * 弹幕消息listview
     */
    protected RecyclerView danmuList;
    /**
     * 麦位信息
     */
    protected List<LiveSeatB> seats, onMicList;
    /**
     * 底部按钮
     */
    protected ImageView speakerIcon, micIcon, chatIcon;
    protected ImageView topRightIcon;
    protected CircleImageView hostAvatar;
    protected TextView roomNameText, userNumText, topicText;
    /**
     * 礼物view
     */
    protected ImageView giftImage;
    /**
     * 选择的麦位
     */
    protected LiveSeatB selectedSeat;
    /**
     * 麦位视图数据适配器
     */
    protected LiveSeatAdapter seatAdapter;
    /**
     * 弹幕消息数据适配器
     */
    protected ChatMessageAdapter danmuAdapter;
    protected ImageLoadPresenter imageLoader;
    protected ChatRoomPresenter presenter;
    protected RelativeLayout roomTopLayout;
    protected ImageView roomGiftIcon;

    protected final int requestCodeBase = 10086;
    /**
     * Request code passed when the room info screens are opened for a result, from both the room
     * info dialog and the host menu.
     */
    protected final int requestCodeRoomInfo = 10087;
    /**
     * 扬声器状态
     */
    protected boolean speakerOff = true;
    /**
     * 麦克风状态
     */
    protected boolean micOff = false;
    /**
     * Last mic state the user chose by tapping. applyMicState updates it only when fromView is
     * true, while micOff follows every call.
     */
    protected boolean micOn = true;
    protected int userNum = 0;

    /**
     * Created empty in initViews.
     */
    protected HashMap<String, Integer> seatUserMap = null;

    /**
     * Gifts from the room waiting for the gift thread. The thread sorts the list on each take and
     * trims it once it grows past 90, always while synchronized on the list itself.
     */
    protected LinkedList<GiftNotifyB> pendingGifts = null;
    /**
     * Effects queued by addLocalGift. The gift thread serves them before pendingGifts and shows
     * only their SVGA file and a text tip.
     */
    protected LinkedList<GiftNotifyB> localGiftQueue = null;
    /**
     * Chat lines waiting for the seat thread. addSeatMessage can push a line to the front so it is
     * shown next.
     */
    protected LinkedList<LiveSeatB> seatUpdateQueue = null;
    /**
     * 禁言用户列表
     */
    protected List<Integer> mutedUserIds = new ArrayList<>();
    protected List<int[]> locList = new ArrayList<>();

    /**
     * Message codes for messageHandler. msgInit and msgRedPacket return after their work, while
     * msgGiftLight and msgNetworkChange both end in the network check. The value 1 is handled
     * before the switch.
     */
    protected final int msgInit = 0x1c2;
    protected final int msgRedPacket = 0x1c3;
    protected final int msgGiftLight = 0x1c4;
    protected final int msgNetworkChange = 0x1c5;

    /**
     * 断网的时间
     */
    protected int lastReconnectTime = 0;
    /**
     * 是否已采集礼物位置
     */
    protected boolean positionsCaptured = false;
    /**
     * 礼物位置列表
     */
    protected List<ItemLayout> giftPositions = new ArrayList<>();
    /**
     * Positions built once by captureGiftPositions and handed to ItemAnimator: one entry per seat
     * cell, then slot 8 for the host avatar, slot 9 for the gift image start, then the gift view.
     */
    protected ItemLayout[] giftPositionArray = null;

    /**
     * 正在进行重连
     */
    protected boolean reconnecting = false;
    /**
     * Cleared once an emoji message goes out. sendRoomEmoji does nothing while it is false.
     */
    protected boolean canSendGif = true;

    /**
     * Non-null while the money icon animation runs. showMoneyAnimation starts a new one only when
     * this is null, and hideMoneyAnimation resets it.
     */
    protected AnimationDrawable moneyAnimation = null;
    /**
     * True while the seat grid is hidden. Non-SVGA gifts are not animated, and their music does
     * not play, while it is set.
     */
    protected boolean viewsHidden = false;
    /**
     * Set by hiddenWheat. goHideAllView(true) reads it to decide whether the seat grid comes back.
     */
    protected boolean wheatHidden = false;
    /**
     * 正在pK
     */
    protected boolean inPk = false;
    /**
     * Room notices for the gift thread. Notices whose ext is null are taken and dropped without
     * being shown.
     */
    protected LinkedList<RoomNotice> noticeQueue = new LinkedList<>();
    /**
     * One-shot flag: onResume clears it and reruns initRoomResources.
     */
    protected boolean needRefresh = false;

    /**
     * The handler is built in a field initializer while the activity is constructed on the main
     * thread, so it runs on the main looper. Receivers post to it so that their view work runs on
     * the UI thread.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Code 1 sets up the emoji pager from emojiList, with 10 emojis per page and spacing
            // 5. It returns before the switch, so it never reaches the network check.
            if (what == 1) {
                EmojiManager.getInstance().setListener(emojiListener);
                EmojiManager.getInstance().setPageSize(10);
                EmojiManager.getInstance().setSpacing(5);
                EmojiManager.getInstance().setupWithEmojis(ChatRoomPrActiviy.this, emojiList, smallZeroLayout, emojiPager);
                return;
            }
            switch (what) {
                case msgInit:
                    setupAdapters();
                    return;
                case msgRedPacket:
                    if (pendingRedPacket != null) {
                        if (pendingRedPacket.getNum() > 0) {
                            showMoneyAnimation();
                        } else {
                            hideMoneyAnimation();
                        }
                    } else {
                        hideMoneyAnimation();
                    }
                    return;
                // Only lights that come from another room are shown here. This case breaks instead
                // of returning, so it also runs the network check below.
                case msgGiftLight:
                    if (giftLights != null) {
                        if (giftLights.getRoom_id() != presenter.getRoomId()) {
                            List<GiftLightsB> list = new ArrayList<>();
                            list.add(giftLights);
                            sendLight(list);
                        }
                    }
                    break;
                case msgNetworkChange:
                    break;
                // Unknown codes return without touching network state.
                default:
                    return;
            }
            // 检查网络状态
            if (!DisplayUtil.isNetworkConnected(ChatRoomPrActiviy.this)) {
                // Offline: marks a reconnect as pending and stamps the time in whole seconds.
                // Every further offline check moves the stamp forward again, so the 22 second test
                // below measures from the last offline check, not from the first one.
                reconnecting = true;
                lastReconnectTime = (int) (System.currentTimeMillis() / 1000);
                showToast(getString(R.string.please_reconnect_network));

            } else {//有网络
                // Back online after more than 22 seconds of a pending drop, for example a stamp at
                // second 1000 and a check at 1030 giving 30 > 22, the session is torn down and a
                // dialog forces an exit. A shorter drop only logs the signal back in if it was
                // logged out.
                if ((int) (System.currentTimeMillis() / 1000) - lastReconnectTime > 22 && reconnecting == true) {
                    // Order here is re-login signal, re-init engine, then leave both the media and
                    // signal channels before the dialog that forces exit.
                    AgoraHelper.getInstance(getApplicationContext()).reconnectSignal();
                    AgoraHelper.getInstance(getApplicationContext()).initEngineDefault();
                    AgoraHelper.getInstance(getApplicationContext()).leaveChannel();
                    AgoraHelper.getInstance(getApplicationContext()).leaveCurrentSignalChannel();
                    // The dialog cannot be cancelled; its only button calls exitRoom.
                    showDisconnectDialog();

                } else {
                    if (!AgoraHelper.getInstance(getApplicationContext()).isSignalLoggedIn()) {
                        AgoraHelper.getInstance(getApplicationContext()).reconnectSignal();
                    }
                }
                // A drop is judged once, at the first check back online.
                reconnecting = false;
            }
        }
    };

    /**
     * Forwards the chosen theme page and its open flag to presenter.setRoomTheme. It is installed
     * on ThemePageManager only for the host.
     */
    private MicListener themeListener = new MicListener() {
        @Override
        public void onSelectionChanged(int position, boolean open) {
            presenter.setRoomTheme(position, open);
        }
    };
    /**
     * Sends an emoji as a SENDGIF AgroaMsg JSON on the room channel. The message carries the emoji
     * code, the sender's nickname and id, the animated image url and the duration. Emojis with an
     * id of 0 or less are ignored.
     */
    protected EmojiListener emojiListener = new EmojiListener() {

        @Override
        public void sendRoomEmoji(final int position, EmojiB item) {
            //发动画
            if (canSendGif) {
                if (item.getId() > 0) {
                    final AgroaMsg agroaMsg = new AgroaMsg();
                    agroaMsg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
                    agroaMsg.isBySelf = true;
                    agroaMsg.seatInfo = new LiveSeatB();
                    agroaMsg.seatInfo.setCode(item.getCode());
                    agroaMsg.seatInfo.setNickname(presenter.getCurrentUser().getNickname());
                    agroaMsg.seatInfo.setGifPicUrl(item.getDynamic_image_url());
                    agroaMsg.seatInfo.setUser_id(presenter.getCurrentUser().getId());
                    agroaMsg.duration = item.getDuration();
                    // For the game emojis, the sender draws the result and places it in
                    // randomNumber. For the slot machine, three draws are joined with underscores,
                    // so draws of 3, 0 and 7 give "3_0_7", and the color order is fixed at
                    // "0_1_2". Each game code also calls presenter.loadRoomSetting.
                    if (agroaMsg.seatInfo.getCode().equals(RouteUrls.GAME_SLOT_MACHINE)) {//老虎机
                        int a = DisplayUtil.randomInt(0, 8);
                        int b = DisplayUtil.randomInt(0, 8);
                        int c = DisplayUtil.randomInt(0, 8);
                        agroaMsg.randomNumber = a + "_" + b + "_" + c;
                        agroaMsg.colorRandomNumber = "0_1_2";
                        presenter.loadRoomSetting();
                    } else if (agroaMsg.seatInfo.getCode().equals(RouteUrls.GAME_MORA)) {//猜拳
                        int a = DisplayUtil.randomInt(0, 2);
                        agroaMsg.randomNumber = a + "";
                        presenter.loadRoomSetting();
                    } else if (agroaMsg.seatInfo.getCode().equals(RouteUrls.GAME_PUMPING_NUMBER)) {//抽数字
                        int a = DisplayUtil.randomInt(0, 8);
                        agroaMsg.randomNumber = a + "";
                        presenter.loadRoomSetting();
                    } else if (agroaMsg.seatInfo.getCode().equals(RouteUrls.GAME_DICE)) {//骰子
                        int a = DisplayUtil.randomInt(0, 5);
                        agroaMsg.randomNumber = a + "";
                        presenter.loadRoomSetting();
                    } else if (agroaMsg.seatInfo.getCode().equals(RouteUrls.GAME_FLIPCOIN)) {//翻硬币
                        int a = DisplayUtil.randomInt(0, 1);
                        agroaMsg.randomNumber = a + "";
                        presenter.loadRoomSetting();
                    }

                    AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(presenter.getChannelName(), new Gson().toJson(agroaMsg));
                    // After the send, the emoji panel closes, the bottom bar turns transparent and
                    // the gray mask covers the screen. canSendGif stays false, so another emoji
                    // cannot go out until something sets it true again.
                    canSendGif = false;
                    emojiContent.setVisibility(View.GONE);
                    bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                    grayMask.setVisibility(View.VISIBLE);
                    grayMask.setBackgroundColor(getResources().getColor(R.color.color_view_mask));
                    MobclickAgent.onEvent(getActivity(), "10009", new HashMap<String, String>());
                }

            }
        }
    };
    /**
     * Loop flags for the two background threads, cleared by the stop methods. svgaPlaying is set
     * by showGiftAnimation for SVGA gifts. It is cleared by the SVGA finish callback, or by the
     * gift thread after about 15 seconds.
     */
    protected boolean giftLoopRunning = true;
    protected boolean svgaPlaying = false;
    protected boolean seatLoopRunning = true;

    /**
     * Sets the same values as the field initializers above.
     */
    public ChatRoomPrActiviy() {
        svgaPlaying = false;
        giftLoopRunning = true;
        seatLoopRunning = true;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Must run before anything else touches the screen: it calls initViews first because the
     * receivers and adapters read the fields that initViews sets. Posting msgInit runs
     * setupAdapters on messageHandler after this method returns.
     */
    protected void registerReceivers() {
        initViews();

        roomReceiver = new RoomEventReceiver();
        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction("editProflie");
        filter.addAction("websocket exit_room");
        filter.addAction("websocket_normal");
        filter.addAction("enterchatroom from chatroom");
        localBroadcastManager.registerReceiver(roomReceiver, filter);

        //监听网络状况改变
        connectivityReceiver = new ConnectivityReceiver();
        IntentFilter connectivityFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, connectivityFilter);
        // Kept for onKeyDown, which reads and adjusts stream volumes through it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        messageHandler.obtainMessage(msgInit).sendToTarget();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are handled here; key-up and other keys go straight to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN && roomInfo != null) {
            // 音量-
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // Before roomInfo is loaded, volume keys keep the default handling.
                if (roomInfo.getTheme_type() == 0) {
                    // Theme type 0 does not consume the key, so the platform still changes the
                    // voice call stream chosen in initViews. The volume read here is the value
                    // before that change, and it is copied into Agora's ear monitor volume.
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    AgoraHelper.getInstance(this).setEarMonitorVolume(volume);
                } else if (roomInfo.getTheme_type() == 1) {
                    // Theme type 1 steps the music stream with the system volume UI and a click
                    // sound, then consumes the key, so the voice call stream is left alone. Any
                    // other theme type falls through to the superclass.
                    audioManager.adjustStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
            }
            // 音量+
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (roomInfo.getTheme_type() == 0) {
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                    AgoraHelper.getInstance(this).setEarMonitorVolume(volume);
                } else if (roomInfo.getTheme_type() == 1) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }

            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs from msgInit, after initViews has created seats and onMicList. The seat and chat
     * adapters wrap those same lists, so later changes to them show up through the adapters.
     */
    protected void setupAdapters() {
        seatAdapter = new LiveSeatAdapter(seats, imageLoader, presenter, seatGrid, this);
        seatGrid.setAdapter(seatAdapter);

        // The more-menu grid has four columns; its adapter is attached later, on the first
        // showMoreMenu call.
        GridLayoutManager moreManager = new GridLayoutManager(this, 4);
        moreRecycler.setLayoutManager(moreManager);

        activitiesAdapter = new RoomActivitiesAdapter(this);
        activitiesList.setAdapter(activitiesAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Stacking from the end keeps the newest chat line at the bottom of the list.
        manager.setStackFromEnd(true);
        danmuList.setLayoutManager(manager);
        danmuAdapter = new ChatMessageAdapter(onMicList, presenter.getChatRoomView(), imageLoader, danmuList, manager);
        danmuList.setAdapter(danmuAdapter);
        // The room info request is made only after every adapter exists.
        presenter.loadLiveRoomInfo();

        activitiesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A click maps its position into activityConfig's activities. Positions past the
                // end of the list, a missing config or an empty url do nothing, and the url is
                // normalized before Weex opens it.
                if (activityConfig != null && activityConfig.getActivities().size() > i) {
                    GameB item = (GameB) activityConfig.getActivities().get(i);
                    if (!TextUtils.isEmpty(item.getUrl())) {
                        String url = AppUtils.normalizeUrl(item.getUrl());
                        ControllerProvider.getCoreController().openWeex(url);
                    }
                }
            }
        });
    }

    /**
     * Updates the icon, speakerOff (the inverse of the argument), the current user's speaker flag
     * and Agora's speakerphone routing. When FRuntimeData holds a speaker map, the choice is
     * stored there under the room id, which needs roomInfo to be loaded.
     */
    protected void applySpeakerState(boolean speakerOnOff, boolean fromView) {
        if (speakerOnOff) {
            speakerIcon.setImageResource(R.drawable.icon_liveroom_speaker_open);
        } else {
            speakerIcon.setImageResource(R.drawable.icon_liveroom_speaker_colse);
        }
        speakerOff = !speakerOnOff;
        presenter.getCurrentUser().setSpeaker(speakerOnOff);
        AgoraHelper.getInstance(getApplicationContext()).setSpeakerphone(speakerOnOff);
        if (FRuntimeData.getInstance().getMapSpeaker() != null) {
            FRuntimeData.getInstance().getMapSpeaker().put(roomInfo.getId(), speakerOnOff);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Share results go to SharePopup before the superclass sees them.
        SharePopup.getInstance().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Only the host gets the theme pager wired to themeListener. For anyone else nothing is set up
     * here, although showMoreMenu still makes the themes view visible.
     */
    private void openThemeSelector() {
        if (presenter.getHostId() == presenter.getCurrentUser().getId()) {//仅房主可更改房间主题
            ThemePageManager.getInstance().setListener(themeListener);
            ThemePageManager.getInstance().setup(ChatRoomPrActiviy.this, themesZeroLayout, themesPager);
        }
    }


    /**
     * 麦克风状态
     */
    protected void applyMicState(boolean micOnOff, boolean fromView) {
        // The icon and micOff follow every call, and Agora's recording volume is switched last.
        if (micOnOff) {
            micIcon.setImageResource(R.drawable.icon_liveroom_mic_open);
        } else {
            micIcon.setImageResource(R.drawable.icon_liveroom_mic_close);
        }
        micOff = !micOnOff;
        // A tap also tells the presenter to apply the state to all seats, and stores micOn, the
        // per-room mic entry and the global mic state. It then passes the same flag to
        // presenter.setChatLocked.
        if (fromView) {//从点击事件发生
            presenter.muteAllSeats(micOnOff);
            micOn = micOnOff;
            if (FRuntimeData.getInstance().getMapMic() != null) {
                FRuntimeData.getInstance().getMapMic().put(roomInfo.getId(), micOnOff);
            }
            FRuntimeData.getInstance().setMicState(micOnOff);
            presenter.setChatLocked(micOnOff);
        }
        AgoraHelper.getInstance(getApplicationContext()).setRecordingVolumeOn(micOnOff);

    }

    /**
     * 聊天状态
     */
    protected void updateChatIcon(boolean micOnOff) {
        // When off, the chat button is disabled as well as redrawn, so taps no longer reach its
        // listener.
        if (micOnOff) {
            chatIcon.setImageResource(R.drawable.icon_liveroom_chat);
            chatIcon.setEnabled(true);
        } else {
            chatIcon.setImageResource(R.drawable.icon_chatroom_chat_false);
            chatIcon.setEnabled(false);
        }
    }

    /**
     * 冒险岛状态
     */
    protected void setAdventuresVisible(boolean visible) {
        adventuresIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Besides finding the views, this creates the seat list, the on-mic list, the user map and the
     * three queues. Until it runs, addGift, addLocalGift and addSeatMessage do nothing, and the
     * background threads skip the null queues.
     */
    protected void initViews() {
        imageLoader = new ImageLoadPresenter(0);

        giftSvgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        // Each gift plays once and its frame is cleared when it stops, so a finished gift leaves
        // nothing on screen.
        giftSvgaView.setLoops(1);
        giftSvgaView.setClearsAfterStop(true);//不保持状态
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                LogUtil.logInfo("XX", "SVGA礼物播放完了");
                // Clearing svgaPlaying lets the gift thread take its next item at once instead of
                // waiting out its 15 second limit. The drawable's callback is dropped and the view
                // is emptied so the finished animation is not kept alive.
                svgaPlaying = false;
                if (carInfoText.getVisibility() == View.VISIBLE) {
                    hideCarInfo();
                }
                giftSvgaView.stopAnimation(true);
                Drawable d = giftSvgaView.getDrawable();
                if (d != null) {
                    d.setCallback(null);
                }
                giftSvgaView.setImageDrawable(null);
                giftSvgaView.setBackgroundDrawable(null);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }
        };

        rocketView = (RocketView) findViewById(R.id.rocketView);
        giftSvgaView.setCallback(svgaCallback);

        seatGrid = (GridView) findViewById(R.id.mgridview);
        danmuList = (RecyclerView) findViewById(R.id.listview_danmu);
        giftImage = (ImageView) findViewById(R.id.img_giftview);
        chatIcon = (ImageView) findViewById(R.id.imgb_chat);
        speakerIcon = (ImageView) findViewById(R.id.imgb_speaker);
        micIcon = (ImageView) findViewById(R.id.imgb_mic);
        topRightIcon = (ImageView) findViewById(R.id.img_live_top_right);
        roomNameText = (TextView) findViewById(R.id.tv_liveroom_name);
        userNumText = (TextView) findViewById(R.id.tv_liveroom_usernum);
        hostAvatar = (CircleImageView) findViewById(R.id.img_host_avatar);
        topicText = (TextView) findViewById(R.id.tv_topic);
        giftGroupView = (ViewGroup) findViewById(R.id.giftgroupview);

        emojiContent = findViewById(R.id.layout_emoji_content);
        emojiIcon = (ImageView) findViewById(R.id.icon_emoji);
        moreIcon = (ImageView) findViewById(R.id.icon_more);
        roomGiftIcon = (ImageView) findViewById(R.id.img_room_gift);

        totalView = findViewById(R.id.layout_total_view);
        emojiView = findViewById(R.id.layout_emoji_view);
        moreSelector = findViewById(R.id.layout_more_seletor);
        emojiPager = (ViewPager) findViewById(R.id.view_pager_emoji);
        smallZeroLayout = (LinearLayout) findViewById(R.id.layout_small_zero);

        musicView = findViewById(R.id.view_room_music);

        grayMask = findViewById(R.id.view_gray_mask);
        bottomLayout = findViewById(R.id.layout_bottom);
        themesPager = (ViewPager) findViewById(R.id.view_pager_themes);
        closeThemesText = (TextView) findViewById(R.id.txt_close_themes);

        themesView = findViewById(R.id.layout_themes_view);
        themesZeroLayout = (LinearLayout) findViewById(R.id.layout_themes_zero);

        notifyView = findViewById(R.id.view_room_notify);
        carInfoText = (TextView) findViewById(R.id.tv_user_with_car_info);

        followText = (TextView) findViewById(R.id.txt_room_follow);
        adventuresIcon = (ImageView) findViewById(R.id.image_room_adventures);
        reserveIcon = (ImageView) findViewById(R.id.image_room_reserve);
        contributionText = (TextView) findViewById(R.id.txt_room_contribution);
        moreRecycler = (RecyclerView) findViewById(R.id.recycle_more);

        moneyIcon = (ImageView) findViewById(R.id.imag_room_money);
        closeMoreText = (TextView) findViewById(R.id.txt_close_themes_more);

        seats = new ArrayList<>();
        onMicList = new ArrayList<>();
        seatUserMap = new HashMap<>();
        // Hardware volume keys now control the voice call stream by default, which onKeyDown
        // relies on for theme type 0.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        pendingGifts = new LinkedList<>();
        localGiftQueue = new LinkedList<>();
        seatUpdateQueue = new LinkedList<>();

        nameLayout = findViewById(R.id.layout_name);
        gridLayout = findViewById(R.id.layout_mgridview);
        leftWheatView = findViewById(R.id.image_left_wheat);
        hiddenWheatView = findViewById(R.id.image_hidden_wheat);
        roomIdText = (TextView) findViewById(R.id.tv_liveroom_id);
        exitIcon = (ImageView) findViewById(R.id.imag_exit_room);
        noticeText = (TextView) findViewById(R.id.tv_liveroom_notice);
        giftView = findViewById(R.id.view_room_gift);
        nationalFlagIcon = (ImageView) findViewById(R.id.image_room_national_flag);
        lockIcon = (ImageView) findViewById(R.id.image_room_lock);

        rightScroll = (ScrollView) findViewById(R.id.scrollview_room_right);
        pkSmallView = findViewById(R.id.pk_small_view);
        pkBigView = findViewById(R.id.pk_big_view);
        pkIcon = (ImageView) findViewById(R.id.image_room_pk);
        levelText = (TextView) findViewById(R.id.txt_room_level);
        activitiesList = (NoScrollListView) findViewById(R.id.room_activites_scrollListView);

        shareView = findViewById(R.id.imgb_share);

        activitiesList.setFocusable(false);
        topLayout = (RelativeLayout) findViewById(R.id.rl_layout_top);

        hostAvatar.setCutType(8, 8);

        roomTopLayout = (RelativeLayout) findViewById(R.id.rl_room_top);

        lightView = findViewById(R.id.view_room_light);
        enterSpecialView = findViewById(R.id.view_enter_room_specia);
    }

    /**
     * 输入框
     */
    protected void showInputDialog() {
        // Builds the input dialog once and routes its send button into sendChatMessage. Nothing in
        // this method displays it.
        if (inputDialog == null) {
            inputDialog = new ChatInputDialog();
            inputDialog.setSendListener(new ChatInputDialog.SendListener() {
                @Override
                public void onSend(SendCodeTimer view, View editText, String msg) {
                    sendChatMessage(view, (EditText) editText, msg);
                }
            });
        }
    }

    protected void showRoomInfoDialog() {
        // Builds the room info dialog once. Each click is dispatched by view id to the settings
        // screen, a family join or leave, a follow, or the member list.
        if (roomInfoDialog == null) {
            roomInfoDialog = new RoomInfoDialog();
            roomInfoDialog.setListener(new RoomInfoDialog.RoomInfoListener() {
                @Override
                public void onAction(View view) {
                    if (view.getId() == R.id.ll_dialog_room_info_main_setings) {
                        RoomInfoForm data = new RoomInfoForm();
                        data.roomId = roomInfo.getId();
                        data.isHost = true;
                        goToForResult(RoomInfoMineActivity.class, data, requestCodeRoomInfo);
                    } else if (view.getId() == R.id.ll_dialog_room_info_join) {
                        // Join and leave decisions need basicInfo, so the click is ignored until
                        // it has been loaded.
                        if (basicInfo == null) {
                            return;
                        }
                        // A user who is already in the family gets a confirm dialog that offers
                        // removal; anyone else sends a join request right away.
                        if (basicInfo.isIs_family()) {
                            showUunJoinFamily();
                        } else {
                            presenter.joinFamily(roomInfo.getId());
                        }
                    } else if (view.getId() == R.id.ll_dialog_room_info_follow) {
                        //关注
                        presenter.followUser(roomInfo.getId());
                    } else if (view.getId() == R.id.txt_dialog_room_info_members) {
                        //房间成员
                        UserForm data = new UserForm();
                        data.room_id = presenter.getRoomId();
                        goTo(FamilyActivity.class, data);
                    }
                }
            });
        }
    }

    /**
     * 发送消息
     */
    protected void sendChatMessage(SendCodeTimer view, EditText editText, String msg) {
        if (chatEnabled) {
            if (!TextUtils.isEmpty(msg)) {
                // A message passed in directly goes to presenter.checkWord in mode 1 with no
                // length check. Otherwise the field text is trimmed, capped at 500 characters, and
                // checked in mode 0; an empty field shows a toast and is cleared. Nothing is sent
                // while public chat is disabled.
                presenter.checkWord(msg, view, editText, 1);
            } else {
                msg = editText.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.length() > 500) {
                        showToastLong(getString(R.string.string_too_long));
                    } else {
                        presenter.checkWord(msg, view, editText, 0);
                    }
                } else {
                    showToastLong(getString(R.string.message_not_be_empty));
                    editText.setText("");
                }
            }
        } else {
            showToast(getString(R.string.prohibition_public_screen));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FloatWindowManager.getInstance().attach(this);
        // If the input dialog is still showing when the screen resumes, goHideAllView(false) hides
        // the seat grid, the room name and the host avatar again.
        if (inputDialog != null && inputDialog.getDialog() != null && inputDialog.getDialog().isShowing()) {
            goHideAllView(false);
        }
        if (needRefresh) {
            needRefresh = false;
            initRoomResources();
        }
    }

    protected void initRoomResources() {
        oneRoomIcon = (ImageView) findViewById(R.id.img_one_room);

        // Only the presence of the "room" key matters. On the first visit the hint icon shows and
        // the key is written; on later visits the icon stays hidden whatever value is stored.
        if (!PreferenceUtil.getInstance().contains("room")) {
            oneRoomIcon.setVisibility(View.VISIBLE);
            PreferenceUtil.getInstance().putBoolean("room", true);
        } else {
            oneRoomIcon.setVisibility(View.GONE);
        }
        oneRoomIcon.setOnClickListener(this);
        addAppsFlyerLib("chatroom");
        // Loads the resource id arrays for the game texts.
        moraIds = AppUtils.getResourceIds(R.array.arrays_mora);
        diceIds = AppUtils.getResourceIds(R.array.arrays_dice);
        sequenceIds = AppUtils.getResourceIds(R.array.arrays_sequence);

    }

    /**
     * The non-null background drawable lets outside touches dismiss the popup on older Android
     * versions; together with focus, touch and outside-touch settings it gives every room popup
     * the same behaviour.
     */
    public void setPopupWindowStyle(PopupWindow popupWindow) {
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
    }


    /**
     * Menu for the user's own seat. Every click dismisses the dialog afterwards, whichever option
     * was chosen.
     */
    protected void showSeatActionMenu() {
        SeatDialogHelper.getInstance().showAnchorSelfDialog(this, selectedSeat, imageLoader);
        SeatDialogHelper.getInstance()
                .setCallback(new SeatDialogHelper.ViewClickCallback() {
                    @Override
                    public void onViewClicked(Object view) {
                        int id = ((View) view).getId();
                        // Leaving calls kickFromWheat with user id 0 for the selected seat.
                        if (id == R.id.txt_seat_leave) {//下麦
                            addAppsFlyerLib("10011", "下麦");
                            presenter.kickFromWheat(selectedSeat.getId(), 0, selectedSeat, 0);
                        } else if (id == R.id.txt_checkuser_info) {//查看用户详情
                            HashMap<String, String> map = new HashMap<>();
                            addAppsFlyerLib("10013", "下麦");
                            UserDetailForm userDetailForm = new UserDetailForm();
                            // The detail view opens the current user's own profile, since this
                            // menu is only for their own seat.
                            userDetailForm.id = presenter.getCurrentUser().getId();
                            userDetailForm.isFromRoom = true;
                            ControllerProvider.getCoreController()
                                    .getIjumpControllerImpl().showUserDetail(userDetailForm);
                        }
                        SeatDialogHelper.getInstance().dismissDialog();
                    }
                });
    }


    /**
     * 房间管理按钮
     */
    protected void showRoomManageMenu() {
        RoomPopupMenu.getInstance().showHostMenu(this, chatEnabled, roomLocked, topRightIcon);
        RoomPopupMenu.getInstance()
                .setCallback(new RoomPopupMenu.MenuClickListener() {
                    @Override
                    public void onSelected(Object view) {
                        int id = ((View) view).getId();
                        if (id == R.id.btn_lock_room) {
                            // Locking first asks the presenter for the lock expiry; this menu does
                            // not open the lock dialog itself.
                            presenter.loadLockExpireAt();
                        } else if (id == R.id.btn_unlock_room) {//解锁
                            showUnlockDialog();
                        } else if (id == R.id.btn_switch_toptic_coles || id == R.id.btn_switch_toptic_open) {
                            //切换公屏
                            presenter.setChatScreen(!chatEnabled);
                        } else if (id == R.id.btn_sinformation_room) {
                            //房间信息
                            RoomInfoForm data = new RoomInfoForm();
                            data.roomId = roomInfo.getId();
                            // The host opens RoomInfoMineActivity and everyone else
                            // RoomInfoOtherActivity, both with requestCodeRoomInfo.
                            if (presenter.getCurrentUser().getId() == presenter.getHostId()) {
                                data.isHost = true;
                                goToForResult(RoomInfoMineActivity.class, data, requestCodeRoomInfo);
                            } else {
                                data.isHost = false;
                                goToForResult(RoomInfoOtherActivity.class, data, requestCodeRoomInfo);
                            }
                        } else if (id == R.id.btn_member_room) {
                            //房间成员列表
                            UserForm userForm = new UserForm();
                            userForm.room_id = presenter.getRoomId();
                            goTo(FamilyActivity.class, userForm);
                        } else if (id == R.id.btn_room_upgrade) {
                            //房间升级
                            UserForm data1 = new UserForm();
                            // The upgrade screen receives the room's current seat level as its
                            // index.
                            data1.index = roomInfo.getRoom_seat_level();
                            data1.room_id = roomInfo.getId();
                            goTo(RoomUpgradesActivity.class, data1);
                        }
                        // The popup is dismissed after any selection, including ids that match no
                        // branch.
                        RoomPopupMenu.getInstance().dismiss();
                    }
                });
    }

    protected void showLockRoomDialog() {
        DialogHelper.getInstance().showNumberInputDialog(this, getString(R.string.room_lock), getString(R.string.please_enter_room_code), 0, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object data) {
                String roomCode = (String) data;//房间加锁
                // A non-empty code is sent through presenter.updateRoomName and the lock is
                // announced on the channel. roomLocked is set straight away, without waiting for a
                // reply. An empty code only shows a toast.
                if (!TextUtils.isEmpty(roomCode)) {
                    presenter.updateRoomName(roomCode);
                    addAppsFlyerLib("10017");
                    sendRoomLockSw(true);
                    showToastLong(getString(R.string.room_has_been_encrypted));
                    roomLocked = true;
                } else {
                    showToastLong(getString(R.string.please_set_correct_room_code));
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
    }

    protected void showNotLockedDialog() {
        DialogHelper.getInstance().showRoomOutDialog(this, "", getString(R.string.you_not_lock_room), getString(R.string.txt_cancel), getString(R.string.go_to_the_store), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object data) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {//去商店
                // The confirm button calls showLoading on the jump controller.
                ControllerProvider.getCoreController().getIjumpControllerImpl().showLoading();
            }
        });
    }

    public void showUunJoinFamily() {
        DialogHelper.getInstance().showMessageDialog(this, getString(R.string.room_info_un_join_family), getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object data) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Confirming calls presenter.removeFromRoom with the room id.
                presenter.removeFromRoom(roomInfo.getId());
            }
        });
    }

    protected void showUpgradeDialog() {
        DialogHelper.getInstance().showRoomOutDialog(this, "", getString(R.string.txt_room_upgrade_tips), getString(R.string.txt_cancel), getString(R.string.txt_room_upgrade), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object data) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // 跳转房间升级
                UserForm data = new UserForm();
                // Opens the same upgrade screen as the host menu, passing the same seat level and
                // room id.
                data.index = roomInfo.getRoom_seat_level();
                data.room_id = roomInfo.getId();
                goTo(RoomUpgradesActivity.class, data);
            }
        });
    }

    private void showUnlockDialog() {
        DialogHelper.getInstance().showRoomOutDialog(this, getString(R.string.txt_reminder), getString(R.string.want_unlock_room), getString(R.string.txt_cancel), getString(R.string.room_unlock), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object data) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // The unlock is announced on the channel before presenter.unlockRoom is called.
                sendRoomLockSw(false);
                presenter.unlockRoom();
                showToastLong(getString(R.string.room_has_been_unlocked));
            }
        });
    }


    /**
     * 普通用户操作菜单
     */
    protected void showUserActionMenu(int position) {
        // Menu for another user's seat: send a gift or view their details. selectedSeat must be
        // set before this is called.
        SeatDialogHelper.getInstance().showNormalUserDialog(this, selectedSeat, imageLoader);
        SeatDialogHelper.getInstance()
                .setCallback(new SeatDialogHelper.ViewClickCallback() {
                    @Override
                    public void onViewClicked(Object view) {
                        int id = ((View) view).getId();
                        if (id == R.id.txt_send_gift) {
                            sendGiftToSeat(selectedSeat);
                        } else if (id == R.id.txt_checkuser_info) {//查看用户详情
                            openUserDetail();
                        }
                        SeatDialogHelper.getInstance().dismissDialog();
                    }
                });
    }


    /**
     * Returns the first seat index held by the current user, or 10 when they hold no seat.
     * showGiftAnimation uses the same 10 for users it cannot find.
     */
    protected int findSelfSeatIndex() {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == presenter.getCurrentUser().getId()) {
                return i;
            }
        }
        return 10;
    }

    protected int findSeatIndexByUser(int user_id) {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == user_id) {
                return i;
            }
        }
        // 10 means the user is on no seat. showGiftAnimation keeps only results of 8 or less, so
        // 10 filters those users out.
        return 10;
    }

    /**
     * 房间工具菜单
     */
    protected void showRoomToolsMenu() {
        RoomPopupMenu.getInstance().showExitMenu(this, topRightIcon);
        RoomPopupMenu.getInstance()
                .setCallback(new RoomPopupMenu.MenuClickListener() {
                    @Override
                    public void onSelected(Object view) {
                        int id = ((View) view).getId();
                        if (id == R.id.btn_member_room) {//成员
                            UserForm roomMemberForm = new UserForm();
                            roomMemberForm.room_id = presenter.getRoomId();
                            goTo(FamilyActivity.class, roomMemberForm);
                        } else if (id == R.id.btn_report_room) {
                            addAppsFlyerLib("10015");
                            // The report page is opened through Weex with the room id added as a
                            // query parameter.
                            ControllerProvider.getCoreController().openWeex("url://m/complaints?room_id=" + presenter.getRoomId());
                        }
                        RoomPopupMenu.getInstance().dismiss();

                    }
                });
    }

    // 退出房间，userExit为false时先清除自己的麦位
    @Override
    public void exitRoom(boolean userExit) {
        if (!userExit) {
            // When userExit is false, the current user's seat is cleared through the presenter
            // first. The channel exit, music stop, audio stop, removal of the saved room form and
            // finish then run in the same order as in exitRoom().
            LiveSeatB self_seat = getSelfSeat();
            if (self_seat != null) {
                presenter.clearSeatInfo(self_seat);
            }
        }
        exitSw();
        MusicPlayer.getInstance().stop();
        presenter.stopAudio();
        FRuntimeData.getInstance().setRoomUserForm(null);
        finish();
    }

    /**
     * 退出房间
     */
    @Override
    public void exitRoom() {
        // Same teardown as exitRoom(boolean), without clearing the user's own seat.
        exitSw();
        MusicPlayer.getInstance().stop();
        presenter.stopAudio();
        FRuntimeData.getInstance().setRoomUserForm(null);
        finish();
    }


    protected void startGiftThread() {
        // At most one gift thread runs at a time; a call while it is alive does nothing. Each pass
        // serves one source, in this order of priority: wait for a playing SVGA, a local effect, a
        // room gift, a notice, then idle.
        if (giftThread != null && giftThread.isAlive()) {
            return;
        }
        giftThread = new Thread() {
            @Override
            public void run() {
                int count = 0;
                try {
                    while (giftLoopRunning) {
                        if (svgaPlaying) {//有动画播放时等待
                            Thread.sleep(666);
                            count++;
                            // Each wait is 666 ms. After 23 waits, about 15.3 s, svgaPlaying is
                            // forced false, so a finish callback that never arrives cannot stall
                            // the queue for good.
                            if (count > 22) {//等15秒
                                svgaPlaying = false;
                                count = 0;
                            }
                        } else if (localGiftQueue != null && localGiftQueue.size() > 0) {
                            // Only the removal is locked. The size check before it runs unlocked,
                            // against queues that other threads only add to through addGift,
                            // addLocalGift and the notice queue.
                            final GiftNotifyB gift;
                            synchronized (localGiftQueue) {
                                gift = localGiftQueue.removeFirst();
                            }
                            // A local effect does not set svgaPlaying, so the next item can be
                            // taken on the following pass without waiting for it to finish.
                            GiftManager.getIntance().showLocalGift(giftSvgaView, gift.getSvga_image_name(), gift.getSvga_image_url());

                            ChatRoomPrActiviy.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NormalGifUtils.getInstance(ChatRoomPrActiviy.this).showTextTip(gift.getNotice_content(), carInfoText);
                                }
                            });
                        } else if (pendingGifts != null && pendingGifts.size() > 0) {
                            final GiftNotifyB gift;
                            synchronized (pendingGifts) {
                                Collections.sort(pendingGifts);
                                gift = pendingGifts.removeFirst();
                                // The list is sorted with GiftNotifyB's own ordering before the
                                // head is taken. If more than 90 entries remain, the 13 entries at
                                // positions 75 to 87 are dropped; for example, 95 remaining become
                                // 82, and the front and the tail are kept.
                                if (pendingGifts.size() > 90) {
                                    pendingGifts.subList(75, 88).clear();
                                }
                            }
                            //去除过期礼物
                            if (gift.getExpire_time() < System.currentTimeMillis()) {
                                // expire_time is compared with the current time in milliseconds.
                                // An expired gift is skipped after a 200 ms pause instead of being
                                // shown.
                                Thread.sleep(200);
                                LogUtil.logDebug("hdp", "过期礼物：" + gift.getId());
                                continue;
                            }
                            LogUtil.logDebug("hdp", "剩余：" + pendingGifts.size());
                            showGiftAnimation(gift);
                            // Each room gift holds the thread for 3 s, which spaces gift
                            // animations apart.
                            Thread.sleep(3000);
                        } else if (noticeQueue != null && noticeQueue.size() > 0) {
                            final RoomNotice notice;
                            synchronized (noticeQueue) {
                                notice = noticeQueue.removeFirst();
                            }
                            // A notice without ext is dropped and the loop moves on at once; a
                            // shown notice holds the thread for 3 s.
                            if (notice.ext != null) {
                                ChatRoomPrActiviy.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRoomNotice(notice);
                                    }
                                });
                                Thread.sleep(3000);
                            }
                        } else {
                            // Idle poll once a second when every queue is empty.
                            Thread.sleep(1000);
                        }
                    }
                } catch (Exception e) {
                    // After any exception, including the InterruptedException raised when
                    // stopGiftThread wakes a sleep, the thread waits 1.5 s with SystemClock.sleep,
                    // which ignores interrupts, and calls run again on the same thread. If
                    // giftLoopRunning was cleared, the loop then exits at once; otherwise it
                    // resumes with count back at 0.
                    LogUtil.logError("XX", "giftThread:" + e.toString());
                    SystemClock.sleep(1500);
                    run();
                }

            }
        };
        giftThread.start();
    }

    protected void startSeatThread() {
        // At most one seat thread runs at a time. It works only while chatEnabled is true;
        // otherwise it empties seatUpdateQueue every 1.5 s, so lines queued while chat is off are
        // lost.
        if (seatThread != null && seatThread.isAlive()) {
            return;
        }
        seatThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (seatLoopRunning) {
                        if (chatEnabled) {//开启聊天
                            if (seatUpdateQueue != null && seatUpdateQueue.size() > 0) {
                                // A single waiting line is shown alone, followed by a 300 ms
                                // pause. A longer queue gives up to three lines at once, followed
                                // by 500 ms; for example, 7 waiting lines go out as 3, then 3,
                                // then the last one alone.
                                if (seatUpdateQueue.size() == 1) {
                                    LiveSeatB seat;
                                    synchronized (seatUpdateQueue) {
                                        seat = seatUpdateQueue.removeFirst();
                                    }
                                    updateSeatMessage(formatSeatMessage(seat));
                                    Thread.sleep(300);
                                } else {
                                    refreshSeatMessages(pollSeatMessages(seatUpdateQueue));
                                    Thread.sleep(500);
                                }
                            } else {
                                Thread.sleep(1500);
                            }
                        } else {//禁止公屏时丢弃队列中的消息
                            if (seatUpdateQueue != null && seatUpdateQueue.size() > 0) {
                                synchronized (seatUpdateQueue) {
                                    seatUpdateQueue.clear();
                                }
                            }
                            Thread.sleep(1500);
                        }
                    }
                } catch (Exception e) {
                    // Restarts the same way as the gift thread, so the stop flag decides whether
                    // the thread ends.
                    LogUtil.logError("XX", "giftThread:" + e.toString());
                    SystemClock.sleep(1500);
                    run();
                }

            }
        };
        seatThread.start();
    }

    private void showRoomNotice(RoomNotice roomNotice) {
        // The notice view is created on the first notice, with notifyView and the room id current
        // at that moment, and reused afterwards.
        if (noticeController == null) {
            noticeController = new GiftNoticeView(this, notifyView, imageLoader, presenter.getRoomId());
        }

        noticeController.showNotice(roomNotice);
    }


    /**
     * 添加礼物
     */
    protected void addGift(GiftNotifyB notifyB) {
        // Before initViews creates the queue, gifts are silently dropped. Sorting happens later,
        // when the gift thread takes a gift, not here.
        if (pendingGifts != null) {
            synchronized (pendingGifts) {
                pendingGifts.add(notifyB);
            }
        }
    }

    protected void addLocalGift(GiftNotifyB notifyB) {
        if (localGiftQueue != null) {
            synchronized (localGiftQueue) {
                localGiftQueue.add(notifyB);
            }
        }
    }

    /**
     * 停止礼物显示线程
     */
    protected void stopGiftThread() {
        // The flag is cleared before the interrupt, so that when the interrupted thread calls run
        // again, its loop ends instead of restarting.
        giftLoopRunning = false;
        if (giftThread == null || !giftThread.isAlive()) {
            return;
        }
        giftThread.interrupt();
    }

    protected void stopSeatThread() {
        // Same order as stopGiftThread: flag first, then interrupt.
        seatLoopRunning = false;
        if (seatThread == null || !seatThread.isAlive()) {
            return;
        }
        seatThread.interrupt();
    }

    /**
     * 显示礼物动画
     */
    protected void showGiftAnimation(final GiftNotifyB giftNotifyB) {
        // Runs on the UI thread because it reads the seat list and changes views. The gift thread
        // calls it from the background.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int senderIndex, userIndex;
                // Both indices start at 10 for users not on a seat. The loop runs over every seat,
                // so the last match wins.
                senderIndex = userIndex = 10;
                for (int j = 0; j < seats.size(); j++) {
                    //找到索引
                    if (seats.get(j).getUser_id() == giftNotifyB.getSender_id()) {
                        senderIndex = j;
                    }
                    if (seats.get(j).getUser_id() == giftNotifyB.getUser_id()) {
                        userIndex = j;
                    }
                }

                // For SVGA gifts, svgaPlaying makes the gift thread wait. Gifts to all seats or to
                // several seats show the all-seat marker as the receiver; any other gift shows the
                // single receiver's nickname and avatar. The combined sender-receiver text is
                // built from the nicknames and the gift name.
                if (giftNotifyB.getRender_type() != null && giftNotifyB.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    svgaPlaying = true;
                    HashMap<String, String> headMap = new HashMap<>();
                    headMap.put("sender_avatar", giftNotifyB.getSender_avatar_small_url());
                    HashMap<String, String> nickNamemap = new HashMap<>();
                    if (giftNotifyB.isAllSeat()) {
                        nickNamemap.put("receiver_nickname", "全麦");
                        headMap.put("receiver_avatar", GiftManager.ALLSEAT);
                    } else if (giftNotifyB.isMultiSeat()) {
                        nickNamemap.put("receiver_nickname", "全麦");
                        headMap.put("receiver_avatar", GiftManager.ALLSEAT);
                    } else {
                        nickNamemap.put("receiver_nickname", giftNotifyB.getUser_nickname());
                        headMap.put("receiver_avatar", giftNotifyB.getUser_avatar_small_url());
                    }

                    nickNamemap.put("sender_nickname", giftNotifyB.getSender_nickname());
                    nickNamemap.put("sender_receiver", giftNotifyB.getSender_nickname() + "给" + giftNotifyB.getUser_nickname() + "送" + giftNotifyB.getName());
                    GiftManager.getIntance().showLocalGift(giftSvgaView, giftNotifyB.getSvga_image_name(), giftNotifyB.getSvga_image_url()
                            , headMap, nickNamemap, giftNotifyB.getMusic_url());
                } else if (!viewsHidden) {
                    // When viewsHidden is true, non-SVGA gifts show nothing and play no music.
                    imageLoader.loadImage(giftNotifyB.getImage_big_url(), giftImage);
                    // Positions are captured lazily, on the first non-SVGA gift, when the seat
                    // grid has already been laid out.
                    if (!positionsCaptured) {
                        captureGiftPositions();
                    }
                    List<Integer> userIndexs = new ArrayList<Integer>();
                    if ((giftNotifyB.isAllSeat() || giftNotifyB.isMultiSeat()) && giftNotifyB.getList_receiver() != null) {
                        for (int i = 0; i < giftNotifyB.getList_receiver().size(); i++) {
                            // Receivers arrive as strings and are parsed into int user ids.
                            int uid = Integer.parseInt((String) giftNotifyB.getList_receiver().get(i));
                            // Only receivers at index 8 or less are kept, so users the lookup
                            // returns 10 for are left out of the sequence.
                            if (findSeatIndexByUser(uid) <= 8) {
                                userIndexs.add(findSeatIndexByUser(uid));
                            }
                        }
                        if (!TextUtils.isEmpty(giftNotifyB.getMusic_url())) {
                            MusicPlayer.getInstance().playUrl(giftNotifyB.getMusic_url());
                            LogUtil.logDebug("hdp", "播放的url:" + giftNotifyB.getMusic_url());
                        }
                        // Music starts before the pop sequence over all kept receivers, which also
                        // gets the sender and single receiver indices and the captured positions.
                        ItemAnimator.popInSequence(userIndexs, giftGroupView, giftImage, senderIndex, userIndex, giftPositionArray);
                    } else {
                        if (!TextUtils.isEmpty(giftNotifyB.getMusic_url())) {
                            LogUtil.logDebug("hdp", "播放的url:" + giftNotifyB.getMusic_url());
                            MusicPlayer.getInstance().playUrl(giftNotifyB.getMusic_url());
                        }
                        // A single-receiver gift flies from the sender's index to the receiver's
                        // index, using the same position table.
                        ItemAnimator.animateIn(giftImage, senderIndex, userIndex, giftPositionArray);
                    }
                }
            }
        });
    }


    /**
     * Reads the screen position and size of each seat grid child by adapter index and gives it
     * that index as its slot. The host avatar takes slot 8 and the gift image start takes slot 9.
     */
    private void captureGiftPositions() {
        //麦位
        for (int i = 0; i < seatAdapter.getCount(); i++) {
            ItemLayout item = new ItemLayout();
            View view = seatGrid.getChildAt(i);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            item.originX = location[0];
            item.originY = location[1];
            item.itemHeight = view.getHeight();
            item.itemWidth = view.getWidth();
            LogUtil.logDebug("hdp", "giftPositionB:" + item.itemHeight);
            item.slot = i;
            giftPositions.add(item);
        }
        /**
         * 房主头像
         */
        ItemLayout host = new ItemLayout();
        int[] hostLocation = new int[2];
        hostAvatar.getLocationOnScreen(hostLocation);
        host.originX = hostLocation[0];
        host.originY = hostLocation[1];
        host.slot = 8;
        host.itemHeight = hostAvatar.getHeight();
        host.itemWidth = hostAvatar.getWidth();
        giftPositions.add(host);

        /**
         * 礼物起始位
         */
        ItemLayout left = new ItemLayout();
        int[] giftLocation = new int[2];
        giftImage.getLocationOnScreen(giftLocation);
        left.slot = 9;
        left.originX = giftLocation[0];
        left.originY = giftLocation[1];
        giftPositions.add(left);

        ItemLayout jp = new ItemLayout();
        int[] viewLocation = new int[2];
        // The last entry uses window coordinates rather than screen coordinates, records no size,
        // and keeps ItemLayout's default slot.
        giftView.getLocationInWindow(viewLocation);
        jp.originX = viewLocation[0];
        jp.originY = viewLocation[1];
        giftPositions.add(jp);
        positionsCaptured = true;

        // The list is copied into the array and then cleared, and positionsCaptured blocks a
        // second capture, so later layout changes are not picked up.
        giftPositionArray = new ItemLayout[giftPositions.size()];
        giftPositions.toArray(giftPositionArray);
        giftPositions.clear();

    }


    protected void hideCarInfo() {
        if (translateAnimator == null) {
            // Slides the car text left by one full screen width over 200 ms, then hides it and
            // clears its animation when the slide ends.
            translateAnimator = ObjectAnimator.ofFloat(carInfoText, "translationX", new float[]{0.0F, -ScreenUtil.getScreenWidth()});
            translateAnimator.setDuration(200L);
            translateAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {

                @Override
                public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                }

                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    carInfoText.setVisibility(View.GONE);
                    carInfoText.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                }

                @Override
                public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {

                }
            });
        }
        translateAnimator.start();
    }

    protected void sendGiftToSeat(LiveSeatB seat) {
        HashMap<String, String> map = new HashMap<>();
        map.put("src", "房间");
        // The gift panel is created on first use, then aimed at the single seat and shown.
        initGiftPanel();
        giftPanel.setSingleSeat(seat);
        giftPanel.showPopup();
    }

    protected void initGiftPanel() {
        // The lucky star is set only when the panel is first built, so a later change to
        // activityConfig does not reach an existing panel.
        if (giftPanel == null) {
            giftPanel = new GiftWindow(this, presenter);
            if (activityConfig != null && activityConfig.getGift_activity() != null) {
                giftPanel.setLuckyStar(activityConfig.getGift_activity());
            } else {
                giftPanel.setLuckyStar((GameB) null);
            }
        }
    }

    protected void showDisconnectDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.has_been_disconnected))
                .setPositiveButton(getString(R.string.txt_determine), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitRoom();
                    }
                }).setCancelable(false)
                .create();
        // The dialog is shown only if the activity is not already finishing; its only button exits
        // the room.
        if (!isFinishing()) {
            dialog.show();
        }

    }

    protected void toggleMusic() {
        // The local flag is flipped right after the request is sent, without waiting for a result.
        boolean can_play_music = selectedSeat.isCan_play_music();
        presenter.requestMusicPermission(!can_play_music, selectedSeat.getId());
        selectedSeat.setCan_play_music(!can_play_music);
    }

    protected void openUserDetail() {
        // Opens the selected seat user's profile, then clears selectedSeat, so any later seat
        // action needs a new selection.
        addAppsFlyerLib("10013", "房间");
        UserDetailForm userDetailForm = new UserDetailForm();
        userDetailForm.id = selectedSeat.getUser_id();
        userDetailForm.isFromRoom = true;
        ControllerProvider.getCoreController()
                .getIjumpControllerImpl().showUserDetail(userDetailForm);
        selectedSeat = null;
    }

    protected void unprohibitUser() {
        presenter.openUserChat(selectedSeat);
    }


    protected void setUserUpOnMic() {
        boolean hasSeat = false;
        LiveSeatB vacantSeat = null;

        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == selectedSeat.getUser_id()) {
                hasSeat = true;
            }
            // A seat counts as vacant when its user_id is 0 or less and its status is 1; the first
            // such seat is used.
            if (seats.get(i).getUser_id() <= 0) {//无人的麦位
                if (seats.get(i).getStatus() == 1 || seats.get(i).getStatus() == 1) {
                    if (vacantSeat == null) {
                        vacantSeat = seats.get(i);
                    }
                }
            }
        }
        // A user already on a seat gets a toast. Otherwise the first vacant seat is offered
        // through presenter.inviteUsersLockSeats, or a no-vacancy toast is shown.
        if (hasSeat) {//已经在麦上
            showToast(R.string.user_already_on_barley);
        } else if (vacantSeat != null) {
            presenter.inviteUsersLockSeats(vacantSeat.getId(), selectedSeat.getUser_id());
        } else {
            showToast(R.string.no_vacant_wheat);
        }
    }

    /**
     * 保存房间用户信息
     */
    protected void saveRoomUserForm(LiveRoomInfoP data) {
        UserForm userForm = new UserForm();
        userForm.room_id = presenter.getRoomId();
        // Uses the room image when it has one, otherwise the presenter's avatar url.
        if (!TextUtils.isEmpty(data.getImage_url())) {
            userForm.avatar_url = data.getImage_url();
        } else {
            userForm.avatar_url = presenter.getAvatarUrl();
        }
        FRuntimeData.getInstance().setRoomUserForm(userForm);

    }

    /**
     * 显示麦位的操作菜单
     */
    protected void showSeatMenu(final boolean isMuted) {
        boolean canLock, canEdit;
        // The host can lock and edit every seat. Anyone else can do neither on the host's seat,
        // and can edit but not lock another active manager's seat when they are an active manager
        // too. For example, a manager who taps another valid manager's seat gets canEdit true and
        // canLock false.
        if (presenter.getHostId() != presenter.getCurrentUser().getId()) {//不是房主
            if (selectedSeat.getUser_id() == presenter.getHostId()) {
                canLock = false;
                canEdit = false;
            } else {
                canEdit = true;
                if (presenter.isManagerActive() && isManagerSeat(selectedSeat)) {
                    canLock = false;// 房管不能操作房管
                } else {
                    canLock = true;
                }
            }
        } else {//房主可以操作所有麦位
            canLock = true;
            canEdit = true;
        }
        SeatDialogHelper.getInstance().showTopicDialog(this, selectedSeat, canLock, canEdit, mutedUserIds, imageLoader);
        SeatDialogHelper.getInstance()
                .setCallback(new SeatDialogHelper.ViewClickCallback() {
                    @Override
                    public void onViewClicked(Object view) {
                        int id = ((View) view).getId();
                        if (id == R.id.txt_send_gift) {
                            sendGiftToSeat(selectedSeat);
                        } else if (id == R.id.txt_checkuser_info) {//查看用户详情
                            openUserDetail();
                        } else if (id == R.id.txt_setuserup) {
                            setUserUpOnMic();
                        } else if (id == R.id.txt_prohibit_speaking) {//禁麦
                            toggleProhibitSpeaking();
                        } else if (id == R.id.txt_seat_setuser_leaveroom) {//踢出房间
                            showKickDialog(isMuted);
                        }

                        SeatDialogHelper.getInstance().dismissDialog();
                    }
                });
    }


    /**
     * 返回在麦用户
     */
    protected List<LiveSeatB> getSeatedUsers() {
        List<LiveSeatB> uids = new ArrayList<>();
        for (int i = 0; i < seats.size(); i++) {
            // Seats whose user_id is above 0 are occupied.
            if (seats.get(i).getUser_id() > 0) {
                uids.add(seats.get(i));
            }
        }
        return uids;
    }

    /**
     * 返回除自己外的在麦用户
     */
    protected List<LiveSeatB> getSeatedUsersExcludeSelf() {
        List<LiveSeatB> uids = new ArrayList<>();
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() > 0 && seats.get(i).getUser_id() != presenter.getCurrentUser().getId()) {
                // Also clears the select flag on each seat it returns. These are the same objects
                // held in seats, so the shared seat list changes too.
                seats.get(i).setSelect(false);
                uids.add(seats.get(i));
            }
        }
        return uids;
    }

    /**
     * 返回自己是否在麦上
     */
    protected boolean isSelfOnSeat() {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == presenter.getCurrentUser().getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the current user holds no seat; exitRoom(false) and showMoreMenu both
     * check for that null.
     */
    protected LiveSeatB getSelfSeat() {
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() == presenter.getCurrentUser().getId()) {
                return seats.get(i);
            }
        }
        return null;
    }

    protected void handleTurntable(TurntableModelB model) {
        // The widget always sees the model first. START needs nothing more here.
        adventuresWidget.handleTurntableModel(model);
        if (!model.getAction().equals(TurntableModelB.ActionType.START.getVelue())) {
            if (model.getAction().equals(TurntableModelB.ActionType.CLOSE.getVelue())) {
                // CLOSE hides the turntable icon only for users who are neither host nor active
                // manager.
                if (presenter.getCurrentUser().getId() != presenter.getHostId() && !presenter.isManagerActive()) {
                    setAdventuresVisible(false);
                }
            } else if (model.getAction().equals(TurntableModelB.ActionType.OPEN.getVelue())) {
                // OPEN shows the icon and sets game state 1 for a seated user or 2 for everyone
                // else, passing the current seated users.
                if (isSelfOnSeat()) {
                    setAdventuresVisible(true);
                    adventuresWidget.updateGameState(1, getSeatedUsers());
                    return;
                }
                adventuresWidget.updateGameState(2, getSeatedUsers());
                setAdventuresVisible(true);
            }
        }
    }

    protected void updateTurntableState() {
        // First tells the widget whether the user is host or an active manager.
        if (presenter.getCurrentUser().getId() == presenter.getHostId() || presenter.isManagerActive()) {
            adventuresWidget.setHostOrAdministrators(true);
        } else {
            adventuresWidget.setHostOrAdministrators(false);
        }
        // A host whose game is not open joins it. If no game is running, the turntable game is
        // loaded from the presenter. Otherwise only the state (1 if seated, 2 if not) and the
        // seated users are refreshed.
        if (adventuresWidget.isHost() && !adventuresWidget.isGameOpen()) {
            adventuresWidget.joinGame();
        } else if (!adventuresWidget.isGameRunning()) {
            presenter.loadTurntableGame();
        } else {
            adventuresWidget.updateGameState(isSelfOnSeat() ? 1 : 2, getSeatedUsers());
        }
    }


    /**
     * oneRoomIcon is null until initRoomResources runs, which releaseImage tolerates.
     */
    protected void refreshImageViews() {
        releaseImage(speakerIcon);
        releaseImage(micIcon);
        releaseImage(chatIcon);
        releaseImage(roomGiftIcon);
        releaseImage(topRightIcon);
        releaseImage(hostAvatar);
        releaseImage(giftImage);
        releaseImage(reserveIcon);
        releaseImage(adventuresIcon);

        releaseImage(oneRoomIcon);
        releaseImage(exitIcon);
        releaseImage(nationalFlagIcon);
        releaseImage(lockIcon);
        releaseImage(pkIcon);
    }

    protected void releaseImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Drops the drawable's callback and both image and background drawables.
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
        // Glide.clear also cancels any pending load into the view, so a late load cannot fill it
        // again.
        Glide.clear(imageView);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share popup and stops any SVGA gift. The background threads are not stopped
        // here; that is left to stopGiftThread and stopSeatThread.
        SharePopup.getInstance().release();//分享窗
        if (giftSvgaView != null) {
            giftSvgaView.stopAnimation(true);
        }
        if (giftPanel != null) {
            giftPanel = null;
        }
    }

    /**
     * 添加一条公屏消息
     */
    protected void updateSeatMessage(final LiveSeatB seat) {
        // Called from the seat thread. A missing adapter or a null line returns early, and
        // otherwise the adapter work is posted to the UI thread.
        if (danmuAdapter == null) {
            return;
        }
        if (seat == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The adapter trims its messages before each add.
                danmuAdapter.trimMessages();
                danmuAdapter.addMessage(seat);
            }
        });
    }

    protected void refreshSeatMessages(final List<LiveSeatB> seats) {
        if (danmuAdapter == null) {
            return;
        }
        // Null or empty batches are ignored; otherwise the batch is added on the UI thread after
        // the same trim.
        if (seats == null || seats.size() <= 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                danmuAdapter.trimMessages();
                danmuAdapter.addMessages(seats);
            }
        });
    }


    /**
     * 最多取3条
     */
    protected List<LiveSeatB> pollSeatMessages(LinkedList<LiveSeatB> data) {
        // Takes at most three lines, formatting each as it is removed. For example, a queue of 5
        // gives 3 lines and leaves 2. The count is read before the lock is taken.
        int count = data.size() > 3 ? 3 : data.size();
        List<LiveSeatB> seats = new ArrayList<LiveSeatB>();
        synchronized (data) {
            for (int i = 0; i < count; i++) {
                seats.add(formatSeatMessage(data.removeFirst()));
            }
        }
        return seats;
    }

    protected LiveSeatB formatSeatMessage(LiveSeatB seat) {
        //处理消息文案
        if (seat != null) {
            // Type 1 gets the enter-room text from the base product resources.
            if (seat.getMsgType() == 1) {
                seat.setLiveMsg(getString(com.app.baseProduct.R.string.your_credit_go_room));

            } else if (seat.getMsgType() == 4) {
                // Type 4 needs PK info on the seat; its left and right users drive the text.
                PkUserB leftPkUser = seat.getPkActionInfoP().getLeft_pk_user();
                PkUserB rightPkUser = seat.getPkActionInfoP().getRight_pk_user();
                String msg = "";
                // Text is only built when both sides and both nicknames are present. Otherwise
                // liveMsg is left as it was.
                if (leftPkUser != null && rightPkUser != null && !TextUtils.isEmpty(leftPkUser.getNickname()) && !TextUtils.isEmpty(rightPkUser.getNickname())) {
                    // actionType 1 is an initiation. The resource text fills {#1#} with the
                    // initiator, {#2#} with the left user and {#3#} with the right user, while the
                    // Arabic branch builds the text from escaped literals. An empty initiator name
                    // leaves msg empty, and that empty msg is still set below.
                    if (seat.getPkActionInfoP().actionType == 1) {
                        if (!TextUtils.isEmpty(seat.getPkActionInfoP().getCurrent_user_nickname())) {
                            if (LanguageManager.getInstance().isArabic()) {
                                msg = leftPkUser.getNickname() + "\u0648" + rightPkUser.getNickname()
                                        + "\u0627\u0644\u0645\u0633\u0627\u0628\u0642\u0629 \u0628\u064a\u0646 \u0627\u0644\u0645\u062a\u0633\u0627\u0628\u0642\u064a\u0646"
                                        + seat.getPkActionInfoP().getCurrent_user_nickname() + "\u0623\u0637\u0644\u0642";
                            } else {
                                msg = getString(R.string.txt_pk_initiated).replace("{#1#}", seat.getPkActionInfoP().getCurrent_user_nickname()).replace("{#2#}", leftPkUser.getNickname()).replace("{#3#}", rightPkUser.getNickname());
                            }
                        }
                    } else {
                        // Any other actionType is a result. The higher score names the winner in
                        // #1#, but #2# and #3# stay the left then the right score. For example,
                        // left 80 and right 120 give the right user's nickname, "80", "120". The
                        // Arabic branch puts the winner's score first.
                        if (leftPkUser.getScore() > rightPkUser.getScore()) {
                            if (LanguageManager.getInstance().isArabic()) {
                                msg = "\u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0646\u0627\u0641\u0633 ," + leftPkUser.getNickname()
                                        + "\u0646\u062a\u064a\u062c\u0629 \u0647\u0630\u0647 \u0627\u0644\u0645\u0633\u0627\u0628\u0642\u0629 : \u0641\u0627\u0632"
                                        + leftPkUser.getScore() + ":" + rightPkUser.getScore();
                            } else {
                                msg = getString(R.string.txt_pk_results).replace("#1#", leftPkUser.getNickname()).replace("#2#", String.valueOf(leftPkUser.getScore())).replace("#3#", String.valueOf(rightPkUser.getScore()));
                            }
                        } else if (leftPkUser.getScore() < rightPkUser.getScore()) {
                            if (LanguageManager.getInstance().isArabic()) {
                                msg = "\u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0646\u0627\u0641\u0633 ," + rightPkUser.getNickname()
                                        + "\u0646\u062a\u064a\u062c\u0629 \u0647\u0630\u0647 \u0627\u0644\u0645\u0633\u0627\u0628\u0642\u0629 : \u0641\u0627\u0632"
                                        + rightPkUser.getScore() + ":" + leftPkUser.getScore();
                            } else {
                                msg = getString(R.string.txt_pk_results).replace("#1#", rightPkUser.getNickname()).replace("#2#", String.valueOf(leftPkUser.getScore())).replace("#3#", String.valueOf(rightPkUser.getScore()));
                            }
                        } else {
                            if (LanguageManager.getInstance().isArabic()) {
                                msg = " \u0646\u062a\u064a\u062c\u0629 \u0647\u0630\u0647 \u0627\u0644\u0645\u0633\u0627\u0628\u0642\u0629 :\u062a\u0639\u0627\u062f\u0644 \u060c \u0642\u064a\u0645\u0629 \u0627\u0644\u062a\u0646\u0627\u0641"
                                        + leftPkUser.getScore() + ":" + rightPkUser.getScore();
                            } else {
                                // A tie uses the equal-score resource, with left and right scores
                                // in that order.
                                msg = getString(R.string.txt_pk_results_equla).replace("#1#", leftPkUser.getScore() + "").replace("#2#", rightPkUser.getScore() + "");
                            }
                        }
                    }
                    seat.setLiveMsg(msg);
                }
            }
        }
        // Every seat passed in, including a null one and types that were not formatted, is
        // recorded with AgChannelMsgManager before being returned.
        AgChannelMsgManager.getInstance().addTopicMsg(seat);
        return seat;
    }

    protected void addSeatMessage(LiveSeatB seat, boolean isPositive) {
        if (seatUpdateQueue != null) {
            synchronized (seatUpdateQueue) {
                // isPositive puts the line at the front of the queue, so the seat thread shows it
                // next.
                if (isPositive) {
                    seatUpdateQueue.addFirst(seat);
                } else {
                    seatUpdateQueue.add(seat);
                }
            }
        }
    }


    protected void showMoneyAnimation() {
        moneyIcon.setVisibility(View.VISIBLE);
        // The animation drawable is created and started only once; repeat calls only make the icon
        // visible.
        if (moneyAnimation == null) {
            moneyAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_room_money);
            moneyIcon.setImageDrawable(moneyAnimation);
            moneyAnimation.start();
        }
    }

    protected void hideMoneyAnimation() {
        moneyIcon.setVisibility(View.GONE);
        releaseImage(moneyIcon);
        // Resetting the field lets the next showMoneyAnimation build and start a fresh animation.
        moneyAnimation = null;
    }

    protected boolean isUserOnSeat(int id) {
        // An id of 0 counts as on a seat. Empty seats, which hold user id 0, are skipped in the
        // comparison.
        if (id == 0) {
            return true;
        }
        for (int i = 0; i < seats.size(); i++) {
            if (seats.get(i).getUser_id() != 0) {// 如果不是空麦位，比较麦位用户id
                if (seats.get(i).getUser_id() == id) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void muteAllSeatUsers() {
        for (int i = 0; i < seats.size(); i++) {
            // Calls muteRemoteAudio with false for every occupied seat's user; empty seats are
            // skipped.
            if (seats.get(i).getUser_id() > 0) {
                AgoraHelper.getInstance(this).muteRemoteAudio(seats.get(i).getUser_id(), false);
            }
        }
    }

    protected void showInviteDialog(AgroaMsg agMsg) {
        final LiveSeatB seat = agMsg.seatInfo;
        // Only the invited user sees the prompt, and nothing is shown while the activity is
        // finishing.
        if (seat.getUser_id() != presenter.getCurrentUser().getId()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        DialogHelper.getInstance().showRoomOutDialog(this, getString(R.string.txt_reminder), getString(R.string.invited_you_wheat), getString(R.string.txt_refuse), getString(R.string.start_chatting), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object data) {

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Accepting calls presenter.changeSeatStatus with the invited seat's id, 0 and
                // true.
                presenter.changeSeatStatus(seat.getId(), 0, true);
            }
        });
    }

    /**
     * 是否是有效房管的麦位
     */
    private boolean isManagerSeat(LiveSeatB selectedSeat) {
        List<RManagerB> list = presenter.getManagers();
        for (int i = 0; i < list.size(); i++) {
            RManagerB model = list.get(i);
            if (model.getUser_id() == selectedSeat.getUser_id()) {
                // The first manager entry matching the seat's user decides; its deadline is
                // checked through presenter.isManagerValid. A user with no manager entry returns
                // false.
                return presenter.isManagerValid(model.getDeadline());
            }
        }
        return false;
    }

    /**
     * 显示或隐藏视图
     *
     * @param hide
     */
    @Override
    public void goHideAllView(boolean hide) {
        // true brings back the room name and host avatar, and the grid only when wheatHidden is
        // false. false hides all three. viewsHidden always mirrors whether the grid is gone.
        if (hide) {
            nameLayout.setVisibility(View.VISIBLE);
            hostAvatar.setVisibility(View.VISIBLE);
            if (wheatHidden) {
                viewsHidden = true;
                gridLayout.setVisibility(View.GONE);
            } else {
                viewsHidden = false;
                gridLayout.setVisibility(View.VISIBLE);
            }
        } else {
            viewsHidden = true;
            gridLayout.setVisibility(View.GONE);
            nameLayout.setVisibility(View.GONE);
            hostAvatar.setVisibility(View.GONE);
        }

    }

    @Override
    public void startFloatService() {
        // Delegates to onBackPressed.
        onBackPressed();
    }


    public void hiddenWheat(boolean isShow) {

        // Showing clears both hidden flags and hides the hidden-seat marker; hiding sets both
        // flags and shows the marker.
        if (isShow) {
            gridLayout.setVisibility(View.VISIBLE);
            hiddenWheatView.setVisibility(View.GONE);
            viewsHidden = false;
            wheatHidden = false;

        } else {
            gridLayout.setVisibility(View.GONE);
            hiddenWheatView.setVisibility(View.VISIBLE);
            viewsHidden = true;
            wheatHidden = true;
        }
    }

    /**
     * 公告编辑
     */
    protected void updateTopic() {
        // Opens the notice popup anchored on noticeText with the room's topic and its description.
        RoomPopupMenu.getInstance().showNotice(this, noticeText, roomInfo.getTopic(), roomInfo.getTopic_description());
    }

    protected void confirmKick(String msg, final int position) {
        DialogHelper.getInstance().showRoomOutDialog(this, "", msg, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object data) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // Confirming calls presenter.buySeat with the given position.
                presenter.buySeat(position);
            }
        });
    }

    public void seatUnmute() {

        addAppsFlyerLib("10011", "解除禁麦");
        // Like the seat actions below, this passes selectedSeat's id to the presenter, so a seat
        // must be selected first.
        presenter.lockSeat(selectedSeat.getId());
        showToastLong(getString(R.string.txt_liveroom_seat_unmute));
    }

    protected void openSeat() {
        addAppsFlyerLib("10011", "解封此麦位");
        presenter.downSeat(selectedSeat.getId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared dialog and popup singletons are dismissed so they do not stay attached once
        // the screen is no longer visible.
        DialogHelper.getInstance().dismissDialog();
        SeatDialogHelper.getInstance().dismissDialog();
        RoomPopupMenu.getInstance().dismiss();

    }

    public void seatMute() {
        presenter.muteSeat(selectedSeat.getId());

    }

    protected void closeSeat() {
        addAppsFlyerLib("10011", "封闭麦位");
        presenter.upSeat(selectedSeat.getId());
    }

    protected void prohibitUser() {
        presenter.muteUserChat(selectedSeat);
    }

    protected void toggleProhibitSpeaking() {
        // Membership in mutedUserIds decides the direction of the toggle: muted users are
        // released, everyone else is muted.
        if (mutedUserIds.contains(selectedSeat.getUser_id()))
            unprohibitUser();
        else
            prohibitUser();
    }

    protected void kickSeatUser(int i) {
        // The seat id, user id and the seat itself go to kickFromWheat, together with the caller's
        // value.
        presenter.kickFromWheat(selectedSeat.getId(), selectedSeat.getUser_id(), selectedSeat,
                i);
    }

    protected void showKickDialog(boolean canLock) {
        // The host's seat user cannot be kicked; the user sees a no-permission toast instead.
        if (selectedSeat.getUser_id() == presenter.getHostId()) {// 不能踢房主
            showToast(getResString(R.string.no_permission));
            return;
        }
        DialogHelper.getInstance()
                .showKickedOutDialog(this, new DialogHelper.DialogActionListener() {
                    // 600 is used when the dialog never reports a choice; onResult replaces it
                    // with the chosen duration.
                    int duration = 600;

                    @Override
                    public void onResult(Object data) {
                        duration = (Integer) data;
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        // A room without peerage can only kick for the default 600. Any other
                        // duration opens the nobility dialog instead of kicking.
                        if (roomInfo.getPeerage_level() == 0 && duration != 600) {//判断爵位
                            ResourceUtils.showOpenNobilityDialog(ChatRoomPrActiviy.this, 0, getResString(R.string.room_general_manager_kick_out_hint));
                        } else {
                            kickUserFromRoom(selectedSeat.getUser_id(), duration);
                        }
                    }
                });
    }

    /**
     * 踢出房间
     */
    protected void kickUserFromRoom(int userId, int duration) {
        addAppsFlyerLib("10014");
        // Sends the kick with the chosen duration, after logging the event.
        presenter.kickUser(userId, duration);

    }

    private LinkedList<GiftNotifyB> sortSelfGiftFirst(LinkedList<GiftNotifyB> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSender_id() == presenter.getCurrentUser().getId()) {
                GiftNotifyB temp = list.get(0);
                list.set(0, list.get(i));//自己的礼物置顶
                list.set(i, temp);
            }
        }
        return list;
    }

    protected void showMoreMenu() {
        // The adapter, its click handler and the extra menu items from roomInfo are set up only on
        // the first call. The mode is recomputed on every call.
        if (moreAdapter == null) {
            //更多界面
            moreAdapter = new RoomMoreAdapter(this);
            moreRecycler.setAdapter(moreAdapter);


            moreAdapter.setOnItemClickListener(new RoomMoreAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(GameB item) {
                    String url = item.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        if (url.equals("app://administrators")) {
                            emojiContent.setVisibility(View.GONE);
                            moreSelector.setVisibility(View.GONE);
                            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                            UserForm data = new UserForm();
                            data.room_id = presenter.getRoomId();
                            data.room_src = 2;
                            goTo(RoomUserListActivity.class, data);
                        } else if (url.equals("app://music")) {
                            if (!item.isCanPlayMusic()) {
                                showToastLong(getString(R.string.music_not_mic));
                                return;
                            }
                            emojiContent.setVisibility(View.GONE);
                            moreSelector.setVisibility(View.GONE);
                            bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

                            // A seated user without microphone rights cannot open the music
                            // library. A user who is not seated passes this loop.
                            for (LiveSeatB seat :
                                    seats) {
                                if (seat.getUser_id() == presenter.getCurrentUser().getId()) {
                                    if (!seat.isMicrophone()) {//判断有无语音权限
                                        showToastLong(getString(R.string.can_play_music));
                                        return;
                                    }
                                }
                            }
                            // The music library opens with request code 10000.
                            goToForResult(MusicLibraryActivity.class, 10000);
                        } else if (url.equals("app://theme")) {
                            openThemeSelector();
                            ThemePageManager.getInstance().refreshThemes();
                            themesView.setVisibility(View.VISIBLE);
                            moreRecycler.setVisibility(View.GONE);
                        } else if (url.equals("app://pk")) {
                            // A new PK is blocked while inPk is true. Otherwise the room info,
                            // with the current seats, is saved before the PK screen opens.
                            if (inPk) {//pk
                                showToast(R.string.txt_room_not_vs);

                            } else {
                                saveRoomInfo();
                                goTo(CreatPkActivity.class);
                            }
                        } else if (url.equals("app://turntable")) {
                            //冒险岛
                            updateTurntableState();
                        } else {
                            if (item.isCan_usable()) {
                                emojiContent.setVisibility(View.GONE);
                                moreSelector.setVisibility(View.GONE);
                                bottomLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                                url = AppUtils.normalizeUrl(url);
                                ControllerProvider.getCoreController()
                                        .openWeex(url);
                            } else {
                                showToast(item.getUnusable_content());
                            }
                        }
                    }
                }
            });
            moreAdapter.setExtraItems(roomInfo.getMenu_config());
        }

        LiveSeatB self = getSelfSeat();
        if (self == null) {//不在麦上
            // 房主
            if (presenter.getHostId() == presenter.getCurrentUser().getId()) {
                // Modes are 1 for the host, 2 for an active manager and 3 for anyone else. Off a
                // seat the second argument is false; the seated host gets true, and other seated
                // users get their own seat's music permission.
                moreAdapter.setMode(1, false);
            } else {
                // 管理员
                if (presenter.isManagerActive()) {
                    moreAdapter.setMode(2, false);
                } else {
                    moreAdapter.setMode(3, false);
                }
            }
        } else {//在麦上
            // 房主
            if (presenter.getHostId() == presenter.getCurrentUser().getId()) {
                moreAdapter.setMode(1, true);
            } else {
                // 管理员
                if (presenter.isManagerActive()) {
                    moreAdapter.setMode(2, self.isCan_play_music());
                } else {
                    moreAdapter.setMode(3, self.isCan_play_music());
                }
            }
        }

    }


    protected void saveRoomInfo() {
        // The current seat list is attached to roomInfo before it is stored. A null roomInfo is
        // stored as it is.
        if (roomInfo != null) {
            roomInfo.setRoom_seats(seats);
        }
        FRuntimeData.getInstance().setLiveRoomInfoP(roomInfo);
    }

    protected void showEnterRoomEffect(final LiveSeatB seat) {
        // The entry effect plays only for users with peerage above 0 on an enter message (type 1)
        // who are not hidden. The view is created on first use.
        if (seat.getPeerage_level() > 0 && seat.getMsgType() == 1 && seat.getIs_hide() == 0) {//爵位显示
            if (enterEffect == null) {
                enterEffect = new EnterEffectView(this, enterSpecialView);
            }
            enterEffect.show(seat);
        }
    }

    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

                // Only the connectivity action is forwarded, as msgNetworkChange, so the network
                // check runs in messageHandler.
                messageHandler.sendEmptyMessage(msgNetworkChange);
            }
        }
    }

    class RoomEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // editProflie is matched but handled with nothing, so it never reaches the parse
            // below.
            if ("editProflie".equals(action)) {
            } else if ("enterchatroom from chatroom".equals(action)) {
                exitRoom();
            } else if ("websocket exit_room".equals(action)) {//踢人
                // The kick event carries the kicked user's id; it is forwarded with the current
                // user and the event's room id.
                WebSocketMsgForm data = (WebSocketMsgForm) ManagerLocator.getAppCore().parseIntent(intent);
                if (data == null) return;
                kickUserId = data.user_id;//被踢用户id

                sendKickUserSw(kickUserId, presenter.getCurrentUser().getId(), data.getRoom_id());
            } else {
                final WebSocketMsgForm socketMsg = (WebSocketMsgForm) ManagerLocator
                        .getAppCore().parseIntent(intent);
                if (socketMsg == null) {
                    return;
                }
                LogUtil.logVerbose("XX", "" + socketMsg.toString());
                // Every other action is parsed into a WebSocketMsgForm and dispatched on its
                // action string. Most cases relay the event into the room through the Sw helpers,
                // and several report the handled action back through WSManager.
                switch (socketMsg.action) {
                    case "enter_room":
                        //虚拟用户进入房间
                        sendUserAddSw();
                        WSManager.instance().reportAction(presenter.getCurrentUser().getId(), "enter_room_report");
                        sendAddRoomSw(presenter.getCurrentUser().getId(), socketMsg);
                        //虚拟用户有坐骑的进入房间
                        if (socketMsg.getUser_car_gift() != null) {
                            sendCarSw(socketMsg.getUser_car_gift());
                        }
                        break;
                    case "send_topic_msg":
                        //虚拟用户发送消息
                        sendMsgSw(socketMsg);
                        WSManager.instance().reportAction(presenter.getCurrentUser().getId(), "send_topic_msg_report");
                        break;
                    case "send_gift":
                        //虚拟用户送礼物
                        if (socketMsg.getGift() != null) {
                            if (socketMsg.getGift().getReceiver_id() > -1) {
                                // Only gifts whose receiver id is above -1 are relayed, with 10 as
                                // the second argument.
                                sendGifSw(socketMsg.getGift(), 10);
                                WSManager.instance().reportAction(presenter.getCurrentUser().getId(), "send_gift_report");
                            }
                        } else {
                            LogUtil.logError("XX", "虚拟用户::送礼物:gift为null");
                        }
                        break;
                    case "up":
                        // A null seat is only logged; otherwise the seat change goes to the chat
                        // room view and is reported.
                        LiveSeatB user = socketMsg.room_seat;
                        if (user == null) {
                            LogUtil.logInfo("XX", "虚拟用户:" + user + ":上麦");
                        } else {
                            LogUtil.logInfo("XX", "虚拟用户:" + user.getId() + "," + user.getNickname() + ":上麦");

                            presenter.getChatRoomView().seatStatusChange(user);
                            WSManager.instance().reportAction(presenter.getCurrentUser().getId(), "up_report");
                        }
                        break;
                    case "down":
                        LiveSeatB user1 = socketMsg.room_seat;
                        if (user1 != null) {
                            LogUtil.logInfo("XX", "虚拟用户:" + user1.getId() + "," + user1.getNickname() + ":下麦");
                            // Setting user_id to 0 marks the seat as empty before the change is
                            // relayed.
                            user1.setUser_id(0);
                            sendMicPositionChangSw(user1);
                        } else {
                            LogUtil.logError("XX", "虚拟用户:" + user1 + ":下麦");

                        }
                        break;
                    case "room_notice":
                        //修改房间信息
                        sendRoomInfoSw(socketMsg);
                        break;
                    case "red_packet"://红包
                        if (socketMsg.getRed_packet() == null) {
                            break;
                        }
                        // A point-to-point packet is kept in pendingRedPacket for the money icon.
                        // Any other packet is relayed as a RED_PACKET JSON on the room channel,
                        // with the current user as proxy.
                        if (socketMsg.getNotify_type() != null && socketMsg.getNotify_type().equals("ptp")) {//单个推
                            final GameB redPacket = socketMsg.getRed_packet();
                            pendingRedPacket = redPacket;
                            messageHandler.sendEmptyMessage(msgRedPacket);
                        } else {
                            final RedPacketX msg = new RedPacketX();
                            msg.proxy_id = presenter.getCurrentUser().getId();
                            msg.action = AgroaMsg.ActionType.RED_PACKET.getVelue();
                            msg.red_packet = socketMsg.getRed_packet();
                            AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(presenter.getChannelName(),
                                    new Gson().toJson(msg));
                        }
                        break;
                    // Boom gifts for another room are only logged. Otherwise the gift is relayed
                    // as a BOOM_GIFT JSON on the room channel.
                    case "boom_gift":
                        //先判断爆礼物的房间
                        if (socketMsg.getBoom_gift() != null && presenter != null
                                && socketMsg.getBoom_gift().room_id != presenter.getRoomId()) {
                            LogUtil.logError("XX", "爆礼物不是本房间:" + socketMsg.getBoom_gift().room_id + ",本房间:" + presenter.getRoomId());
                        } else {
                            final BoomGiftB boomGiftB = new BoomGiftB();
                            boomGiftB.action = AgroaMsg.ActionType.BOOM_GIFT.getVelue();
                            boomGiftB.boom_gift = socketMsg.getBoom_gift();
                            AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(presenter.getChannelName(), new Gson().toJson(boomGiftB));
                        }
                        break;
                    case "pk":
                        //虚拟用户发起PK
                        PkInfoX pkinfoX = new PkInfoX();
                        pkinfoX.MSG_FROM = 1;//webSocket
                        pkinfoX.reprotAction = socketMsg.action;
                        pkinfoX.webform_receive_uid = presenter.getCurrentUser().getId();
                        pkinfoX.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
                        pkinfoX.pkInfo = socketMsg.getPk_history();
                        if (pkinfoX.pkInfo != null) {
                            // actionType 2 makes formatSeatMessage render this as a result, since
                            // only actionType 1 is treated as an initiation.
                            pkinfoX.pkInfo.actionType = 2;
                        }
                        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(presenter.getChannelName(), new Gson().toJson(pkinfoX));
                        LogUtil.logInfo("XX", socketMsg.action + "pK:" + presenter.getCurrentUser().getId() + "," + pkinfoX.pkInfo + ":pk");
                        break;
                    case "upgrade_room_seat"://房间升级
                        int[] ids = socketMsg.getRoom_seat_ids();
                        // The upgrade is relayed only when seat ids are present and the level is
                        // not 0.
                        if (ids.length > 0 && socketMsg.getRoom_seat_level() != 0) {
                            sendRoomUpgrades(socketMsg.getRoom_seat_level(), ids);
                        }
                        break;
                    case "gift_light":
                        //礼物交互
                        giftLights = socketMsg.getGift_lights();
                        // The lights are stored first; msgGiftLight then shows them only if they
                        // come from another room.
                        if (giftLights != null) {
                            messageHandler.sendEmptyMessage(msgGiftLight);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
