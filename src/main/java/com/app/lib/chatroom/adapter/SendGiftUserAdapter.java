/*
 * Lists the seated users who can receive a gift, and lets the user toggle recipients and select or
 * deselect all of them. Each LiveSeatB's own isSelect flag is the source of truth. The selectedIds
 * map mirrors the selected seat ids as rows are bound or clicked, and updateSelectAll compares its
 * size with the list size to set the state of the external select-all view. selectAll, deselectAll
 * and selectSingle change the flags and then refresh the rows, and the rebind brings selectedIds
 * back in line with the flags.
 */
package com.app.lib.chatroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The selectable users' list
 */
public class SendGiftUserAdapter extends RecyclerView.Adapter {

    private List<LiveSeatB> users;

    private ImageLoadPresenter imageLoader;

    /**
     * Used as a set of selected seat ids, each id mapped to itself; it is only updated in
     * bindHolder and in the click handler.
     */
    private Map<Integer, Integer> selectedIds = new HashMap<>();

    /**
     * The external select-all button; it may be null, and every use checks for that.
     */
    private ImageView selectAllView;

    /**
     * Holds the user_id of the last clicked user.
     */
    private int selectionMode = 0;

    public SendGiftUserAdapter(List<LiveSeatB> users, ImageView selectAllView) {
        this.users = users;
        this.selectAllView = selectAllView;
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_default);
    }

    /**
     * Replaces the whole list with this one user instead of appending, so the list ends up with
     * one entry.
     */
    public void addUser(LiveSeatB user) {
        if (users != null) users.clear();
        users.add(user);
        this.notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, so the select methods change the caller's objects.
     */
    public void setUsers(List<LiveSeatB> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public List<LiveSeatB> getUsers() {
        return users;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((UserViewHolder) holder, position);
    }

    public UserViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_sendgift_user, parent, false);
        UserViewHolder holder = new UserViewHolder(view);
        return holder;
    }

    /**
     * Binding also keeps selectedIds in line with the user's flag, so a refresh after selectAll or
     * deselectAll updates the map.
     */
    public void bindHolder(UserViewHolder holder, final int position) {
        final LiveSeatB user = users.get(position);

        if (user.isSelect()) {
            holder.checkBox.setVisibility(View.VISIBLE);
            selectedIds.put(user.getId(), user.getId());
        } else {
            holder.checkBox.setVisibility(View.GONE);
            selectedIds.remove(user.getId());
        }

        // Load thumbnail image
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), holder.avatar, R.drawable.img_load_default);
        } else {
            holder.avatar.setImageResource(R.drawable.img_load_default);
        }

        // Show the user's rank if it is above 0
        if (user.getRank() > 0) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText("" + user.getRank());
        } else {
            holder.nameText.setVisibility(View.GONE);
        }

        // Click the item to toggle the select status
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the user's flag and then updates the map before updateSelectAll runs, so
                // the select-all state includes this click. Only this row is rebound.
                user.setSelect(!user.isSelect());
                setSelectionMode(user.getUser_id());
                if (user.isSelect()) {
                    selectedIds.put(user.getId(), user.getId());
                } else {
                    selectedIds.remove(user.getId());
                }
                updateSelectAll();
                notifyItemChanged(position);
            }
        });
    }

    /**
     * Update the selected status of the select all button
     */
    private void updateSelectAll() {
        // Select-all is shown as on only when every listed user is in the map; e.g. 3 users with 3
        // selected gives true, and 2 selected gives false.
        if (selectedIds.size() == users.size()) {
            if (selectAllView != null) {
                selectAllView.setSelected(true);
            }
        } else {
            if (selectAllView != null) {
                selectAllView.setSelected(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * Get all selected users
     *
     * @return The selected users' list
     */
    public List<LiveSeatB> getSelectedUsers() {
        // Returns a new list in list order; it is empty when the users list is null or nobody is
        // selected.
        List<LiveSeatB> selectedUsers = new ArrayList<>();
        if (users == null) {
            return selectedUsers;
        }
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelect()) {
                selectedUsers.add(users.get(i));
            }
        }
        return selectedUsers;
    }

    /**
     * Unlike deselectAll, this notifies only the rows whose flag changed.
     */
    private void clearSelection() {
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).isSelect()) {
                users.get(i).setSelect(false);
                this.notifyItemChanged(i);
            }
        }
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int mode) {
        selectionMode = mode;
    }

    /**
     * Select all users
     */
    public void selectAll() {
        // Only the flags are changed here; selectedIds catches up when the rows are rebound by
        // notifyDataSetChanged.
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setSelect(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Deselect all users
     */
    public void deselectAll() {
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setSelect(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks the user as selected and makes it the only entry in the list.
     */
    public void selectSingle(LiveSeatB user) {
        user.setSelect(true);
        users.clear();
        if (user != null) {
            users.add(user);
        }

        notifyDataSetChanged();
    }

    /**
     * The view holder of user item
     */
    class UserViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatar;

        private TextView nameText;

        private View checkBox;

        public UserViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.img_avatar);
            nameText = (TextView) view.findViewById(R.id.tv_username);
            checkBox = view.findViewById(R.id.cb_send_user);
        }
    }
}
