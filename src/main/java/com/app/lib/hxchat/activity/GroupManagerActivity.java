/*
 * Lists a group's managers through GroupMembersPresenter and GroupManagerAdapter. The list reloads
 * on every resume and after each delete. The header shows the count out of 5 and hides the add row
 * once 5 is reached. A title button toggles the adapter's selectable edit mode. Both add controls
 * open GroupAddAdminActivity with the same group.
 */
package com.app.lib.hxchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.adapter.GroupManagerAdapter;
import com.app.lib.hxchat.callback.GroupDeleteView;
import com.app.lib.hxchat.group.GroupMembersPresenter;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.BasePresenter;
import com.app.widget.NoScrollListView;

public class GroupManagerActivity extends BaseActivity implements View.OnClickListener, GroupDeleteView {

    private GroupMembersPresenter presenter;

    private LinearLayout addLayout;

    private TextView countText;

    private NoScrollListView listView;

    private GroupManagerAdapter adapter;

    private RelativeLayout emptyLayout;

    private TextView addText;

    private GroupChatB groupChat;

    /**
     * This is the numeric id from getId(), not group_id. It is sent to the presenter as a string.
     */
    private int groupId;

    private Button rightButton;


    @Override
    protected BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new GroupMembersPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void onCreateContent(Bundle paramBundle) {
        setContentView(R.layout.activity_groupmanager);
        super.onCreateContent(paramBundle);
        groupChat = (GroupChatB) getParam();
        if (groupChat != null) {
            groupId = groupChat.getId();
        } else {
            finish();
        }
        bindViews();
    }

    private void bindViews() {
        addLayout = (LinearLayout) findViewById(R.id.ll_groupmanager_add);
        countText = (TextView) findViewById(R.id.txt_groupmanager_count);
        listView = (NoScrollListView) findViewById(R.id.lv_groupmanager_list);
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_groupmanager_empty);
        addText = (TextView) findViewById(R.id.txt_groupmanager_add);
        rightButton = (Button) findViewById(R.id.btn_top_right);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume picks up admins added in GroupAddAdminActivity once the user
        // comes back.
        presenter.loadMembers(String.valueOf(groupId));
    }


    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.room_manager_name));
        setLeftPic(R.drawable.icon_title_back, this);
        rightButton.setText(getString(R.string.txt_edit));
        adapter = new GroupManagerAdapter(this, presenter, groupId);
        listView.setAdapter(adapter);
        addLayout.setOnClickListener(this);
        addText.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.view_top_left) {
            finish();
        } else if (id == R.id.ll_groupmanager_add) {
            // This add entry first leaves edit mode, so the button label and the adapter mode stay
            // in step. The other add text navigates without resetting the mode.
            rightButton.setText(getString(R.string.txt_edit));
            adapter.setSelectable(false);
            goTo(GroupAddAdminActivity.class, groupChat);
        } else if (id == R.id.txt_groupmanager_add) {
            goTo(GroupAddAdminActivity.class, groupChat);
        } else if (id == R.id.btn_top_right) {
            // The button label is the mode state. The "edit" label means not editing, so a tap
            // switches the label to complete and enables selection; the next tap switches back.
            if (rightButton.getText().toString().equals(getString(R.string.txt_edit))) {
                rightButton.setText(getString(R.string.ip_complete));
                adapter.setSelectable(true);
            } else {
                rightButton.setText(getString(R.string.txt_edit));
                adapter.setSelectable(false);
            }
        }
    }

    @Override
    public void getDataSucess(GroupChatP p) {
        // For example, 3 users shows "3/5" and keeps the add row visible. At exactly 5 users the
        // add row is hidden.
        if (p.getUsers() != null && p.getUsers().size() > 0) {
            rightButton.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            countText.setText(p.getUsers().size() + "/5");
            adapter.refresh();
            if (p.getUsers().size() == 5) {
                addLayout.setVisibility(View.GONE);
            } else {
                addLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With no users, edit mode is forced off and its button hidden, so the next non-empty
            // load starts in normal mode.
            emptyLayout.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.GONE);
            rightButton.setText(getString(R.string.txt_edit));
            adapter.setSelectable(false);
            countText.setText("0/5");
            adapter.refresh();
        }
    }

    /**
     * After a delete, the list reloads so the count and the add row update before the toast
     * appears.
     */
    @Override
    public void delSucess() {
        presenter.loadMembers(String.valueOf(groupId));
        showToast(getString(R.string.share_admin_deleted));
    }

    @Override
    public void requestDataFail(String session) {
        showToast(session);
    }

}
