/*
 * Shows a room's member list, lets the user search it, and changes members' admin role. The room
 * id comes from the UserForm passed as the screen parameter and goes to ManagerPresenter and to
 * both FamilyMemberAdapter instances. The presenter answers through the RoomManagerView callbacks
 * below. The screen holds two lists: the pull-to-refresh member list and a plain search list. The
 * searching flag decides which adapter an admin change or a removal updates, and each admin change
 * is also sent as a JSON AgroaMsg on the Agora signal channel.
 */
package com.app.lib.chatroom.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.FamilyMemberAdapter;
import com.app.lib.chatroom.presenter.ManagerPresenter;
import com.app.lib.chatroom.view.RoomManagerView;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.presenter.BasePresenter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.io.agoralib.AgoraHelper;

public class FamilyActivity extends BaseActivity implements RoomManagerView {

    ManagerPresenter presenter;
    EditText searchEdit;
    PullToRefreshListView familyList;
    TextView cancelSearchView;
    TextView familyCountView;
    FamilyMemberAdapter memberAdapter;
    ListView searchList;
    FamilyMemberAdapter searchAdapter;
    LinearLayout instructionsLayout;
    UserForm userForm;
    /**
     * Set to true after a non-empty search is submitted and back to false by cancel. While true,
     * addRoom, removeManager and exitSuccess act on searchAdapter instead of memberAdapter.
     */
    boolean searching;
    /**
     * Stays 0 when no UserForm was passed, and 0 is then what the presenter and both adapters
     * receive.
     */
    int roomId;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        searchEdit = (EditText) findViewById(R.id.edit_family_search);
        familyList = (PullToRefreshListView) findViewById(R.id.pr_list_family);
        cancelSearchView = (TextView) findViewById(R.id.txt_family_cancle);
        familyCountView = (TextView) findViewById(R.id.txt_family_num);

        searchList = (ListView) findViewById(R.id.pr_list_family_search);
        instructionsLayout = (LinearLayout) findViewById(R.id.ll_instructions);
        setTitle(getString(R.string.txt_room_member));
        userForm = ((UserForm) getParam());
        if (userForm != null) {
            roomId = userForm.room_id;
        }
        // Both adapters share this activity's presenter and room id, so row actions in either list
        // go through the same ManagerPresenter.
        memberAdapter = new FamilyMemberAdapter(familyList.getRefreshableView(), this, roomId, presenter);
        searchAdapter = new FamilyMemberAdapter(searchList, this, roomId, presenter);
        searchList.setAdapter(searchAdapter);
        familyList.setAdapter(memberAdapter);
        // Initial load. The result arrives in dataSuccess, which fills memberAdapter and the
        // member count label.
        presenter.loadManagers(roomId);
    }

    @Override
    protected BasePresenter getPresenter() {

        // Creates the presenter on the first call and returns that same instance on later calls.
        if (presenter == null) {
            presenter = new ManagerPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The instructions button is added only when the room shown equals the current user's own
        // room id.
        if (roomId == ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {
            setRightPic(R.drawable.icon_family_instructions, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    instructionsLayout.setVisibility(View.VISIBLE);
                }
            });
        }
        // Both pull gestures are handed to memberAdapter. requestDataFinish stops the refresh
        // animation once the presenter reports that the request has finished.
        familyList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                memberAdapter.beginRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                memberAdapter.endRefresh();
            }
        });

        instructionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instructionsLayout.setVisibility(View.GONE);
            }
        });
        // Tapping the search box swaps the member list for the search list and shows the cancel
        // button.
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchList.setVisibility(View.VISIBLE);
                cancelSearchView.setVisibility(View.VISIBLE);
                familyList.setVisibility(View.GONE);
            }
        });
        // Cancel restores the member list, clears both adapters and the searching flag, then
        // reloads members from the server so the list is rebuilt from scratch.
        cancelSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearchView.setVisibility(View.GONE);
                familyList.setVisibility(View.VISIBLE);
                searchList.setVisibility(View.GONE);
                searchEdit.setText("");
                memberAdapter.resetUsers();
                searchAdapter.resetUsers();
                searching = false;
                presenter.loadManagers(roomId);

            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Submits on the IME send action or a hardware Enter key. Blank or whitespace-only
                // input does nothing, and the box is cleared after a submit, so the query text is
                // not kept.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String searchKey = searchEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchKey)) {
                        presenter.searchUsers(searchKey);
                        searchEdit.setText("");
                        searching = true;

                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        familyList.onRefreshComplete();
    }

    @Override
    public void addRoom(RManagerB admin, int admin_id, LiveUserB liveUser) {
        // Sends an admin message with adminActionType 0 and the admin object. It then sets the
        // local row's role to 10 and redraws whichever list is active, without reloading from the
        // server.
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ROOMADMIN.getVelue();
        msg.adminActionType = 0;
        msg.user_id = admin_id;
        msg.admin = admin;
        AgoraHelper.getInstance(this).sendChannelMessage(AgoraHelper.getInstance(this).getSignalChannel(), new Gson().toJson(msg));
        liveUser.setUser_role(10);
        if (searching) {
            searchAdapter.notifyDataSetChanged();
        } else {
            memberAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Follows the same path as addRoom, but with adminActionType 1, no admin object, and role 12.
     */
    @Override
    public void removeManager(int admin_id, LiveUserB liveUser) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.ROOMADMIN.getVelue();
        msg.user_id = admin_id;
        msg.adminActionType = 1;
        AgoraHelper.getInstance(this).sendChannelMessage(AgoraHelper.getInstance(this).getSignalChannel(), new Gson().toJson(msg));
        liveUser.setUser_role(12);
        if (searching) {
            searchAdapter.notifyDataSetChanged();
        } else {
            memberAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void dataSuccess(LiveUserP result) {
        if (result != null) {
            // With total_entries 8 and family_total 20, the label reads the member string followed
            // by ":8/20".
            familyCountView.setText(getResString(R.string.txt_family_member) + ":" + result.getTotal_entries() + "/" + result.getFamily_total());
            memberAdapter.updateUsers(result);
        }
    }

    @Override
    public void exitSuccess(int position) {
        if (searching){
            searchAdapter.removeItemAt(position);
            searchAdapter.notifyDataSetChanged();
        }else {
            memberAdapter.removeItemAt(position);
            memberAdapter.notifyDataSetChanged();
        }

    }


    @Override
    public void dataSuccesSearch(LiveUserP result) {
        // Search results go only to searchAdapter, and the member list keeps its contents.
        if (result != null) {
            searchAdapter.updateUsers(result);
        }
    }


}
