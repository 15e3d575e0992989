/*
 * Lists mini games in a grid inside a pull-to-refresh scroll view and offers two ways to start a
 * match. The presenter is created first, handed to the grid's adapter, and asked for data.
 * gameListOk then redraws the grid and may add a history button, and requestDataFinish closes the
 * refresh header. Tapping a game opens its detail screen. The PK and random buttons show the room
 * dialog and, once it is confirmed, open the match screen or the random game screen.
 */
package com.lib.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.dialog.ExitRoomDialog;
import com.app.form.GameForm;
import com.app.model.protocol.MiniGameP;
import com.app.model.protocol.bean.MiniGameB;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lib.game.R;
import com.lib.game.adapter.GamesMoreAdapter;
import com.lib.game.contract.GamesMoreView;
import com.lib.game.presenter.MiniGamePresenter;

/**
 * @ClassName: GamesMoreActivity
 * @Description: 更多游戏的Activity
 */
public class GamesMoreActivity extends BaseActivity implements View.OnClickListener, GamesMoreView {

    private TextView pkText;
    private TextView randomText;
    private GridView gridView;
    private PullToRefreshScrollView refreshScrollView;
    private GamesMoreAdapter gamesAdapter;
    private MiniGamePresenter presenter;

    @Override
    protected void onCreateContent(Bundle arg0) {
        setContentView(R.layout.activity_gamesmore);
        super.onCreateContent(arg0);
        // Views are built before the first request, so the adapter and refresh listener exist when
        // results arrive.
        initViews();
        presenter.requestData();
    }


    @Override
    public MiniGamePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MiniGamePresenter(this);
        }
        return presenter;
    }

    private void initViews() {
        pkText = (TextView) findViewById(R.id.txt_games_more_PK);
        randomText = (TextView) findViewById(R.id.txt_games_more_random);
        gridView = (GridView) findViewById(R.id.prl_view_games_more);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_refresh);

        pkText.setOnClickListener(this);
        randomText.setOnClickListener(this);

        // The adapter is given the presenter, which must already exist here because the field is
        // read directly.
        gamesAdapter = new GamesMoreAdapter(presenter, GamesMoreActivity.this);
        gridView.setAdapter(gamesAdapter);
        // BOTH maps pull-down to refresh and pull-up to loadMore.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setFocusable(true);
        refreshScrollView.setFocusableInTouchMode(true);
        refreshScrollView.requestFocus();
        // Keeps the scroll view at its top when the screen opens.
        refreshScrollView.scrollTo(0, 0);
        refreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                presenter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                presenter.loadMore();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The form carries the game's id and name, which GameDetailActivity uses for its
                // title and its details request.
                MiniGameB miniGameB = (MiniGameB) adapterView.getItemAtPosition(position);
                GameForm gf = new GameForm();
                gf.id = miniGameB.getId();
                gf.title = miniGameB.getName();
                goTo(GameDetailActivity.class, gf);
            }
        });
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.find_games));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GamesMoreActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_games_more_PK) {// PK匹配
            ResourceUtils.showRoomDialog(this, null, new ExitRoomDialog.ExitRoomListener() {

                @Override
                public void onExit() {
                    // Only isNeedChat is set here. MatchGameActivity reads that flag from a form
                    // only when the form's id is non-zero and otherwise keeps its own default of
                    // true, so a chat-style match starts either way.
                    GameForm gf = new GameForm();
                    gf.isNeedChat = true;
                    goTo(MatchGameActivity.class, gf);
                }
            });

        } else if (v.getId() == R.id.txt_games_more_random) {// 随机匹配
            ResourceUtils.showRoomDialog(this, null, new ExitRoomDialog.ExitRoomListener() {

                @Override
                public void onExit() {
                    goTo(RandomMiniGameActivity.class);
                }
            });

        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Called once a request ends, so the pull header or footer stops spinning.
        refreshScrollView.onRefreshComplete();
    }

    @Override
    public void gameListOk(MiniGameP miniGameP) {
        // The history button is added only when the response flag is exactly 1.
        if (miniGameP.getIs_show_record() == 1) {
            setRightPic(R.drawable.icon_games_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openUrl("url://m/games/histories_v2");
                }
            });
        }
        // Redraws the grid from the adapter's data after each load.
        gamesAdapter.notifyDataSetChanged();
    }
}
