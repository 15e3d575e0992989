/*
 * Runs the chat screen for one conversation, which can be one-to-one, a group or customer service,
 * as given by the MessageChatForm passed in as the screen's parameter. onCreateContent finds the
 * views and builds the adapters, onAfterCreate sets up the title bar and first load, and
 * addViewAction wires the listeners. Loading and sending go through one lazily created
 * ChatPresenter, and its view callbacks here build EMMessage objects carrying avatar, nickname and
 * group attributes, then hand them back to it to send. Bottom panels open one at a time, SVGA
 * gifts play one after another from a queue, and game invites are tracked in the adapter and
 * GameStatusDao. Listeners registered along the way are removed in onDestroy.
 */
package com.app.lib.hxchat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseCameraActivity;
import com.app.adapter.GiftNumAdapter;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.dialog.ExitRoomDialog;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.hx.chat.EaseVoiceRecorderView;
import com.app.chat.constants.ChatKeys;
import com.app.hx.message.HxChatHelper;
import com.app.view.ChatView;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.adapter.ChatMessageAdapter;
import com.app.lib.hxchat.adapter.GiftAdapter;
import com.app.lib.hxchat.games.GameSelectListener;
import com.app.lib.hxchat.games.GamesPageManager;
import com.app.lib.hxchat.group.ChatPresenter;
import com.app.lib.hxchat.stub.ChatPlaceholderBase;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.dao.GameStatusDao;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GamesB;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GameStatusB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.GiftNumInfo;
import com.app.model.protocol.bean.SysnotifyChatB;
import com.app.panel.EmojiListener;
import com.app.panel.EmojiManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.toast.ToastUtil;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.widget.GiftManager;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天页面
 */
public class ChatActivity extends BaseCameraActivity implements View.OnClickListener, ChatView, com.app.lib.hxchat.callback.ChatView, EMMessageListener {
    /**
     * Content type tags passed to chatPresenter().sendMessage; reportSuccess compares the type it
     * receives against these to decide which kind of IM message to build.
     */
    public static final String Type_TXT = "text/plain";
    public static final String Type_IMG = "image/image";
    public static final String Type_VOICE = "audio/mp3";
    public static final String Type_EMOJI = "text/emoji";
    public static final String Type_GAME = "game";
    public static final String Type_GIFT = "goods/gift";
    /**
     * Set from getParam in onCreateContent; when it is null the activity finishes, and
     * onAfterCreate and onDestroy skip work that depends on it. Its toUserId, avatar and nickname
     * are stamped on every outgoing message.
     */
    protected MessageChatForm chatForm;//用于发消息的记录需要用

    protected LinearLayout emojiSmallLayout;//表情导航
    protected ViewPager emojiPager;//表情
    protected RelativeLayout giftLayout;
    protected RelativeLayout recorderLayout;
    protected LinearLayout emojiLayout;
    protected View gameLayout;
    /**
     * Shown by playGiftSvga while a gift animation runs, and hidden again by the SVGA callback
     * once the queue is empty.
     */
    private SVGAImageView svgaView;
    private ImageView imgVoice;
    private ImageView imgImage;
    private ImageView imgGift;
    private ImageView imgEmoji;
    private ImageView imgGame;
    private EaseVoiceRecorderView voiceRecorder;
    private TextView recorderCancelView;
    private TextView recorderCancelHint;
    private View recorderView;
    private RecyclerView giftNumList;
    private GridView giftGrid;
    private TextView goldNumView;
    private TextView sendGiftNumView;
    private Button sendGiftButton;
    /**
     * Cached by initGiftInfo; while it holds a gift list, opening the gift panel reuses that list
     * instead of asking the presenter to load it again.
     */
    private GiftInfoP giftInfo;
    private List<GiftB> giftList;
    private GiftAdapter giftAdapter;
    /**
     * Stored by getDataSucess.
     */
    private GroupChatP groupChat;
    private ImageLoadPresenter imageLoader;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created and registered only for one-to-one chats that are not customer service, under the
     * same condition onDestroy checks before unregistering it.
     */
    private GameStatusReceiver gameReceiver;
    protected PullToRefreshListView chatListView;
    private LinearLayout smallGameLayout;
    private ViewPager gamePager;
    private CircleImageView otherHeadView;
    private TextView otherNameView;
    private TextView addFriendButton;

    /**
     * Registers the IM message listener before super and before the null check, so it is
     * registered even when the screen is about to finish; onDestroy always removes it.
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        EMClient.getInstance().chatManager().addMessageListener(this);
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // A missing or null parameter ends the screen right away; finish still lets the rest of
        // the lifecycle run, which is why onAfterCreate checks chatForm again.
        chatForm = (MessageChatForm) getParam();
        if (chatForm == null) {
            finish();
            return;
        }

        imgGift = (ImageView) findViewById(R.id.img_gift);
        imgVoice = (ImageView) findViewById(R.id.img_voice);
        imgImage = (ImageView) findViewById(R.id.img_image);
        imgEmoji = (ImageView) findViewById(R.id.img_emoji);
        recorderView = findViewById(R.id.v_recorder);
        imgGame = (ImageView) findViewById(R.id.img_game);
        giftLayout = (RelativeLayout) findViewById(R.id.layout_gift);
        gameLayout = findViewById(R.id.linear_game_view);
        svgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        emojiLayout = (LinearLayout) findViewById(R.id.layout_emoji);
        chatListView = (PullToRefreshListView) findViewById(R.id.prl_chat_list);

        recorderLayout = (RelativeLayout) findViewById(R.id.layout_recorder);
        sendButton = (ImageView) findViewById(R.id.image_chat_send);
        voiceRecorder = (EaseVoiceRecorderView) findViewById(R.id.voice_recorder);
        inputEdit = (EditText) findViewById(R.id.edtTxt_face_moji_content);
        emojiPager = (ViewPager) findViewById(R.id.view_pager_emoji);
        emojiSmallLayout = (LinearLayout) findViewById(R.id.layout_small_zero);

        recorderCancelView = (TextView) findViewById(R.id.tv_recorder_cancel);
        sendLayout = findViewById(R.id.layout_send);

        giftGrid = (GridView) findViewById(R.id.gridview_gift);
        goldNumView = (TextView) findViewById(R.id.tv_gold_num);
        sendGiftNumView = (TextView) findViewById(R.id.tv_send_gift_num);
        sendGiftButton = (Button) findViewById(R.id.btn_gift_send);
        imageMenu = findViewById(R.id.layout_image_menu);
        gameMenu = findViewById(R.id.layout_game_menu);
        voiceMenu = findViewById(R.id.layout_voice_menu);
        giftMenu = findViewById(R.id.layout_gift_menu);
        emojiMenu = findViewById(R.id.layout_emoji_menu);
        callMenu = findViewById(R.id.layout_call_menu);
        giftNumList = (RecyclerView) findViewById(R.id.recycle_gift_num);

        giftNumList.setLayoutManager(new LinearLayoutManager(this));
        giftNumList.setHasFixedSize(false);
        giftNumList.setItemAnimator(new DefaultItemAnimator());
        // The gift count list is filled once from the gift_num_des string array; selectNum later
        // copies a picked count into sendGiftNumView.
        giftNumList.setAdapter(new GiftNumAdapter(loadGiftNums(), this));
        // The grid starts with an empty list; initGiftInfo and the gift menu replace its contents
        // through setGifts.
        giftList = new ArrayList<>();
        giftAdapter = new GiftAdapter(giftList, this);
        giftGrid.setAdapter(giftAdapter);

        // The pull-to-refresh widget wraps a ListView; that inner list is the one the adapter,
        // transcript mode and scroll checks work with.
        messageListView = (ListView) chatListView.getRefreshableView();
        // This is the first call to chatPresenter(), so the presenter field is set from here on;
        // onClick and onBackPressed later read the field directly.
        chatAdapter = new ChatMessageAdapter(this, this, chatPresenter(), messageListView);
        messageListView.setAdapter(chatAdapter);
        sendLayout.setVisibility(View.VISIBLE);
        // Kept true only while this screen is alive; onDestroy sets it back to false.
        FRuntimeData.getInstance().setVibratingSound(true);
        smallGameLayout = (LinearLayout) findViewById(R.id.layout_small_game);
        gamePager = (ViewPager) findViewById(R.id.view_pager_game);
        addFriendLayout = findViewById(R.id.rl_add_friend);
        otherHeadView = (CircleImageView) findViewById(R.id.img_other_head);
        otherNameView = (TextView) findViewById(R.id.tv_other_name);
        addFriendButton = (TextView) findViewById(R.id.tv_add_friend);
        // Used by showFriendBar to load the other user's avatar.
        imageLoader = new ImageLoadPresenter(-1);
    }

    protected View imageMenu;
    protected View giftMenu;
    protected View emojiMenu;
    protected View callMenu;
    protected View voiceMenu;
    protected View gameMenu;
    private ListView messageListView;
    protected ChatMessageAdapter chatAdapter;

    /**
     * Returns the same lazily created instance, so the base class and this activity share one
     * presenter.
     */
    @Override
    protected BasePresenter getPresenter() {
        return chatPresenter();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Mirrors the check in onCreateContent: with no form, nothing is registered or loaded and
        // the screen is already finishing.
        if (chatForm == null) {
            return;
        }
        super.onAfterCreate(savedInstanceState);
        // Registration lets onEventBus receive AgroaMsg events on the main thread; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.txt_top_center)).setText(chatForm.toNickName);
        // Customer-service chats keep only the image menu and get no settings button; every other
        // chat gets a title-bar button that opens ChatSettingActivity with the same form.
        if (chatForm.isCustoms()) {// 客服会话
            giftMenu.setVisibility(View.GONE);
            voiceMenu.setVisibility(View.GONE);
            emojiMenu.setVisibility(View.GONE);
            callMenu.setVisibility(View.GONE);
            gameMenu.setVisibility(View.GONE);
        } else {
            setRightPic(R.drawable.img_chat_right, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goTo(ChatSettingActivity.class, chatForm);
                }
            });
        }

        // The form is handed to the presenter before any load or send call below.
        chatPresenter().setChatForm(chatForm);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The first load passes true for animation; onResume reloads with false.
        loadMessages(true);
        checkRecommendGame();
    }

    /**
     * Opens the conversation for toUserId through the presenter, passing fixed arguments 1 and 20
     * and the animation flag unchanged.
     */
    protected void loadMessages(boolean isAnimation) {
        chatPresenter().setConversation(chatForm.toUserId, 1, 20, isAnimation);
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void addViewAction() {
        sendButton.setOnClickListener(this);
        chatListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                refreshHistory();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
        ((ListView) chatListView.getRefreshableView()).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸列表时收起键盘和底部布局
                hideKeyboard();
                showBottomLayout(0);
                // Returning false leaves the touch unconsumed, so the list still scrolls normally
                // after the panels close.
                return false;
            }
        });
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only input counts as empty: typing three spaces leaves the send
                // button unselected.
                if (s.toString().trim().length() > 0) {
                    sendButton.setSelected(true);
                } else {
                    sendButton.setSelected(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Focusing the input closes any open panel so it does not sit beside the soft keyboard;
        // losing focus changes nothing.
        inputEdit.setOnFocusChangeListener((v, hasFocus) -> onInputFocusChange(v, hasFocus));

        recorderView.setOnTouchListener((v, event) -> onRecordTouch(v, event));
        sendGiftButton.setOnClickListener(this);
        imgGift.setOnClickListener(this);
        inputEdit.setOnClickListener(this);
        imgVoice.setOnClickListener(this);
        imgImage.setOnClickListener(this);
        imgEmoji.setOnClickListener(this);
        imgGame.setOnClickListener(this);
        sendGiftNumView.setOnClickListener(this);
        imageMenu.setOnClickListener(this);
        gameMenu.setOnClickListener(this);
        voiceMenu.setOnClickListener(this);
        giftMenu.setOnClickListener(this);
        emojiMenu.setOnClickListener(this);
        callMenu.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);

        // One loop per animation makes onFinished fire once for each gift, and that callback is
        // what moves the gift queue forward.
        svgaView.setLoops(1);
        SVGACallback callback = new SVGACallback() {
            @Override
            public void onPause() {
                //  播放被暂停
            }

            @Override
            public void onFinished() {
                // 播放完毕，队列里还有礼物就继续播放
                if (giftQueue.size() > 0) {
                    GiftNotifyB gift = giftQueue.removeFirst();
                    playGiftSvga(gift);
                } else {
                    svgaPlaying = false;
                    sendGiftButton.setEnabled(true);
                    svgaView.setVisibility(View.GONE);
                    LogUtil.error("XX", "SVGA礼物播放完了");
                }
            }

            @Override
            public void onRepeat() {
                // 重复播放的时候触发。
            }

            @Override
            public void onStep(int i, double v) {
                // 正在播放中
            }
        };
        svgaView.setCallback(callback);
        // Game loading, chat detail and the game status receiver exist only for one-to-one chats
        // that are not customer service. parseInt expects toUserId to be numeric and throws
        // NumberFormatException otherwise.
        if (!isGroup() && !chatForm.isCustoms()) {
            chatPresenter().loadGames();
            chatPresenter().loadChatsDetail(Integer.parseInt(chatForm.toUserId));
            gameReceiver = new GameStatusReceiver();
            // The action string must match the one GameStatusReceiver.onReceive checks.
            IntentFilter gameFilter = new IntentFilter("action.game.websorcket.msg");
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.registerReceiver(gameReceiver, gameFilter);
        }
    }

    private void onInputFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showBottomLayout(0);
        }
    }

    /**
     * Recording is refused while the user is in a room, meaning getCurrentRoomId is not 0: a toast
     * is shown and false is returned, so no recording starts. Otherwise the recorder is marked
     * selected, the cancel hint is shown, and voiceRecorder.handleTouch decides whether the touch
     * is consumed.
     */
    private boolean onRecordTouch(View v, MotionEvent event) {
        if (FRuntimeData.getInstance().getCurrentRoomId() != 0) {
            showToast(getString(R.string.chat_please_exit_room));
            return false;
        }
        // These look up the same ids as recorderView and recorderCancelView; the local final
        // copies are what the recorder callbacks use.
        final View recorder = findViewById(R.id.v_recorder);
        recorder.setSelected(true);
        recorderCancelHint = (TextView) findViewById(R.id.tv_recorder_cancel);
        recorderCancelHint.setVisibility(View.VISIBLE);
        return voiceRecorder.handleTouch(v, recorderCancelHint, recorder, event, new EaseVoiceRecorderView.RecorderCallback() {
            @Override
            public void onRecordComplete(String s, int i) {
                // View updates and the send go through runOnUiThread. The path and length are
                // passed to sendVoice, which stores the length for the voice message.
                runOnUiThread(() -> {
                    recorder.setSelected(false);
                    sendVoice(s, i);
                    recorderCancelHint.setVisibility(View.INVISIBLE);
                });
            }

            @Override
            public void onReleaseOutside() {
                // 手指在屏幕外抬起时收不到抬起事件，这里模拟一次抬起事件继续处理
                runOnUiThread(() -> {
                    // The original event object is reused with its action changed to ACTION_UP, so
                    // the recorder finishes as if the finger had lifted.
                    event.setAction(MotionEvent.ACTION_UP);
                    voiceRecorder.handleTouchUp(event);
                });
            }

            @Override
            public void onRecordCancel() {
                // Cancel and failure only reset the recorder views; nothing is sent.
                recorder.setSelected(false);
                recorderCancelHint.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onRecordFail() {
                recorder.setSelected(false);
                recorderCancelHint.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Friend bar state. At 0 the button sends a friend request and at 2 it accepts one; at 1 the
     * button is disabled; at 3 the bar is hidden. showFriendBar, onEventBus, addFriendSuccess and
     * acceptFriendSuccess are the only writers.
     */
    private int friendStatus = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(AgroaMsg msg) {
        // Only events for this conversation's user count. From state 0 the button switches to
        // accept (state 2); from state 1 the bar hides (state 3); in states 2 and 3 nothing
        // changes.
        if (chatForm != null && msg.user_id == Integer.valueOf(chatForm.toUserId)) {
            if (friendStatus == 0) {
                addFriendButton.setText(R.string.txt_call_accept);
                friendStatus = 2;
                addFriendButton.setTextColor(Color.parseColor("#FF3D80"));
            } else if (friendStatus == 1) {
                //如果我是申请方，收到对方同意的通知，那么直接变已同意
                addFriendLayout.setVisibility(View.GONE);
                friendStatus = 3;
                showToast(R.string.game_already_friends);
            }
        }
    }

    /**
     * Game recommendations are sent only when inStatus is 1, the send-recommend flag is set and
     * the form carries a non-empty game list.
     */
    private void checkRecommendGame() {
        if (this.chatForm.getInStatus() == 1 && this.chatForm.isIs_send_recommend_game() && (!AppUtils.isEmptyList(this.chatForm.getGameList()))) {
            this.chatPresenter().sendGameList(this.chatForm.getGameList());
        }

    }
    /**
     * Slides the friend bar in with the other user's name and, if present, avatar; tapping the
     * avatar opens their profile. A server status of 2 maps to local state 1 with a disabled
     * button, 3 maps to local state 2, and any other value leaves friendStatus unchanged.
     */
    private void showFriendBar(int friendStatus2){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_top_to_bottom);
        addFriendLayout.startAnimation(animation);
        addFriendLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(this.chatForm.toUserAvatar)) {
            this.imageLoader.loadImage(this.chatForm.toUserAvatar, this.otherHeadView);
        }

        this.otherNameView.setText(this.chatForm.toNickName);
        this.otherHeadView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                UserDetailForm userDetailForm = new UserDetailForm();
                // Same numeric toUserId requirement as elsewhere; parseInt throws on a non-numeric
                // id.
                userDetailForm.id = Integer.parseInt(chatForm.toUserId);
                ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(userDetailForm);
            }
        });
        if (friendStatus2 == 2) {
            ChatActivity.this.friendStatus = 1;
            ChatActivity.this.addFriendButton.setText(R.string.txt_groupsearch_applying);
            ChatActivity.this.addFriendButton.setEnabled(false);
        } else if (friendStatus2 == 3) {
            ChatActivity.this.friendStatus = 2;
            ChatActivity.this.addFriendButton.setText(R.string.txt_call_accept);
            ChatActivity.this.addFriendButton.setTextColor(Color.parseColor("#FF3D80"));
        }

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        chatListView.onRefreshComplete();
    }

    @Override
    public boolean isGroup() {
        if(AppUtils.isNull(chatForm) || chatForm.getGroupChat() == null){
            return false;
        }
        return true;
    }

    private ChatPresenter chatPresenter;

    /**
     * Created on first use and reused afterwards; onCreateContent makes the first call, so later
     * code that reads the field directly finds it set.
     */
    protected ChatPresenter chatPresenter() {
        if (chatPresenter == null) {
            chatPresenter = new ChatPresenter(this);
        }
        return chatPresenter;
    }


    @Override
    public void requestDataFail(String message) {
        super.requestDataFail(message);
    }

    /**
     * Each entry of gift_num_des is parsed with parseInt in array order, so a non-numeric entry
     * throws NumberFormatException while the screen is being created.
     */
    private List<GiftNumInfo> loadGiftNums() {
        List<GiftNumInfo> list = new ArrayList<>();
        String[] nums = getResources().getStringArray(R.array.gift_num_des);
        for (int i = 0; i < nums.length; i++) {
            String numStr = nums[i];
            GiftNumInfo info = new GiftNumInfo();
            info.num = Integer.parseInt(numStr);
            list.add(info);
        }
        return list;
    }

    /**
     * 刷新页面，加载以前的消息
     */
    private void refreshHistory() {
        // Older history is fetched only when the list is scrolled to the very top, meaning first
        // visible position 0, and the presenter reports more messages. Otherwise a toast is shown
        // and loadingFinish ends the refresh: first visible 3 shows the toast even when more
        // history exists.
        int num = ((ListView) chatListView.getRefreshableView()).getFirstVisiblePosition();
        //如果第一条可见消息的位置是0 ，就是到顶了，加载更多消息
        if (num == 0 && chatPresenter().hasMoreMessages()) {
            chatPresenter().loadMoreHistory();
        } else {
            showToast(getResString(R.string.txt_data));
            loadingFinish();
        }
    }

    protected InputMethodManager inputMethodManager;

    /**
     * Hides the soft keyboard only when the window's soft input mode is not
     * SOFT_INPUT_STATE_HIDDEN and some view has focus, using that view's window token.
     */
    protected void hideKeyboard() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
        }
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        loadMessages(false);
        chatAdapter.scheduleRefresh();
    }

    /**
     * A new Intent delivered to a running instance is ignored; the form read at creation stays in
     * use.
     */
    protected void onNewIntent(Intent intent) {
    }

    @Override
    public void gotoUserDetails(SysnotifyChatB msg) {
        // 客服会话不跳转
        if (!chatForm.isCustoms()) {
            UserDetailForm userDetailForm = new UserDetailForm();
            userDetailForm.isFromRoom = false;
            userDetailForm.id = msg.getSender_id();
            userDetailForm.isfrid = true;
            ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(userDetailForm);
        }
    }

    private ImageView sendButton;
    private View sendLayout;
    private EditText inputEdit;


    /**
     * sendText stores the text and raises this flag before asking the presenter to send.
     */
    private String pendingText;
    private boolean sendingText = false;

    /**
     * 发送文本
     *
     * @param content
     */
    private void sendText(String content) {
        if (TextUtils.isEmpty(content.trim())) {
            showToast(getString(R.string.message_not_be_empty));
        } else if (content.length() >= 300) {
            showToast(getString(R.string.string_too_long));
        } else {
            pendingText = content;
            inputEdit.setText("");
            sendButton.setSelected(false);
            sendingText = true;
            chatPresenter().sendMessage(Type_TXT, content, null);
        }
    }

    /**
     * 发送语音
     *
     * @param filePath
     * @param len
     */
    private void sendVoice(String filePath, int len) {
        // reportSuccess reads voiceDuration when it builds a Type_VOICE message, so the length is
        // stored before the send; a second recording made before that overwrites it.
        voiceDuration = len;
        chatPresenter().sendMessage(Type_VOICE, null, filePath);
    }

    /**
     * 发送礼物
     */
    private void sendGift() {
        if (giftAdapter.getSelectedGift() == null) {
            ToastUtil.getInstance().showToast(RuntimeData.getInstance().getContext(),
                    ChatActivity.this.getResString(R.string.not_yet_chosen_given_gift));
        } else {
            GiftB giftB = giftAdapter.getSelectedGift();
            giftB.setGive_count(Integer.parseInt(sendGiftNumView.getText().toString()));
            if (giftB.getRender_type().equals("svga")) {
                sendGiftButton.setEnabled(false);
            }
            chatPresenter().sendGift(giftB, chatForm.toUserId);

        }
    }
    /**
     * Open state of each bottom panel; showBottomLayout clears all four and sets at most one of
     * them.
     */
    private boolean giftPanelShown = false;
    private boolean emojiPanelShown = false;
    private boolean voicePanelShown = false;

    private boolean gamePanelShown = false;

    @Override
    public void notifyDataSetChanged(final List<SysnotifyChatB> list, final boolean isAnimitaion) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                chatAdapter.refreshMessages(list, isAnimitaion);
            }
        });
    }

    @Override
    public void setTranscriptMode() {
        // Makes the list jump to the bottom whenever its data changes.
        messageListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * 表情化
     */
    @Override
    public void emojiSuccess(final List<EmojiB> list) {
        emojiList = list;
        if (isMainThread()) {
            EmojiManager.getInstance().setListener(emojiSelectListener);
            EmojiManager.getInstance().setPageSize(21);
            EmojiManager.getInstance().setSpacing(7);
            EmojiManager.getInstance().setupWithRuntimeEmojis(ChatActivity.this, emojiSmallLayout, emojiPager);
        } else {
            handler.obtainMessage(1).sendToTarget();
        }

    }

    private List<EmojiB> emojiList;

    /**
     * Only emojis with a dynamic image URL are sent; the position argument is not used.
     */
    private void sendEmoji(int position, EmojiB emoji) {
        if (emoji != null && !TextUtils.isEmpty(emoji.getDynamic_image_url())) {
            chatPresenter().sendEmoji(Type_EMOJI, emoji);
        }
    }

    /**
     * 表情点击监听
     */
    protected EmojiListener emojiSelectListener = (pos, obj) -> sendEmoji(pos, obj);

    @Override
    public void getGiftInfoSuccess(GiftInfoP giftInfoP) {
        initGiftInfo(giftInfoP);
    }


    @Override
    public void reportSuccess(String type, ChatMessageP chatMessageP, String msg) {
        EMMessage message;
        if (type.equals(Type_TXT)) {
            message = EMMessage.createTxtSendMessage(msg, chatForm.toUserId);

            message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
            message.setAttribute("chat_to_nick_name", chatForm.toNickName);
            message.setAttribute("chat_from_avatar", chatPresenter().getUserDetail().getAvatar_small_url());
            message.setAttribute("chat_from_nick_name", chatPresenter().getUserDetail().getNickname());
            message.setAttribute("Chat_SupportType", ChatKeys.chatTypeNames[0]);
            attachGroupInfo(message);
            chatPresenter().sendEmMessage(message, chatForm.isCustoms());
        } else if (type.equals(Type_EMOJI)) {
            EmojiB emoji = chatMessageP.getEmojiB();
            message = EMMessage.createTxtSendMessage("[" + emoji.getName() + "]", chatForm.toUserId);
            message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
            message.setAttribute("chat_to_nick_name", chatForm.toNickName);
            message.setAttribute("chat_from_avatar", chatPresenter().getUserDetail().getAvatar_small_url());
            message.setAttribute("chat_from_nick_name", chatPresenter().getUserDetail().getNickname());
            message.setAttribute("gif_url", emoji.getDynamic_image_url());
            message.setAttribute("Chat_SupportType", ChatKeys.chatTypeNames[2]);
            attachGroupInfo(message);
            chatPresenter().sendEmMessage(message, chatForm.isCustoms());
        } else if (type.equals(Type_IMG)) {
            message = EMMessage.createImageSendMessage(chatMessageP.getFile(), true, chatForm.toUserId);
            message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
            message.setAttribute("chat_to_nick_name", chatForm.toNickName);
            message.setAttribute("chat_from_avatar", chatPresenter().getUserDetail().getAvatar_small_url());
            message.setAttribute("chat_from_nick_name", chatPresenter().getUserDetail().getNickname());
            attachGroupInfo(message);
            chatPresenter().sendEmMessage(message, chatForm.isCustoms());
        } else if (type.equals(Type_VOICE)) {
            message = EMMessage.createVoiceSendMessage(chatMessageP.getFile(), voiceDuration, chatForm.toUserId);
            message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
            message.setAttribute("chat_to_nick_name", chatForm.toNickName);
            message.setAttribute("chat_from_avatar", chatPresenter().getUserDetail().getAvatar_small_url());
            message.setAttribute("chat_from_nick_name", chatPresenter().getUserDetail().getNickname());
            attachGroupInfo(message);
            chatPresenter().sendEmMessage(message, chatForm.isCustoms());
        }

    }

    @Override
    public void refreshToLast() {
        chatAdapter.scrollToLatest();
    }

    @Override
    public void sendGiftSuccess(GiftBackP giftBackP) {
        // Shows the new gold balance, then sends the gift as a text message whose body is the gift
        // name in brackets with chatTypeNames[3] as support type.
        goldNumView.setText(String.valueOf(giftBackP.getI_gold()));
        EMMessage message = EMMessage.createTxtSendMessage("[" + giftBackP.getData().getName() + "]", chatForm.toUserId);

        message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
        message.setAttribute("chat_to_nick_name", chatForm.toNickName);
        message.setAttribute("chat_from_avatar", chatPresenter().getUserDetail().getAvatar_small_url());
        message.setAttribute("chat_from_nick_name", chatPresenter().getUserDetail().getNickname());
        message.setAttribute("gift_svga_image_url", giftBackP.getData().getSvga_image_url());
        message.setAttribute("gift_reminderType", giftBackP.getData().getRender_type());
        message.setAttribute("gift_image_url", giftBackP.getData().getImage_url());

        // The value under gift_name comes from getNum(), not the gift name; the chat row shows it
        // as the count. parseGiftMessage takes the name from the text body instead.
        message.setAttribute("gift_name", giftBackP.getData().getNum());
        message.setAttribute("Chat_SupportType", ChatKeys.chatTypeNames[3]);
        attachGroupInfo(message);
        chatPresenter().sendEmMessage(message, chatForm.isCustoms());
        // SVGA gifts are also played locally from the message just built, so the sender sees the
        // same animation.
        if (giftBackP.getData().getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
            playSvga(message);
        }

        // After the IM send, Type_GIFT is passed to the presenter's sendMessage with no content
        // and no file.
        chatPresenter().sendMessage(Type_GIFT, null, null);
    }

    @Override
    public void goldInsufficient() {
        sendGiftButton.setEnabled(true);
        DialogHelper.getInstance().showRechargeDialog(this, "");
    }

    /**
     * Gifts waiting to play, oldest first. svgaPlaying is true from the first play until the SVGA
     * callback finds this queue empty.
     */
    private LinkedList<GiftNotifyB> giftQueue = new LinkedList<>();
    private boolean svgaPlaying = false;

    @Override
    public void playSvga(EMMessage message) {
        if (svgaPlaying) {
            //正在播放时加入礼物队列，等当前礼物播放完再播
            GiftNotifyB svgaBean = parseGiftMessage(message);
            giftQueue.add(svgaBean);
        } else {
            svgaPlaying = true;
            GiftNotifyB svgaBean = parseGiftMessage(message);
            playGiftSvga(svgaBean);
            LogUtil.error("XX", "playSvga:" + svgaView.getVisibility() + "," + View.GONE);
        }
    }

    @Override
    public void loadingFinish() {
        if (chatListView.isRefreshing()) {
            handler.post(() -> scrollToBottom());
        }
    }


    private void scrollToBottom() {
        chatListView.onRefreshComplete();
    }

    @Override
    public void refreshSeekTo(int num) {
        chatAdapter.scrollToPosition(num);
    }

    @Override
    public void showGiftMenu() {
        showBottomLayout(R.id.img_gift);
        if (giftInfo != null && giftInfo.getGifts() != null) {
            giftAdapter.setGifts(giftInfo.getGifts());
        } else {
            chatPresenter().loadGiftInfo();
        }
    }

    @Override
    public void openBigImage(String imageFilePath, String imageUrl, String imageUrl2) {
        File file = new File(imageFilePath);
        Intent intent = new Intent(this, AvatarActivity.class);
        if (file.exists()) {
            intent.putExtra("img", imageFilePath);
            intent.putExtra("localUrl", true);
        } else {
            intent.putExtra("img", imageUrl);
            intent.putExtra("localUrl", false);
        }
        intent.putExtra("urlBak", imageUrl2);
        startActivity(intent);
    }

    @Override
    public void enterRoomView(int room_id, int user_id, String channel_name) {
        UserForm userForm = new UserForm();
        userForm.room_id = room_id;
        userForm.user_id = user_id;
        userForm.channel_name = channel_name;
        ControllerProvider.getCoreController().gotoChatRoom(userForm);
    }

    @Override
    public void showRoomLock(final int roomId, final int userId, final String channelname) {
        DialogHelper.getInstance().showNumberInputDialog(ChatActivity.this, getResString(R.string.find_room_locked), getResString(R.string.find_please_password), 0, getResString(R.string.find_cancel), getResString(R.string.find_enter_room), new DialogHelper.DialogActionListener() {

            @Override
            public void onResult(Object params) {
                if (!TextUtils.isEmpty(params.toString())) {
                    chatPresenter().enterRoom(roomId, userId, params.toString(), channelname, "group_chat");
                } else {
                    chatPresenter().showToast(ChatActivity.this.getString(R.string.room_list_dialog_null));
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


    @Override
    public void callSuccess(CallInfoForm callInfoForm) {
        if (!TextUtils.isEmpty(callInfoForm.action) && !callInfoForm.action.equals("video")) {
            ControllerProvider.getCoreController().getIjumpControllerImpl().openFormWithAnimation(this, callInfoForm, 100);
        }

    }

    @Override
    public void getDataSucess(GroupChatP result) {
        groupChat = result;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListView) chatListView.getRefreshableView()).setSelection(chatAdapter.getCount() - 1);
            }
        }, 250);
    }

    @Override
    public MessageChatForm getToUserForm() {
        return chatForm;
    }

    /**
     * 聊天界面游戏view
     */
    @Override
    public void setGameView(GamesP mp) {
        GamesPageManager.getInstance().setListener(this.gameListener);
        GamesPageManager.getInstance().setup(this, mp.getGames(), this.smallGameLayout, this.gamePager);
    }

    /**
     * A selection first goes through the room dialog; the game message is sent only from onExit
     * and only when a game was given.
     */
    private GameSelectListener gameListener = new GameSelectListener() {
        public void onGameSelected(final GamesB gamesB) {
            ResourceUtils.showRoomDialog(ChatActivity.this.getActivity(), null, new ExitRoomDialog.ExitRoomListener() {
                public void onExit() {
                    if (!AppUtils.isNull(gamesB)) {
                        ChatActivity.this.chatPresenter().sendGameMessage(ChatActivity.this, gamesB);
                    }

                }
            });
        }
    };


    @Override
    public void reportGameSuccess(ChatMessageP chatMessageP) {
        showBottomLayout(0);
        EMMessage message = EMMessage.createTxtSendMessage(chatMessageP.getContent(), chatForm.toUserId);
        message.setAttribute("chat_to_avatar", chatForm.toUserAvatar);
        message.setAttribute("chat_to_nick_name", chatForm.toNickName);
        message.setAttribute("chat_from_avatar", chatPresenter().getUserDetail().getAvatar_small_url());
        message.setAttribute("chat_from_nick_name", chatPresenter().getUserDetail().getNickname());
        message.setAttribute("chat_game_id", chatMessageP.getGamesB().getId());
        message.setAttribute("chat_game_name", chatMessageP.getGamesB().getName());
        message.setAttribute("chat_game_Icon", chatMessageP.getGamesB().getIcon_small_url());
        message.setAttribute("chat_game_beginTime", System.currentTimeMillis() / 1000L);
        message.setAttribute("Chat_SupportType", "GameType");
        attachGroupInfo(message);
        final EMMessage finalMessage = message;
        final ChatMessageP finalChatMessage = chatMessageP;
        // The game invite is reported only after the IM message is delivered, because it needs the
        // message id; a failed send reports nothing. The callback is set before the send, so a
        // quick delivery is not missed.
        message.setMessageStatusCallback(new EMCallBack() {
            public void onSuccess() {
                ChatActivity.this.chatPresenter().sendGameInvite(String.valueOf(finalChatMessage.getGamesB().getId()), finalMessage.getMsgId());
            }

            public void onError(int i, String s) {
            }

            public void onProgress(int i, String s) {
            }
        });
        chatPresenter().sendEmMessage(message, false);
    }

    @Override
    public void reportRecommendMessage(ChatMessageP chatMessageP) {
        EMMessage message = EMMessage.createTxtSendMessage(chatMessageP.getContent(), this.chatForm.toUserId);
        message.setAttribute("chat_to_avatar", this.chatForm.toUserAvatar);
        message.setAttribute("chat_to_nick_name", this.chatForm.toNickName);
        message.setAttribute("chat_from_avatar", this.chatPresenter().getUserDetail().getAvatar_small_url());
        message.setAttribute("chat_from_nick_name", this.chatPresenter().getUserDetail().getNickname());
        Gson gson = new Gson();
        switch (chatMessageP.getGameList().size()) {
            case 1:
                message.setAttribute("chat_recommend_game1", gson.toJson(chatMessageP.getGameList().get(0)));
                break;
            case 2:
                message.setAttribute("chat_recommend_game1", gson.toJson(chatMessageP.getGameList().get(0)));
                message.setAttribute("chat_recommend_game2", gson.toJson(chatMessageP.getGameList().get(1)));
                break;
            case 3:
                message.setAttribute("chat_recommend_game1", gson.toJson(chatMessageP.getGameList().get(0)));
                message.setAttribute("chat_recommend_game2", gson.toJson(chatMessageP.getGameList().get(1)));
                message.setAttribute("chat_recommend_game3", gson.toJson(chatMessageP.getGameList().get(2)));
        }

        message.setAttribute("Chat_SupportType", "GameType");
        this.attachGroupInfo(message);
        this.chatPresenter().sendEmMessage(message, false);
        EventBus.getDefault().post(new ChatPlaceholderBase());

    }

    @Override
    public void chatsDetail(CommomsResultP chatsDetailResultP) {
        // The muted-user list read by onMessageReceived comes with the chat detail.
        FRuntimeData.getInstance().setDisturb_user_ids(chatsDetailResultP.getDisturb_user_ids());
        // A friend status of 1 keeps the friend bar hidden; any other value shows it.
        if (chatsDetailResultP.getFriend_status() != 1) {
            this.showFriendBar(chatsDetailResultP.getFriend_status());
        }
    }

    /**
     * Writes game status "2" for this game id, inserting a row if none exists and updating it
     * otherwise, then drops the pending invite, stops its countdown and redraws the list.
     */
    public void cancelGame(String gameId, GameP gameP, ChatMessageAdapter.GameViewHolder viewHolder) {
        GameStatusB gameStatusB = new GameStatusB();
        gameStatusB.setGame_id(gameId);
        GameStatusB game_statuses = GameStatusDao.getInstance().query(gameStatusB);
        GameStatusB game_status;
        if (GameStatusDao.getInstance().query(gameStatusB) == null) {
            gameStatusB.setGame_status("2");
            GameStatusDao.getInstance().insert(gameStatusB);
        } else {
            game_status = game_statuses;
            game_status.setGame_status("2");
            GameStatusDao.getInstance().updata(game_status);
        }

        this.chatAdapter.removePendingGame(gameId);
        this.chatAdapter.cancelCountdown(viewHolder);
        this.chatAdapter.notifyDataSetChanged();
    }

    /**
     * Like cancelGame but with status "3", run only after the room dialog's onExit, and it then
     * opens the game URL when one is set.
     */
    public void agreeGame(final String gameId, final GameP gameP, final ChatMessageAdapter.GameViewHolder viewHolder) {
        ResourceUtils.showRoomDialog(this.getActivity(), null, new ExitRoomDialog.ExitRoomListener() {
            public void onExit() {
                final GameStatusB gameStatusB = new GameStatusB();
                gameStatusB.setGame_id(gameId);
                GameStatusB game_statuses = GameStatusDao.getInstance().query(gameStatusB);
                GameStatusB game_status;
                if (GameStatusDao.getInstance().query(gameStatusB) == null) {
                    gameStatusB.setGame_status("3");
                    GameStatusDao.getInstance().insert(gameStatusB);
                } else {
                    game_status = game_statuses;
                    game_status.setGame_status("3");
                    GameStatusDao.getInstance().updata(game_status);
                }
                ChatActivity.this.chatAdapter.removePendingGame(gameId);
                ChatActivity.this.chatAdapter.cancelCountdown(viewHolder);
                ChatActivity.this.chatAdapter.notifyDataSetChanged();
                if (!TextUtils.isEmpty(gameP.getUrl())) {
                    AppUtils.openUrl(gameP.getUrl());
                }

            }
        });
    }

    /**
     * Same steps as cancelGame with status "4".
     */
    public void refuseGame(String gameId, GameP gameP, ChatMessageAdapter.GameViewHolder viewHolder) {
        GameStatusB gameStatusB = new GameStatusB();
        gameStatusB.setGame_id(gameId);
        GameStatusB game_statuses = GameStatusDao.getInstance().query(gameStatusB);
        GameStatusB game_status;
        if (GameStatusDao.getInstance().query(gameStatusB) == null) {
            gameStatusB.setGame_status("4");
            GameStatusDao.getInstance().insert(gameStatusB);
        } else {
            game_status = game_statuses;
            game_status.setGame_status("4");
            GameStatusDao.getInstance().updata(game_status);
        }

        this.chatAdapter.removePendingGame(gameId);
        this.chatAdapter.cancelCountdown(viewHolder);
        this.chatAdapter.notifyDataSetChanged();
    }

    @Override
    public void addFriendSuccess() {
        this.showToast(R.string.game_request_consent);
        this.friendStatus = 1;
        this.addFriendButton.setText(R.string.txt_groupsearch_applying);
        this.addFriendButton.setEnabled(false);
    }

    @Override
    public void acceptFriendSuccess() {
        this.addFriendLayout.setVisibility(View.GONE);
        this.friendStatus = 3;
        this.showToast(R.string.game_already_friends);
    }

    private View addFriendLayout;
 /**
  * For group chats, switches the message to GroupChat and adds group name, avatar, id, sender id
  * and role. The recipient stays chatForm.toUserId, so in a group chat that field holds the
  * group's IM id. One-to-one messages are left unchanged.
  */
 private void attachGroupInfo(EMMessage message) {
        if (this.chatForm.getGroupChat() != null) {
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setAttribute("extra_group_name", this.chatForm.getGroupChat().getName());
            message.setAttribute("extra_group_avatar", this.chatForm.getGroupChat().getAvatar_file_small_url());
            message.setAttribute("extra_group_chat_id", this.chatForm.getGroupChat().getId());
            message.setAttribute("extra_group_from_user_id", this.chatPresenter().getUserDetail().getId());
            message.setAttribute("Reminder_role", this.chatForm.getGroupChat().getRole());
        }

    }

    /**
     * Hides the keyboard and panels before opening the camera. The callback passes the path to the
     * base dataCallback, then sends it as "image/image", which equals Type_IMG; an empty path
     * sends nothing.
     */
    private void takePhoto() {// 拍照发送
        hideKeyboard();
        showBottomLayout(0);
        this.takePicture(new DataCallback() {
            public void dataCallback(Object o) {
                this.sendImagePath((String) o);
            }

            public void sendImagePath(String path) {
                super.dataCallback(path);
                if (!TextUtils.isEmpty(path)) {
                    ChatActivity.this.chatPresenter().sendMessage("image/image", null, path);
                }

            }
        }, null, 0);
    }

    /**
     * Caches the result and shows the gold balance; the grid is refreshed only when the gift list
     * is non-null.
     */
    public void initGiftInfo(GiftInfoP giftInfoP) {
        giftInfo = giftInfoP;
        goldNumView.setText(String.valueOf(giftInfoP.getI_gold()));
        if (giftInfoP.getGifts() != null) {
            giftAdapter.setGifts(giftInfoP.getGifts());
        }
    }

    /**
     * Closes every panel and clears every flag and icon, then opens the one matching type; 0 or
     * any unknown id leaves all closed. Because the flags were just cleared, the inner checks
     * always pass, so closing an open panel relies on onClick reading the flag before calling
     * here. Opening a panel scrolls the chat to the latest message.
     */
    public void showBottomLayout(int type) {// 切换底部布局，0 表示全部收起
        giftPanelShown = false;
        voicePanelShown = false;
        emojiPanelShown = false;
        gamePanelShown = false;
        imgGift.setSelected(false);
        imgEmoji.setSelected(false);
        imgVoice.setSelected(false);
        imgGame.setSelected(false);
        giftLayout.setVisibility(View.GONE);
        gameLayout.setVisibility(View.GONE);
        emojiLayout.setVisibility(View.GONE);
        recorderLayout.setVisibility(View.GONE);
        if (type == R.id.img_voice) {
            if (!voicePanelShown) {
                voicePanelShown = true;
                imgVoice.setSelected(true);
                recorderLayout.setVisibility(View.VISIBLE);
                chatAdapter.scrollToLatest();
            }
        } else if (type == R.id.img_gift) {
            if (!giftPanelShown) {
                giftPanelShown = true;
                imgGift.setSelected(true);
                giftLayout.setVisibility(View.VISIBLE);
                chatAdapter.scrollToLatest();
            }
        } else if (type == R.id.img_emoji) {
            if (!emojiPanelShown) {
                emojiPanelShown = true;
                imgEmoji.setSelected(true);
                emojiLayout.setVisibility(View.VISIBLE);
                chatAdapter.scrollToLatest();
            }
        } else if (type == R.id.img_game && !gamePanelShown) {
            gamePanelShown = true;
            imgGame.setSelected(true);
            gameLayout.setVisibility(View.VISIBLE);
            chatAdapter.scrollToLatest();
        }
    }

    /**
     * Hook that subclasses can override; when it returns true, onBackPressed skips reporting
     * pending games and leaving the chat group.
     */
    protected boolean isSendLocked() {
        return false;
    }

    /**
     * Icons and their menu entries share a branch, so both toggle the same panel. The emoji branch
     * loads emojis whenever none have arrived yet, whether it opens or closes the panel.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.image_chat_send) { // 点击发送按钮
            sendText(inputEdit.getText().toString().trim());
        } else if (id == R.id.img_voice || id == R.id.layout_voice_menu) {
            hideKeyboard();
            if (voicePanelShown) { // 收起底部布局
                showBottomLayout(0);
            } else {
                showBottomLayout(R.id.img_voice);
            }
        } else if (id == R.id.img_image || id == R.id.layout_image_menu) {
            takePhoto();
        } else if (id == R.id.img_gift || id == R.id.layout_gift_menu) {
            hideKeyboard();
            if (giftPanelShown) { // 收起底部布局
                showBottomLayout(0);
            } else {
                showBottomLayout(R.id.img_gift);
                if (giftInfo != null && giftInfo.getGifts() != null) {
                    giftAdapter.setGifts(giftInfo.getGifts());
                } else {
                    chatPresenter().loadGiftInfo();
                }
            }
        } else if (id == R.id.img_emoji || id == R.id.layout_emoji_menu) {
            hideKeyboard();
            if (emojiPanelShown) { // 收起底部布局
                showBottomLayout(0);
            } else {
                showBottomLayout(R.id.img_emoji);
            }
            if (emojiList == null) {
                chatPresenter().loadEmojis();
            }

        } else if (id == R.id.edtTxt_face_moji_content) {
            showBottomLayout(0);
            chatAdapter.scrollToLatest();
        } else if (id == R.id.btn_gift_send) {
            sendGift();
        } else if (id == R.id.tv_send_gift_num) {
            if (giftNumList.getVisibility() == View.VISIBLE) {
                giftNumList.setVisibility(View.GONE);
            } else {
                giftNumList.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.layout_call_menu) {
            // Builds a voice call form from the current user and the chat partner; parseInt
            // requires a numeric toUserId.
            showToast("");
            if (this.chatForm == null) {
                return;
            }
            CallInfoForm callInfoForm = new CallInfoForm();
            callInfoForm.to_user_id = Integer.parseInt(this.chatForm.toUserId);
            callInfoForm.action = "voice";
            callInfoForm.account = this.chatPresenter.getUserDetail().getId() + "";
            callInfoForm.from_nickname = this.chatPresenter.getUserDetail().getNickname();
            callInfoForm.to_nickname = this.chatForm.toNickName;
            callInfoForm.from_avatar = this.chatPresenter.getUserDetail().getAvatar_url();
            callInfoForm.to_avatar = this.chatForm.toUserAvatar;
            this.chatPresenter().makeVoiceCall(2, callInfoForm.to_user_id, callInfoForm);
        } else if (id == R.id.layout_game_menu || id == R.id.img_game) {
            this.hideKeyboard();
            if (this.gamePanelShown) {
                this.showBottomLayout(0);
            } else {
                this.showBottomLayout(R.id.img_game);
            }
        } else if (id == R.id.tv_add_friend) {
            // Acts only in states 0 (sends a request with an empty message) and 2 (accepts); in
            // states 1 and 3 the tap does nothing.
            if (this.friendStatus == 0) {
                this.chatPresenter.addFriend(Integer.valueOf(this.chatForm.toUserId), "", this);
            } else if (this.friendStatus == 2) {
                this.chatPresenter().acceptFriend(Integer.valueOf(this.chatForm.toUserId), this);
            }
        }
    }


    /**
     * 语音时长
     */
    protected int voiceDuration = 0;

    public String getConversationId() {
        // An empty string when there is no form.
        return chatForm != null ? chatForm.toUserId : "";
    }

    /*------------------- 动态授权--------------------*/
    public boolean isMarshmallow() {
        // Runtime permissions exist from API 23; below that isGranted returns true.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public boolean isGranted(String permission) {
        if (!isMarshmallow()) {
            return true;
        }
        return isGranted(this, permission);
    }

    /**
     * Checks the permission against this activity through ContextCompat.
     */
    public boolean isGranted(Activity context, String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        LogUtil.debug("onMessageReceived", "onMessageReceived");
        //判断当前的环信id是否在免打扰列表中
        for (int i = 0; i < FRuntimeData.getInstance().getDisturb_user_ids().length; i++) {
            if (FRuntimeData.getInstance().getDisturb_user_ids()[i].equals(chatForm.toUserId)) {
                PreferenceUtil.getInstance().putBoolean("disturb", true);//放入在消息免打扰列表中
                break;
            } else {
                PreferenceUtil.getInstance().putBoolean("disturb", false);
            }
        }

        if (messageListView.getLastVisiblePosition() >= chatAdapter.getMessages().size() - 1) {
            refreshToLast();
        } else {
            chatAdapter.scheduleRefresh();
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {
        LogUtil.info("onMessageReceived", "环杏:receive command message");
    }

    @Override
    public void onMessageRead(List<EMMessage> list) {

    }

    @Override
    public void onMessageDelivered(List<EMMessage> list) {

    }

    @Override
    public void onMessageRecalled(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage emMessage, Object o) {

    }

    public void onBackPressed() {
        // Pending game message ids are joined with commas and the trailing comma removed, so ids a
        // and b become "a,b". They are reported only when there is at least one; the chat group is
        // left in every unlocked case.
        if(!isSendLocked()){

            List<ChatMessageAdapter.PendingGame> list = this.chatAdapter.getPendingGames();
            StringBuffer stringBuffer = new StringBuffer();
            if (list != null && list.size() > 0) {
                for(int i = 0; i < list.size(); ++i) {
                    stringBuffer.append(list.get(i).getMsgId() + ",");
                }

                stringBuffer.delete(stringBuffer.length() - 1, stringBuffer.length());
                this.chatPresenter.reportUser(this.chatForm.toUserId, stringBuffer.toString());
            }
            chatPresenter().quitChatGroup(chatForm.toUserId);

        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chatAdapter != null)
            chatAdapter.stopVoicePlayback();
        hideKeyboard();

        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        EmojiManager.getInstance().release();
        HxChatHelper.getInstance().getChatSettings().setEnabled(false);//退出时关闭拦截
        FRuntimeData.getInstance().setVibratingSound(false);
        EMClient.getInstance().chatManager().removeMessageListener(this);
        EventBus.getDefault().unregister(this);
        if(chatForm != null && !isGroup() && !chatForm.isCustoms()){
            GamesPageManager.getInstance().release();
            if (this.localBroadcastManager != null) {
                this.localBroadcastManager.unregisterReceiver(this.gameReceiver);
            }
            this.gameReceiver = null;
        }


    }

    protected void onStop() {
        super.onStop();
        // Closes any dialog DialogHelper is still showing when the screen leaves the foreground.
        DialogHelper.getInstance().dismissDialog();
    }

    @Override
    public void selectNum(GiftNumInfo info) {
        sendGiftNumView.setText(String.valueOf(info.num));
        giftNumList.setVisibility(View.GONE);
    }

    /**
     * Handles game status broadcasts for this screen. Agree, refuse and cancel remove the invite
     * with the matching message id, and an agree with a URL also opens that URL. Leaving the chat
     * clears all pending invites. The list is redrawn for every broadcast with the matching
     * action.
     */
    class GameStatusReceiver extends BroadcastReceiver {
        GameStatusReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.info("XX测试", "接到游戏状态通知");
            if (intent.getAction() == null) {
                return;
            }

            if ("action.game.websorcket.msg".equals(action)) {
                WebSocketMsgForm socketMsgForm = (WebSocketMsgForm) ManagerLocator.getAppCore().parseIntent(intent);
                if (socketMsgForm.getType().equals("game_agree")) {
                    ChatActivity.this.chatAdapter.removePendingGame(socketMsgForm.message_id);
                    if (!TextUtils.isEmpty(socketMsgForm.getUrl())) {
                        AppUtils.openUrl(socketMsgForm.getUrl());
                    }
                } else if (socketMsgForm.getType().equals("game_refuse")) {
                    ChatActivity.this.chatAdapter.removePendingGame(socketMsgForm.message_id);
                } else if (socketMsgForm.getType().equals("game_cancel")) {
                    ChatActivity.this.chatAdapter.removePendingGame(socketMsgForm.message_id);
                } else if (socketMsgForm.getType().equals("game_leave_chat")) {
                    ChatActivity.this.chatAdapter.clearPendingGames();
                }

                ChatActivity.this.chatAdapter.notifyDataSetChanged();
            }

        }
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                EmojiManager.getInstance().setListener(emojiSelectListener);
                EmojiManager.getInstance().setupWithRuntimeEmojis(ChatActivity.this, emojiSmallLayout, emojiPager);
            }
        }
    };

    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Fills the SVGA template: one map holds the avatar URLs, the other holds nicknames plus a
     * caption built as sender + "给" + receiver + "送" + gift name. The SVGA URL is passed as both
     * name and source.
     */
    private void playGiftSvga(GiftNotifyB svgaBean) {
        svgaView.setVisibility(View.VISIBLE);
        LogUtil.error("XX", "播放SVGA礼物：" + svgaBean.getName() + "," + svgaBean.getId());
        HashMap<String, String> globalParams = new HashMap<>();
        globalParams.put("sender_avatar", svgaBean.getSender_avatar_small_url());//发送者头像
        HashMap<String, String> uesrAvatars = new HashMap<>();
        uesrAvatars.put("receiver_nickname", svgaBean.getUser_nickname());//接收者名字
        globalParams.put("receiver_avatar", svgaBean.getUser_avatar_small_url());//接收者头像
        uesrAvatars.put("sender_nickname", svgaBean.getSender_nickname());//发送者昵称
        uesrAvatars.put("sender_receiver", svgaBean.getSender_nickname() + "给" + svgaBean.getUser_nickname() + "送" + svgaBean.getName());//送礼文案
        GiftManager.getIntance().showLocalGift(svgaView, svgaBean.getSvga_image_name(), svgaBean.getSvga_image_url(),
                globalParams, uesrAvatars, "");
    }

    /**
     * Reads the gift fields back from message attributes, using "" when one is missing. The body
     * must be a text body, as sendGiftSuccess creates; one leading "[" and one trailing "]" are
     * stripped, so "[Rose]" becomes "Rose". The SVGA name is read from the same URL attribute.
     */
    private GiftNotifyB parseGiftMessage(EMMessage message) {
        GiftNotifyB giftNotifyB = new GiftNotifyB();
        giftNotifyB.setSender_avatar_small_url(message.getStringAttribute("chat_from_avatar", ""));
        giftNotifyB.setUser_nickname(message.getStringAttribute("chat_to_nick_name", ""));
        giftNotifyB.setUser_avatar_small_url(message.getStringAttribute("chat_to_avatar", ""));
        giftNotifyB.setSender_nickname(message.getStringAttribute("chat_from_nick_name", ""));
        giftNotifyB.setName(((EMTextMessageBody) message.getBody()).getMessage().replaceAll("^\\[|\\]$", ""));
        giftNotifyB.setSvga_image_url(message.getStringAttribute("gift_svga_image_url", ""));
        giftNotifyB.setSvga_image_name(message.getStringAttribute("gift_svga_image_url", ""));
        return giftNotifyB;
    }
}
