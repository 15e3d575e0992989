/*
 * Shows either the user's followed list or their fans in a pull-to-refresh list, chosen by whether
 * a UserForm parameter arrives. The FansAdapter drives paging through the FollowPresenter:
 * onResume and pull-down call beginRefresh, and pull-up calls endRefresh. dataSucceed hands each
 * result to the adapter and ends the pull animation. Follow and unfollow callbacks update the
 * cached FollowerP entries or remove rows, then redraw the adapter. Progress shows when a request
 * starts and hides in requestDataFinish, which requestDataFail also calls.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.UserForm;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.bean.FollowerB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.FansAdapter;
import com.talvovan.voice.presenter.FollowPresenter;
import com.talvovan.voice.view.FollowView;

public class FansActivity extends ProductActivity implements FollowView {

    private PullToRefreshListView listView;
    private FansAdapter adapter;
    FollowPresenter presenter;
    private UserForm userForm;
    /**
     * 0 for the followed list (no parameter) and 1 for the fans list (parameter present); passed
     * to the adapter and used by the follow callbacks.
     */
    int listMode=0;
    /**
     * The latest result from dataSucceed, which the follow callbacks index by list position.
     */
    FollowerP followerData;

    /**
     * Pull-down restarts the list; pull-up loads the next page.
     */
    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            adapter.beginRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            adapter.endRefresh();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        userForm = (UserForm) getParam();
        initListView();
    }

    private void initListView() {
        TextView tvFans = (TextView) findViewById(R.id.txt_fans);
        if (userForm == null) {
            setTitle(R.string.person_attention);
            listMode=0;
            tvFans.setText(getString(R.string.attention_people));
        } else {
            setTitle(R.string.person_fans);
            listMode=1;
            tvFans.setText(getString(R.string.my_fans));
        }
        listView = (PullToRefreshListView)findViewById(R.id.fans_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // presenter is set only through getPresenter, which must have run before this line for the
        // adapter to receive it.
        adapter = new FansAdapter((ListView) listView.getRefreshableView(), this, presenter,listMode);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.beginRefresh();
    }

    @Override
    public FollowPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FollowPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void dataSucceed(FollowerP data) {
        this.followerData = data;
        adapter.setData(data);
        listView.onRefreshComplete();
    }

    @Override
    public void followUser(int more) {
        // Returns when no data has arrived yet or the position is out of range. For example, with
        // 3 users, index 3 gives 4 > 3 and returns.
        if(followerData==null)return;
        if((more+1)>followerData.getUsers().size()){
            return;
        }
        // The followed list marks the row unfollowed; the fans list marks it followed.
        if(listMode==0){

            ((FollowerB) followerData.getUsers().get(more)).setFollowed(false);
        }else {

            ((FollowerB) followerData.getUsers().get(more)).setFollowed(true);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void followCancel(int position) {
        // In the followed list, an unfollowed user no longer belongs, so the row is removed; in
        // the fans list the row stays and is only marked.
        if(listMode==0){
            adapter.removeItem(position);
        }else {
            ((FollowerB) followerData.getUsers().get(position)).setFollowed(false);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress("", true);
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
        // Calling requestDataFinish here ends both the pull animation and the progress dialog
        // after a failure.
        requestDataFinish();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        listView.onRefreshComplete();
        hideProgress();
    }
}
