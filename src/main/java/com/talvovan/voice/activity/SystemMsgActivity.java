/*
 * Shows the system notification conversation as a vertical list that can be pulled down to load
 * older messages. The first load and every pull go through SysNotifyPresenter. Its results arrive
 * in getSystemMsg, which replaces the list for the first page and prepends any later page.
 * requestDataFinish ends the pull spinner after each request.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.form.MessageChatForm;
import com.app.model.protocol.SysnotifyChatP;
import com.app.presenter.BasePresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.SysNotifyAdapter;
import com.talvovan.voice.presenter.SysNotifyPresenter;
import com.talvovan.voice.view.SystemMsgView;

public class SystemMsgActivity extends BaseActivity implements  SystemMsgView {

    private SysNotifyPresenter presenter;
    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private SysNotifyAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        MessageChatForm messageChatForm = (MessageChatForm) getParam();
        // The title is the conversation partner's nickname when a MessageChatForm is passed;
        // otherwise it stays unset.
        if (null!=messageChatForm){
            setTitle(messageChatForm.toNickName);
        }

        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.rv_system_message);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        recyclerView = refreshLayout.getRefreshableView();
        // This second setMode wins, so only pulling from the top is enabled and onPullUpToRefresh
        // is never reached by a gesture.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The presenter field is set by getPresenter. The adapter that getSystemMsg fills is only
        // created in addViewAction.
        presenter.loadMessages(true);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (null==presenter){
            presenter = new SysNotifyPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                if (null!=presenter){
                    // Passing false asks for a further page rather than the first one, and
                    // getSystemMsg prepends its results above the current list.
                    presenter.loadMessages(false);
                }

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {

            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SysNotifyAdapter(this, presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestDataFinish(){
        super.requestDataFinish();
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void getSystemMsg(SysnotifyChatP sysnotifyChatP) {
        // The first page replaces the list and jumps to its last item. With 20 chats it scrolls to
        // position 19; with one chat no scroll is needed.
        if (presenter.isFirstPage()){
            adapter.setMessages(sysnotifyChatP.getChats());
            if (sysnotifyChatP.getChats().size()>1){
                recyclerView.scrollToPosition(sysnotifyChatP.getChats().size()-1);
            }
        }else {
            // An empty later page is skipped, so the list and scroll position stay as they were.
            if (sysnotifyChatP.getChats().size()>0){
                adapter.prependMessages(sysnotifyChatP.getChats());
            }
        }
    }
}
