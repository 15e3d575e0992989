/*
 * Shows a pull-to-refresh list of event banners. The view wires both pull directions to the
 * presenter, starts the first load once the list is attached, and takes results back through
 * getEventsList and requestDataFinish. The adapter is fed from the presenter's banner list.
 */
package com.lib.game.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.BannerP;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lib.game.R;
import com.lib.game.adapter.EventsListAdapter;
import com.lib.game.contract.EventsView;
import com.lib.game.presenter.EventsPresenter;

public class EventsListActivity extends BaseActivity implements EventsView {
    private PullToRefreshListView refreshListView;
    private EventsListAdapter adapter;
    private EventsPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_eventslist);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public EventsPresenter getPresenter() {
        // Created on first call and kept, so every caller gets the same presenter that the list
        // listeners below talk to.
        if (presenter == null) {
            presenter = new EventsPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        setTitle(getString(R.string.txt_nobility_xml));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventsListActivity.this.finish();
            }
        });

        refreshListView = (PullToRefreshListView) findViewById(R.id.listview_refresh);
        adapter = new EventsListAdapter(this);
        // BOTH turns on pull-down, mapped to refresh, and pull-up, mapped to loadMore.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ((ListView) refreshListView.getRefreshableView()).setAdapter(adapter);
        // The first load starts after the adapter is attached, so results have a list to land in.
        presenter.requestData();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Posted with a 1 ms delay instead of called directly, so the refresh header closes on a
        // later pass of the calling thread's message queue, after this callback returns.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 1);
    }

    @Override
    public void getEventsList(final BannerP bannerP) {
        // The adapter gets the presenter's banner list, not the argument's, and only when the
        // argument carries a non-null list.
        if (adapter != null && null != bannerP.getBanners()) {
            adapter.setBanners(presenter.getBanners());
        }
    }
}
