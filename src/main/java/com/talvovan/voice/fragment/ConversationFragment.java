/*
 * Shows chat conversations in a pull-to-refresh list, with a header row for system messages, and
 * opens chats when rows are tapped. Loading starts with presenter.requestCommons(), which is
 * called on resume, on pull-down, and from refreshList and reloadData. showCommons keeps the
 * returned counts and asks the presenter to refresh later. showConversations then hands the
 * presenter's result and the conversation list to the adapter in a posted Handler message. Row
 * actions come back through MessageListAdapter's listener: a header tap opens system messages, a
 * conversation tap opens a single or group chat, and delete removes the conversation from the chat
 * SDK and reloads.
 */
package com.talvovan.voice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.form.MessageChatForm;
import com.app.fragment.BaseFragment;
import com.app.lib.hxchat.activity.ChatActivity;
import com.app.lib.hxchat.activity.GroupMainActivity;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.LatelyMessageP;
import com.app.model.protocol.bean.LatelyMessageB;
import com.app.presenter.BasePresenter;
import com.app.util.LogUtil;
import com.app.widget.WrapLayoutManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.MessageListAdapter;
import com.talvovan.voice.activity.SystemMsgActivity;
import com.talvovan.voice.presenter.ConversationPresenter;
import com.talvovan.voice.view.ConversationView;

import java.lang.reflect.Field;
import java.util.List;

public class ConversationFragment extends BaseFragment implements ConversationView {
    private PullToRefreshRecyclerView refreshView;
    private ConversationPresenter presenter;
    private MessageListAdapter adapter;
    private CommomsResultP summary;
    private View contentView;
    private ConversationsListener listener;
    // 标记没有请求刷新完毕时不允许点击
    private boolean touchLocked = false;
    /**
     * Pull-down reloads through requestCommons; pull-up does nothing, and onViewCreated limits
     * pulling to the start of the list.
     */
    PullToRefreshBase.OnRefreshListener2<RecyclerView> refreshListener = new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            presenter.requestCommons();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Returns the lazily created presenter, so createPresenter and later callers share one
        // instance.
        return getPresenter();
    }


    /**
     * Builds a ConversationFragment with an empty argument bundle.
     */
    public static ConversationFragment newInstance() {
        Bundle args = new Bundle();
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected ConversationPresenter getPresenter() {
        // Created once, with this fragment as its view.
        if (presenter == null) {
            presenter = new ConversationPresenter(this, getActivityContext());
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // refreshView is null until onCreateView runs, so a reply before then only runs the base
        // handling.
        if (refreshView != null) {
            refreshView.onRefreshComplete();
        }
    }

    public void setListener(ConversationsListener listener) {
        this.listener = listener;
    }

    /**
     * Like reloadData, only starts a new load; the presenter must already exist when it is called.
     */
    public void refreshList() {
        presenter.requestCommons();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("hdp", "hidden" + hidden);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message_list, container, false);
        refreshView = (PullToRefreshRecyclerView) contentView.findViewById(R.id.rv_message_fragment_recyclerView);

        return contentView;
    }


    @Override
    protected void initListeners() {
        super.initListeners();
        refreshView.setOnRefreshListener(refreshListener);
        // 禁止在刷新过程中的点击操作
        refreshView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes every touch while touchLocked is set, which blocks list taps; otherwise
                // events pass through to the list.
                if (touchLocked) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WrapLayoutManager layoutManager = new WrapLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        adapter = new MessageListAdapter(getContext(), presenter);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshView.getRefreshableView().setLayoutManager(layoutManager);
        refreshView.getRefreshableView().setAdapter(adapter);
        adapter.setMessageActionListener(new MessageListAdapter.MessageActionListener() {
            @Override
            public void onHeaderClick() {
                openSystemMessages();
            }

            @Override
            public void onConversationClick(LatelyMessageB latelyMessageB, int position) {
                // Clears the row's unread count before opening the chat, then hides the parent's
                // new-message dot; the cast requires the parent fragment to be a MessageFragment.
                latelyMessageB.setUnread_num(0);
                openConversation(latelyMessageB, latelyMessageB.isGroupChat());
                if (getParentFragment() != null) {
                    ((MessageFragment) getParentFragment()).setNewsDotVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDeleteClick(String id, int position) {
                touchLocked = true;
                // 删除和某个用户的会话，参数：要删除的会话的id， 是否删除会话里面的消息记录 ，ture：删除 false：不删除
                if (EMClient.getInstance().chatManager() != null) {
                    EMConversation conversation = EMClient.getInstance().chatManager().getConversation(String.valueOf(id));
                    if (conversation != null) {
                        conversation.markAllMessagesAsRead();
                    }
                }

                // Deletes the conversation and, because of true, its stored messages, then reloads
                // so the removed row disappears.
                EMClient.getInstance().chatManager().deleteConversation(id, true);
                presenter.requestCommons();
                touchLocked = false;
            }
        });
    }

    @Override
    public void showCommons(CommomsResultP p) {
        // Keeps the counts for the header; the header itself is redrawn later from the presenter's
        // result in updateAdapter.
        summary = p;
        // 更新头数据由消息列表获取
        presenter.refreshLater();
    }

    @Override
    public void showLatelyMessage(LatelyMessageP p) {
    }

    @Override
    public void showConversations(List<EMConversation> list) {
        // Takes the presenter's result as the header summary, replacing what showCommons stored.
        summary = presenter.getResult();
        // The update runs later as a message posted to the current thread's looper, after this
        // callback returns.
        new Handler().post(() -> updateAdapter(list));
        if (listener != null) {
            listener.onConversationsShown();
        }
    }

    private void updateAdapter(List list) {
        if (adapter != null) {
            // Header first, then rows, both taken from the same presenter result and list.
            adapter.updateHeader(presenter.getResult());
        }
        if (adapter != null) {
            adapter.refreshConversations(list);
        }
    }

    @Override
    public void removeConversation(int position) {
    }

    public void openSystemMessages() {
        if (adapter != null && summary != null) {
            // summary is only set after a commons reply or conversation list, so a header tap
            // before that leaves the header as it is.
            summary.setUnread_num(0);
            adapter.updateHeader(summary);
        }
        MessageChatForm messageChatForm = new MessageChatForm();
        // The nickname is set only when a system user is present; otherwise the form opens without
        // one.
        if (presenter.getResult().getSystem_user() != null)
            messageChatForm.toNickName = presenter.getResult().getSystem_user().getNickname();
        goTo(SystemMsgActivity.class, messageChatForm);
    }

    public void openConversation(LatelyMessageB messageB, boolean isGroup) {
        // Group chats pass the group data to the group screen; single chats pass the user id as a
        // string, plus the nickname, avatar and customs flag, to the chat screen.
        if (isGroup) {
            goTo(GroupMainActivity.class, new MessageChatForm(messageB.getGroupChatB()));
        } else {
            MessageChatForm messageChatForm = new MessageChatForm();
            messageChatForm.toUserId = messageB.getId() + "";
            messageChatForm.toNickName = messageB.getNickname();
            messageChatForm.toUserAvatar = messageB.getAvatar_url();
            messageChatForm.setCustoms(messageB.isCustoms());
            goTo(ChatActivity.class, messageChatForm);
        }
    }


    @Override
    public void showMessage(String title, String content) {
        super.showMessage(title, content);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Coming back from an opened chat or the system message screen resumes this fragment and
        // starts a fresh load.
        presenter.requestCommons();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the support Fragment's private mChildFragmentManager field by reflection
            // after detach; if the field is missing or cannot be written, the checked exception is
            // rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void reloadData() {
        presenter.requestCommons();
    }

    /**
     * Called each time showConversations receives a list, before the posted adapter update runs.
     */
    interface ConversationsListener {
        void onConversationsShown();
    }
}
