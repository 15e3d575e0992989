/*
 * Lists group chats from GroupChatPresenter2 as a multi-select list, each row with an avatar, a
 * name and a selected or unselected icon. The count, the items and each bound group are read from
 * the presenter on every call, so the list follows the presenter's current data. toggleSelect
 * flips a group's select flag and redraws. Row views are cached in a GroupShareHolder stored as
 * the view's tag.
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

import com.app.lib.hxchat.R;
import com.app.lib.hxchat.group.GroupChatPresenter2;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.List;

public class GroupShareAdapter extends BaseAdapter {

    private Context context;
    private List<GroupChatB> groups;
    private GroupChatPresenter2 source;
    private LayoutInflater inflater;
    private ImageLoadPresenter imageLoader;

    /**
     * Read from the presenter on every call instead of from the groups field.
     */
    @Override
    public int getCount() {
        return source.getGroupChats().size();
    }

    @Override
    public Object getItem(int position) {
        return source.getGroupChat(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

    /**
     * groups is captured here, but the getters and getView read through source.
     */
    public GroupShareAdapter(Context context, GroupChatPresenter2 source) {
        this.context = context;
        this.groups = source.getGroupChats();
        this.source = source;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoadPresenter(R.drawable.icon_login_logo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GroupChatB group = source.getGroupChat(position);
        GroupShareHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_share_list, parent, false);
            holder = new GroupShareHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupShareHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(group.getAvatar_file_small_url())) {
            imageLoader.loadImage(group.getAvatar_file_small_url(), holder.avatar, R
                    .drawable.img_load_default);
        }
        if (!TextUtils.isEmpty(group.getName())) {
            holder.name.setText(group.getName());
        }
        // Both branches set the selection icon, so a recycled row always shows the current group's
        // flag.
        if (group.isSelect()) {
            holder.selectedIcon.setImageResource(R.drawable.icon_selected);
        } else {
            holder.selectedIcon.setImageResource(R.drawable.icon_no_selected);
        }

        // The row layout adapter_share_list is shared with UserShareAdapter, which fills the sex
        // icon; for groups it is hidden.
        holder.sexIcon.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Flips the flag on the object in the presenter's list; for example, an unselected group at
     * position 3 becomes selected, and the redraw switches its icon to icon_selected.
     */
    public void toggleSelect(int position) {
        source.getGroupChats().get(position).setSelect(!source.getGroupChats().get(position).isSelect());
        notifyDataSetChanged();
    }

    /**
     * Holds the four views found once for each inflated row.
     */
    class GroupShareHolder {

        private ImageView selectedIcon;
        private CircleImageView avatar;
        private TextView name;
        private ImageView sexIcon;

        public GroupShareHolder(View itemView) {
            selectedIcon = (ImageView) itemView.findViewById(R.id.adapter_share_selected);
            avatar = (CircleImageView) itemView.findViewById(R.id.adapter_share_icon);
            name = (TextView) itemView.findViewById(R.id.adapter_share_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.img_contact_sex);
        }
    }

}
