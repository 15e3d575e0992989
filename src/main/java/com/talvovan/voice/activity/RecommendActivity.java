/*
 * Suggests users to befriend after profile setup. FriendPresenter loads them into a grid with
 * every user preselected, and the user toggles single items or the select-all text. Pressing go
 * joins the selected ids into a comma list and sends one add-friend request. On success, each
 * selected user gets a FRIEND instant message through AgoraHelper, and the app moves to
 * MainActivity. Skipping, or pressing go with nothing selected, also opens MainActivity and
 * finishes this screen. onResume logs the current user into signalling when the user's id is
 * positive.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.UserSimpleB;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.RecommendAdapter;
import com.talvovan.voice.view.AddFriendView;
import com.talvovan.voice.presenter.FriendPresenter;
import com.io.agoralib.AgoraHelper;

import java.util.List;

/**
 * 引导页 推荐好友
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener, AddFriendView {


    //----------View-------

    private TextView topRightText;

    /**
     * Its text doubles as the select-all state: onClick compares it with the two resource strings
     * to decide which way to toggle.
     */
    private TextView selectAllText;
    private PullToRefreshGridView gridView;
    private RecommendAdapter adapter;
    private TextView goButton;
    private FriendPresenter presenter;
    /**
     * A snapshot of the adapter's list taken when go is pressed, reused after the add succeeds to
     * find whom to message.
     */
    private List<UserSimpleB> users;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Runs the base setup, and the loadUser call below depends on presenter already being set
        // by getPresenter.
        super.onCreateContent(savedInstanceState);
        //加载推荐人数据
        presenter.loadUser();

    }

    @Override
    public FriendPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FriendPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {

        super.addViewAction();
        selectAllText = (TextView) findViewById(R.id.iv_top_left);
        //跳过
        topRightText = (TextView) findViewById(R.id.txt_top_right);
        gridView = (PullToRefreshGridView) findViewById(R.id.grid_view_recommend);
        goButton = (TextView) findViewById(R.id.recommend_go);
        // Starts with the "select none" label, because getsuccess selects every loaded user.
        selectAllText.setText(getString(R.string.recommend_select_all_no));
        // Pull-to-refresh is turned off, and users are requested only once, in onCreateContent.
        gridView.setPullToRefreshEnabled(false);
        selectAllText.setOnClickListener(this);
        goButton.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        adapter = new RecommendAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // After each toggle the label is recomputed. For example, unselecting one of ten
                // users switches it to the "select all" text.
                adapter.toggleSelect(position);
                if (adapter.isAllSelected()) {
                    selectAllText.setText(getString(R.string.recommend_select_all_no));
                } else {
                    selectAllText.setText(getString(R.string.recommend_select_all));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserDetailP userDetail = ControllerProvider.getDataHelper().getCurrentUser();
        // Skips the signalling login when there is no current user or the id is not positive. The
        // id is sent as a string.
        if (userDetail != null && userDetail.getId() > 0) {
            //信令登入
            AgoraHelper.getInstance(this).loginSignal(userDetail.getId() + "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_top_left:
                // Chooses by the current label. A label matching neither string leaves the
                // selection unchanged.
                if (selectAllText.getText().equals(getString(R.string.recommend_select_all))) {
                    adapter.selectAll(true);
                    selectAllText.setText(getString(R.string.recommend_select_all_no));
                }else
                if (selectAllText.getText().equals(getString(R.string.recommend_select_all_no))) {
                    adapter.selectAll(false);
                    selectAllText.setText(getString(R.string.recommend_select_all));
                }
                break;
            case R.id.txt_top_right:
                goTo(MainActivity.class);
                finish();
                break;
            case R.id.recommend_go:
                addSelectedFriends();
                break;
            default:
                break;
        }
    }

    private void addSelectedFriends(){
        users = adapter.getUsers();
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < users.size(); i++) {
            UserSimpleB user = users.get(i);
            if (user.isSelect()){
                // Each selected id is followed by a comma. For example, selecting ids 12 and 30
                // gives "12,30," with the trailing comma kept.
                strBuf.append(user.getId());
                strBuf.append(",");
            }
        }
        // An empty buffer means nobody is selected, so no request is sent and the screen moves
        // straight on.
        if (strBuf.toString().length()>0) {
            presenter.addFriend(strBuf.toString());
        }else{
            goTo(MainActivity.class);
            finish();

        }
    }

    /**
     * 发送好友请求推送
     */
    private void sendFriendMessage(int userId){
        AgroaMsg agroaMsg = new AgroaMsg();
        // The message body is AgroaMsg as JSON with only the action set, addressed by the target's
        // id as a string.
        agroaMsg.action = AgroaMsg.ActionType.FRIEND.getVelue();
        AgoraHelper.getInstance(this).sendInstantMessage(String.valueOf(userId), new Gson().toJson(agroaMsg));

    }

    @Override
    public void getsuccess(UserP p) {
        adapter.addUsers(p.getUsers());
        // Every loaded user starts selected, which matches the initial label.
        adapter.selectAll(true);
    }

    @Override
    public void usersAddFriendSucces() {
        // Walks the list saved when go was pressed and messages each user still marked selected,
        // then leaves for MainActivity.
        for (int i = 0; i < users.size(); i++) {
            UserSimpleB user = users.get(i);
            if (user.isSelect()){
                sendFriendMessage(user.getId());
            }
        }
        goTo(MainActivity.class);
        finish();
    }

}
