/*
 * Shows the presenter's group chats as rows with an avatar and a name. The adapter keeps no list
 * of its own, so count, items and rows all read presenter.getGroupChatList(). A change there
 * appears after notifyDataSetChanged. Tapping a row opens the group's main chat screen with a form
 * built from that group.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.form.MessageChatForm;
import com.app.lib.hxchat.activity.GroupMainActivity;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.ImageLoadPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.GroupChatPresenter;

/**
 * 群聊适配器
 *
 */
public class GroupChatAdapter extends BaseAdapter {
    Context context;
    GroupChatPresenter presenter;
    ImageLoadPresenter imageLoader;

    public GroupChatAdapter(Context context, GroupChatPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    public int getCount() {
        return presenter.getGroupChatList().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getGroupChatList().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder;

        // The item is read from the presenter list and cast to GroupChatB.
        final GroupChatB groupChatB = (GroupChatB) presenter.getGroupChatList().get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_group, null);
            holder = new GroupViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        // The avatar loads only when a small avatar URL is present.
        if (!TextUtils.isEmpty(groupChatB.getAvatar_file_small_url())) {
            imageLoader.loadImage(groupChatB.getAvatar_file_small_url(), holder.avatarView, R.drawable.img_load_default);
        }
        if (!TextUtils.isEmpty(groupChatB.getName())) {
            holder.nameView.setText(groupChatB.getName());
        }
        // The lambda captures the group bound at this moment. It is replaced on each bind, so a
        // recycled row opens the group it currently shows.
        convertView.setOnClickListener(v -> openGroup(groupChatB, v));

        return convertView;
    }

    /**
     * Opens the group screen through the presenter's view, with a chat form built from the tapped
     * group.
     */
    private void openGroup(GroupChatB groupChatB, View view) {
        presenter.getIView().goTo(GroupMainActivity.class, new MessageChatForm(groupChatB));
    }

    /**
     * Caches a row's avatar and name views for reuse.
     */
    static final class GroupViewHolder {
        ImageView avatarView;
        TextView nameView;

        public GroupViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.txt_contact_nickname);
            avatarView = (ImageView) view.findViewById(R.id.img_contact_avatar);
        }

    }
}
