/*
 * Lists followers for one mode. Each row has an avatar, a name, a monologue, and follow-state
 * buttons. The mode given to the constructor is passed to every presenter load call and also
 * decides which pair of buttons a row shows. Follow clicks call the presenter directly, while
 * unfollow clicks first go through a confirmation dialog. Both pass the row position so the
 * presenter can update that row, for example through removeItem. setData replaces the whole list
 * instead of appending to it.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.UserDetailForm;
import com.app.controller.ControllerProvider;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.bean.FollowerB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.app.widget.DialogHelper;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.FollowPresenter;

/**
 * 粉丝适配器
 */
public class FansAdapter extends DataListAdapter<FollowerB> {

    private Context context;
    private LayoutInflater inflater;
    ImageLoadPresenter imageLoader;
    FollowPresenter presenter;
    /**
     * Mode 0 uses the type1 and type2 buttons. Any other value uses type2 and type3. The mode is
     * also sent with each load request.
     */
    int mode;

    public FansAdapter(ListView mListView, Context context, FollowPresenter presenter, int mode) {
        super(mListView);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        this.mode = mode;
        imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    protected void onBeginRefresh() {
        presenter.loadFollowers(mode);
    }

    @Override
    protected void onEndRefresh() {
        presenter.loadMoreFollowers(mode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FollowerB follower = getItemAt(position);
        FansViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fans, parent, false);
            holder = new FansViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FansViewHolder) convertView.getTag();
        }
        // In mode 0, a followed user shows type2 and hides type1, and an unfollowed user shows
        // type1 and hides type2. In other modes, a followed user shows type3 and hides type2, and
        // an unfollowed user shows type2 and hides type3.
        if (mode == 0) {
            if (follower.isFollowed()) {
                holder.type1View.setVisibility(View.GONE);
                holder.type2View.setVisibility(View.VISIBLE);
            } else {
                holder.type1View.setVisibility(View.VISIBLE);
                holder.type2View.setVisibility(View.GONE);
            }
        } else {
            if (follower.isFollowed()) {
                holder.type2View.setVisibility(View.GONE);
                holder.type3View.setVisibility(View.VISIBLE);
            } else {
                holder.type2View.setVisibility(View.VISIBLE);
                holder.type3View.setVisibility(View.GONE);
            }
        }

        // The avatar loads only when a small avatar URL is present.
        if (!TextUtils.isEmpty(follower.getAvatar_small_url())) {
            imageLoader.loadImage(follower.getAvatar_small_url(), holder.avatarView, R.drawable.icon_photo_default);
        }

        // Empty text is reset to "" so that recycled rows do not keep the previous follower's name
        // or monologue.
        if (!TextUtils.isEmpty(follower.getNickname())) {
            holder.nameView.setText(follower.getNickname());
        } else {
            holder.nameView.setText("");
        }

        if (!TextUtils.isEmpty(follower.getMonologue())) {
            holder.contentView.setText(follower.getMonologue());
        } else {
            holder.contentView.setText("");
        }

        // type1 opens the unfollow confirmation for this follower.
        holder.type1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnfollow(follower.getId(), position);
            }
        });
        // type2 follows the user straight away, with no dialog.
        holder.type2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.followUser(follower.getId(), position);
            }
        });
        // type3 opens the same unfollow confirmation as type1.
        holder.type3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUnfollow(follower.getId(), position);
            }
        });
        // The row click opens the user detail screen through the core controller's jump
        // controller, using the follower id.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailForm userDetailForm = new UserDetailForm();
                userDetailForm.id = follower.getId();
                ControllerProvider.getCoreController().getIjumpControllerImpl().openUserDetail(userDetailForm);
            }
        });

        return convertView;
    }

    /**
     * A page with users replaces the list through refreshData. A null response or an empty user
     * list clears all rows.
     */
    public void setData(FollowerP proRsp) {
        // 本页有数据，刷新列表
        if (proRsp != null && proRsp.getUsers().size() > 0) {
            refreshData(proRsp.getUsers());
        } else {
            // 本页无数据，清空列表
            clearItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Removes one row and redraws the list. The position must still match the item, because rows
     * shift down after each removal.
     */
    public void removeItem(int position) {
        removeItemAt(position);
        notifyDataSetChanged();
    }

    /**
     * Asks for confirmation before unfollowing. Only onConfirm acts. Cancel and result callbacks
     * do nothing, so declining leaves the follow state unchanged.
     */
    public void confirmUnfollow(final int id, final int position) {
        DialogHelper.getInstance().showRoomOutDialog(context,
                getResString(R.string.person_unfollow),
                getResString(R.string.person_ensure_unfollow),
                getResString(R.string.txt_no),
                getResString(R.string.txt_yes),
                new DialogHelper.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        presenter.unfollowUser(id, position);
                    }

                    @Override
                    public void onResult(Object result) {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Looks up a string resource from the context passed to the constructor.
     */
    public String getResString(int res) {
        return context.getResources().getString(res);
    }

    /**
     * Holds a fans row's child views, which are looked up once when the row is inflated.
     */
    class FansViewHolder {
        // 头像
        private com.app.widget.CircleImageView avatarView;
        private TextView type1View;
        private TextView type2View;
        private TextView type3View;
        // 名字
        private TextView nameView;
        // 内容
        private TextView contentView;

        public FansViewHolder(View view) {
            avatarView = (com.app.widget.CircleImageView) view
                    .findViewById(R.id.imgView_avatar);
            type1View = (TextView) view
                    .findViewById(R.id.txt_fans_type1);
            type2View = (TextView) view.findViewById(R.id.txt_fans_type2);
            type3View = (TextView) view.findViewById(R.id.txt_fans_type3);
            nameView = (TextView) view.findViewById(R.id.txt_fans_name);
            contentView = (TextView) view.findViewById(R.id.txt_fans_content);
        }
    }

}
