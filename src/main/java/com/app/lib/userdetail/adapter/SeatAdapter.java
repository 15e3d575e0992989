/*
 * Lists a user's seats from presenter.getCarGifts() behind one fixed leading tile. Position 0 is
 * always that tile and position n shows gift n - 1, so getCount adds one and getItem returns null
 * at 0. Seat rows show an image, the days left and a worn or not-worn tag that only the owner
 * sees. Tapping the tag passes the row's GiftB to presenter.toggleGift, with the adapter acting as
 * the listener.
 */
package com.app.lib.userdetail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.userdetail.R;
import com.app.lib.userdetail.presenter.UserDetailExtraPresenter;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;

public class SeatAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private UserDetailExtraPresenter presenter;
    private LayoutInflater inflater;
    private ImageLoadPresenter imageLoader;
    private GiftB currentGift;
    private int userId;

    public SeatAdapter(Context context, UserDetailExtraPresenter presenter, int userId) {
        this.context = context;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoadPresenter(-1);
        this.userId = userId;
    }

    @Override
    public int getCount() {
        // Example: 3 seat gifts give 4 rows, and an empty list still gives the single tile.
        return presenter.getCarGifts().size() + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            return null;
        }
        return presenter.getCarGifts().get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The tile gets -1, and each seat row gets its index in getCarGifts().
        return position - 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is null for the tile, and the tile branch below never reads it.
        currentGift = (GiftB) getItem(position);
        SeatHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_user_detail_seat, parent, false);
            holder = new SeatHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SeatHolder) convertView.getTag();
        }

        if (position == 0) {
            holder.seatLayout.setVisibility(View.GONE);
            // The status tag is hidden on the tile because a recycled seat row may have shown it.
            holder.statusText.setVisibility(View.GONE);
            holder.defaultLayout.setVisibility(View.VISIBLE);
            // Another user's profile shows give_him_seat, and one's own profile shows buy_seats.
            if (userId != ControllerProvider.getDataHelper().getCurrentUser().getId()) {
                holder.nameText.setText(context.getString(R.string.give_him_seat));
            } else {
                holder.nameText.setText(context.getString(R.string.buy_seats));
            }
        } else {
            holder.seatLayout.setVisibility(View.VISIBLE);
            holder.defaultLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(currentGift.getImage_small_url())) {
                imageLoader.loadImageNoCache(currentGift.getImage_small_url(), holder.seatImage);
            }
            // Example: 30 days left shows "30" followed by the day string.
            holder.validTimeText.setText(currentGift.getExpire_day() + context.getString(R.string.day));
            // Status 0 is not worn and any other value is worn. The two not-worn cases share one
            // text and differ only in background, chosen by whether 0 days are left.
            if (currentGift.getStatus() == 0) {//未佩戴
                if (currentGift.getExpire_day() == 0) {//已过期
                    holder.statusText.setText(R.string.seat_no_employ);
                    holder.statusText.setBackgroundResource(R.drawable.shape_my_seat_unused);
                } else {
                    holder.statusText.setText(R.string.seat_no_employ);
                    holder.statusText.setBackgroundResource(R.drawable.shape_my_seat_using);
                }
            } else {//已佩戴
                holder.statusText.setText(R.string.seat_employ);
                holder.statusText.setBackgroundResource(R.drawable.shape_my_seat);
            }
            // Only the owner sees the status tag, though it is tagged and wired either way.
            if(userId == ControllerProvider.getDataHelper().getCurrentUser().getId()){
                holder.statusText.setVisibility(View.VISIBLE);
            }else{
                holder.statusText.setVisibility(View.GONE);
            }
            // The tag and listener are set again on every bind, so a recycled row toggles the seat
            // it now shows.
            holder.statusText.setTag(currentGift);
            holder.statusText.setOnClickListener(this);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag holds the GiftB stored when this row was last bound.
        GiftB giftB = (GiftB) v.getTag();
        presenter.toggleGift(giftB);
    }

    class SeatHolder {
        private ImageView seatImage;
        private TextView nameText, validTimeText, statusText;
        private LinearLayout seatLayout, defaultLayout;

        public SeatHolder(View v) {
            statusText = (TextView) v.findViewById(R.id.txt_seat_stat);
            seatImage = (ImageView) v.findViewById(R.id.iv_seat);
            nameText = (TextView) v.findViewById(R.id.tv_seat_name);
            validTimeText = (TextView) v.findViewById(R.id.tv_seat_valid_time);
            seatLayout = (LinearLayout) v.findViewById(R.id.layout_seat);
            defaultLayout = (LinearLayout) v.findViewById(R.id.layout_seat_default);
        }

    }
}
