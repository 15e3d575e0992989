/*
 * Shows the call history in a pull-to-refresh list that can be pulled from either end. The adapter
 * owns the loading: it is given the history presenter and the inner ListView, starts a refresh on
 * creation and on pull-down, and calls endRefresh on pull-up. The presenter reports back through
 * dataChange, which hands the histories to the adapter, and through requestDataFinish; both stop
 * the refresh spinner.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.model.protocol.CallHistoriesP;
import com.app.presenter.BasePresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.CallHistoryAdapter;
import com.talvovan.voice.presenter.CallHistoryCallback;
import com.talvovan.voice.view.CallHistoryView;

public class CallRecordsActivity extends BaseActivity implements CallHistoryView {

	private CallHistoryAdapter adapter;
	private PullToRefreshListView historyListView;
	private CallHistoryCallback callHistoryCallback ;

	@Override
	protected BasePresenter getPresenter() {
		return getHistoryPresenter();
	}

	/**
	 * Builds the presenter lazily on first call and returns the same one after that.
	 */
	protected CallHistoryCallback getHistoryPresenter(){
		if (null == callHistoryCallback){
			callHistoryCallback = new CallHistoryCallback(this);
		}
		return callHistoryCallback;
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {

		setContentView(R.layout.activity_call_history);

		super.onCreateContent(savedInstanceState);
		setTitle(getString(R.string.call_records));

		setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		historyListView = (PullToRefreshListView)findViewById(R.id.listview_call_history);
		historyListView.setMode(PullToRefreshBase.Mode.BOTH);

        // Gets the callHistoryCallback field as it stands, so getPresenter must already have
        // filled it for the adapter to get a presenter.
        adapter = new CallHistoryAdapter(this,callHistoryCallback,historyListView.getRefreshableView());
		historyListView.setAdapter(adapter);

		adapter.beginRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void addViewAction() {

		historyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				adapter.beginRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				adapter.endRefresh();
			}
		});
	}

	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Completes the pull gesture even when no dataChange follows, so the spinner does not stay
		// visible.
		historyListView.onRefreshComplete();
	}

	@Override
	public void dataChange(CallHistoriesP histories) {
		adapter.showHistories(histories);
		historyListView.onRefreshComplete();
	}
}
