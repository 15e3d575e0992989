/*
 * Shows the PK history list with pull-to-refresh in both directions. PkHistoryPresenter is created
 * lazily in getPresenter and shared with PkHistoryAdapter, which handles both pull gestures.
 * initViews ends with beginRefresh on the adapter, the same call a pull down makes. Results come
 * back to successData, which fills the adapter or shows the empty text, and then stops the refresh
 * animation.
 */
package com.app.lib.chatroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.PkHistoryAdapter;
import com.app.lib.chatroom.view.PkHistoryView;
import com.app.lib.chatroom.presenter.PkHistoryPresenter;
import com.app.model.protocol.PkHistoryP;
import com.app.presenter.BasePresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class PKHistoryActivity extends BaseActivity implements PkHistoryView{

	private PkHistoryAdapter historyAdapter;
	private PullToRefreshListView historyList;
	private PkHistoryPresenter presenter;
	private TextView emptyView;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pkhistory);
		super.onCreateContent(savedInstanceState);
		initViews();
	}

	@Override
	protected BasePresenter getPresenter() {
		// Creates the presenter on the first call and returns that same instance afterwards.
		if (presenter == null){
			presenter = new PkHistoryPresenter(this);
		}
		return presenter;
	}

	private void initViews() {
		setTitle(getString(R.string.txt_pk_title_right));
		emptyView = (TextView) findViewById(R.id.txt_null_history);
		historyList = (PullToRefreshListView) findViewById(R.id.lst_view_pk);
		historyAdapter = new PkHistoryAdapter(this,presenter,historyList.getRefreshableView());
		historyList.setMode(PullToRefreshBase.Mode.BOTH);
		historyList.setAdapter(historyAdapter);
		setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		historyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				historyAdapter.beginRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				historyAdapter.endRefresh();
			}
		});
		// Makes the same call as a pull down, once, so the screen loads without a gesture.
		historyAdapter.beginRefresh();
	}

	/**
	 * 设置数据
	 * @param result
     */
	@Override
	public void successData(PkHistoryP result) {
		// When the result is empty, the adapter keeps its previous data and the empty view is shown
		// only if the adapter holds no items.
		if(result.getPk_histories().size() > 0){
			historyList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			historyAdapter.setData(result.getPk_histories());
		}else{
			historyList.setVisibility(View.VISIBLE);
			if (historyAdapter.getCount() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			}
		}
		// Stops the refresh animation on both the data path and the empty path.
		requestDataFinish();
	}

	/**
	 * 请求数据结束
	 */
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		historyList.onRefreshComplete();
	}


	/**
	 * 请求数据失败
	 * @param errorMessage
	 */
	@Override
	public void requestDataFail(String errorMessage) {
		// A null or empty error message shows no toast.
		if (!TextUtils.isEmpty(errorMessage)){
			showToast(errorMessage);
		}
	}

}
