package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.UserDetailForm;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.model.ViewHolder;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.FriendListPresenter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class NewFriendAdapter extends DataListAdapter<UserSimpleB> {

    FriendListPresenter presenter;
    Context context;
    ListView listView;
    ImageLoadPresenter imageLoader;

    public NewFriendAdapter(ListView listView, FriendListPresenter presenter, Context context) {
        super(listView);
        this.listView = listView;
        this.presenter = presenter;
        this.context = context;
        imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    protected void onBeginRefresh() {
        presenter.reloadFirstPage();
    }

    @Override
    protected void onEndRefresh() {
        presenter.loadNextPage();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_frid, parent, false);
        }
        CircleImageView avatarView = (CircleImageView) ViewHolder.get(convertView, R.id.img_frid_avatar);
        ImageView sexView = (ImageView) ViewHolder.get(convertView, R.id.img_frid_sex);
        TextView nicknameView = (TextView) ViewHolder.get(convertView, R.id.txt_frid_nickname);
        TextView monologueView = (TextView) ViewHolder.get(convertView, R.id.txt_frid_monologue);
        TextView txt_frid_ty = (TextView) ViewHolder.get(convertView, R.id.txt_frid_ty);
        TextView txt_frid_jj = (TextView) ViewHolder.get(convertView, R.id.txt_frid_jj);
        TextView txt_frid_is = (TextView) ViewHolder.get(convertView, R.id.txt_frid_is);
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) ViewHolder.get(convertView, R.id.swipeMenuLayout);
        ImageView img_activity_item_delete = (ImageView) ViewHolder.get(convertView, R.id.img_activity_item_delete);
        final UserSimpleB user = getItemAt(position);
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), avatarView, R.drawable.img_load_default);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            nicknameView.setText(user.getNickname());
        } else {
            nicknameView.setText("");
        }
        if (!TextUtils.isEmpty(user.getSelf_introduce())) {
            monologueView.setText(user.getSelf_introduce());
        } else {
            monologueView.setText("");
        }
        if (user.getSex() == 0) {
            sexView.setImageResource(R.drawable.icon_sex_woman);
        } else if (user.getSex() == 1) {
            sexView.setImageResource(R.drawable.icon_sex_man);
        } else {
            sexView.setImageResource(R.drawable.icon_neutral_circle);
        }
        txt_frid_ty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                presenter.applyItemChange(user.getId(), position);
            }
        });
        txt_frid_jj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clearItemNotice(user.getId(), position);
            }
        });
        if (user.getFriend_status() == 3) {//邀请
            txt_frid_is.setVisibility(View.GONE);
            txt_frid_ty.setVisibility(View.VISIBLE);
            txt_frid_jj.setVisibility(View.VISIBLE);
        } else if (user.getFriend_status() == 1) {//已同意
            txt_frid_is.setText(context.getString(R.string.contact_consented));
            txt_frid_is.setVisibility(View.VISIBLE);
            txt_frid_ty.setVisibility(View.GONE);
            txt_frid_jj.setVisibility(View.GONE);
        } else if (user.getFriend_status() == 2) {//等待
            txt_frid_is.setText(context.getString(R.string.waiting));
            txt_frid_is.setVisibility(View.VISIBLE);
            txt_frid_ty.setVisibility(View.GONE);
            txt_frid_jj.setVisibility(View.GONE);
        } else if (user.getFriend_status() == 4) {//已拒绝
            txt_frid_is.setText(context.getString(R.string.contact_denied));
            txt_frid_is.setVisibility(View.VISIBLE);
            txt_frid_ty.setVisibility(View.GONE);
            txt_frid_jj.setVisibility(View.GONE);
        } else if (user.getFriend_status() == 5) {
            txt_frid_is.setText(context.getString(R.string.contact_denieds));
            txt_frid_is.setVisibility(View.VISIBLE);
            txt_frid_ty.setVisibility(View.GONE);
            txt_frid_jj.setVisibility(View.GONE);
        }
        img_activity_item_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                presenter.removeFriend(user.getId());
                removeItemAt(position);
                swipeMenuLayout.smoothClose();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailForm userDetailForm = new UserDetailForm();
                userDetailForm.id = user.getId();
                presenter.getController().openActivity(UserDetailsActivity.class,userDetailForm);
            }
        });
        return convertView;
    }

    public void updateFriendStatus(int user_id, int position, int status) {
        UserSimpleB user = getItemAt(position);
        if (user.getId() != user_id) {
            return;
        }
        if (status == 1) {
            user.setFriend_status(status);
        } else {
            user.setFriend_status(status);
        }
        notifyDataSetChanged();
    }

    public void setData(UserP proRsp) {
        // 本页有数据，刷新列表
        if (proRsp != null && proRsp.getUsers() != null
                && proRsp.getUsers().size() > 0) {

            clearItems();
            refreshData(proRsp.getUsers());
        } else {
            // 本页无数据，清空列表
            clearItems();
            notifyDataSetChanged();
        }
    }

}
