/*
 * Shows the user's friends or group chats, chosen by the MessageChatForm passed in as the screen
 * parameter, and shares the form's description text to each entry the user ticks.
 * GroupChatPresenter2 holds the loaded lists and the tick flags, and serves further pages when the
 * user pulls up; each adapter is built on the first data callback and only notified after that.
 * The share button walks the presenter's list and sends one request per ticked entry.
 * reportSuccess turns a callback into a Hyphenate text message carrying the share attributes and
 * sends it through the presenter. sendSuccess shows a toast, reports the share history id to the
 * server and closes the screen.
 */
package com.app.lib.hxchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.chat.constants.ChatKeys;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.form.MessageChatForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.adapter.GroupShareAdapter;
import com.app.lib.hxchat.adapter.UserShareAdapter;
import com.app.lib.hxchat.callback.GroupReportView;
import com.app.lib.hxchat.group.GroupChatPresenter2;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部分享列表
 */
public class ShareListActivity extends BaseActivity implements GroupReportView {
    /**
     * MIME type passed as the message type in every share request, for friends and groups alike.
     */
    public  final static   String           Type_TXT     = "text/plain";
    private                ListView         listView;
    private                TextView shareButton;
    private                UserShareAdapter userAdapter;
    private                GroupShareAdapter groupAdapter;
    private                List<UserSimpleB> userList;
    private                List<GroupChatB> groupList;
    private GroupChatPresenter2 presenter;
    private MessageChatForm chatForm;
    private PullToRefreshListView refreshList;
    /**
     * Set by shareToSelected when it finds any ticked entry; while false, pressing share only
     * shows a prompt to select someone.
     */
    private boolean hasSelection=false;//是否选择
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The form drives the whole screen: isGroup picks users or groups for loading, clicks and
        // sharing, and it also supplies the description, share type, click URL, image and history
        // id.
        chatForm= (MessageChatForm) getParam();
        userList =new ArrayList<UserSimpleB>();
        refreshList=(PullToRefreshListView)  findViewById(R.id.list_share);
        shareButton=(TextView) findViewById(R.id.txt_list_share);


        // Only pull-from-end is enabled, so onPullDownToRefresh stays empty and the list grows one
        // page per pull-up.
        refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView = refreshList.getRefreshableView();
        if(!chatForm.isGroup()){
            presenter.reloadUser();
        }else {
            presenter.reloadGroupChats();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(!chatForm.isGroup()){
                    // The ListView position counts the pull-to-refresh header row, so subtracting
                    // one gives the adapter index; a tap on the first friend arrives as position 1
                    // and toggles index 0.
                    userAdapter.toggleSelect(position-1);
                }else{
                    groupAdapter.toggleSelect(position-1);
                }

            }
        });
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!chatForm.isGroup()){
                    presenter.loadMoreUsers();
                }else{
                    presenter.loadMoreGroupChats();
                }

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToSelected();
            }
        });
    }
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-up loading indicator once the presenter reports that a request has
        // finished.
        refreshList.onRefreshComplete();
    }
    private void shareToSelected(){
        if(!chatForm.isGroup()){
            // The tick flags live on the beans held by the presenter, so the loop reads its
            // current list.
            userList=presenter.getMembers();
            if(userList!=null){
                for(int i=0;i<userList.size();i++){
                    UserSimpleB userSimpleB=userList.get(i);
                    if(userSimpleB.isSelect()){
                        hasSelection=true;
                        // One request per ticked friend: three ticked friends mean three calls,
                        // each addressed to the friend's id as a string.
                        presenter.sendChatMessage(String.valueOf(userSimpleB.getId()),Type_TXT,chatForm.getDescription(),null,userSimpleB);
                    }
                }
            }
        }else {
            if(chatForm.isGroup()){
                groupList=presenter.getGroupChats();
                if(groupList!=null){
                    for(int i=0;i<groupList.size();i++){
                        GroupChatB groupChatB=groupList.get(i);
                        if(groupChatB.isSelect()){
                            hasSelection=true;
                            //聊天消息分享
                             presenter.reportGroupChat(String.valueOf(groupChatB.getId()),Type_TXT,chatForm.getDescription(),null,groupChatB);
                        }
                    }
                }
            }
        }

        // hasSelection is never cleared here, so the prompt appears only while no share has found
        // a ticked entry.
        if(!hasSelection) {
            if (chatForm.isGroup()) {
                showToast(R.string.txt_select_group);
            }else{
                showToast(R.string.share_select_friend);
            }
        }
    }
    @Override
    public GroupChatPresenter2 getPresenter() {
        // Lazily creates the one presenter that onCreateContent, the click handlers and the
        // callbacks all share.
        if(presenter==null){
            presenter= new GroupChatPresenter2(this);
        }
      return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.txt_list_share));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void dataSuccess(UserP data) {
        // The adapter reads its rows from the presenter, so it is created once and only notified
        // on later pages.
        if(userAdapter==null){
            userAdapter=new UserShareAdapter(this,presenter);
            listView.setAdapter(userAdapter);
        }else{
            userAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void sendSuccess() {
        showToast(getResString(R.string.txt_list_share_success));
        //通知服务器分享成功
        shareReport(chatForm.getShare_history_id());
        finish();
    }

    @Override
    public void reportSuccess(UserSimpleB userSimpleB, GroupChatB groupChatB, String message, boolean isGroup) {
        EMMessage emMessage;
        if(!isGroup){
            // A single-chat share is addressed to the friend's user id.
            emMessage = EMMessage.createTxtSendMessage(message,String.valueOf(userSimpleB.getId()));
            emMessage.setAttribute("chat_to_nick_name",userSimpleB.getNickname());
            emMessage.setAttribute("chat_to_avatar",userSimpleB.getAvatar_small_url());
        }else{
            // A group share is addressed to getGroup_id, while the earlier reportGroupChat request
            // used getId.
            emMessage = EMMessage.createTxtSendMessage(message,groupChatB.getGroup_id());
            emMessage.setAttribute("chat_to_nick_name",groupChatB.getNickname());
            emMessage.setAttribute("chat_to_avatar",groupChatB.getAvatar_small_url());
            setGroupMessageAttributes(emMessage,groupChatB);
        }
        // Sender nickname and avatar are added to both kinds of message.
        emMessage.setAttribute("chat_from_nick_name",presenter.getCurrentUser().getNickname());
        emMessage.setAttribute("chat_from_avatar",presenter.getCurrentUser().getAvatar_small_url());
        emMessage.setAttribute("shareContent_title",message);
        emMessage.setAttribute("shareContent_type",chatForm.getShareType());
        emMessage.setAttribute("shareContent_image",chatForm.toUserAvatar);
        emMessage.setAttribute("shareContent_ClickUrl",chatForm.getClickUrl());
        // The support type is the fifth entry of ChatKeys.chatTypeNames.
        emMessage.setAttribute("Chat_SupportType", ChatKeys.chatTypeNames[4]);
        getPresenter().sendMessage(emMessage);


    }
 private  void setGroupMessageAttributes(EMMessage emMessage,GroupChatB groupChatB){
     // Hyphenate sends a message as a single chat by default, so the type is switched before the
     // group extras are added.
     emMessage.setChatType(EMMessage.ChatType.GroupChat);
     emMessage.setAttribute( "extra_group_name",groupChatB.getName() );
     emMessage.setAttribute( "extra_group_avatar", groupChatB.getAvatar_file_small_url() );
     emMessage.setAttribute("extra_group_chat_id",groupChatB.getId());
     emMessage.setAttribute("extra_group_from_user_id",getPresenter().getCurrentUser().getId());
     emMessage.setAttribute("Reminder_role",groupChatB.getRole());

 }
    @Override
    public void getDataSuccess(GroupChatP p) {
        if(groupAdapter==null){
            groupAdapter=new GroupShareAdapter(this,presenter);
            listView.setAdapter(groupAdapter);
        }else{
            groupAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showNoGroupPrompt(boolean showing) {

    }

    public  void shareReport(int historyId){
        // Sends the history id with the fixed values 6 and 1; the result is ignored.
        ApiController.getInstance().reportShareResult(historyId, 6, 1, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
            }
        });
    }
}
