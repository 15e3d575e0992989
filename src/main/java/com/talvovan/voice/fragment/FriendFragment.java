/*
 * Shows the user's contacts in a pull-to-refresh list, with a badge for pending new friends.
 * UserDetailPresenter starts the first load. showUser fills the adapter and replaces the
 * new-friend count with the value in the response. FRIEND messages arriving through
 * onMessageReceived raise that count once per sender, tracked in notifiedUserIds. Tapping the
 * new-friend row clears both the count and the ids before opening NewFridActivity.
 * updateNewFriendLabel toggles the badge and adjusts the parent ContactFragment's tab strip.
 * Locked rooms prompt for a password before entering a chat room.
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

import com.alibaba.fastjson.JSON;
import com.app.controller.ControllerProvider;
import com.app.fragment.BaseFragment;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.utils.PinyinUtil;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.activity.NewFridActivity;
import com.talvovan.voice.adapter.ContactsAdapter;
import com.talvovan.voice.model.InfoBean;
import com.talvovan.voice.presenter.UserDetailPresenter;
import com.talvovan.voice.view.UserView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendFragment extends BaseFragment implements UserView {

    PullToRefreshListView listView;

    ContactsAdapter adapter;

    TextView newFriendLabel;
    /**
     * Pending new-friend count. showUser replaces it, onMessageReceived increments it, and the
     * new-friend row click sets it to zero.
     */
    private int newFriendCount;
    /**
     * Sender ids already counted since the last reset. Only the keys matter; each id maps to
     * itself.
     */
    private Map<Integer, Integer> notifiedUserIds = new HashMap<>();
    UserDetailPresenter presenter;

    /**
     * Character class of ASCII and full-width punctuation plus the digits 0-9. In sortContacts, a
     * first pinyin character matching it is grouped under "#".
     */
    String specialCharsPattern = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@\u2460#￥%……&*（）——+|{}【】‘；：”“’。，、？0-9]";
    public static FriendFragment newInstance() {
        Bundle args = new Bundle();
        FriendFragment fragment = new FriendFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        newFriendLabel = (TextView) findView(R.id.lable_has_friends);
        // Clearing the ids as well as the count lets later FRIEND messages from the same users be
        // counted again.
        findView(R.id.rl_new_frid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                newFriendCount = 0;
                notifiedUserIds.clear();
                updateNewFriendLabel();
                openActivity(NewFridActivity.class);
            }
        });

        listView = (PullToRefreshListView) findView(R.id.list_contact);
        // BOTH enables pull-down and pull-up. The listener below hands them to the adapter's
        // beginRefresh and endRefresh, not to the presenter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new ContactsAdapter((ListView) listView.getRefreshableView(), getActivity(), presenter);
        listView.setAdapter(adapter);
        // Starts the first contact load through the presenter.
        presenter.refreshUser();
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.beginRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.endRefresh();
            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new UserDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showUser(UserP p) {
        adapter.setData(p.getUsers());
        newFriendCount = p.getNew_friend_num();
        updateNewFriendLabel();

        listView.onRefreshComplete();
    }

    @Override
    public void showRoomLock(final int roomId, final int userId, final String channelName) {
        DialogHelper.getInstance().
                showNumberInputDialog(
                        getContext(),
                        getStringRes(R.string.find_room_locked),
                        getStringRes(R.string.find_please_password),
                        0,
                        getStringRes(R.string.find_cancel),
                        getStringRes(R.string.find_enter_room),
                        new DialogHelper.DialogActionListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onResult(Object text) {
                                if (!TextUtils.isEmpty(text.toString())) {
                                    presenter.enterRoom(roomId, userId, text.toString(), channelName, "friends");
                                } else {
                                    presenter.showToast2(FriendFragment.this.getString(R.string.room_list_dialog_null));
                                }
                            }
                        }
                );
    }

    @Override
    public void enterRoomView(int room_id, int user_id, String channel_name) {
        // Builds the chat-room form from the ids and channel, adds the class of the activity
        // RuntimeData reports as current, and hands the form to the core controller.
        UserForm userForm = new UserForm();
        userForm.room_id = room_id;
        userForm.user_id = user_id;
        userForm.channel_name = channel_name;

        userForm.aClass = (Class<? extends Activity>) RuntimeData.getInstance().getCurrentActivity().getClass();
        ControllerProvider.getCoreController().gotoChatRoom(this, userForm);
    }


    /**
     * Turns each user into an InfoBean, copying user fields into the bean setters as written, and
     * groups it by the first character of the nickname's pinyin. A letter A-Z becomes the remark.
     * A character matching specialCharsPattern becomes "#", so a nickname starting with 7 gets
     * "#"; any other character leaves the remark unset. Each distinct first character is added
     * once to indexList, then both local lists are sorted. toPinyin must return a non-empty
     * string, or substring(0,1) throws.
     */
    private void sortContacts(UserP p){
        List<InfoBean> infoBeans = new ArrayList<>();
        ArrayList<String> indexList = new ArrayList<>();
        for (int i = 0; i < p.getUsers().size(); i++) {
            InfoBean bean = new InfoBean();
            bean.setUrl(p.getUsers().get(i).getNickname());
            bean.setTitle(p.getUsers().get(i).getAvatar_url());
            bean.setContent(p.getUsers().get(i).getMonologue());
            bean.setCount(p.getUsers().get(i).getSex());
            bean.setType(p.getUsers().get(i).getId());
            bean.setStatus(p.getUsers().get(i).getCurrent_room_id());
            bean.setSelected(p.getUsers().get(i).isCurrent_room_lock());
            String py = PinyinUtil.getInstance().toPinyin(p.getUsers().get(i).getNickname()).substring(0,1).toUpperCase();
            if (py.matches("[A-Z]") || py.matches(specialCharsPattern)) {
                if (py.matches("[A-Z]")) {
                    bean.setRemark(py.toUpperCase());
                } else {
                    bean.setRemark("#");
                }
                if (!indexList.contains(py)) {
                    indexList.add(py);
                }
            }
            infoBeans.add(bean);
        }
        Collections.sort(indexList);
        Collections.sort(infoBeans, new PinyinComparator());

    }
    /**
     * 根据名字排序
     *
     */
    @SuppressWarnings("rawtypes")
    public class PinyinComparator implements Comparator {

        /**
         * Beans with remark "#" sort before the others and "@" after them; other remarks compare
         * as strings, so "A" precedes "B". Trace: compare(A-bean, #-bean) takes the first branch
         * because user1 is "#", returns 1, and so puts the # bean first. Remarks must be non-null.
         */
        public int compare(Object arg0, Object arg1) {
            InfoBean user0 = (InfoBean) arg0;
            InfoBean user1 = (InfoBean) arg1;
            int flag = 0;
            if (user0.getRemark().equals("@") || user1.getRemark().equals("#")) {
                flag = 1;
            } else if (user0.getRemark().equals("#") || user1.getRemark().equals(
                    "@")) {
                flag = -1;
            } else {
                flag = user0.getRemark().compareTo(user1.getRemark());
            }
            return flag;
        }
    }

    /**
     * ContactFragment calls this when page 0 becomes current. It needs the adapter, which
     * onActivityCreated builds.
     */
    public void refreshList() {
        adapter.beginRefresh();
    }

    @Override
    public void requestDataFinish(){
        super .requestDataFinish();
        listView.onRefreshComplete();

    }
    /**
     * With a positive count, it shows the badge and selects the parent's tab 0. With zero or less,
     * it hides the badge and puts a dot on tab 0. A non-null parent must be a ContactFragment or
     * the cast throws. newFriendLabel is set only in onActivityCreated, so earlier calls fail.
     */
    public void updateNewFriendLabel() {
        if (newFriendCount > 0) {
            if (getParentFragment() != null) {
                ((ContactFragment) getParentFragment()).setTabIndex(0);
            }
            newFriendLabel.setVisibility(View.VISIBLE);
        } else {
            if (getParentFragment() != null) {
                ((ContactFragment) getParentFragment()).showTabDot(0);
            }
            newFriendLabel.setVisibility(View.INVISIBLE);
        }
    }

    //----------------------listener of message receive---------------------------------------------

    @Override
    public void onMessageReceived(String action, String data) {
        super.onMessageReceived(action, data);
        // Only FRIEND actions count, and a repeat from the same user_id is ignored until the row
        // click clears the map. Example: messages from users 5, 5 and 9 raise the count by 2.
        AgroaMsg receiveMsg = JSON.parseObject(data, AgroaMsg.class);
        if (receiveMsg.action.equals(AgroaMsg.ActionType.FRIEND.getVelue())) {
            if (notifiedUserIds != null) {
                if (notifiedUserIds.get(receiveMsg.user_id) == null) {
                    newFriendCount++;
                    notifiedUserIds.put(receiveMsg.user_id, receiveMsg.user_id);
                }
            } else {
                newFriendCount++;
            }

            updateNewFriendLabel();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After detaching, sets the support Fragment's private mChildFragmentManager field to null
        // through reflection. If that field is absent or cannot be set, detaching throws a
        // RuntimeException.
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
}
