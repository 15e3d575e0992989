/*
 * Lists users in a RecyclerView, showing an avatar, a sex icon, a nickname and a remove button on
 * each row. A tap on remove is passed to UserPresenter with the user's id and the row position.
 * setUsers replaces the list, addUsers appends to it and removeUser drops one entry. Each of the
 * three redraws the whole list through notifyDataSetChanged.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.UserPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>功能描述：</b>屏蔽人适配器 <br/>
 */
public class CloseFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private List<UserSimpleB> users;
    private ImageLoadPresenter imageLoader;
    private UserPresenter presenter;

    public CloseFeedsAdapter(Context context, UserPresenter presenter){
        this.context = context;
        // Starts as an empty list, so getItemCount and addUsers work before setUsers is ever
        // called.
        this.users = new ArrayList<>();
        this.presenter=presenter;
        imageLoader = new ImageLoadPresenter(-1);
    }

    /**
     * 设置数据
     */
    public void setUsers(List<UserSimpleB> items) {
        users.clear();
        // From here the adapter holds the caller's list object itself, so later changes the caller
        // makes to it show after the next notify.
        users = items;
        notifyDataSetChanged();
    }
    /**
     * 添加数据
     */
    public void addUsers(List<UserSimpleB> items){
        users.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 移除数据
     */
    public void removeUser(int position){
        // A position past the last index is ignored instead of throwing.
        if(position>(users.size()-1)){
            return;
        }
        users.remove(position);
        notifyDataSetChanged();
    }

    /**
     * 返回数据大小
     */
    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_close_feeds_list,parent,false);
        return new CloseFeedsHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final UserSimpleB user = users.get(position);
        CloseFeedsHolder holder = (CloseFeedsHolder) viewHolder;
        // 用户头像
        if(!TextUtils.isEmpty(user.getAvatar_small_url())){
            // The avatar is loaded only when a small URL is present, with img_default_photo as the
            // fallback image.
            imageLoader.loadImage(user.getAvatar_small_url(),holder.avatarView, R.drawable.img_default_photo);
        }
        // 用户性别
        if(user.getSex()==0){
            holder.sexView.setImageResource(R.drawable.icon_sex_woman);
        }else if(user.getSex()==1){
            holder.sexView.setImageResource(R.drawable.icon_sex_man);
        }else {
            holder.sexView.setImageResource(R.drawable.icon_neutral_circle);
        }
        // 用户昵称
        if(!TextUtils.isEmpty(user.getNickname())){
            holder.nameView.setText(user.getNickname());
        }else {
            holder.nameView.setText("");
        }
        // 移除
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.removeUser(user.getId(),position);
            }
        });
    }

    /**
     * 屏蔽人的holder
     */
    class CloseFeedsHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        ImageView sexView;
        TextView nameView;
        TextView removeView;

        /**
         * Looks up the row's child views once, when RecyclerView creates the holder.
         */
        public CloseFeedsHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.img_close_feeds_avatar);
            sexView = (ImageView) itemView.findViewById(R.id.iv_close_feeds_sex);
            nameView = (TextView) itemView.findViewById(R.id.tv_close_feeds_name);
            removeView = (TextView) itemView.findViewById(R.id.tv_close_feeds_remove);
        }
    }
}
