/*
 * Runs a one-to-one voice call screen for both the caller and the callee. While ringing, it shows
 * an overlay with a looping ringtone: the caller gets a cancel button and a 60-second timeout, and
 * the callee gets accept and refuse buttons. When the call connects, each side joins the channel
 * through AgoraHelper, shows both users, and starts a per-second duration counter; emoji GIFs and
 * gifts then travel as JSON channel messages that every side renders locally. The fields callInfo,
 * isIncoming, callConnected and endedByPeer are shared by click handlers, presenter callbacks,
 * signaling listener callbacks and lifecycle methods, and together they decide which peer id is
 * used and how the call ends.
 */
package com.talvovan.voice.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.app.activity.BaseActivity;
import com.app.adapter.GiftNumAdapter;
import com.app.controller.ControllerProvider;
import com.app.form.CallInfoForm;
import com.app.view.ChatView;
import com.app.listener.GiftClickListener;
import com.app.model.FRuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VChatMessage;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.GiftNumInfo;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.panel.EmojiListener;
import com.app.panel.EmojiManager;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.utils.GifLoadTask;
import com.app.utils.SpListStore;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.widget.GiftManager;
import com.google.gson.Gson;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.GiftAdapter;
import com.talvovan.voice.popupWindow.CustomPopupWindow;
import com.talvovan.voice.presenter.VideoCallPresenter;
import com.talvovan.voice.view.VideoCallView;
import com.io.agoralib.AgoraHelper;
import com.io.agoralib.InviteDispatcher;
import com.io.agoralib.InviteListener;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Acts as the click listener for every button it wires up, and as the view that VideoCallPresenter
 * reports results to through the ChatView and VideoCallView callbacks.
 */
public class VoiceRoomActivity extends BaseActivity implements View.OnClickListener, ChatView, VideoCallView {
    /**
     * Message code that each tick of durationTimer sends; durationHandler advances the counter
     * only for this code.
     */
    private static final int MSG_UPDATE_DURATION = 1;
    private CircleImageView leftAvatarView, rightAvatarView;
    private TextView leftNameView, rightNameView, durationView;
    private ImageView micButton, speakerButton, emojiButton, giftButton;
    private TextView addTimeView;
    private ViewPager emojiPager;
    private View emojiLayout;
    private View emojiBlankView;
    private View giftBlankView;

    private LinearLayout emojiIndicatorLayout;
    /**
     * Call parameters taken from getParam in onAfterCreate. When they are null, onAfterCreate
     * returns early and none of the listener, receiver or gift setup runs.
     */
    private CallInfoForm callInfo;
    private Gson gson;
    private VideoCallPresenter presenter;
    private ImageLoadPresenter imageLoader;
    private Handler handler;// 延时任务
    private LocalBroadcastManager broadcastManager;// 本地广播
    private HandUpReceiver handUpReceiver;
    private AudioManager audioManager;
    private Ringtone ringtone;// 呼叫铃声
    /**
     * Copied from callInfo.iscoming. True means this device is the callee, which picks the ringing
     * layout, which GIF view the emoji mask checks, and which peer id endInvite targets.
     */
    private boolean isIncoming;
    /**
     * Set only in onInviteEndedByPeer. It makes endCall hang up without the confirm dialog and
     * makes hangup skip its own endInvite.
     */
    private boolean endedByPeer = false;
    /**
     * Created only for outgoing calls; cancelled when the invite is accepted or when the activity
     * is destroyed.
     */
    private Timer callTimeoutTimer;
    private TimerTask callTimeoutTask;
    private View callRefuseAcceptLayout;// 拒绝和接听
    private View callCancelLayout;// 自己主动挂断
    private View callView;
    private ImageView callRefuseButton, callAcceptButton, callCancelButton;// 拒绝、接听、取消
    private CircleImageView callAvatarView;
    private TextView callNicknameView;
    private TextView callHintView;
    private ImageView hangUpButton;
    private boolean micOn = true;// true: 录音 false： 不录音 默认打开录音声音
    private boolean speakerOn = true;// true: 扬声器播放 false： 耳机播放 默认扬声器播放
    /**
     * Set to true when the callee taps accept or when the caller receives onInviteAccepted. It
     * gates the callee's channel join, the channel leave in onDestroy and the confirm dialog on
     * the back key.
     */
    private boolean callConnected;// 是否通过同意接通

    private VideoUserInfoP videoUserInfo;// 用户个人信息

    /* GIFT */

    private View giftLayout;// 礼物Layout
    /**
     * Set by the gift grid click listener; while it is null, the send button does nothing.
     */
    private GiftB selectedGift;
    /**
     * The previously tapped grid cell, kept so its background can be cleared when another gift is
     * chosen.
     */
    private View selectedGiftView;
    private TextView goldNumView;
    private TextView giftNumView;
    private Button sendGiftButton;
    private GridView giftGridView;

    ImageView imageView;

    private LinearLayout giftPanel;// 赠送礼物页面
    private RecyclerView giftNumList;// X1、X2选择框
    private CustomPopupWindow giftNumPopup;// 礼物NUM
    private TextView giftBannerText; // 动态礼物Bn
    private ImageView giftBannerImage; // 动态礼物
    private View normalGiftLayout;
    /**
     * Kept between gifts so that a banner animation still running can be cancelled before the next
     * one starts on the same view.
     */
    private AnimatorSet giftAnimatorSet;
    private Timer durationTimer;
    private SVGAImageView svgaImageView;
    private SVGACallback svgaCallback;

    /**
     * The left view plays GIFs sent by the sender_info user and the right view plays all others,
     * matching the avatar placement in getConnetInfoSuccess.
     */
    private GifImageView leftGifView, rightGifView;

    /**
     * While visible, sendRoomEmoji refuses to send, so a user cannot start a new emoji while their
     * own previous GIF is still playing.
     */
    private View grayMask;

    /* Time */

    private Handler durationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_DURATION) {
                // Each message adds one second; after 75 ticks the view shows
                // AppUtils.formatDuration(75).
                callSeconds++;
                durationView.setText(AppUtils.formatDuration(callSeconds));
            }
        }
    };
    /**
     * Never reset, so a restarted timer keeps counting from the current value.
     */
    int callSeconds;// 聊天计时（s）

    private boolean svgaPlaying;// 礼物动画正在展示

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be inflated before initViews looks up views, and both happen before
        // super.onCreateContent so the fields are already assigned when the base class continues.
        setContentView(R.layout.activity_voice_room);
        initViews();
        super.onCreateContent(savedInstanceState);
    }

    private void initViews() {
        // Kept for the back key, which compares its id with callInfo.account.
        currentUser = ControllerProvider.getDataHelper().getCurrentUser();

        imageLoader = new ImageLoadPresenter(R.drawable.img_load_default);
        leftAvatarView = (CircleImageView) findViewById(R.id.img_voice_left_avatar);
        rightAvatarView = (CircleImageView) findViewById(R.id.img_voice_right_avatar);
        leftNameView = (TextView) findViewById(R.id.tv_left_username);
        rightNameView = (TextView) findViewById(R.id.tv_right_username);

        durationView = (TextView) findViewById(R.id.tv_voice_duration);
        micButton = (ImageView) findViewById(R.id.img_mic);
        speakerButton = (ImageView) findViewById(R.id.img_speaker);
        emojiButton = (ImageView) findViewById(R.id.img_emoji);
        giftButton = (ImageView) findViewById(R.id.img_gift);
        hangUpButton = (ImageView) findViewById(R.id.iv_hang_up);

        addTimeView = (TextView) findViewById(R.id.tv_add_time);
        emojiPager = (ViewPager) findViewById(R.id.view_pager_emoji);
        emojiIndicatorLayout = (LinearLayout) findViewById(R.id.layout_small_zero);
        emojiLayout = findViewById(R.id.layout_emoji_view);
        emojiBlankView = findViewById(R.id.view_emoji_blank);
        giftBlankView = findViewById(R.id.view_gift_blank);

        callView = findViewById(R.id.view_call);
        callAvatarView = (CircleImageView) findViewById(R.id.img_call_avatar);
        callNicknameView = (TextView) findViewById(R.id.txt_call_nickname);
        callHintView = (TextView) findViewById(R.id.txt_call_hint);
        callRefuseAcceptLayout = findViewById(R.id.ll_call_refuse_accept);
        callCancelLayout = findViewById(R.id.ll_call_cancle);
        giftGridView = (GridView) findViewById(R.id.gridview_gift);
        giftPanel = (LinearLayout) findViewById(R.id.ll_gift_view);
        callRefuseButton = (ImageView) findViewById(R.id.img_call_refuse);
        callAcceptButton = (ImageView) findViewById(R.id.img_call_accept);

        grayMask = findViewById(R.id.view_gray_mask);// 灰色遮罩
        giftLayout = findViewById(R.id.layout_gift_view);
        goldNumView = (TextView) findViewById(R.id.tv_gold_num);// 当前拥有金币数量
        giftNumView = (TextView) findViewById(R.id.tv_send_gift_num);// 所要赠送礼物数量
        sendGiftButton = (Button) findViewById(R.id.btn_gift_send);// 赠送礼物
        leftGifView = (GifImageView) findViewById(R.id.img_gif_left);// GIF动画
        rightGifView = (GifImageView) findViewById(R.id.img_gif_right);// GIF动画
        giftBannerText = (TextView) findViewById(R.id.tv_gift_banner);// 动态礼物Bn
        normalGiftLayout = findViewById(R.id.layout_normal_gift);// 动态礼物布局
        giftBannerImage = (ImageView) findViewById(R.id.img_gift_banner);// 动态礼物

        callCancelButton = (ImageView) findViewById(R.id.img_call_cancle);
        gson = new Gson();
        handler = new Handler();

        // 控制礼物数量RecyclerView
        giftNumList = (RecyclerView) findViewById(R.id.recycle_giftnum);
        // A vertical list of quantity choices from buildGiftNumList. The adapter gets this
        // activity, and a choice comes back through selectNum.
        giftNumList.setLayoutManager(new LinearLayoutManager(this));
        giftNumList.setHasFixedSize(false);
        giftNumList.setItemAnimator(new DefaultItemAnimator());
        giftNumList.setAdapter(new GiftNumAdapter(buildGiftNumList(), this));

        // 初始化svg动画
        svgaImageView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        // Each SVGA gift plays once, after which onFinished fires.
        svgaImageView.setLoops(1);
        // 创建动画回调
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {
                // 暂停回调
            }

            @Override
            public void onFinished() {
                LogUtil.e("XX", "SVGA礼物播放完了");
                svgaPlaying = false;
            }

            @Override
            public void onRepeat() {
                // 播放循环回调
            }

            @Override
            public void onStep(int i, double v) {
                // 播放步骤回调
            }
        };
        svgaImageView.setCallback(svgaCallback);

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // The default ringtone URI may be null. Then ringtone stays null and every later ringtone
        // step is skipped.
        Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The audio stays in ringtone mode with the speaker on while the call is still being set
        // up.
        audioManager.setMode(AudioManager.MODE_RINGTONE);
        audioManager.setSpeakerphoneOn(true);
        if (ringtoneUri != null) {
            ringtone = RingtoneManager.getRingtone(this, ringtoneUri);
            enableRingtoneLoop(ringtone);
        }
        // Hardware volume keys adjust the voice-call stream on this screen.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Everything below needs callInfo.
        callInfo = (CallInfoForm) getParam();
        if (callInfo == null) {
            return;
        }

        /* Init */
        isIncoming = callInfo.iscoming;
        // presenter is created lazily by getPresenter. The call id is set first because
        // loadVideoUserInfo is given it right away.
        presenter.setCallId(callInfo.sessionId);
        // The result arrives in getConnetInfoSuccess, and the gift list arrives in
        // getGiftInfoSuccess.
        presenter.loadVideoUserInfo(presenter.getCallId());
        presenter.loadGiftInfo();

        // Routes signaling events to AgoraEventListener; onDestroy clears it again.
        InviteDispatcher.getInstance().setInviteListener(new AgoraEventListener());
        setupCallView(callInfo);

        // 礼物列表
        giftList = new ArrayList<GiftB>();
        giftAdapter = new GiftAdapter(giftList, this);
        giftGridView.setAdapter(giftAdapter);

        /* 注册广播 */
        handUpReceiver = new HandUpReceiver();
        // This action string has to match the one compared in HandUpReceiver.onReceive, or the
        // receiver ignores the broadcast.
        IntentFilter intentFilter = new IntentFilter("websocket hand up");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(handUpReceiver, intentFilter);

    }

    /**
     * Uses reflection to reach the ringtone's private MediaPlayer field "mLocalPlayer" and turn on
     * looping. If the field is missing, inaccessible or null, the exception is printed and the
     * ringtone plays without looping.
     */
    private void enableRingtoneLoop(Ringtone ringtone) {
        if (ringtone == null) {
            return;
        }

        try {
            Field mLocalPlayerField = Ringtone.class.getDeclaredField("mLocalPlayer");
            if (mLocalPlayerField != null) {
                mLocalPlayerField.setAccessible(true);
                MediaPlayer mediaPlayer = (MediaPlayer) mLocalPlayerField.get(ringtone);
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                }
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void addViewAction() {
        micButton.setOnClickListener(this);
        speakerButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        addTimeView.setOnClickListener(this);
        callAcceptButton.setOnClickListener(this);
        callRefuseButton.setOnClickListener(this);
        callCancelButton.setOnClickListener(this);
        goldNumView.setOnClickListener(this);
        giftNumView.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);

        emojiBlankView.setOnClickListener(this);
        giftBlankView.setOnClickListener(this);

    }

    /**
     * 默认XN礼物数量集合
     */
    private List<GiftNumInfo> buildGiftNumList() {
        List<GiftNumInfo> mdatas = new ArrayList<GiftNumInfo>();
        String[] mnums = getResources().getStringArray(R.array.gift_num_des);
        for (int i = 0; i < mnums.length; i++) {
            String xnNum = mnums[i];
            GiftNumInfo info = new GiftNumInfo();
            info.num = Integer.parseInt(xnNum);
            mdatas.add(info);
        }
        return mdatas;
    }

    private void setupCallView(final CallInfoForm info) {
        if (!isIncoming) {// 呼出
            // For outgoing calls, only the callee's status is checked here. The actual invite is
            // sent from onUserStatus once the callee is reported as anything other than "0".
            AgoraHelper.getInstance(this).checkUserStatus(info.to_user_id + "");
            imageLoader.loadImage(info.to_avatar, callAvatarView);
            callNicknameView.setText(info.to_nickname);
            callHintView.setText(R.string.call_wait_other_accept_invite);
            callRefuseAcceptLayout.setVisibility(View.GONE);
            callCancelLayout.setVisibility(View.VISIBLE);
            // 1分钟后呼叫方没有受邀方接受呼叫，自动挂断
            callTimeoutTimer = new Timer();
            callTimeoutTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread. If the call is still not connected, the refuse and
                    // hang-up are posted to the UI thread, with the channel name and callee id as
                    // the peer.
                    if (callTimeoutTimer != null && !callConnected) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AgoraHelper.getInstance(VoiceRoomActivity.this).refuseInvite(info.videoCallP.channel_name,
                                        info.to_user_id + "", "");
                                presenter.hangup();
                            }
                        });
                    } else {
                        callTimeoutTimer.cancel();
                        callTimeoutTimer = null;
                    }
                }
            };
            // One-shot delay of 1000 * 60 = 60000 ms.
            callTimeoutTimer.schedule(callTimeoutTask, 1000 * 60);
        } else {// 呼入
            // The callee gets no add-time control.
            addTimeView.setVisibility(View.INVISIBLE);
            imageLoader.loadImage(info.from_avatar, callAvatarView);
            callNicknameView.setText(info.from_nickname);
            callHintView.setText(R.string.call_voice_chat_invite);
            callRefuseAcceptLayout.setVisibility(View.VISIBLE);
            callCancelLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 记录talent_over并设置返回结果
     */
    private void reportTalentOver() {
        if (!TextUtils.isEmpty(callInfo.getMsgId())) {
            SpListStore spListStore = new SpListStore();
            spListStore.addItem("talent_over", callInfo.getMsgId());
        }
        setResult(RESULT_OK);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_call_accept) {
            // Accepting hides the ringing overlay and reloads user info. getConnetInfoSuccess
            // joins the channel only when callConnected is already true for the callee.
            callView.setVisibility(View.GONE);
            presenter.loadVideoUserInfo(callInfo.sessionId);
            callConnected = true;
            if (ringtone != null) {
                ringtone.stop();
            }
        } else if (view.getId() == R.id.img_call_refuse) {
            // Refusing names callInfo.account as the peer, then tells the server and closes the
            // screen.
            AgoraHelper.getInstance(this).refuseInvite(callInfo.videoCallP.channel_name, callInfo.account, "");
            presenter.refuseCall();
            finish();
        } else if (view.getId() == R.id.img_call_cancle) {
            presenter.hangup();
            // The caller's cancel names to_user_id as the peer, which differs from the refuse
            // path.
            AgoraHelper.getInstance(this).endInviteWithNote(callInfo.videoCallP.channel_name, callInfo.to_user_id + "", "");
            finish();
        } else if (view.getId() == R.id.img_mic) {
            micOn = !micOn;
            setMicEnabled(micOn);
        } else if (view.getId() == R.id.img_speaker) {
            speakerOn = !speakerOn;
            setSpeakerEnabled(speakerOn);
        } else if (view.getId() == R.id.tv_add_time) {
            // 无操作
        } else if (view.getId() == R.id.img_gift) {
            giftPanel.setVisibility(View.VISIBLE);
            emojiLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.img_emoji) {
            // Toggles the emoji panel. When it opens, the mask follows whether this user's own GIF
            // view (right for the callee, left for the caller) is still showing; when it closes,
            // the mask is hidden.
            emojiLayout.setVisibility(emojiLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                if (isIncoming) {
                    if (rightGifView.getVisibility() == View.VISIBLE) {
                        grayMask.setVisibility(View.VISIBLE);
                    } else {
                        grayMask.setVisibility(View.GONE);
                    }
                } else {
                    if (leftGifView.getVisibility() == View.VISIBLE) {
                        grayMask.setVisibility(View.VISIBLE);
                    } else {
                        grayMask.setVisibility(View.GONE);
                    }
                }
            } else {
                grayMask.setVisibility(View.GONE);
            }
            // Opening or closing the emoji panel always hides the gift panel, so at most one of
            // the two is open.
            giftPanel.setVisibility(View.GONE);
        } else if (view.getId() == R.id.tv_gold_num) {
            // 无操作
        } else if (view.getId() == R.id.tv_send_gift_num) {
            toggleGiftNumList();
        } else if (view.getId() == R.id.btn_gift_send) {
            if (!AppUtils.isNull(selectedGift)) {
                // The quantity is read back from giftNumView's text, which selectNum sets. A text
                // that is not an integer makes parseInt throw.
                presenter.sendGift(selectedGift.getId(), Integer.parseInt(giftNumView.getText().toString()));
            }
        } else if (view.getId() == R.id.iv_hang_up) {
            presenter.hangup();
        } else if (view.getId() == R.id.view_emoji_blank) {
            emojiLayout.setVisibility(View.GONE);
        } else if (view.getId() == R.id.view_gift_blank) {
            giftPanel.setVisibility(View.GONE);
        }
    }

    private void toggleGiftNumList() {
        if (giftNumList.getVisibility() == View.VISIBLE) {
            giftNumList.setVisibility(View.GONE);
        } else {
            giftNumList.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Callback
     */
    @Override
    public void getConnetInfoSuccess(VideoUserInfoP userInfo) {
        // Both sender and receiver info are required. Without them nothing is shown, the call is
        // not joined, and no timer starts.
        if (userInfo.sender_info == null || userInfo.receiver_info == null) {
            return;
        }
        presenter.setSenderInfo(userInfo.sender_info);
        presenter.setReceiverInfo(userInfo.receiver_info);
        callInfo.userInfo = userInfo;

        // Only the callee joins the channel here, once it has accepted; the caller joins in
        // onInviteAccepted once the callee has accepted.
        if (isIncoming && callConnected) {// 被叫方-加入呼叫的频道
            // Callee path: sends the accept with the whole callInfo as JSON, then joins the signal
            // channel and the media channel using the receiver's channel key.
            AgoraHelper.getInstance(this).acceptInviteWithNote(callInfo.videoCallP.channel_name, callInfo.account, gson.toJson(callInfo));
            AgoraHelper.getInstance(this).joinSignalChannel(callInfo.videoCallP.channel_name);
            AgoraHelper.getInstance(this).rejoinChannel(callInfo.videoCallP.receiver_channel_key, callInfo.videoCallP.channel_name,
                    presenter.getUserDetail().getId());
            // The callee and the caller both use profile 0 and turn on mic and speaker after
            // joining.
            AgoraHelper.getInstance(this).setChannelProfile(0);
            setMicEnabled(true);
            setSpeakerEnabled(true);
        }
        // Used later by showGiftBanner and by the SENDGIF routing in onChannelMessage.
        videoUserInfo = userInfo;

        // On both devices the sender is on the left and the receiver on the right.
        imageLoader.loadImage(userInfo.sender_info.avatar_small_url, leftAvatarView);
        imageLoader.loadImage(userInfo.receiver_info.avatar_small_url, rightAvatarView);
        leftNameView.setText(userInfo.sender_info.nickname);
        rightNameView.setText(userInfo.receiver_info.nickname);

        // Runs on every successful load, including the initial one from onAfterCreate. Restarting
        // ticks again without resetting callSeconds.
        startDurationTimer();

    }

    /**
     * 开始计时
     */
    private void startDurationTimer() {
        // 时间累计
        durationView.setVisibility(View.VISIBLE);
        // Any earlier Timer is cancelled first, so only one timer advances the counter.
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        durationTimer = new Timer();
        // First tick after 1000 ms, then every 1000 ms on the timer thread. Each tick only posts
        // MSG_UPDATE_DURATION so the UI update happens on the main thread.
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_UPDATE_DURATION;
                durationHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    @Override
    protected void onResume() {
        // If signaling has logged out, it logs in again with the user id as a string and rejoins
        // the call's signal channel when a channel name is known.
        if (!AgoraHelper.getInstance(this).isSignalLoggedIn()) {
            AgoraHelper.getInstance(this).loginSignalWithToken("" + presenter.getUserDetail().getId());
            if (callInfo.videoCallP != null && !TextUtils.isEmpty(callInfo.videoCallP.channel_name)) {
                AgoraHelper.getInstance(this).joinSignalChannel(callInfo.videoCallP.channel_name);
            }
        }
        // Only the callee rings; onPause stops the ring and it starts again on each resume.
        if (ringtone != null && callInfo != null && callInfo.iscoming) {
            ringtone.play();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (ringtone != null) {
            ringtone.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The listener and receiver are detached first, so no callback reaches a half-destroyed
        // activity.
        InviteDispatcher.getInstance().clearInviteListener();
        if (handUpReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(handUpReceiver);
        }
        if (ringtone != null) {
            ringtone.stop();
        }
        ringtone = null;
        audioManager = null;
        // Channels are left only when a call was actually connected.
        if (callConnected) {
            AgoraHelper.getInstance(this).leaveSignalChannel(callInfo.videoCallP.channel_name);
            AgoraHelper.getInstance(this).leaveChannel();
        }
        if (callTimeoutTimer != null) {
            callTimeoutTimer.cancel();
            // The timer and its task are both cancelled, so a pending 60-second timeout cannot
            // fire after destroy.
            callTimeoutTask.cancel();
        }
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void addTimeSuccess(int remain_time) {
        VChatMessage message = new VChatMessage();
        message.gift_url = presenter.getMessage();
        message.remain_time = remain_time;
        message.action = "addTimer";
        AgoraHelper.getInstance(this).sendChannelMessage(callInfo.videoCallP.channel_name, gson.toJson(message));
    }

    @Override
    public void emojiSuccess(List<EmojiB> mdatas) {
        // The listener and the layout values must be set before setupWithEmojis builds the pages.
        EmojiManager.getInstance().setListener(emojiListener);
        // The emoji panel is fixed to 21 emojis per page in 7 columns before setup builds the
        // pages.
        EmojiManager.getInstance().setPageSize(21);
        EmojiManager.getInstance().setSpacing(7);
        EmojiManager.getInstance().setupWithEmojis(this, mdatas, emojiIndicatorLayout, emojiPager);
    }

    @Override
    public void selectNum(GiftNumInfo info) {
        giftNumView.setText(String.valueOf(info.num));
        giftNumList.setVisibility(View.GONE);
    }

    /**
     * Builds a SENDGIF message that carries the emoji code, this user's id and nickname, the GIF
     * URL and the play duration. It sends only while grayMask is hidden, and closes the panel
     * after sending.
     */
    private EmojiListener emojiListener = new EmojiListener() {
        @Override
        public void sendRoomEmoji(int gifNum, EmojiB info) {
            AgroaMsg message = new AgroaMsg();
            message.action = AgroaMsg.ActionType.SENDGIF.getVelue();
            message.isBySelf = true;
            message.seatInfo = new LiveSeatB();
            message.seatInfo.setCode(info.getCode());
            message.seatInfo.setUser_id(presenter.getUserDetail().getId());
            message.seatInfo.setNickname(presenter.getUserDetail().getNickname());
            message.seatInfo.setGifPicUrl(info.getDynamic_image_url());
            message.duration = info.getDuration();
            if (grayMask.getVisibility() != View.VISIBLE) {
                AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(callInfo.videoCallP.channel_name,
                        new Gson().toJson(message));
                emojiLayout.setVisibility(View.GONE);
            }
        }

    };

    @Override
    public VideoCallPresenter getPresenter() {
        if (presenter == null) {
            presenter = new VideoCallPresenter(this);
        }
        return presenter;
    }

    /**
     * Updates the icon and switches the recording volume through AgoraHelper; micOn tracks the
     * state only for toggles.
     */
    private void setMicEnabled(boolean enable) {
        if (enable) {
            micButton.setImageResource(R.drawable.icon_call_mic_open);
        } else {
            micButton.setImageResource(R.drawable.icon_call_mic_close);
        }
        AgoraHelper.getInstance(this).setRecordingVolumeOn(enable);
    }

    /**
     * Switches between the speakerphone and the earpiece and updates the icon; speakerOn tracks it
     * for toggles.
     */
    private void setSpeakerEnabled(boolean enable) {
        if (enable) {
            speakerButton.setImageResource(R.drawable.icon_call_speaker_open);
        } else {
            speakerButton.setImageResource(R.drawable.icon_call_speaker_close);
        }
        AgoraHelper.getInstance(this).setSpeakerphone(enable);
    }

    @Override
    public void hangup(VideoResultP result) {
        if (!endedByPeer) {
            if (isIncoming) {
                AgoraHelper.getInstance(this).endInvite(callInfo.videoCallP.channel_name, callInfo.account);
            } else {
                AgoraHelper.getInstance(this).endInvite(callInfo.videoCallP.channel_name, callInfo.to_user_id + "");
            }
        }
        if (callInfo != null && callInfo.isInRoom) {
            FRuntimeData.getInstance().finishActivityTo(MainActivity.class.getSimpleName());
        } else {
            finish();
        }
    }

    @Override
    public void refuseCall() {
        if (callInfo != null && callInfo.isInRoom) {
            FRuntimeData.getInstance().finishActivityTo(MainActivity.class.getSimpleName());
        } else {
            finish();
        }
    }

    @Override
    public void callEvaluateSuccess(String strUrl) {
        finish();
    }

    @Override
    public void getGiftInfoSuccess(GiftInfoP result) {
        goldNumView.setText(String.valueOf(result.getI_gold()));
        if (result.getGifts() != null) {
            giftAdapter.setGifts(result.getGifts());
            giftAdapter.setOnGiftClickListener(new GiftClickListener() {
                @Override
                public void onGiftClick(int position, View view, GiftB model) {
                    if (!AppUtils.isNull(selectedGiftView)) {
                        // Background colour 0 is fully transparent, which clears the old
                        // selection's highlight.
                        selectedGiftView.setBackgroundColor(0);
                    }
                    selectedGiftView = view;
                    selectedGift = model;
                }
            });
        }
    }

    private UserDetailP currentUser;

    /**
     * With a connected call, a peer-ended call hangs up directly, while others ask for
     * confirmation. An unconnected call hangs up at once. Called by onInviteFailed and
     * onInviteEndedByPeer.
     */
    private void endCall() {
        if (callConnected) {// 已接通通话
            if (endedByPeer) {
                presenter.hangup();
            } else {
                showEndCallDialog();
            }
        } else {
            presenter.hangup();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (callConnected) {// 已接通通话
                showEndCallDialog();
            } else {
                if (Integer.parseInt(callInfo.account) == currentUser.getId()) {// 自己
                    presenter.hangup();
                } else {
                    presenter.refuseCall();
                    AgoraHelper.getInstance(this).refuseInvite(callInfo.videoCallP.channel_name, callInfo.account, "");
                }
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the confirm button ends the call, through presenter.hangup; cancel and result do
     * nothing.
     */
    private void showEndCallDialog() {
        // TO END CALL
        DialogHelper.getInstance().showRoomOutDialog(this, "", getString(R.string.call_end_current_call),
                getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onResult(Object result) {

                    }

                    @Override
                    public void onConfirm() {
                        presenter.hangup();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void sendGiftSuccess(GiftBackP result) {
        giftPanel.setVisibility(View.GONE);
        GiftNotifyB data = result.getData();
        if (data == null) {
            return;
        }

        AgroaMsg message = new AgroaMsg();
        message.action = AgroaMsg.ActionType.GIFT.getVelue();
        message.gift = data;

        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(callInfo.videoCallP.channel_name,
                new Gson().toJson(message));
    }

    @Override
    public void showNotDiamond(GiftBackP result) {
        giftPanel.setVisibility(View.GONE);
        DialogHelper.getInstance().showRechargeDialog(this, result.getPay_url());
    }

    private GiftAdapter giftAdapter;
    private List<GiftB> giftList;

    @Override
    public void requestDataFail(String error) {
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    /**
     * 播放动态礼物
     */
    private void showGiftBanner(GiftNotifyB gift) {
        StringBuffer sb = new StringBuffer();
        if (videoUserInfo != null && videoUserInfo.sender_info != null && videoUserInfo.receiver_info != null) {
            String sName = videoUserInfo.sender_info.nickname;
            String rName = videoUserInfo.receiver_info.nickname;
            if (sName.length() > 4) {
                sName.substring(0, 4);
            }
            if (rName.length() > 4) {
                rName.substring(0, 4);
            }

            giftBannerText.setText(gift.getNum() > 1 ? "X" + gift.getNum() : "X1");
            if (!TextUtils.isEmpty(gift.getImage_small_url())) {
                imageLoader.loadImage(gift.getImage_small_url(), giftBannerImage);
            }

            // Cancelling first keeps two animator sets from driving the same view's scale at once.
            if (giftAnimatorSet != null && giftAnimatorSet.isRunning()) {
                giftAnimatorSet.cancel();
            }

            normalGiftLayout.setVisibility(View.VISIBLE);
            giftAnimatorSet = new AnimatorSet();
            ObjectAnimator sx = ObjectAnimator.ofFloat(normalGiftLayout, "scaleX", 1f, 3f, 1f);
            ObjectAnimator sy = ObjectAnimator.ofFloat(normalGiftLayout, "scaleY", 1f, 3f, 1f);
            giftAnimatorSet.play(sx).with(sy);
            giftAnimatorSet.setDuration(3000);
            if (gift.getRender_type() != null && gift.getRender_type().equals("svga")) {
                playSvgaGift(gift);
            }
            giftAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }
            });
            giftAnimatorSet.start();
        }
    }

    /**
     * 本地播放svga礼物
     *
     * @param gift
     */
    private void playSvgaGift(GiftNotifyB gift) {
        HashMap<String, String> imageMap = new HashMap<>();
        imageMap.put("sender_avatar", gift.getSender_avatar_small_url());
        HashMap<String, String> textMap = new HashMap<>();
        if (gift.isAllSeat()) {
            textMap.put("receiver_nickname", "全麦");
            imageMap.put("receiver_avatar", GiftManager.ALLSEAT);
        } else {
            textMap.put("receiver_nickname", gift.getUser_nickname());
            imageMap.put("receiver_avatar", gift.getUser_avatar_small_url());
        }

        textMap.put("sender_nickname", gift.getSender_nickname());
        textMap.put("sender_receiver", gift.getSender_nickname() + "给" + gift.getUser_nickname() + "送" + gift.getName());
        LogUtil.e("XX", "播放SVGA礼物：" + gift.getName() + "," + gift.getId());
        GiftManager.getIntance().showLocalGift(svgaImageView, gift.getSvga_image_name(), gift.getSvga_image_url(), imageMap, textMap, "");
    }

    /**
     * 播放对应Gif动画
     */
    private void playGifEmoji(String url, final GifImageView gifView, final float duration, final int userId) {
        new GifLoadTask(url, new GifLoadTask.GifLoadListener() {
            @Override
            public void onLoaded(final GifDrawable gifDrawable) {
                if (gifDrawable != null) {
                    gifDrawable.setLoopCount(10);
                    gifView.setVisibility(View.VISIBLE);
                    gifView.setImageDrawable(gifDrawable);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gifView.setVisibility(View.GONE);
                            gifView.setImageDrawable(null);
                            if (!gifDrawable.isRecycled()) {
                                gifDrawable.recycle();
                            }
                            if (userId == presenter.getUserDetail().getId()) {
                                grayMask.setVisibility(View.GONE);
                            }
                        }
                    }, (long) (1000 * duration));
                }
            }

            @Override
            public void onError(String error) {

            }
        }).execute("");
    }

    /* BroadcastReceiver */
    class HandUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (intent.getAction() == null) {
                return;
            }
            if ("websocket hand up".equals(action)) {
                WebSocketMsgForm msgForm = (WebSocketMsgForm) intent.getParcelableExtra("parcel");
                if (msgForm == null) {
                    return;
                }
                if (msgForm.user_id == callInfo.to_user_id) {
                    AgoraHelper.getInstance(context).endInvite(callInfo.videoCallP.channel_name, callInfo.to_user_id + "");
                } else {
                    AgoraHelper.getInstance(context).endInvite(callInfo.videoCallP.channel_name, callInfo.account + "");
                }
            }
        }
    }

    /* LISTENER */
    class AgoraEventListener implements InviteListener {

        @Override// 频道内消息
        public void onChannelMessage(String channel, String userId, final String message) {
            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgroaMsg messageInfo = null;
                    // A message that fails to parse is swallowed and leaves messageInfo null, so
                    // the message is ignored.
                    try {
                        messageInfo = new Gson().fromJson(message, AgroaMsg.class);
                    } catch (Exception e) {

                    }
                    if (messageInfo == null || AppUtils.isNull(messageInfo.action)) {
                        return;
                    }

                    if (TextUtils.isEmpty(messageInfo.action)) {
                        return;
                    }

                    if (messageInfo.action.equals("gift")) {
                        if (messageInfo.gift == null) {// 礼物数据
                            return;
                        }
                        showGiftBanner(messageInfo.gift);
                    } else if (messageInfo.action.equals("addTimer")) {
                        // 无操作
                    } else if (messageInfo.action.equals(AgroaMsg.ActionType.SENDGIF.getVelue())) {
                        if (messageInfo.seatInfo == null) {
                            return;
                        }
                        int user_id = messageInfo.seatInfo.getUser_id();
                        String code = messageInfo.seatInfo.getCode();
                        String gifPicUrl = messageInfo.seatInfo.getGifPicUrl();
                        double duration = messageInfo.duration;
                        // Emoji from the sender_info user play on the left and all others on the
                        // right, the same split as the avatars.
                        if (user_id == videoUserInfo.sender_info.id) {
                            playGifEmoji(gifPicUrl, leftGifView, (float) duration, user_id);
                        } else {
                            playGifEmoji(gifPicUrl, rightGifView, (float) duration, user_id);
                        }
                    }
                }
            });
        }

        @Override
        public void onInviteReceivedByPeer(String channel, String userId, int delayTime) {
            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onInviteAccepted(String channel, String userId, int code, final String content) {
            reportTalentOver();

            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CallInfoForm callInfoForm = gson.fromJson(content, CallInfoForm.class);

                    getConnetInfoSuccess(callInfoForm.userInfo);
                    callConnected = true;
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    if (callTimeoutTimer != null) {
                        callTimeoutTimer.cancel();
                        callTimeoutTask.cancel();
                        callTimeoutTimer = null;
                        callTimeoutTask = null;
                    }
                    AgoraHelper.getInstance(VoiceRoomActivity.this).joinSignalChannel(callInfo.videoCallP.channel_name);
                    AgoraHelper.getInstance(VoiceRoomActivity.this).rejoinChannel(callInfo.videoCallP.sender_channel_key,
                            callInfo.videoCallP.channel_name, presenter.getUserDetail().getId());
                    AgoraHelper.getInstance(VoiceRoomActivity.this).setChannelProfile(0);
                    setMicEnabled(true);
                    setSpeakerEnabled(true);
                    callView.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onInviteEnded(String channel, String userId, int reason, String content) {
            // 通话结束
            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    finish();
                }
            });
        }

        @Override
        public void onInviteFailed(String channel, String userId, int errorCode, int reason, String content) {
            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    endCall();
                }
            });
        }

        @Override
        public void onInviteEndedByPeer(String channel, String userId, int reason, String content) {
            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                    // Must be set before endCall, so that endCall skips the dialog and hangup
                    // skips sending its own endInvite.
                    endedByPeer = true;
                    endCall();
                }
            });

        }

        @Override
        public void onInviteCancelled(String channel, String userId, int reason) {
            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ringtone != null) {
                        ringtone.stop();
                    }
                }
            });
        }

        @Override
        public void onUserLeft(String userId) {
            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }

        @Override
        public void onUserStatus(String userId, String status) {
            VoiceRoomActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (String.valueOf(callInfo.to_user_id).equals(userId)) {
                        if (status.equals("0")) {// 离线，自动挂断
                            AgoraHelper.getInstance(VoiceRoomActivity.this)
                                    .leaveSignalChannel(callInfo.videoCallP.channel_name);
                            AgoraHelper.getInstance(VoiceRoomActivity.this).leaveChannel();
                            finish();
                        } else {
                            AgoraHelper.getInstance(VoiceRoomActivity.this).inviteUser(callInfo.videoCallP.channel_name, callInfo.to_user_id + "", gson.toJson(callInfo));

                        }
                    }
                }
            });
        }
    }

    // 根据图片名字获取对应的drawableId
    int getDrawableId(String name) {
        R.drawable drawableResources = new R.drawable();
        int i;
        try {
            i = (Integer) R.drawable.class.getField(name).get(drawableResources);
        } catch (Exception e) {
            e.printStackTrace();
            i = 2130837515;
        }
        return i;
    }

}
