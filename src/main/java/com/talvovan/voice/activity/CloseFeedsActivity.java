/*
 * Shows a pageable list of users in a pull-to-refresh RecyclerView and lets entries be removed.
 * Pull-down calls requestUser and pull-up calls loadMoreUser on the UserPresenter; the adapter
 * receives the same presenter. Results come back through dataSuccess, which replaces the list for
 * page 1 and appends for any later page, and through removeSuccess, which drops one row by
 * position. requestDataFinish ends the pull animation.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.UserP;
import com.app.presenter.BasePresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.CloseFeedsAdapter;
import com.talvovan.voice.presenter.UserPresenter;
import com.talvovan.voice.view.UserRemoveView;

/**
 * 封闭动态
 */
public class CloseFeedsActivity extends BaseActivity implements UserRemoveView{

    private UserPresenter userPresenter;

    private CloseFeedsAdapter adapter;
    private PullToRefreshRecyclerView refreshView;
    private RecyclerView recyclerView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_close_trends);

        super.onCreateContent(savedInstanceState);

        setTitle(getString(R.string.setting_close_trends_list));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.rv_close_trends);
        recyclerView = refreshView.getRefreshableView();


        // BOTH enables pull-down refresh and pull-up load-more on the same view.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);


        // 绑定适配器
        adapter = new CloseFeedsAdapter(this,userPresenter);
        recyclerView.setAdapter(adapter);


        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                if (userPresenter!=null){
                    userPresenter.requestUser();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                if (userPresenter!=null){
                    userPresenter.loadMoreUser();
                }
            }
        });

        // Loads the first page as soon as the view is built.
        userPresenter.requestUser();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshView.onRefreshComplete();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (userPresenter == null){
            userPresenter = new UserPresenter(this);
        }
        return userPresenter;
    }

    @Override
    public void dataSuccess(UserP userP) {
        if (adapter == null){
            return;
        }
        // Example: a response with current_page 1 replaces the rows, so a pull-down refresh shows
        // fresh data, while page 2 appends after the existing rows.
        if (userP.getCurrent_page() == 1){ // 第一页，有可能是刷新。
            adapter.setUsers(userP.getUsers());
        }else{ // 加载更多
            adapter.addUsers(userP.getUsers());
        }

    }

    @Override
    public void removeSuccess(int position) {
        if (adapter == null){
            return;
        }
        adapter.removeUser(position);
    }
}
