/*
 * Runs the matching screen. It shows the current user's avatar under a ripple animation, starts a
 * match through the presenter, and waits for a local "match_notice" broadcast that names an
 * opponent. When one arrives, both users are shown, and 1.5 seconds later MatchResultRunnable
 * either binds a chat form for the opponent or opens the game URL, then finishes the activity. The
 * incoming form sits in a static field so that static runnable can read its chat flag. The
 * receiver is registered in addViewAction and removed in finish(), which also drops pending
 * delayed work and stops the ripple.
 */
package com.lib.game.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.ManagerLocator;
import com.app.controller.api.ApiController;
import com.app.form.GameForm;
import com.app.form.MessageChatForm;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.MatchGameP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.widget.CircleImageView;
import com.lib.game.R;
import com.lib.game.contract.MatchGameView;
import com.lib.game.presenter.MatchGamePresenter;
import com.lib.game.view.RippleBackground;

import java.lang.ref.WeakReference;

/**
 * @ClassName: MatchGameActivity
 * @Description: 匹配游戏Activity
 */
public class MatchGameActivity extends BaseActivity implements View.OnClickListener, MatchGameView {

    /**
     * Type code passed with enterMatch when no chat is needed.
     */
    public static final int TYPE_COMMON = 0;//常规游戏
    public static final int MATCH_GAME = 1;//匹配游戏

    private String gameId = "";//游戏Id，默认空
    /**
     * Stays true unless a form with a non-zero id says otherwise. True leads to requestMatch,
     * false to enterMatch.
     */
    private boolean needChat = true;// 默认true

    private UserDetailP userInfo;
    private ImageLoadPresenter imageLoader;
    private MatchHandler matchHandler;
    private LocalBroadcastManager broadcastManager;
    private MatchNoticeReceiver noticeReceiver;

    private CircleImageView headAvatar;

    /**
     * Static so the static MatchResultRunnable can read it. Each new instance overwrites it in
     * onCreateContent.
     */
    private static GameForm currentForm;

    private TextView matchingText;
    private TextView cancelText;
    private ImageView vsImage;
    private CircleImageView leftAvatar;
    private CircleImageView rightAvatar;
    private TextView leftNickText;
    private TextView rightNickText;
    private View matchDetails;
    private RippleBackground rippleView;    //播放动画的View
    private MatchGamePresenter presenter;

    private boolean matchStarted;


    @Override
    public MatchGamePresenter getPresenter() {
        if (AppUtils.isNull(presenter)) {
            this.presenter = new MatchGamePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_match_game);
        super.onCreateContent(savedInstanceState);
        // The current user fills the centre avatar now and the left side once an opponent is
        // found.
        this.userInfo = ApiController.getInstance().getCurrentUser();
        headAvatar = (CircleImageView) findViewById(R.id.tv_user_head);
        rippleView = (RippleBackground) findViewById(R.id.rippleView);
        matchingText = (TextView) findViewById(R.id.tv_match_game_ing);
        cancelText = (TextView) findViewById(R.id.tv_cancel_match_game);
        vsImage = (ImageView) findViewById(R.id.iv_match_game_vs);
        leftAvatar = (CircleImageView) findViewById(R.id.iv_user_left);
        leftAvatar.setBorder(Color.parseColor("#FFFFFF"), 3);// 设置左侧圆形头像边框线的颜色和宽度

        rightAvatar = (CircleImageView) findViewById(R.id.iv_user_right);
        rightAvatar.setBorder(Color.parseColor("#FFFFFF"), 3);// 设置右侧圆形头像边框线的颜色和宽度
        leftNickText = (TextView) findViewById(R.id.tv_user_left);
        rightNickText = (TextView) findViewById(R.id.tv_user_right);
        matchDetails = findViewById(R.id.ll_match_details);

        imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);

        //加载当前用户头像
        if (!AppUtils.isEmptyString(userInfo.getAvatar_url())) {
            imageLoader.loadImage(userInfo.getAvatar_url(), headAvatar, R.drawable.img_load_default);
        }

        //开启匹配动画
        rippleView.startRippleAnimation();

        //获取传递过来的Form
        this.currentForm = (GameForm) getParam();
        // Example: a form with id 7 and isNeedChat false sets gameId to "7" and needChat to false.
        // A null form or id 0 keeps the defaults, so enterMatch is only reached with a gameId
        // taken from a non-zero id.
        if (currentForm != null && currentForm.id != 0) {
            this.gameId = String.valueOf(currentForm.id);
            this.needChat = currentForm.isNeedChat;
        }

        //开始匹配
        if (this.needChat) {
            getPresenter().requestMatch();
        } else {
            getPresenter().enterMatch(this.gameId, TYPE_COMMON);
        }
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        headAvatar.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        /**********注册广播监听，接收匹配信息*************/
        LogUtil.log("addViewAction", "注册匹配广播");
        noticeReceiver = new MatchNoticeReceiver();
        IntentFilter intentFilter = new IntentFilter("match_notice");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        // Matches arrive as local broadcasts, and the receiver stays registered until finish().
        broadcastManager.registerReceiver(noticeReceiver, intentFilter);
    }

    @Override
    public void finish() {
        super.finish();

        // The receiver is removed here rather than in onDestroy, so notices stop as soon as the
        // screen starts closing.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(noticeReceiver);
        }
        noticeReceiver = null;
        LogUtil.log("finish", "取消注册匹配广播");
        // Clearing every pending message and callback drops a MatchResultRunnable that is still
        // waiting out its delay, so cancelling in that window opens neither a chat nor a game.
        if (matchHandler != null) {
            matchHandler.removeCallbacksAndMessages(null);
        }

        //清除动画
        if (null != rippleView && rippleView.isRippling()) {
            rippleView.stopRippleAnimation();
            rippleView = null;
        }

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel_match_game) {
            onBackPressed();
        }
    }

    @Override
    public void startMatch(MatchGameP matchGameP) {

    }

    /**
     * Switches from waiting to matched: the avatars and nicknames of both users appear, while the
     * ripple, centre avatar, waiting text and cancel button are hidden.
     */
    private void showMatchedUsers() {
        matchDetails.setVisibility(View.VISIBLE);
        leftAvatar.setVisibility(View.VISIBLE);
        rightAvatar.setVisibility(View.VISIBLE);
        leftNickText.setVisibility(View.VISIBLE);
        rightNickText.setVisibility(View.VISIBLE);
        matchingText.setVisibility(View.GONE);
        rippleView.setVisibility(View.GONE);
        headAvatar.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The cancel button also routes here, so both ways out tell the presenter to cancel before
        // finish() runs its cleanup.
        getPresenter().cancelMatch();
        finish();
    }


    /*************************************
     * 内部类Receiver
     ***************************************/
    class MatchNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.log("onReceive", "游戏匹配到了");
            // Intents without an action return early; only "match_notice" is handled.
            if (intent.getAction() == null) {
                return;
            }

            if (("match_notice").equals(action)) {
                Object object = ManagerLocator.getAppCore().getParam(intent);
                if (null == object) {
                    return;
                }
                WebSocketMsgForm form = (WebSocketMsgForm) object;
                final UserDetailP userData = form.getUser_info();

                // Only a notice carrying opponent info switches the screen. The left side shows
                // the current user and the right side the opponent.
                if (!AppUtils.isNull(form.getUser_info())) {
                    showMatchedUsers();
                    if (!AppUtils.isEmptyString(userInfo.getAvatar_small_url())) {
                        imageLoader.loadImage(userInfo.getAvatar_small_url(), leftAvatar,
                                R.drawable.img_load_default);
                    }
                    leftNickText.setText(userInfo.getNickname());
                    if (!AppUtils.isEmptyString(userData.getAvatar_url())) {
                        imageLoader
                                .loadImage(userData.getAvatar_url(), rightAvatar, R.drawable.img_load_default);
                    }

                    rightNickText.setText(userData.getNickname());

                    // A new handler is created for each notice, and the result step waits 1500 ms
                    // so both users stay visible for a moment.
                    matchHandler = new MatchHandler();
                    matchHandler.postDelayed(new MatchResultRunnable(getActivity(), form), 1500);
                }
            }
        }
    }


    /**********************************
     * matchHandler
     ***********************************/
    private static class MatchHandler extends Handler {
    }


    /********************
     * 内部静态类Runnable
     *********************/
    public static class MatchResultRunnable implements Runnable {
        /**
         * Held weakly so a pending runnable does not keep a closed activity alive; run() does
         * nothing once the activity is gone.
         */
        private WeakReference<Activity> activityRef;
        private WebSocketMsgForm form;

        public MatchResultRunnable(Activity activity, WebSocketMsgForm objectForm) {
            this.activityRef = new WeakReference<>(activity);
            this.form = objectForm;
        }

        public void run() {

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            //处理聊天式匹配游戏
            if (currentForm.isNeedChat) {
                // The branch follows the static currentForm's flag, not the needChat field. The
                // chat form takes the opponent's id, nickname and avatar, plus the game list and
                // recommend flag, from the notice.
                MessageChatForm messageChatForm = new MessageChatForm();
                messageChatForm.toUserId = String.valueOf(form.getUser_info().getId());
                messageChatForm.toNickName = form.getUser_info().getNickname();
                messageChatForm.toUserAvatar = form.getUser_info().getAvatar_url();
                messageChatForm.setInStatus(MATCH_GAME);
                messageChatForm.setGameList(form.getGames());
                messageChatForm.setIs_send_recommend_game(form.isIs_send_recommend_game());
                ControllerProvider.getCoreController().getIjumpControllerImpl().bindForm(messageChatForm);

            } else {
                // Without chat, the game URL from the notice is opened instead.
                AppUtils.openUrl(form.getUrl());
            }
            // The activity finishes on both routes, which runs the cleanup in the finish()
            // override.
            activity.finish();
        }

    }
}
