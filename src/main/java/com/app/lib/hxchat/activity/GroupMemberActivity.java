/*
 * Shows a group's members in a pull-to-refresh list and turns a tap on a row into a menu of
 * actions. The member list lives in GroupMemberManagePresenter. Pulling down repeats the search
 * with the presenter's current keyword and pulling up asks for more. Because the adapter reads the
 * presenter's list on every call, notifyDataSetChanged is enough to show new data. Each menu
 * action calls the presenter, and the view callbacks below stop the refresh spinner, show errors
 * and redraw the rows.
 */
package com.app.lib.hxchat.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.RoomEnterView;
import com.app.lib.hxchat.group.GroupMemberManagePresenter;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.model.ViewHolder;
import com.app.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group chat: search by keyword, open a member's profile or room, and for the
 * owner and admins mute, unmute or remove a member. Opened from the group details with the group
 * as parameter; the layout activity_groupmember is loaded by name.
 */
public class GroupMemberActivity extends BaseActivity implements View.OnClickListener, RoomEnterView {

    /**
     * Group roles of GroupChatB/UserSimpleB: 5 owner, 10 admin, 0 member.
     */
    private static final int ROLE_OWNER = 5;
    private static final int ROLE_ADMIN = 10;

    private GroupMemberManagePresenter presenter;
    private GroupChatB groupChat;
    private PullToRefreshListView refreshListView;
    private EditText searchEdit;
    private MemberAdapter adapter;

    @Override
    protected BasePresenter getPresenter() {
        // Created lazily, so the presenter exists on whichever call comes first; onCreateContent
        // then uses the field directly.
        if (presenter == null) {
            presenter = new GroupMemberManagePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        groupChat = (GroupChatB) getParam();
        // Without a group the screen closes and the views below are never looked up, so the later
        // methods must cope with null views.
        if (groupChat == null) {
            finish();
            return;
        }
        // The presenter needs the group before any search, refresh or member action.
        presenter.setGroup(groupChat);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        ListView listView = refreshListView.getRefreshableView();
        adapter = new MemberAdapter(this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.share_group_data_group_person));
        setLeftPic(R.drawable.icon_title_back, this);
        // Same early exit as in onCreateContent, because refreshListView and the adapter are still
        // null when no group was passed.
        if (groupChat == null) {
            return;
        }
        findViewById(R.id.txt_search).setOnClickListener(this);
        // BOTH enables pulling down and pulling up.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down reloads with the presenter's current keyword, so a filtered list
                // stays filtered.
                presenter.searchMembers(presenter.getKeyword());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                presenter.loadMore();
            }
        });
        // Shows the waiting state, then loads the first page.
        startRequestData();
        presenter.refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        } else if (id == R.id.txt_search) {
            startRequestData();
            // The typed keyword is trimmed, so text of only spaces searches with an empty keyword.
            presenter.searchMembers(searchEdit.getText().toString().trim());
        }
    }

    /**
     * The owner may manage everybody but himself, an admin only plain members.
     */
    private boolean canManage(UserSimpleB member) {
        // Nobody manages himself, whatever his role.
        if (member.getId() == ControllerProvider.getDataHelper().getCurrentUser().getId()) {
            return false;
        }
        if (groupChat.getRole() == ROLE_OWNER) {
            return true;
        }
        // An admin may act on any member whose role is neither ROLE_OWNER nor ROLE_ADMIN. For
        // example, an admin tapping another admin gets false, while the owner tapping that admin
        // gets true.
        return groupChat.getRole() == ROLE_ADMIN && member.getRole() != ROLE_OWNER && member.getRole() != ROLE_ADMIN;
    }

    private void showMemberMenu(final UserSimpleB member) {
        // items and actions grow in step: items holds the labels shown and actions the code for
        // each label. This way the dialog index maps to the right action whichever optional
        // entries were added. For example, a manageable member who is not in a room gives actions
        // [0, 2, 3], and tapping the second label runs code 2.
        final List<String> items = new ArrayList<>();
        final List<Integer> actions = new ArrayList<>();
        items.add(getString(R.string.txt_checkuser_info));
        actions.add(0);
        // The room entry appears only when the member's room id is above 0.
        if (member.getCurrent_room_id() > 0) {
            items.add(getString(R.string.find_enter_room));
            actions.add(1);
        }
        if (canManage(member)) {
            // user_chat true means the member may chat.
            items.add(getString(member.isUser_chat() ? R.string.txt_group_member_mute : R.string.txt_group_member_unmute));
            actions.add(2);
            items.add(getString(R.string.txt_group_member_remove));
            actions.add(3);
        }
        new AlertDialog.Builder(this)
                .setTitle(member.getNickname())
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Codes: 0 opens the profile, 1 enters the member's room, 2 mutes or
                        // unmutes, 3 removes.
                        switch (actions.get(which)) {
                            case 0:
                                UserDetailForm form = new UserDetailForm();
                                form.id = member.getId();
                                ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(form);
                                break;
                            case 1:
                                presenter.enterRoom(member.getCurrent_room_id(), member.getId(), "", member.getNickname());
                                break;
                            case 2:
                                startRequestData();
                                // Goes by isUser_chat: a member who may chat is muted, and a muted
                                // one is unmuted, matching the label built above.
                                if (member.isUser_chat()) {
                                    presenter.muteMember(member);
                                } else {
                                    presenter.unmuteMember(member);
                                }
                                break;
                            case 3:
                                startRequestData();
                                presenter.removeMember(member);
                                break;
                        }
                    }
                })
                .show();
    }

    @Override
    public void enterRoomView(int id, int live_type, String channelName) {
        // The room screen opens from the enter-room broadcast; this list stays below it.
        requestDataFinish();
    }

    @Override
    public void getDataSucess() {
        // The adapter reads the presenter's list directly, so a redraw is all that is needed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getDataSucess(GroupChatP groupChatP) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Guarded because the views stay null when the screen closed for lack of a group.
        if (refreshListView != null) {
            // Ends the pull-to-refresh spinner whichever request just finished.
            refreshListView.onRefreshComplete();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void requestDataFail(String error) {
        showToast(error);
    }

    /**
     * Rows of the presenter's member list.
     */
    private class MemberAdapter extends BaseAdapter {

        private final Context context;
        private final ImageLoadPresenter imageLoader = new ImageLoadPresenter(0);

        MemberAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the presenter's list on each call, so rows reflect its current contents.
            return presenter.getMembers().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getMembers().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are recycled and the view is reused for later positions, so every field
                // below is set again on each call.
                convertView = LayoutInflater.from(context).inflate(R.layout.item_group_manager, parent, false);
            }
            CircleImageView avatar = ViewHolder.get(convertView, R.id.icon_avatar);
            TextView nickName = ViewHolder.get(convertView, R.id.txt_manager_name);
            TextView uid = ViewHolder.get(convertView, R.id.txt_number);
            ImageView delete = ViewHolder.get(convertView, R.id.img_manager_del);
            // The delete icon of this row layout is not used on this screen.
            delete.setVisibility(View.GONE);

            final UserSimpleB member = presenter.getMembers().get(position);
            // With no avatar URL nothing is loaded into the avatar view.
            if (!TextUtils.isEmpty(member.getAvatar_small_url())) {
                imageLoader.loadImage(member.getAvatar_small_url(), avatar, R.drawable.icon_hotroom_defalut);
            }
            nickName.setText(member.getNickname());
            uid.setText("(" + member.getUid() + ")");
            // The listener is set anew on each bind, so a recycled row opens the menu of the
            // member it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMemberMenu(member);
                }
            });
            return convertView;
        }
    }
}
