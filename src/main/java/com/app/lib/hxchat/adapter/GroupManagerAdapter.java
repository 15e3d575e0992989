/*
 * Lists a group's managers with an avatar, a nickname and a uid, with an optional delete button on
 * each row. refresh copies the current members from GroupMembersPresenter into a private list.
 * setSelectable shows or hides the delete buttons, which pass the group id and the user id as
 * strings to the presenter's removeMember. A tap anywhere else on a row opens that user's detail
 * screen through the core controller.
 */
package com.app.lib.hxchat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.group.GroupMembersPresenter;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GroupManagerAdapter extends BaseAdapter {

    private Context context;
    /**
     * A private copy filled only by refresh, so it is empty until the first refresh and does not
     * follow the presenter between calls.
     */
    private List<UserSimpleB> users = new ArrayList<>();
    private GroupMembersPresenter source;
    private ImageLoadPresenter imageLoader;
    private int groupId;

    private boolean selectable = false;

    public GroupManagerAdapter(Context context, GroupMembersPresenter source, int groupId) {
        super();
        this.context = context;
        this.source = source;
        this.groupId = groupId;
        imageLoader = new ImageLoadPresenter(0);
    }

    /**
     * Clearing first keeps repeated calls from duplicating entries.
     */
    public void refresh() {
        users.clear();
        users.addAll(source.getMembers());
        notifyDataSetChanged();
    }

    /**
     * A redraw is needed because getView decides whether the delete icon is visible.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_manager, parent, false);
        }

        CircleImageView avatar = ViewHolder.get(convertView, R.id.icon_avatar);
        TextView nickName = ViewHolder.get(convertView, R.id.txt_manager_name);
        TextView uid = ViewHolder.get(convertView, R.id.txt_number);

        final UserSimpleB user = users.get(position);
        ImageView delete = ViewHolder.get(convertView, R.id.img_manager_del);
        // Both branches set an image, so a recycled row never keeps the previous user's avatar.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), avatar, R.drawable.icon_hotroom_defalut);
        } else {
            avatar.setImageResource(R.drawable.icon_hotroom_defalut);
        }
        // An empty nickname is set to "" explicitly for the same reason.
        if (!TextUtils.isEmpty(user.getNickname())) {
            nickName.setText(user.getNickname());
        } else {
            nickName.setText("");
        }
        // For example, uid 1234 is shown as "(1234)".
        uid.setText("(" + user.getUid() + ")");

        if(selectable) {
            delete.setVisibility(View.VISIBLE);
        } else {
            delete.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, even while delete is hidden, so a recycled row acts on
        // the user now bound. The list itself changes only on the next refresh after the presenter
        // removes the member.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                source.removeMember(String.valueOf(groupId),String.valueOf(user.getId()));
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailForm requestInfo = new UserDetailForm();
                requestInfo.id = user.getId();
                ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(requestInfo);
            }
        });

        return convertView;
    }
}
