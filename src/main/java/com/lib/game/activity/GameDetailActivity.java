/*
 * Shows one mini game's details. The game form passed in supplies the title and id, the presenter
 * loads the details, and getDataSuccess fills the icon, the current user's avatar, the win count
 * and the rank. The details are kept so the rule button can show their rule text. The start button
 * asks the presenter to enter the game. beforeGameEnter then shows the room dialog and, once it is
 * confirmed, opens the game URL or starts a match screen.
 */
package com.lib.game.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.api.ApiController;
import com.app.dialog.ExitRoomDialog;
import com.app.form.GameForm;
import com.app.model.protocol.GameDetailsP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.lib.game.R;
import com.lib.game.contract.GameDetailView;
import com.lib.game.presenter.GameDetailsPresenter;

/**
 * @ClassName: GameDetailActivity
 * @Description: 小游戏详情页面
 */
public class GameDetailActivity extends BaseActivity implements View.OnClickListener, GameDetailView {

    /**
     * Type code sent with the details request.
     */
    public static final int TYPE_COMMON = 0;

    private ImageView backButton;
    private TextView titleText;
    private ImageView hintButton;
    private TextView winCountText;
    private TextView rankingText;
    private ImageView userAvatar;
    private CircleImageView gameImage;
    private TextView startFastButton;
    private TextView rankListButton;

    private ImageLoadPresenter imageLoader;
    private GameDetailsPresenter presenter;
    private GameDetailsP gameDetails;
    private GameForm gameForm;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_game_detail);
        super.onCreateContent(savedInstanceState);
        //关联UI元素
        backButton = findViewById(R.id.iv_game_detail_back);
        titleText = findViewById(R.id.tv_game_detail_title);
        hintButton = findViewById(R.id.iv_game_detail_hint);
        winCountText = findViewById(R.id.tv_win_count);
        rankingText = findViewById(R.id.tv_day_ranking);
        userAvatar = findViewById(R.id.iv_game_detail_user_avatar);

        startFastButton = findViewById(R.id.tv_start_fast);
        rankListButton = findViewById(R.id.tv_rank_list);
        gameImage = findViewById(R.id.iv_game_detail_img);
        gameImage.setCornerRadius(5, 5);

        imageLoader = new ImageLoadPresenter(-1);
        // The form comes from the caller; for example, GamesMoreActivity sets its id and title.
        // Without a form, no title is shown and nothing is loaded.
        gameForm = (GameForm) getParam();
        if (gameForm != null) {
            titleText.setText(gameForm.title);
            // The presenter field is read directly, so it must already have been created through
            // getPresenter() by this point.
            presenter.loadGameDetails(gameForm.id, TYPE_COMMON);
        }
    }

    @Override
    public GameDetailsPresenter getPresenter() {
        if (presenter == null) {
            presenter = new GameDetailsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        backButton.setOnClickListener(this);
        hintButton.setOnClickListener(this);
        startFastButton.setOnClickListener(this);
        rankListButton.setOnClickListener(this);
    }

    @Override
    public void getDataSuccess(final GameDetailsP gameDetailsP) {
        //加载游戏详情
        gameDetails = gameDetailsP;
        // The details were stored above for the rule button. An empty icon URL leaves the game
        // image as it is.
        if (!TextUtils.isEmpty(gameDetailsP.getIcon_url())) {
            imageLoader.loadImage(gameDetailsP.getIcon_url(), gameImage);
        }

        //加载当前用户信息
        UserDetailP userInfo = ApiController.getInstance().getCurrentUser();
        // The avatar is skipped when there is no current user or that user has no small avatar
        // URL.
        if (null != userInfo && !TextUtils.isEmpty(userInfo.getAvatar_small_url()))
            imageLoader.loadImage(userInfo.getAvatar_small_url(), userAvatar);


        // Both numbers are shown as plain text; for example, a rank of 3 shows as "3".
        winCountText.setText(String.valueOf(gameDetailsP.getWin_num()));
        rankingText.setText(String.valueOf(gameDetailsP.getRank()));
    }

    @Override
    public void beforeGameEnter(final GameDetailsP gameDetailsP) {
        // The game is not entered until the user confirms the room dialog; onExit then chooses the
        // route.
        ResourceUtils.showRoomDialog(this, null, new ExitRoomDialog.ExitRoomListener() {

            @Override
            public void onExit() {
                // A non-empty URL opens directly. Otherwise a match screen starts with chat off
                // and this game's id; for example, id 7 makes MatchGameActivity call
                // enterMatch("7", 0) rather than requestMatch.
                if (!TextUtils.isEmpty(gameDetailsP.getUrl())) {
                    AppUtils.openUrl(gameDetailsP.getUrl());
                } else {
                    GameForm form = new GameForm();
                    form.isNeedChat = false;
                    form.id = gameForm.id;
                    goTo(MatchGameActivity.class, form);
                }
            }
        });
    }

    @Override
    public void onClick(View x) {
        int i = x.getId();
        if (i == R.id.iv_game_detail_back) {
            finish();

        } else if (i == R.id.iv_game_detail_hint) {
            // Nothing happens until details have loaded with non-empty rule text.
            if (gameDetails != null && !TextUtils.isEmpty(gameDetails.getRule_text())) {
                DialogHelper.getInstance().showGameRuleDialog(this, gameDetails.getRule_text());
            }

        } else if (i == R.id.tv_start_fast) {
            // gameForm is null-checked here, as in the rank list branch.
            if (gameForm != null) {
                presenter.enterGame(gameForm.id);
            }

        } else if (i == R.id.tv_rank_list) {
            if (gameForm != null) {
                AppUtils.openUrl("url://m/games/rank?game_id=" + gameForm.id);
            }

        }
    }

    @Override
    protected void onStop() {
        // Any dialog held by the shared DialogHelper, such as the rule dialog, is closed when the
        // screen stops being visible.
        super.onStop();
        //销毁Dialog
        DialogHelper.getInstance().dismissDialog();
    }
}
