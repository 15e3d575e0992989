/*
 * Shows a pull-to-refresh list of users for the "new friends" screen, backed by
 * FriendListPresenter and NewFriendAdapter. The first page is reloaded on every onResume. Results
 * come back through dataChanged, and per-row changes come back through changeItemUI. The right
 * title icon asks for confirmation before calling removeFriend(0). clearFrid then either empties
 * or redraws the list, and requestDataFinish stops the refresh indicator.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserP;
import com.app.presenter.BasePresenter;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.NewFriendAdapter;
import com.talvovan.voice.presenter.FriendListPresenter;
import com.talvovan.voice.view.ItemGridView;

/**
 * <p>新的朋友</p>
 */
public class NewFridActivity extends BaseActivity implements ItemGridView {

    PullToRefreshListView    listView;
    NewFriendAdapter         adapter;
    FriendListPresenter      presenter;
    UserP                    userData;
    TextView      emptyText;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.contact_new_frid);
        emptyText = (TextView) findViewById(R.id.txt_newfrid_nodeta);
        listView = (PullToRefreshListView) findViewById(R.id.list_frid);
        // BOTH enables pull-down to refresh and pull-up to load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter gets the inner ListView and the presenter, which must already have been
        // created in getPresenter.
        adapter = new NewFriendAdapter((ListView) listView.getRefreshableView(), presenter, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume refreshes the list each time the screen returns to the foreground,
        // not only on first open.
        presenter.reloadFirstPage();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter==null){
            presenter = new FriendListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightPic(R.drawable.icon_frid_null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // Both pull directions are delegated to the adapter. requestDataFinish ends the spinner
        // when the request completes.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // 刷新
                adapter.beginRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // 加载更多
                adapter.endRefresh();
            }
        });
    }

    @Override
    public void dataChanged(UserP userData) {
        this.userData = userData;
        if (userData.getUsers() != null && userData.getUsers().size() > 0) {
            adapter.setData(userData);
            emptyText.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void changeItemUI(int position, int type, int freState) {
        // Row updates by position are forwarded unchanged to the adapter.
        adapter.updateFriendStatus(position, type, freState);
    }

    @Override
    public void clearFrid(int removeType) {
        // A removeType of 0 drops all adapter data, and any other value only redraws the current
        // rows.
        if (removeType == 0) {
            adapter.setData(null);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The shared DialogHelper dialog is dismissed when the screen stops, so it does not stay
        // up over other screens.
        DialogHelper.getInstance().dismissDialog();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh indicator, whichever direction started it.
        listView.onRefreshComplete();
    }

    /**
     * 显示删除好友
     */
    public void showDialog(){
        // Confirm calls removeFriend(0); cancel and result do nothing.
        DialogHelper.getInstance().showRoomOutDialog(this, getString(R.string.contact_detele),
                getString(R.string.contact_detele_xs),
                getString(R.string.txt_cancel),
                getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        presenter.removeFriend(0);
                    }

                    @Override
                    public void onResult(Object obj) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }
}
