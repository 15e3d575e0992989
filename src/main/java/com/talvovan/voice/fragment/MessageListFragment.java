/*
 * Shows recent chat conversations under a system-message header in a pull-to-refresh RecyclerView,
 * backed by ConversationPresenter. Every reload begins with presenter.requestCommons, which runs
 * on resume, on pull-down, from refreshData and reloadData, and after a delete. showCommons caches
 * the result and asks the presenter to refresh later. showConversations posts the adapter update
 * to a Handler, then notifies the optional MessageCallback. Adapter callbacks open the
 * system-message screen, open a one-to-one or group chat, or delete a conversation through the
 * Hyphenate chat manager.
 */
package com.talvovan.voice.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.app.fragment.BaseFragment;
import com.app.form.MessageChatForm;
import com.app.presenter.BasePresenter;
import com.app.lib.hxchat.activity.ChatActivity;
import com.app.lib.hxchat.activity.GroupMainActivity;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.LatelyMessageP;
import com.app.model.protocol.bean.LatelyMessageB;
import com.app.util.LogUtil;
import com.app.widget.WrapLayoutManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.talvovan.voice.R;
import com.talvovan.voice.activity.SystemMsgActivity;
import com.talvovan.voice.adapter.MessageListAdapter;
import com.talvovan.voice.presenter.ConversationPresenter;
import com.talvovan.voice.view.ConversationView;

import java.lang.reflect.Field;
import java.util.List;

public class MessageListFragment extends BaseFragment implements ConversationView {

    private PullToRefreshRecyclerView recyclerView;

    private ConversationPresenter presenter;

    private MessageListAdapter adapter;

    /**
     * Latest commons result, set in showCommons and showConversations. It is null until the first
     * result arrives.
     */
    private CommomsResultP commonsResult;

    /**
     * Optional listener notified on each showConversations call; it may stay null.
     */
    private MessageCallback callback;

    private View rootView;

    // set while a conversation is being deleted; the list then swallows touch events
    private boolean touchBlocked = false;

    @Override
    protected BasePresenter createPresenter() {
        // Returns the lazily built instance from getPresenter, so both paths yield the same
        // presenter.
        return getPresenter();
    }

    public static MessageListFragment newInstance() {
        Bundle args = new Bundle();
        MessageListFragment fragment = new MessageListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    protected ConversationPresenter getPresenter() {
        if (presenter == null) {
            // Built with the base controller on first use; later calls return the same object.
            presenter = new ConversationPresenter(this, getController());
        }
        return presenter;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // recyclerView exists only after onCreateView, so a completion before that is ignored.
        if (recyclerView != null)
            recyclerView.onRefreshComplete();
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    public void refreshData() {
        presenter.requestCommons();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("hdp", "hidden" + hidden);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message_list, container, false);
        recyclerView = (PullToRefreshRecyclerView) rootView.findViewById(R.id.rv_message_fragment_recyclerView);
        return rootView;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        recyclerView.setOnRefreshListener(refreshListener);
        // Returning true consumes the event, so the list ignores touches while touchBlocked is
        // set.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (touchBlocked) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WrapLayoutManager manager = new WrapLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        adapter = new MessageListAdapter(getContext(), presenter);
        // Only pull-down is enabled, matching refreshListener, whose pull-up handler is empty.
        recyclerView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        recyclerView.getRefreshableView().setLayoutManager(manager);
        recyclerView.getRefreshableView().setAdapter(adapter);
        adapter.setMessageActionListener(new MessageListAdapter.MessageActionListener() {
            @Override
            public void onHeaderClick() {
                openSystemMessages();
            }

            @Override
            public void onConversationClick(LatelyMessageB bean, int position) {
                // Clears the bean's unread count before opening the chat, then hides the parent's
                // news dot. A non-null parent must be a MessageFragment or the cast throws.
                bean.setUnread_num(0);
                openConversation(bean, bean.isGroupChat());
                if (getParentFragment() != null) {
                    ((MessageFragment) getParentFragment()).setNewsDotVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDeleteClick(final String conversationId, final int position) {
                // Touches are blocked while this handler runs. The conversation is marked read,
                // then deleted together with its messages, and the list is reloaded.
                touchBlocked = true;
                if (EMClient.getInstance().chatManager() != null) {
                    EMConversation conversation =
                            EMClient.getInstance().chatManager().getConversation(String.valueOf(conversationId));
                    if (conversation != null) {
                        conversation.markAllMessagesAsRead();
                    }
                }

                EMClient.getInstance().chatManager().deleteConversation(conversationId, true);
                presenter.requestCommons();
                touchBlocked = false;
            }
        });

    }

    @Override
    public void showCommons(CommomsResultP commons) {
        // Caches the result so openSystemMessages can zero its unread count, then lets the
        // presenter schedule the follow-up refresh.
        commonsResult = commons;
        presenter.refreshLater();
    }

    @Override
    public void showLatelyMessage(LatelyMessageP latelyMessage) {
    }

    @Override
    public void removeConversation(int pos) {
    }

    @Override
    public void showConversations(List<EMConversation> list) {

        // Takes the presenter's current result and posts the adapter update to a Handler on the
        // calling thread's looper, so the update runs after this method returns. As a result, the
        // callback fires before the adapter has changed.
        commonsResult = presenter.getResult();
        final List<EMConversation> tmpList = list;
        new Handler().post(() -> refreshAdapter(tmpList));

        if (callback != null) {
            callback.onConversationsShown();
        }
    }

    /**
     * Updates the header first, from the presenter's result, then the conversation rows. The
     * adapter is null until onViewCreated runs.
     */
    private void refreshAdapter(List list) {
        if (adapter != null)
            adapter.updateHeader(presenter.getResult());
        if (adapter != null)
            adapter.refreshConversations(list);
    }

    /**
     * Zeroes the header's unread count locally, then opens SystemMsgActivity. The nickname is
     * filled only when the result has a system user.
     */
    public void openSystemMessages() {
        if (adapter != null && commonsResult != null) {
            // Skipped until the first commons result has arrived, because commonsResult is
            // still null then.
            commonsResult.setUnread_num(0);
            adapter.updateHeader(commonsResult);
        }
        MessageChatForm f = new MessageChatForm();
        if (presenter.getResult().getSystem_user() != null)
            f.toNickName = presenter.getResult().getSystem_user().getNickname();
        openActivity(SystemMsgActivity.class, f);
    }

    /**
     * Group chats open GroupMainActivity with the bean's group data. Other chats open ChatActivity
     * with the user id as a string, plus the nickname, avatar and customs flag.
     */
    public void openConversation(LatelyMessageB bean, boolean isMultiChat) {
        if (isMultiChat) {
            openActivity(GroupMainActivity.class, new MessageChatForm(bean.getGroupChatB()));
        } else {
            MessageChatForm form = new MessageChatForm();
            form.toUserId = String.valueOf(bean.getId());
            form.toNickName = bean.getNickname();
            form.toUserAvatar = bean.getAvatar_url();
            form.setCustoms(bean.isCustoms());
            openActivity(ChatActivity.class, form);
        }
    }

    /**
     * Lets a holder react after each showConversations call.
     */
    interface MessageCallback {
        void onConversationsShown();
    }

    //----------------------listener of message receive---------------------------------------------

    @Override
    public void onMessageReceived(String action, String data) {
        super.onMessageReceived(action, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, including on return from the screens it opens.
        presenter.requestCommons();
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Sets the private child fragment manager field to null after detaching. A missing or
        // unsettable field turns the detach into a RuntimeException.
        try {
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
     * refresh listener
     **/
    PullToRefreshBase.OnRefreshListener2<RecyclerView> refreshListener = new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
            // Pull-down starts the same reload as refreshData; requestDataFinish later ends the
            // animation.
            presenter.requestCommons();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
        }
    };

}
