/*
 * Shows a user's hats from presenter.buildHatGiftList(), with position 0 used as a fixed entry and
 * every later position as a GiftB hat. The entry's text depends on whether userId matches the
 * current user. Each hat row shows its image, its days left and a worn or not-worn status tag. The
 * adapter is also the tag's click listener: the tag carries the row's GiftB and a tap hands it to
 * presenter.toggleGift. buildHatGiftList() is called anew on every count, item and bind.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.userdetail.R;
import com.app.lib.userdetail.presenter.UserDetailExtraPresenter;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;

public class HatAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private UserDetailExtraPresenter presenter;
    private LayoutInflater inflater;
    private ImageLoadPresenter imageLoader;
    private int userId;

    public HatAdapter(Context context, UserDetailExtraPresenter presenter, int userId) {
        this.userId = userId;
        this.context = context;
        this.presenter = presenter;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = new ImageLoadPresenter(-1);
    }

    @Override
    public int getCount() {
        // getView never reads element 0 of this list, because position 0 always renders the fixed
        // entry.
        return presenter.buildHatGiftList().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.buildHatGiftList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HatHolder holder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_detail_hat, parent, false);
            holder = new HatHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HatHolder) convertView.getTag();
        }
        if (position == 0) {
            // One's own profile gets the buy-hat text, and anyone else's profile gets the send-hat
            // text.
            if (userId == ControllerProvider.getDataHelper().getCurrentUser().getId()) {
                holder.defaultText.setText(R.string.detail_user_buy_hat);
            } else {
                holder.defaultText.setText(R.string.detail_user_send_hat);
            }
            holder.hatLayout.setVisibility(View.GONE);
            holder.defaultLayout.setVisibility(View.VISIBLE);
        } else {
            // Every element after index 0 must be a GiftB or this cast throws.
            GiftB giftB = (GiftB) presenter.buildHatGiftList().get(position);
            if (!TextUtils.isEmpty(giftB.getImage_small_url())) {
                imageLoader.loadImageNoCache(giftB.getImage_small_url(), holder.hatImage);
            }
            // Example: an expire day of 7 shows "7" followed by the day string.
            holder.hatName.setText(String.valueOf(giftB.getExpire_day())+context.getString(R.string.day));
            holder.defaultLayout.setVisibility(View.GONE);
            holder.hatLayout.setVisibility(View.VISIBLE);
            // Status 0 is not worn and any other value is worn. Both not-worn cases share one text
            // and differ only in background, chosen by whether 0 days are left.
            if (giftB.getStatus() == 0) {//未佩戴
                if (giftB.getExpire_day() == 0) {
                    holder.statusText.setText(R.string.seat_no_employ);
                    holder.statusText.setBackgroundResource(R.drawable.shape_my_seat_unused);
                } else {
                    holder.statusText.setText(R.string.seat_no_employ);
                    holder.statusText.setBackgroundResource(R.drawable.shape_my_seat_using);
                }
            }else{//已佩戴
                holder.statusText.setText(R.string.seat_employ);
                holder.statusText.setBackgroundResource(R.drawable.shape_my_seat);
            }
            // Only the owner sees the status tag, but the tag is still set and wired while hidden.
            if(userId == ControllerProvider.getDataHelper().getCurrentUser().getId()){
                holder.statusText.setVisibility(View.VISIBLE);
            }else{
                holder.statusText.setVisibility(View.GONE);
            }
            // The tag and listener are set again on every bind, so a recycled row toggles the hat
            // it now shows.
            holder.statusText.setTag(giftB);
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

    class HatHolder {
        private ImageView hatImage;
        private TextView hatName;
        private TextView defaultText,statusText;
        private RelativeLayout hatLayout;
        private LinearLayout defaultLayout;

        public HatHolder(View v) {
            defaultLayout = (LinearLayout) v.findViewById(R.id.layout_hat_default);
            defaultText = (TextView) v.findViewById(R.id.tv_hat_default);
            statusText = (TextView) v.findViewById(R.id.txt_hat_stat);
            hatLayout = (RelativeLayout) v.findViewById(R.id.layout_hat);
            hatImage = (ImageView) v.findViewById(R.id.img_hat);
            hatName = (TextView) v.findViewById(R.id.tv_hat);
        }
    }

}
