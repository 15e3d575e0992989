/*
 * Lists group members in a paged ListView built on DataListAdapter, each row with an avatar, a
 * nickname and a cancel control. GroupMemberPresenter drives loading: the onBeginRefresh and
 * onEndRefresh hooks call its refresh and loadMore, and refreshList then moves its members into
 * the adapter. The cancel control passes the presenter's group and the row's user to kickOut. A
 * tap elsewhere on the row opens the user's detail screen.
 */
package com.app.lib.hxchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.group.GroupMemberPresenter;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;

public class StopSpeakAdapter extends DataListAdapter<UserSimpleB> {

    /**
     * manager must be non-null, since both hooks and refreshList call it with no check.
     */
    public StopSpeakAdapter(Context context, GroupMemberPresenter source, ListView listView) {
        super(listView);
        this.context = context;
        this.manager = source;
        imageLoader = new ImageLoadPresenter(0);
    }

    @Override
    protected void onBeginRefresh() {
        manager.refresh();
    }

    @Override
    protected void onEndRefresh() {
        manager.loadMore();
    }

    /**
     * Called after the presenter has loaded data: a non-empty member list goes to appendPage with
     * 200, and an empty one clears the adapter's items and redraws.
     */
    public void refreshList() {
        if (manager.getMembers().size() > 0) {
            appendPage(manager.getMembers(), 200);
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }

    private Context context;
    private ImageLoadPresenter imageLoader;
    private GroupMemberPresenter manager;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_stop_speak, parent, false);
        }

        CircleImageView avatar = ViewHolder.get(convertView, R.id.icon_avatar);
        TextView nickName = ViewHolder.get(convertView, R.id.txt_stopspeak_name);
        TextView otherInfo = ViewHolder.get(convertView, R.id.txt_stopspeak_time);
        TextView cancelSheet = ViewHolder.get(convertView, R.id.txt_stopspeak_del);

        // Rows come from the base adapter's items, not directly from the presenter.
        final UserSimpleB user = getItemAt(position);

        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), avatar, R.drawable.icon_hotroom_defalut);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            nickName.setText(user.getNickname());
        }

        cancelSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the user captured at this bind, so a recycled row acts on the member it now
                // shows.
                manager.kickOut(manager.getGroup(), user);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail request sets isFromRoom to false and isfrid to true, unlike the plain
                // requests in the other adapters.
                UserDetailForm requestInfo = new UserDetailForm();
                requestInfo.isFromRoom = false;
                requestInfo.id = user.getId();
                requestInfo.isfrid = true;
                ControllerProvider.getCoreController()
                        .getIjumpControllerImpl().showUserDetail(requestInfo);
            }
        });

        return convertView;
    }
}
