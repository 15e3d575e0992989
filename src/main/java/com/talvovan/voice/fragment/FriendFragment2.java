/*
 * Shows the user's group chats in a pull-to-refresh list and keeps the list current.
 * GroupChatPresenter owns the data. onResume, pull-down, refreshFriends and four Hyphenate group
 * callbacks call refreshGroupChats, and pull-up calls loadMoreGroupChats. The presenter answers
 * through showGroupChatList and requestDataFinish, which redraw the adapter and stop the spinner.
 * The fragment registers itself with the group manager in initData and unregisters in onDestroy.
 * Locked rooms ask for a password in showRoomLock before the presenter enters them, and
 * enterRoomView then hands the room to the core controller.
 */
package com.talvovan.voice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.fragment.BaseFragment;
import com.app.form.UserForm;
import com.app.lib.hxchat.activity.GroupApplyActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserP;
import com.app.presenter.BasePresenter;
import com.app.utils.PinyinUtil;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMucSharedFile;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.GroupChatAdapter;
import com.talvovan.voice.model.InfoBean;
import com.talvovan.voice.presenter.GroupChatPresenter;
import com.talvovan.voice.view.GroupChatListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群组
 */
public class FriendFragment2 extends BaseFragment implements EMGroupChangeListener, GroupChatListView {

    /**
     * Pull-to-refresh list of groups, set in onActivityCreated. showGroupChatList and
     * requestDataFinish use it without a null check, so they rely on that having run.
     */
    PullToRefreshListView FriendFragment;

    GroupChatAdapter adapter;

    /**
     * Shown by showFriendsLabel and hidden again when the new-applications row is tapped.
     */
    TextView friendsLabel;

    /**
     * Assigned only in getPresenter. Every other member reads this field directly.
     */
    GroupChatPresenter presenter;
    private Map<Integer, Integer> indexMap = new HashMap<Integer, Integer>();
    String punctuationPattern = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@\u2460#￥%……&*（）——+|{}【】‘；：”“’。，、？0-9]";

    public static FriendFragment2 newInstance() {
        Bundle args = new Bundle();
        FriendFragment2 fragment = new FriendFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        setRootView(view);
        return view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Registering here must be paired with the removal in onDestroy. Otherwise the group
        // manager singleton keeps a reference to this fragment and keeps calling it.
        EMClient.getInstance().groupManager().addGroupChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads from the first page each time the fragment resumes, so returning from
        // GroupApplyActivity shows the current groups.
        presenter.refreshGroupChats();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        friendsLabel = (TextView) findViewById(R.id.lable_has_friends);

        TextView txtHeader = (TextView) findViewById(R.id.tv_header);
        txtHeader.setText(R.string.txt_groupapply_title);

        findViewById(R.id.rl_new_frid).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the row clears the index map, switches the parent to tab 1, hides the
                // label and opens GroupApplyActivity. The cast assumes that any parent fragment is
                // a ContactFragment and throws ClassCastException otherwise.
                indexMap.clear();
                if (getParentFragment() != null) {
                    ((ContactFragment) getParentFragment()).setTabIndex(1);
                }
                friendsLabel.setVisibility(View.INVISIBLE);
                goTo(GroupApplyActivity.class);
            }
        });
        FriendFragment = (PullToRefreshListView) findViewById(R.id.list_contact);
        // BOTH enables pull-down, which refreshes, and pull-up, which loads more. Both are wired
        // in the listener below.
        FriendFragment.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter is given the presenter, so getPresenter must already have run by this point.
        adapter = new GroupChatAdapter(getActivity(), presenter);
        FriendFragment.setAdapter(adapter);
        FriendFragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.refreshGroupChats();//刷新列表
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMoreGroupChats();//加载更多
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily creates the presenter on the first call and returns the same instance afterwards.
        if (null == presenter)
            presenter = new GroupChatPresenter(this);
        return presenter;
    }

    /**
     * 群组列表
     *
     * @param p
     */
    @Override
    public void showGroupChatList(GroupChatP p) {
        // p itself is not read. The adapter was built around the presenter and is only told to
        // redraw, and then the pull spinner is stopped.
        adapter.notifyDataSetChanged();
        FriendFragment.onRefreshComplete();
    }


    /**
     * 新的好友
     */
    public void showFriendsLabel() {
        friendsLabel.setVisibility(View.VISIBLE);
    }


    /**
     * Orders InfoBean rows by remark. "#" sorts before everything, "@" sorts after everything, and
     * other remarks compare as strings. Example: remarks [B, @, #, A] sort to [#, A, B, @].
     */
    public class ContactComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareContacts((InfoBean) arg0, (InfoBean) arg1);
        }

        public int compareContacts(InfoBean infoBean1, InfoBean infoBean2) {
            if (infoBean1.getRemark().equals("@") || infoBean2.getRemark().equals("#")) {
                return 1;
            }
            if (infoBean1.getRemark().equals("#") || infoBean2.getRemark().equals("@")) {
                return -1;
            }
            return (infoBean1.getRemark().compareTo(infoBean2.getRemark()));
        }
    }

    @Override
    public void showRoomLock(final int roomId, final int userId, final String channel) {
        // Numeric password dialog for a locked room. Only onResult acts; confirm and cancel do
        // nothing.
        DialogHelper.getInstance().showNumberInputDialog(getContext(),
                getResString(R.string.find_room_locked),
                getResString(R.string.find_please_password),
                0,
                getResString(R.string.find_cancel),
                getResString(R.string.find_enter_room),
                new DialogHelper.DialogActionListener() {
                    // A non-empty entry is passed to the presenter with the source tag "friends"
                    // along with the room, user and channel. An empty entry only shows a toast.
                    @Override
                    public void onResult(Object object) {
                        //点击操作
                        if (!TextUtils.isEmpty(object.toString())) {
                            presenter.enterRoom(roomId, userId, object.toString(), channel, "friends");
                        } else {
                            presenter.showToast2(getString(R.string.room_list_dialog_null));
                        }
                    }

                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void enterRoomView(int room_id, int user_id, String channel_name) {
        // Packs the room, user and channel into a UserForm for gotoChatRoom. It also stores the
        // class of whatever activity RuntimeData reports as current, through an unchecked cast.
        UserForm userForm = new UserForm();
        userForm.room_id = room_id;
        userForm.user_id = user_id;
        userForm.channel_name = channel_name;
        userForm.aClass = (Class<? extends Activity>) RuntimeData.getInstance().getCurrentActivity().getClass();
        ControllerProvider.getCoreController().gotoChatRoom(this, userForm);
    }

    //获取联系人列表，并根据姓名首字母排序
    private void loadContacts(UserP userP) {
        List<InfoBean> userList = new ArrayList<InfoBean>();
        ArrayList<String> listTitles = new ArrayList<>();

        for (int i = 0; i < userP.getUsers().size(); i++) {
            InfoBean infoBean = new InfoBean();
            infoBean.setUrl(userP.getUsers().get(i).getNickname());
            infoBean.setTitle(userP.getUsers().get(i).getAvatar_url());
            infoBean.setContent(userP.getUsers().get(i).getMonologue());
            infoBean.setCount(userP.getUsers().get(i).getSex());
            infoBean.setType(userP.getUsers().get(i).getId());
            infoBean.setStatus(userP.getUsers().get(i).getCurrent_room_id());
            infoBean.setSelected(userP.getUsers().get(i).isCurrent_room_lock());
            //获取name的首字母
            String nickname = PinyinUtil.getInstance().getPinyin(userP.getUsers().get(i).getNickname()).substring(0, 1).toUpperCase();

            if (nickname.matches("[A-Z]") || nickname.matches(punctuationPattern)) {
                if (nickname.matches("[A-Z]")) {
                    infoBean.setRemark(nickname.toUpperCase());
                } else {
                    infoBean.setRemark("#");
                }
                if (!listTitles.contains(nickname)) {
                    listTitles.add(nickname);
                }
            }
            userList.add(infoBean);
        }
        //排序
        Collections.sort(listTitles);
        Collections.sort(userList, new ContactComparator());

    }


    /**
     * Public way for other screens to reload the group list, with the same effect as a pull-down.
     */
    public void refreshFriends() {
        presenter.refreshGroupChats();
    }

    /**
     * Empty handler. Only four callbacks change the list: join accepted, user removed, group
     * destroyed and auto-accepted invitation.
     */
    @Override
    public void onInvitationReceived(String s, String s1, String s2, String s3) {

    }

    @Override
    public void onInvitationAccepted(String s, String s1, String s2) {

    }

    @Override
    public void onInvitationDeclined(String s, String s1, String s2) {

    }

    private void reloadAfterRequestAccepted() {
        presenter.refreshGroupChats();
    }

    @Override
    public void onRequestToJoinAccepted(String s, String s1, String s2) {
        // The reload is posted to the host activity's UI thread, so the presenter and adapter are
        // driven from there whichever thread delivers the callback.
        getHostActivity().runOnUiThread(FriendFragment2.this::reloadAfterRequestAccepted);
    }

    @Override
    public void onRequestToJoinDeclined(String s, String s1, String s2, String s3) {

    }

    private void reloadAfterUserRemoved() {
        presenter.refreshGroupChats();
    }

    @Override
    public void onUserRemoved(String s, String s1) {
        // Removal from a group changes the list, so it reloads on the UI thread the same way.
        getHostActivity().runOnUiThread(FriendFragment2.this::reloadAfterUserRemoved);
    }

    private void reloadAfterGroupDestroyed() {
        presenter.refreshGroupChats();
    }

    @Override
    public void onGroupDestroyed(String s, String s1) {
        // A destroyed group must leave the list, so it reloads on the UI thread.
        getHostActivity().runOnUiThread(FriendFragment2.this::reloadAfterGroupDestroyed);
    }

    @Override
    public void onRequestToJoinReceived(String s, String s1, String s2, String s3) {

    }

    private void reloadAfterAutoAccept() {
        presenter.refreshGroupChats();
    }

    @Override
    public void onAutoAcceptInvitationFromGroup(String s, String s1, String s2) {
        // An invitation accepted automatically adds a group, so the list reloads on the UI thread.
        getHostActivity().runOnUiThread(FriendFragment2.this::reloadAfterAutoAccept);
    }

    @Override
    public void onMuteListAdded(String s, List<String> list, long l) {

    }

    @Override
    public void onMuteListRemoved(String s, List<String> list) {

    }

    @Override
    public void onAdminAdded(String s, String s1) {

    }

    @Override
    public void onAdminRemoved(String s, String s1) {

    }

    @Override
    public void onOwnerChanged(String s, String s1, String s2) {

    }

    @Override
    public void onMemberJoined(String s, String s1) {

    }

    @Override
    public void onMemberExited(String s, String s1) {

    }

    @Override
    public void onAnnouncementChanged(String s, String s1) {

    }

    @Override
    public void onSharedFileAdded(String s, EMMucSharedFile emMucSharedFile) {

    }

    @Override
    public void onSharedFileDeleted(String s, String s1) {

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull spinner after either a refresh or a load-more.
        FriendFragment.onRefreshComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to null the support Fragment's private mChildFragmentManager after
        // detach, so a later getChildFragmentManager creates a fresh one. If the field is missing
        // under that name or cannot be written, the checked exception is rethrown unchecked and
        // detach fails.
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
        // Removes the listener added in initData. No group event reaches this fragment after this
        // point.
        EMClient.getInstance().groupManager().removeGroupChangeListener(this);
    }
}
