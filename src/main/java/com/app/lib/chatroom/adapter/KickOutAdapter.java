/*
 * Lists room users that the owner can remove from a seat or block, with one action button per row.
 * A UserListPresenter is passed in and does the actual work: the button calls blockUser when mode
 * is 1 and removeUser for any other mode. Each call passes the adapter's seat index, the user's id
 * and the row position. setUsers, addUsers and removeUser change the backing list, and each one
 * then refreshes the whole list.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.UserListPresenter;
import com.app.model.protocol.bean.LiveUserB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 踢人列表适配器类
 */
public class KickOutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<LiveUserB> users;

    private UserListPresenter presenter;

    private ImageLoadPresenter imageLoader;

    private int mode;

    private int seatIndex;

    /**
     * mode chooses which presenter call the row button makes: 1 means block, any other value means
     * remove. seatIndex is passed unchanged to every presenter call.
     */
    public KickOutAdapter(Context context, UserListPresenter presenter, int seatIndex, int mode) {
        this.context = context;
        this.mode = mode;
        users = new ArrayList<>();
        this.presenter = presenter;
        imageLoader = new ImageLoadPresenter(-1);
        this.seatIndex = seatIndex;
    }

    /**
     * After this call the adapter holds the caller's list itself, so addUsers and removeUser later
     * change that same list.
     */
    public void setUsers(List<LiveUserB> users) {
        this.users.clear();
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Appends the users to the end of the current list. This is used for paged loading after
     * setUsers.
     */
    public void addUsers(List<LiveUserB> users){
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * 移除某一项
     * @param index
     */
    public void removeUser(int index) {
        // An index past the end is ignored, e.g. with 3 users index 3 returns without changing
        // anything.
        if (index > users.size() - 1){
            return;
        }
        users.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context, not the parent's context.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_kick_out_list,parent,false);
        return new KickOutViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final LiveUserB user = users.get(position);
        KickOutViewHolder viewHolder = (KickOutViewHolder)holder;

        // The avatar load only starts when there is a small avatar URL; the placeholder drawable
        // is used while the image loads.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())){
            imageLoader.loadImage(user.getAvatar_small_url(),viewHolder.avatar,R.drawable.img_default_photo);
        }
        // Chooses the sex icon: 0 gives the woman icon, 1 gives the man icon, and any other value
        // gives the neutral icon.
        if (user.getSex() == 0){
            viewHolder.sexIcon.setImageResource(R.drawable.icon_room_woman);
        }else if (user.getSex() == 1){
            viewHolder.sexIcon.setImageResource(R.drawable.icon_room_man);
        }else {
            viewHolder.sexIcon.setImageResource(R.drawable.icon_neutral_rect);
        }
        // Empty fields are set to "" explicitly so a recycled row does not show text from an
        // earlier user.
        if (!TextUtils.isEmpty(user.getNickname())){
            viewHolder.nameText.setText(user.getNickname());
        }else {
            viewHolder.nameText.setText("");
        }
        if (!TextUtils.isEmpty(user.getMonologue())){
            viewHolder.signatureText.setText(user.getMonologue());
        }else {
            viewHolder.signatureText.setText("");
        }
        viewHolder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is sent to the presenter so the row can be
                // identified later, for example through removeUser.
                if (mode == 1){
                    presenter.blockUser(seatIndex,user.getId(),position);
                }else {
                    presenter.removeUser(seatIndex,user.getId(),position);
                }
            }
        });
    }

    class KickOutViewHolder extends RecyclerView.ViewHolder{

        CircleImageView avatar;

        ImageView sexIcon;

        TextView nameText;

        TextView removeButton;

        TextView signatureText;

        public KickOutViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_kick_out_avatar);
            sexIcon = (ImageView) itemView.findViewById(R.id.img_kick_out_sex);
            nameText = (TextView) itemView.findViewById(R.id.tv_kick_out_name);
            removeButton = (TextView)itemView.findViewById(R.id.tv_kick_out_remove);
            signatureText = (TextView)itemView.findViewById(R.id.txt_kick_out_signature);
        }
    }
}
