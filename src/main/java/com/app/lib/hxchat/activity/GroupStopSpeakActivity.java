package com.app.lib.hxchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.adapter.StopSpeakAdapter;
import com.app.lib.hxchat.callback.GroupStopSpeakView;
import com.app.lib.hxchat.group.GroupMemberPresenter;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.BasePresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The group's muted members (a row's action lifts the member's mute) and the switch that mutes the
 * whole group. Opened from the group details with the group as parameter; the layout
 * activity_groupstopspeak is loaded by name.
 */
public class GroupStopSpeakActivity extends BaseActivity implements View.OnClickListener, GroupStopSpeakView {

    private GroupMemberPresenter presenter;
    private GroupChatB groupChat;
    private PullToRefreshListView refreshListView;
    private StopSpeakAdapter adapter;
    private TextView allStopText;
    /**
     * The whole-group mute state asked for by the last tap on the switch, applied once the server
     * confirms it (allStopSpeakSucess also follows a lifted member mute, which leaves it null).
     */
    private Boolean pendingAllStop = null;

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupMemberPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        groupChat = (GroupChatB) getParam();
        if (groupChat == null) {
            finish();
            return;
        }
        presenter.setGroup(groupChat);
        // The presenter takes the group both as the object and as its id string.
        presenter.setGroupId(String.valueOf(groupChat.getId()));

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        allStopText = (TextView) findViewById(R.id.txt_all_stop_speak);
        ListView listView = refreshListView.getRefreshableView();
        adapter = new StopSpeakAdapter(this, presenter, listView);
        listView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.txt_group_stop_speak_title));
        setLeftPic(R.drawable.icon_title_back, this);
        if (groupChat == null) {
            return;
        }
        // "chat" is the group's chat switch: off means everybody is muted.
        allStopText.setSelected(!groupChat.isChat());
        allStopText.setOnClickListener(this);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.beginRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.endRefresh();
            }
        });
        adapter.beginRefresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        } else if (id == R.id.txt_all_stop_speak) {
            // The wanted state is the opposite of what the switch shows; the switch itself changes
            // only once the server confirms.
            boolean allStop = !allStopText.isSelected();
            // A second tap before the reply replaces the wish, and the first reply to arrive
            // applies the latest one.
            pendingAllStop = allStop;
            if (allStop) {
                // Set mutes everybody; cancel lifts it.
                presenter.setGroupShareSetting(groupChat);
            } else {
                presenter.cancelGroupShareSetting(groupChat);
            }
        }
    }

    @Override
    public void getDataSucess() {
        // The presenter holds every page loaded so far, so the rows are replaced, not appended.
        adapter.setRefreshing(true);
        adapter.refreshList();
    }

    @Override
    public void allStopSpeakSucess() {
        if (pendingAllStop != null) {
            // chat is the inverse of all-stop; groupChat is kept in step so that later reads of
            // isChat agree.
            groupChat.setChat(!pendingAllStop);
            allStopText.setSelected(pendingAllStop);
            pendingAllStop = null;
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // refreshListView is unset when the screen closed in onCreateContent.
        if (refreshListView != null) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void requestDataFail(String error) {
        // The wish stays pending, so the next allStopSpeakSucess applies it, even one that follows
        // a lifted member mute.
        showToast(error);
    }
}
