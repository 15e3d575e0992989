/*
 * Shows a group's members in a RecyclerView in one of two layouts chosen by mode. Mode 0 uses
 * item_recy_menber with only an avatar and a name. Any other mode uses item_recy_list_menber and
 * adds a divider line, a role label, an owner icon and a tappable row. refresh copies the members
 * from GroupOperationPresenter into a private list. A tap on an avatar, or in list mode on the
 * whole row, opens the user's detail screen through the core controller.
 */
package com.app.lib.hxchat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.group.GroupOperationPresenter;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MemberRecyclerAdapter extends RecyclerView.Adapter<MemberRecyclerAdapter.MemberViewHolder>{

    Context context;
    private GroupOperationPresenter source;
    private ImageLoadPresenter imageLoader;
    private List<UserSimpleB> members = new ArrayList<>();
    /**
     * Set only in the constructor; the same value chooses the layout in onCreateViewHolder and
     * which views MemberViewHolder looks up, so the two always match.
     */
    private int mode = 0;

    public MemberRecyclerAdapter(Context context, GroupOperationPresenter source,int mode) {
        super();
        this.context = context;
        this.source = source;
        this.mode = mode;
        imageLoader = new ImageLoadPresenter(0);
    }

    /**
     * Clears before copying so repeated calls don't duplicate members, then rebinds every row.
     */
    public void refresh() {
        members.clear();
        members.addAll(source.getMembers());
        notifyDataSetChanged();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // There is one view type; the layout depends on mode, not on viewType.
        if(mode==0){
            view = LayoutInflater.from(context).inflate(R.layout.item_recy_menber, parent, false);
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_recy_list_menber, parent, false);
        }
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        final UserSimpleB user = members.get(position);
        // Avatar and name are set only when present.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), holder.avatar, R.drawable.icon_hotroom_defalut);
        }
        if (!TextUtils.isEmpty(user.getNickname())) {
            holder.name.setText(user.getNickname());
        }

        // Runs only in list mode, because in mode 0 groupLine, role, ownerIcon and memberLayout
        // are never looked up and stay null.
        if(mode!=0){
            // The divider is hidden only on the first row, so lines appear between rows but not
            // above the first one.
            if(position==0){
                holder.groupLine.setVisibility(View.GONE);
            }else{
                holder.groupLine.setVisibility(View.VISIBLE);
            }

            // Role 0 hides the label and the owner icon; 5 shows the share_admin_Lord label on the
            // owner background and shows the owner icon; any other value, for example 1, shows
            // room_manager_name on the member background with no owner icon.
            if(user.getRole()==0){
                holder.role.setVisibility(View.GONE);
                holder.ownerIcon.setVisibility(View.GONE);
            }else if(user.getRole()==5){
                holder.role.setVisibility(View.VISIBLE);
                holder.ownerIcon.setVisibility(View.VISIBLE);
                holder.role.setText(R.string.share_admin_Lord);
                holder.role.setBackground(context.getResources().getDrawable(R.drawable.shape_group_owner_bg));
            }else{
                holder.role.setVisibility(View.VISIBLE);
                holder.ownerIcon.setVisibility(View.GONE);
                holder.role.setBackground(context.getResources().getDrawable(R.drawable.shape_group_menber_bg));
                holder.role.setText(R.string.room_manager_name);
            }

            holder.memberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserDetailForm requestInfo = new UserDetailForm();
                    requestInfo.id = user.getId();
                    ControllerProvider.getCoreController()
                            .getIjumpControllerImpl().showUserDetail(requestInfo);
                }
            });
        }

        // The avatar listener is set in both modes, so avatars are tappable even in the compact
        // layout.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserDetailForm requestInfo = new UserDetailForm();
                requestInfo.id = user.getId();
                ControllerProvider.getCoreController()
                        .getIjumpControllerImpl().showUserDetail(requestInfo);
            }
        });

    }

    private ItemListener itemListener;

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    public interface ItemListener {

    }

    /**
     * Looks up views once for each created holder; it reads mode from the enclosing adapter, and
     * in mode 0 the four list-mode fields are left null.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private View groupLine;
        private TextView name;
        private TextView role;
        private ImageView ownerIcon;
        private LinearLayout memberLayout;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.icon_avatar);
            name = (TextView) itemView.findViewById(R.id.txt_user_name);
            if(mode!=0){
                groupLine = itemView.findViewById(R.id.view_group_line);
                role = (TextView) itemView.findViewById(R.id.txt_role);
                ownerIcon = (ImageView) itemView.findViewById(R.id.icon_group_owner);
                memberLayout = (LinearLayout) itemView.findViewById(R.id.ll_group_menber);
            }
        }
    }
}
