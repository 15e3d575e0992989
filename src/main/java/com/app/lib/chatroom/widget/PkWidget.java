/*
 * Shows a two-user PK contest in two forms: a compact view passed in and a full view found in the
 * activity, with taps switching between them. showPk binds both users' avatars and scores, and for
 * a running contest (action type 1, expiry in the future) starts a once-a-second countdown on the
 * shared Handler. When the countdown reaches zero, finishPk shows win, lose or draw icons and
 * reports the result through PkActionListener. Five seconds later it hides both views and calls
 * pkEntrance. Every timed step runs on one Handler, so clearing it stops both the countdown and
 * that pending hide.
 */
package com.app.lib.chatroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.presenter.ImageLoadPresenter;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.PkActionListener;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.PkUserB;
import com.app.util.DisplayUtil;
import com.app.widget.CircleImageView;

public class PkWidget {

    private Activity activity;
    private ImageLoadPresenter imageLoader;
    /**
     * Bound to the Looper of the thread that builds the widget, so construction must happen on the
     * main thread. It carries both the countdown ticks and the delayed hide after a finish.
     */
    private Handler handler;


    private Dialog dialog;

    private View smallView;
    private TextView leftScore;
    private TextView rightScore;
    private ImageView leftSmallResult;
    private ImageView rightSmallResult;
    private TextView timeSmall;
    private CircleImageView leftAvatarSmall;
    private CircleImageView rightAvatarSmall;

    private PkActionInfoP pkInfo;
    private PkActionListener pkCallback;

    private View bigView;
    private CircleImageView bigAvatarLeft;
    private CircleImageView bigAvatarRight;
    private TextView bigScoreLeft;
    private TextView bigScoreRight;
    private TextView bigNameLeft;
    private TextView bigNameRight;
    private ImageView bigResultLeft;
    private ImageView bigResultRight;

    private TextView bigTime;
    private TextView bigCountdown;
    private ImageView bigPkIcon;

    private View closeButton;

    private NoSeekBar progressBar;
    private PkUserB lastLeftUser;
    private PkUserB lastRightUser;
    /**
     * Users from the latest showPk; finishPk and updateDetails read these rather than the
     * PkActionInfoP they are given.
     */
    private PkUserB leftUser;
    private PkUserB rightUser;

    private TextView pkTypeText;

    public PkWidget(View view, Activity activity, PkActionListener pkListener) {
        this.smallView = view;
        this.activity = activity;
        pkCallback = pkListener;
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_default);
        handler = new Handler();
        bindViews();
    }

    /**
     * With no compact view nothing is bound, the big view included. The big view is looked up in
     * the whole activity, not inside the compact view, so the activity layout must contain
     * pk_big_view.
     */
    private void bindViews() {
        if (smallView == null) return;
        leftAvatarSmall = (CircleImageView) smallView.findViewById(R.id.iv_pk_left_avatar);
        rightAvatarSmall = (CircleImageView) smallView.findViewById(R.id.iv_pk_right_avatar);
        leftSmallResult = (ImageView) smallView.findViewById(R.id.iv_small_result_1);
        rightSmallResult = (ImageView) smallView.findViewById(R.id.iv_small_result_2);
        leftScore = (TextView) smallView.findViewById(R.id.txt_left_score);
        rightScore = (TextView) smallView.findViewById(R.id.txt_right_score);
        timeSmall = (TextView) smallView.findViewById(R.id.txt_time);

        bigView = activity.findViewById(R.id.pk_big_view);
        closeButton = bigView.findViewById(R.id.ll_close);
        bigAvatarLeft = (CircleImageView) bigView.findViewById(R.id.iv_big_avatar_1);
        bigAvatarRight = (CircleImageView) bigView.findViewById(R.id.iv_big_avatar_2);
        bigResultLeft = (ImageView) bigView.findViewById(R.id.iv_big_result_1);
        bigResultRight = (ImageView) bigView.findViewById(R.id.iv_big_result_2);
        bigNameLeft = (TextView) bigView.findViewById(R.id.txt_big_name_1);
        bigNameRight = (TextView) bigView.findViewById(R.id.txt_big_name_2);
        bigScoreLeft = (TextView) bigView.findViewById(R.id.txt_big_count_1);
        bigScoreRight = (TextView) bigView.findViewById(R.id.txt_count_2);
        bigTime = (TextView) bigView.findViewById(R.id.txt_big_time);
        bigCountdown = (TextView) bigView.findViewById(R.id.tv_big_coundown_time);
        bigPkIcon = (ImageView) bigView.findViewById(R.id.iv_big_pk);

        progressBar = (NoSeekBar) bigView.findViewById(R.id.seekBar_pk);

        pkTypeText = (TextView) bigView.findViewById(R.id.tv_pk_type);
        setClickListeners();
    }


    private void setClickListeners() {
        if (smallView != null) {
            smallView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bigView != null) {
                        bigView.setVisibility(View.VISIBLE);
                        smallView.setVisibility(View.GONE);
                    }
                }
            });
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bigView.setVisibility(View.GONE);
                if (smallView != null)
                    smallView.setVisibility(View.VISIBLE);
            }
        });
        // Avatar taps report a user only after showPk has set one.
        bigAvatarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftUser != null)
                    pkCallback.pkAvatarClick(leftUser);
            }
        });
        bigAvatarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightUser != null)
                    pkCallback.pkAvatarClick(rightUser);
            }
        });
    }

    /**
     * Returns without change unless both users are present. The expanded or compact state the user
     * chose is kept; only when the big view is not visible is the compact view shown. Result icons
     * are hidden again, since a previous finish may have left them visible.
     */
    public void showPk(final PkActionInfoP pkInfo) {
        if (pkInfo == null || pkInfo.getLeft_pk_user() == null || pkInfo.getRight_pk_user() == null) {
            return;
        }
        this.pkInfo = pkInfo;

        if (bigView.getVisibility() == View.VISIBLE) {
            bigView.setVisibility(View.VISIBLE);
            smallView.setVisibility(View.GONE);
        } else {
            smallView.setVisibility(View.VISIBLE);
            bigView.setVisibility(View.GONE);
        }
        leftSmallResult.setVisibility(View.INVISIBLE);
        rightSmallResult.setVisibility(View.INVISIBLE);
        bigResultRight.setVisibility(View.INVISIBLE);
        bigResultLeft.setVisibility(View.INVISIBLE);
        leftUser = pkInfo.getLeft_pk_user();
        rightUser = pkInfo.getRight_pk_user();
        if (!TextUtils.isEmpty(leftUser.getAvatar_small_url()))
            imageLoader.loadImage(leftUser.getAvatar_small_url(), leftAvatarSmall);
        if (!TextUtils.isEmpty(rightUser.getAvatar_small_url()))
            imageLoader.loadImage(rightUser.getAvatar_small_url(), rightAvatarSmall);
        leftScore.setText("" + leftUser.getScore());
        rightScore.setText("" + rightUser.getScore());

        // expire_at is compared in epoch seconds. Only action type 1 with time left restarts the
        // countdown; any other call just refreshes scores and details. A countdown already running
        // keeps the PkActionInfoP it was started with.
        if (pkInfo.getExpire_at() > (int) (System.currentTimeMillis() / 1000) && pkInfo.actionType == 1) {
            bigPkIcon.setVisibility(View.VISIBLE);
            bigCountdown.setVisibility(View.INVISIBLE);
            timeSmall.setText(DisplayUtil.formatSeconds(remainingSeconds(pkInfo)));
            // Clearing the Handler first keeps a single countdown loop, and also drops a pending
            // post-finish hide from the previous contest.
            handler.removeCallbacksAndMessages(null);
            startCountdown(pkInfo);
            lastLeftUser = pkInfo.getLeft_pk_user();
            lastRightUser = pkInfo.getRight_pk_user();
        }

        updateDetails(pkInfo);
    }


    /**
     * Whole seconds left, negative once expired. Example: expiry 1000 with the clock at 993.4 s
     * gives 1000 − 993 = 7.
     */
    private int remainingSeconds(PkActionInfoP pkInfo) {
        return (int) (pkInfo.getExpire_at() - System.currentTimeMillis() / 1000);
    }

    /**
     * The first tick fires one second after the call, and each tick reposts itself. Once the
     * remaining time reaches zero, finishPk runs and no repost happens.
     */
    private void startCountdown(final PkActionInfoP pkInfo) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (remainingSeconds(pkInfo) <= 0) {
                    PkWidget.this.finishPk();
                    handler.removeCallbacks(this);
                    return;
                }
                // In the last ten seconds the big view swaps its clock and PK icon for a large
                // plain number: 7 shows as 7 in the countdown and as 7S on the compact view. Above
                // ten seconds both views show DisplayUtil's formatted time.
                if ((remainingSeconds(pkInfo) <= 10) && (remainingSeconds(pkInfo) > 0)) {
                    bigTime.setVisibility(View.VISIBLE);
                    bigTime.setText(remainingSeconds(pkInfo) + "S");
                    timeSmall.setText(remainingSeconds(pkInfo) + "S");
                    bigTime.setVisibility(View.INVISIBLE);
                    bigCountdown.setVisibility(View.VISIBLE);
                    bigCountdown.setText("" + remainingSeconds(pkInfo));
                    bigPkIcon.setVisibility(View.INVISIBLE);
                } else {
                    timeSmall.setText(DisplayUtil.formatSeconds(remainingSeconds(pkInfo)));
                    bigTime.setText(DisplayUtil.formatSeconds(remainingSeconds(pkInfo)));
                    bigTime.setVisibility(View.VISIBLE);
                }
                handler.postDelayed(this, 1000);
            }
        }, 1000);
    }

    /**
     * Fills the big view from the leftUser and rightUser fields, so it must follow their
     * assignment in showPk; only pk_type comes from the argument. An empty nickname, avatar URL or
     * pk_type leaves the previous text or image.
     */
    void updateDetails(PkActionInfoP pkActionInfoP) {

        if (!TextUtils.isEmpty(leftUser.getAvatar_small_url()))
            imageLoader.loadImage(leftUser.getAvatar_small_url(), bigAvatarLeft);
        if (!TextUtils.isEmpty(rightUser.getAvatar_small_url()))
            imageLoader.loadImage(rightUser.getAvatar_small_url(), bigAvatarRight);
        if (!TextUtils.isEmpty(leftUser.getNickname()))
            bigNameLeft.setText(leftUser.getNickname());
        if (!TextUtils.isEmpty(rightUser.getNickname()))
            bigNameRight.setText(rightUser.getNickname());

        bigScoreLeft.setText("" + leftUser.getScore());
        bigScoreRight.setText("" + rightUser.getScore());

        if (!TextUtils.isEmpty(pkActionInfoP.getPk_type())) {
            // TYPE_USER_NUM selects the user-count label; any other non-empty type gets the money
            // label.
            if (pkActionInfoP.getPk_type().equals(PkActionInfoP.PkType.TYPE_USER_NUM.getValue())) {
                pkTypeText.setText(activity.getString(R.string.txt_pk_type_usernumber));
            } else {
                pkTypeText.setText(activity.getString(R.string.txt_pk_type_money));
            }
        }

        // Progress is the left user's truncated share of the total: scores 30 and 90 give 3000 /
        // 120 = 25. When both are zero the division is skipped and an even 50 is shown.
        if (leftUser.getScore() == 0 && rightUser.getScore() == 0) {
            progressBar.setProgress(50);
        } else {
            int percent = leftUser.getScore() * 100
                    / (leftUser.getScore() + rightUser.getScore());
            progressBar.setProgress(percent);
        }

    }

    /**
     * Reached from the countdown when time runs out. Without users it just closes both views,
     * calls pkEntrance and clears the Handler.
     */
    private void finishPk() {
        if (leftUser == null || rightUser == null) {
            bigView.setVisibility(View.GONE);
            smallView.setVisibility(View.GONE);
            pkCallback.pkEntrance();
            cancelCountdown();
            return;
        }
        leftSmallResult.setVisibility(View.VISIBLE);
        rightSmallResult.setVisibility(View.VISIBLE);
        bigResultRight.setVisibility(View.VISIBLE);
        bigResultLeft.setVisibility(View.VISIBLE);
        // Equal scores give draw icons on both sides; otherwise the higher score wins.
        if (leftUser.getScore() == rightUser.getScore()) {
            leftSmallResult.setImageResource(R.drawable.icon_pk_small_equal);
            rightSmallResult.setImageResource(R.drawable.icon_pk_small_equal);
            bigResultLeft.setImageResource(R.drawable.icon_pk_big_equal);
            bigResultRight.setImageResource(R.drawable.icon_pk_big_equal);
        } else if (leftUser.getScore() > rightUser.getScore()) {
            leftSmallResult.setImageResource(R.drawable.icon_pk_small_win);
            rightSmallResult.setImageResource(R.drawable.icon_pk_small_fail);
            bigResultLeft.setImageResource(R.drawable.icon_pk_big_win);
            bigResultRight.setImageResource(R.drawable.icon_pk_big_fail);
        } else {
            leftSmallResult.setImageResource(R.drawable.icon_pk_small_fail);
            rightSmallResult.setImageResource(R.drawable.icon_pk_small_win);
            bigResultLeft.setImageResource(R.drawable.icon_pk_big_fail);
            bigResultRight.setImageResource(R.drawable.icon_pk_big_win);
        }
        pkCallback.pkFinish(pkInfo);
        timeSmall.setText(activity.getString(R.string.txt_pk_close));
        bigTime.setText(activity.getString(R.string.txt_pk_close));

        lastLeftUser = null;
        lastRightUser = null;
        bigTime.setVisibility(View.VISIBLE);
        bigCountdown.setVisibility(View.INVISIBLE);
        bigPkIcon.setVisibility(View.VISIBLE);

        // The results stay for five seconds before both views close. If cancelCountdown or a
        // running showPk comes in that window, this post is removed and the views stay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bigView.setVisibility(View.GONE);
                smallView.setVisibility(View.GONE);
                handler.removeCallbacks(this);
                pkCallback.pkEntrance();
            }
        }, 5000);
    }

    /**
     * Expands to the big view; hide goes back to the compact view, never to neither.
     */
    public void show() {
        bigView.setVisibility(View.VISIBLE);
        smallView.setVisibility(View.GONE);
    }

    public void hide() {
        bigView.setVisibility(View.GONE);
        smallView.setVisibility(View.VISIBLE);

    }

    /**
     * Removes every pending post on the Handler, the countdown tick and the post-finish hide
     * alike.
     */
    public void cancelCountdown() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
