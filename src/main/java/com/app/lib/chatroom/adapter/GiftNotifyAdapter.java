/*
 * Builds one RecyclerView row per gift notification and fills it with the gift icon, name, count,
 * sender, receiver and a relative send time. The adapter keeps the list it was given rather than a
 * copy, and getItemCount reads that list's size each time, so changes the caller makes to it
 * appear after a notify call. onCreateViewHolder inflates item_room_gift into a GiftViewHolder,
 * and onBindViewHolder fills that holder from the list entry at the bound position.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.widget.CircleImageView;

import java.util.List;

public class GiftNotifyAdapter extends RecyclerView.Adapter{
    Context context;
    private ImageLoadPresenter imageLoader;
    List<GiftNotifyB> gifts;
    public GiftNotifyAdapter(Context context, List<GiftNotifyB> gifts) {
        this.context = context;
        this.gifts = gifts;
        imageLoader = new ImageLoadPresenter(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
       return createGiftHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createGiftHolder, whatever the view type.
        bindGift((GiftViewHolder) viewHolder, i);
    }

    public GiftViewHolder createGiftHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_room_gift, viewGroup, false);
        return new GiftViewHolder(view);
    }

    public void bindGift(final GiftViewHolder holder, int i) {
        GiftNotifyB giftNotifyB = gifts.get(i);
        // The icon is requested only for a non-empty small image URL, and the loader gets
        // icon_gift_default as the fallback drawable.
        if (!TextUtils.isEmpty(giftNotifyB.getImage_small_url())) {
            imageLoader.loadImage(giftNotifyB.getImage_small_url(), holder.giftIcon, R.drawable.icon_gift_default);
        }
        holder.nameText.setText(giftNotifyB.getName());
        // The count appears only when it is positive, with a "＊" prefix: a count of 3 shows as
        // "＊3", and a count of 0 leaves the text unchanged.
        if(giftNotifyB.getNum()>0) {
            holder.numText.setText("＊" + giftNotifyB.getNum());
        }
        holder.senderText.setText(giftNotifyB.getSender_nickname());
        holder.receiverText.setText(giftNotifyB.getUser_nickname());
        // The stored timer is divided by 1000 before formatting, so 90000 becomes 90. The long
        // literal keeps the division in long arithmetic.
        holder.timeText.setText(AppUtils.formatTimeAgo(giftNotifyB.getTimer() / 1000L, context));
    }


    @Override
    public int getItemCount() {
        return gifts.size();
    }

    /**
     * Looks up the six row views once, when the holder is created, so binding does not search the
     * layout again.
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView giftIcon;

        private TextView nameText;

        private TextView timeText;

        private TextView senderText;

        private TextView receiverText;

        private TextView numText;

        public GiftViewHolder(View view) {
            super(view);
            giftIcon = (CircleImageView) view.findViewById(R.id.icon_gift);
            nameText = (TextView) view.findViewById(R.id.txt_gift_name);
            timeText = (TextView) view.findViewById(R.id.txt_send_time);
            senderText = (TextView) view.findViewById(R.id.txt_sender_name);
            receiverText = (TextView) view.findViewById(R.id.txt_receive_name);
            numText = (TextView) view.findViewById(R.id.txt_gift_num);
        }
    }
}
