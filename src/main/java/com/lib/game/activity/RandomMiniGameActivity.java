/*
 * Runs the random match screen. The current user appears on the left, the VS icon and both user
 * panels animate in, and when the left panel's animation ends the presenter is asked to join. A
 * local "match_notice" broadcast with a game id and an opponent fills in the right side and the
 * game name. About 1.5 seconds later, NavigateRunnable opens the game URL if there is one and
 * finishes the activity. Leaving through back or the cancel text asks the presenter to leave
 * first. The receiver is registered in addViewAction and removed in onDestroy.
 */
package com.lib.game.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ManagerLocator;
import com.app.controller.api.ApiController;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.lib.game.R;
import com.lib.game.contract.BaseGameView;
import com.lib.game.presenter.GameActionPresenter;

import java.lang.ref.WeakReference;

/**
 * @ClassName: RandomMiniGameActivity
 * @Description: 随机游戏的Activity
 */
public class RandomMiniGameActivity extends BaseActivity implements BaseGameView {

    private TextView gameNameText;      //游戏名字
    private TextView leftNickText;        //左侧用户昵称
    private TextView rightNickText;       //右侧用户昵称

    private ImageView leftIcon;         //左侧用户头像
    private ImageView rightIcon;        //右侧用户头像
    private TextView cancelText;//退出游戏
    private ImageView vsIcon;       //VS图标

    private LinearLayout leftUserLayout;
    private LinearLayout rightUserLayout;

    private ImageLoadPresenter imageLoader;

    private GameActionPresenter presenter;

    private LocalBroadcastManager broadcastManager;
    private NoticeReceiver noticeReceiver;

    private DelayHandler delayHandler;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_random_mini_game);
        super.onCreateContent(savedInstanceState);
        gameNameText = (TextView) findViewById(R.id.tv_match_game_name);
        leftNickText = (TextView) findViewById(R.id.tv_left_user_nick);
        rightNickText = (TextView) findViewById(R.id.tv_right_user_nick);
        leftIcon = (ImageView) findViewById(R.id.iv_left_user_icon);
        rightIcon = (ImageView) findViewById(R.id.iv_right_user_icon);
        cancelText = (TextView) findViewById(R.id.tv_cancel_match_game);
        leftUserLayout = (LinearLayout) findViewById(R.id.ll_left_user);
        rightUserLayout = (LinearLayout) findViewById(R.id.ll_right_user);
        vsIcon = (ImageView) findViewById(R.id.iv_match_game_vs);

        // The cancel text reuses the back path, so it too sends requestLeave before closing.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imageLoader = new ImageLoadPresenter(-1);

        //加载左侧用户相关信息
        UserDetailP userInfo = ApiController.getInstance().getCurrentUser();
        // Avatar and nickname are checked separately, so a user without an avatar still gets a
        // nickname, and the reverse.
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getAvatar_small_url())) {
            imageLoader.loadImage(userInfo.getAvatar_small_url(), leftIcon, R.drawable.img_load_default);
        }

        if (null != userInfo && !TextUtils.isEmpty(userInfo.getNickname())) {
            leftNickText.setText(userInfo.getNickname());
        }

        //开启动画
        startAnimations();
    }


    @Override
    public GameActionPresenter getPresenter() {
        if (presenter == null) {
            presenter = new GameActionPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // 注册匹配广播
        noticeReceiver = new NoticeReceiver();
        // The filter matches only "match_notice", the action the receiver below checks again.
        IntentFilter intentFilter = new IntentFilter("match_notice");
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(noticeReceiver, intentFilter);
    }


    /**
     * 开始动画
     *
     **/
    private void startAnimations() {
        // All three animations are loaded from resources and start together. Only the left one has
        // a listener, so its end alone triggers the join.
        final Animation leftAnim = AnimationUtils.loadAnimation(this, R.anim.anim_translate_left);
        final Animation rightAnim = AnimationUtils.loadAnimation(this, R.anim.anim_translate_right);
        final Animation centerAnim = AnimationUtils.loadAnimation(this, R.anim.anim_scale_center);
        vsIcon.startAnimation(centerAnim);
        leftUserLayout.startAnimation(leftAnim);
        rightUserLayout.startAnimation(rightAnim);
        leftAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Join is requested here, unless the user already left during the animation.
                if (!isFinishing()) {
                    // The presenter field is used directly, so it must already have been created
                    // through getPresenter().
                    presenter.requestJoin();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // requestLeave is sent before the base back handling runs.
        presenter.requestLeave();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only here, so a notice that arrives while the activity is
        // finishing but not yet destroyed is still handled.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(noticeReceiver);
        }
        noticeReceiver = null;
    }


    /******************************
     * 内部类Receiver
     **************************************/
    class NoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents without an action are ignored.
            if (intent.getAction() == null) {
                return;
            }

            if (("match_notice").equals(action)) {
                // A notice without a payload is dropped.
                Object object = ManagerLocator.getAppCore().getParam(intent);
                if (null == object) {
                    return;
                }
                WebSocketMsgForm form = (WebSocketMsgForm) object;

                //接收到广播后，匹配到用户
                if (form.getGame_id() != 0 && !AppUtils.isNull(form.getUser_info())) {
                    // Reached only when the notice has a non-zero game id and opponent info; any
                    // other notice leaves the screen waiting.
                    UserDetailP userData = form.getUser_info();
                    rightNickText.setText(userData.getNickname());
                    if (!AppUtils.isEmptyString(userData.getAvatar_url())) {
                        imageLoader.loadImage(userData.getAvatar_url(), rightIcon, R.drawable.img_load_default);
                    }

                    // The game name comes from the notice, because this screen had no game name
                    // before.
                    gameNameText.setText(form.getGame_name());

                    //显示对方用户信息后，延迟一段时间销毁Activity
                    delayHandler = new DelayHandler();
                    // The 1500 ms delay keeps the matched pair on screen before navigating.
                    delayHandler.postDelayed(new NavigateRunnable(getActivity(), form.getUrl()), 1500);
                }
            }
        }
    }


    /***
     * 内部静态类，延迟事件处理
     ****/
    private static class DelayHandler extends Handler {

    }


    /**
     * 内部静态类, 延迟跳转并销毁Activity
     ***/
    public static class NavigateRunnable implements Runnable {
        /**
         * A weak reference lets a closed activity be collected; run() then returns without opening
         * anything.
         */
        private WeakReference<Activity> activityRef;
        private String url;

        public NavigateRunnable(Activity activity, String url) {
            this.activityRef = new WeakReference<>(activity);
            this.url = url;
        }

        public void run() {

            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // An empty or null URL skips navigation, but the activity is still finished.
            if (!TextUtils.isEmpty(url)) {
                AppUtils.openUrl(url);
            }
            activity.finish();
        }
    }


}
