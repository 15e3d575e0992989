/*
 * Reads the nobility level from the incoming form, loads the user's friends and lists them by
 * name. Tapping a row builds the send route from the level and that friend's id, opens it and
 * closes the screen. The friends field holds the list the rows were built from, so a row's
 * position indexes it directly.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.form.UserForm;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.utils.AppUtils;
import com.app.utils.RouteUrls;
import com.talvovan.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the friend to give a nobility level to (the level comes as UserForm.user_id) and opens
 * the page that sends it.
 */
public class GiveFriendActivity extends BaseActivity {
    private ListView friendList;
    private TextView emptyText;
    private List<UserSimpleB> friends = new ArrayList<>();
    /**
     * Stays 0 when the screen opens without a UserForm, and 0 is then the level that gets sent.
     */
    private int level;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.txt_nobility_nobility);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UserForm form = (UserForm) getParam();
        if (form != null) {
            level = form.user_id;
        }
        friendList = (ListView) findViewById(R.id.lv_give_friend);
        emptyText = (TextView) findViewById(R.id.txt_give_friend_empty);
        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With level 3 and friend id 42, the route is SEND_PEERAGE_PREFIX followed by
                // 3&user_id=42, so the prefix is expected to end just before the level value.
                AppUtils.openUrl(RouteUrls.SEND_PEERAGE_PREFIX + level + "&user_id=" + friends.get(position).getId());
                finish();
            }
        });
        loadFriends();
    }

    /**
     * The user's friends (/api/friends, new=0).
     */
    private void loadFriends() {
        // Shows the loading state; the callback ends it first, whatever the result.
        startRequestData();
        ControllerProvider.getDataHelper().fetchFriends(0, null, new DataCallback<UserP>() {
            @Override
            public void dataCallback(UserP p) {
                requestDataFinish();
                if (p != null && p.isErrorNone() && p.getUsers() != null && p.getUsers().size() > 0) {
                    // The list is replaced only on a non-empty success, which keeps friends in
                    // step with the adapter rows the click handler indexes.
                    friends = p.getUsers();
                    List<String> names = new ArrayList<>();
                    for (UserSimpleB friend : friends) {
                        // A friend with no nickname is listed by id, e.g. id 42 shows as "42".
                        names.add(TextUtils.isEmpty(friend.getNickname()) ? String.valueOf(friend.getId()) : friend.getNickname());
                    }
                    friendList.setAdapter(new ArrayAdapter<>(GiveFriendActivity.this,
                            android.R.layout.simple_list_item_1, names));
                    emptyText.setVisibility(View.GONE);
                } else {
                    // On an error or an empty list, the empty text is shown and the list is left
                    // as it was.
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
