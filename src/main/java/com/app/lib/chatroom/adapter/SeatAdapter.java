/*
 * Shows seat avatars in a RecyclerView and marks the seat of one user with a border. The seats
 * come from setSeat or setSeats, and setCurrentUserId picks which user_id gets the border. Each
 * setter redraws the whole list.
 */
package com.app.lib.chatroom.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.SeatViewHolder> {

    private List<LiveSeatB> seats = new ArrayList<>();

    /**
     * Stays 0 until setCurrentUserId is called, so until then a seat whose user_id is 0 also gets
     * the border.
     */
    private int currentUserId = 0;

    private ImageLoadPresenter imageLoader;

    public SeatAdapter() {
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_default);
    }

    public void setSeat(LiveSeatB seat) {
        // Replaces the whole list with the single seat.
        if (seats != null) {
            seats.clear();
        }
        seats.add(seat);
        notifyDataSetChanged();
    }

    public void setSeats(List<LiveSeatB> seats) {
        // Clears the old list before adopting the caller's list (unless the same list is passed
        // again), so a list handed in earlier is emptied; later this adapter adds to and clears
        // the caller's list.
        if (this.seats != seats) {
            this.seats.clear();
        }
        this.seats = seats;
        // Redraws from the adopted list. Its size is what getItemCount reports.
        notifyDataSetChanged();
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
        notifyDataSetChanged();
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_game_user, parent,
                false);
        return new SeatViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(SeatViewHolder holder, int position) {
        LiveSeatB seat = seats.get(position);
        // Without an avatar URL the default image is set explicitly, so a recycled holder does not
        // keep another seat's avatar.
        if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
            imageLoader.loadImage(seat.getAvatar_small_url(), holder.avatar, R.drawable.img_load_default);
        } else {
            holder.avatar.setImageResource(R.drawable.img_load_default);
        }

        // The else branch hides the border on recycled holders that showed it for an earlier seat.
        if (seat.getUser_id() == currentUserId) {
            holder.voiceBorder.setVisibility(View.VISIBLE);
        } else {
            holder.voiceBorder.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        return seats.size();
    }


    class SeatViewHolder extends RecyclerView
            .ViewHolder {

        private CircleImageView avatar;

        private View voiceBorder;

        private TextView nameView;

        public SeatViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.img_avatar);
            voiceBorder = itemView.findViewById(R.id.view_voice_border);
        }
    }
}
