/*
 * Lists group members from GroupChatPresenter2 as a multi-select list with an avatar, a nickname,
 * a sex icon and a selected or unselected mark, using the same row layout as GroupShareAdapter.
 * getCount, getItem and getView read through the presenter on every call. toggleSelect and
 * getUsers use the member list captured in the constructor, so the two sides see the same objects
 * only while the presenter keeps returning that same list. Row views are cached in a
 * UserShareHolder stored as the view's tag.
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
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.List;

public class UserShareAdapter extends BaseAdapter {

    private Context context;
    private List<UserSimpleB> users;
    private GroupChatPresenter2 source;
    private LayoutInflater inflater;
    private ImageLoadPresenter imageLoader;

    @Override
    public int getCount() {
        return source.getMembers().size();
    }

    @Override
    public Object getItem(int position) {
        return source.getMember(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public UserShareAdapter(Context context, GroupChatPresenter2 source) {
        this.context = context;
        // Captured once by reference; no copy is made here.
        this.users = source.getMembers();
        this.source = source;
        this.inflater = LayoutInflater.from(context);
        imageLoader = new ImageLoadPresenter(R.drawable.icon_login_logo);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final UserSimpleB user = source.getMember(position);
        UserShareHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_share_list, parent, false);
            holder = new UserShareHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (UserShareHolder) convertView.getTag();
        }
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), holder.avatar);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            holder.name.setText(user.getNickname());
        }
        // Both branches set the icon, so a recycled row always shows the current member's flag.
        if (user.isSelect()) {
            holder.selectedIcon.setImageResource(R.drawable.icon_selected);
        } else {
            holder.selectedIcon.setImageResource(R.drawable.icon_no_selected);
        }

        // Sex 0 shows icon_sex_woman, 1 shows icon_sex_man, and any other value shows the neutral
        // icon.
        if (user.getSex() == 0) {
            holder.sexIcon.setImageResource(R.drawable.icon_sex_woman);
        } else if (user.getSex() == 1) {
            holder.sexIcon.setImageResource(R.drawable.icon_sex_man);
        } else {
            holder.sexIcon.setImageResource(R.drawable.icon_neutral_circle);
        }

        return convertView;
    }

    /**
     * Flips the flag on the member at this position in the captured list and redraws; for example,
     * an unselected member at position 2 becomes selected and its icon switches to icon_selected.
     */
    public void toggleSelect(int position) {
        UserSimpleB user = users.get(position);
        user.setSelect(!user.isSelect());
        notifyDataSetChanged();
    }

    /**
     * Returns the captured list itself, so callers see the select flags that toggleSelect has set.
     */
    public List<UserSimpleB> getUsers() {
        return users;
    }

    /**
     * Holds the four views found once for each inflated row.
     */
    class UserShareHolder {

        private ImageView selectedIcon;
        private CircleImageView avatar;
        private TextView name;
        private ImageView sexIcon;

        public UserShareHolder(View itemView) {
            selectedIcon = (ImageView) itemView.findViewById(R.id.adapter_share_selected);
            avatar = (CircleImageView) itemView.findViewById(R.id.adapter_share_icon);
            name = (TextView) itemView.findViewById(R.id.adapter_share_name);
            sexIcon = (ImageView) itemView.findViewById(R.id.img_contact_sex);
        }
    }

}
