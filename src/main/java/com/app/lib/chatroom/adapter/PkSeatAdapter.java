/*
 * Lists live-room seats so the user can pick PK participants. A seat with a user id above 0 is
 * treated as occupied and shows its avatar, nickname and a checkbox. An empty seat shows a
 * numbered placeholder image and no checkbox. Tapping an enabled avatar flips the select flag on
 * that LiveSeatB object and reports the seat to PkInitiateView. The checkbox reads the flag back
 * from the seat on the next bind.
 */
package com.app.lib.chatroom.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.PkInitiateView;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

import java.util.List;

/**
 * PK 座位
 */
public class PkSeatAdapter extends BaseAdapter {

    private List<LiveSeatB> seats;

    /**
     * Starts at 0. getView compares this value with each seat's user id, not with the row index.
     */
    private int selectedPosition;

    private PkInitiateView pkListener;

    private ImageLoadPresenter imageLoader;

    public PkSeatAdapter(List<LiveSeatB> seats, PkInitiateView pkListener) {
        this.seats = seats;
        this.pkListener = pkListener;
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_default);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws only when the value actually changes, so setting the same value twice causes no
        // extra layout pass.
        if ( this.selectedPosition != selectedPosition ) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null seat list counts as empty. getItem and getView do not repeat this check.
        if (seats == null) {
            return 0;
        }
        return seats.size();
    }

    @Override
    public Object getItem(int position) {
        return seats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final LiveSeatB seat = seats.get(position);
        SeatViewHolder holder;
        if (convertView == null) {
            holder = new SeatViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_pop_seat, parent, false);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img_avatar);
            holder.usernameText = (TextView) convertView.findViewById(R.id.tv_username);
            holder.statusCheckBox = (CheckBox) convertView.findViewById(R.id.cb_seat_check_status);
            convertView.setTag(holder);
        } else {
            holder = (SeatViewHolder) convertView.getTag();
        }
        if ( seat.getUser_id() > 0 ) {
            holder.statusCheckBox.setVisibility(View.VISIBLE);
            holder.usernameText.setText(seat.getNickname());
            // An occupied seat with no avatar URL falls back to the same numbered placeholder as
            // an empty seat.
            if ( !TextUtils.isEmpty(seat.getAvatar_small_url()) ) {
                imageLoader.loadImage(seat.getAvatar_small_url(), holder.avatarView, R.drawable.icon_liveroom_seat_free);
            } else {
                setSeatPlaceholder(position, holder.avatarView);
            }
        } else {
            holder.statusCheckBox.setVisibility(View.GONE);
            setSeatPlaceholder(position, holder.avatarView);
            holder.usernameText.setText("");
        }

        // The avatar is clickable only for an occupied seat whose user id differs from
        // selectedPosition. With selectedPosition 42, the seat of user 42 is disabled and all
        // other occupied seats are enabled.
        if ( seat.getUser_id() > 0 && seat.getUser_id() != selectedPosition ) {
            holder.avatarView.setEnabled(true);
        } else {
            holder.avatarView.setEnabled(false);
        }

        holder.statusCheckBox.setChecked(seat.isSelect());
        // A new listener is set on every bind and replaces the previous one, so a recycled avatar
        // always acts on the seat bound last.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the seat object in place before the callback. The adapter does not
                // redraw here, so the checkbox changes only when something later refreshes the
                // list.
                seat.setSelect(!seat.isSelect());
                pkListener.pkSeatSelect(seat);
            }
        });
        return convertView;
    }

    /**
     * Only positions 0 to 7 have placeholder images. At any other position the avatar keeps
     * whatever image it already had.
     */
    private void setSeatPlaceholder(int position, CircleImageView avatarView) {
        if ( position == 0 ) {
            avatarView.setImageResource(R.drawable.icon_pk_seat_free_1);
        } else if ( position == 1 ) {
            avatarView.setImageResource(R.drawable.icon_pk_seat_free_2);
        } else if ( position == 2 ) {
            avatarView.setImageResource(R.drawable.icon_pk_seat_free_3);
        } else if ( position == 3 ) {
            avatarView.setImageResource(R.drawable.icon_pk_seat_free_4);
        } else if ( position == 4 ) {
            avatarView.setImageResource(R.drawable.icon_pk_seat_free_5);
        } else if ( position == 5 ) {
            avatarView.setImageResource(R.drawable.icon_pk_seat_free_6);
        } else if ( position == 6 ) {
            avatarView.setImageResource(R.drawable.icon_pk_seat_free_7);
        } else if ( position == 7 ) {
            avatarView.setImageResource(R.drawable.icon_pk_seat_free_8);
        }
    }

    /**
     * Stored as the row's tag so recycled rows skip the findViewById lookups.
     */
    class SeatViewHolder {
        private CircleImageView avatarView;

        private TextView usernameText;

        private CheckBox statusCheckBox;
    }

}
