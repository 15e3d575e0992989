/*
 * Shows gifts in an AdapterView with an image, a price and a gold icon, and lets the user pick one
 * gift at a time. Selection lives in each GiftB's buy_status flag and is mirrored in selectedGift.
 * A click clears every flag, sets the clicked gift's flag, records it, redraws, then tells the
 * optional listener. A selected row gets the selector background and the shared balloon animation;
 * every other row gets a white background and no animation.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.listener.GiftClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;
import com.talvovan.voice.R;

import java.util.List;

/**
 * 礼物适配器 采用viewHoder优化 listview用
 */
public class GiftAdapter extends BaseAdapter {

    /**
     * balloon animation
     */
    private Animation balloonAnimation = null;

    private Context context;

    private List<GiftB> gifts;

    private ImageLoadPresenter imageLoader;

    /**
     * Set by a row click or setSelectedGift; setGifts leaves it unchanged.
     */
    private GiftB selectedGift;

    private GiftClickListener listener;

    /**
     * The list is held by reference, so buy_status changes made here are visible to whoever owns
     * it.
     */
    public GiftAdapter(List<GiftB> list, Context context) {
        this.context = context;
        this.gifts = list;
        this.imageLoader = new ImageLoadPresenter(R.drawable.img_load_defult_gift);
        // A single Animation instance is shared by every selected row.
        balloonAnimation = AnimationUtils.loadAnimation(context, R.anim.balloonscale);
    }

    /**
     * Replaces the list and redraws; null is allowed and yields an empty adapter.
     */
    public void setGifts(List<GiftB> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (gifts == null) {
            return 0;
        }
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; callers read the chosen gift through getSelectedGift or the
        // listener instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (convertView == null) {
            holder = new GiftViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_pop_gift, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.img_gift);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_gift_price);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_room_gift);
            holder.goldIcon = (ImageView) convertView.findViewById(R.id.iv_gift_gold);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // Read straight from the list, so position must be below getCount.
        final GiftB gift = this.gifts.get(position);
        // With an empty URL the default gift image is set directly, so a recycled row does not
        // keep another gift's picture.
        if (! TextUtils.isEmpty(gift.getImage_url())) {
            imageLoader.loadImage(gift.getImage_url(), holder.image, R.drawable.img_load_defult_gift);
        } else {
            holder.image.setImageResource(R.drawable.img_load_defult_gift);
        }
        holder.goldIcon.setVisibility(View.VISIBLE);
        holder.priceText.setText(String.valueOf(gift.getAmount()));
        // The background drawable is fetched through RuntimeData's context, not this adapter's
        // context.
        if (gift.isBuy_status()) {
            Drawable drawable = RuntimeData.getInstance().getContext().getResources().getDrawable(R.drawable
                    .shape_item_chat_gift_selector);
            holder.container.setBackground(drawable);
            holder.image.setAnimation(balloonAnimation);
            balloonAnimation.start();
        } else {
            holder.image.clearAnimation();
            holder.container.setBackgroundColor(Color.WHITE);
        }
        // The container's selected state follows buy_status, so state-based drawables match the
        // background set above.
        holder.container.setSelected(gift.isBuy_status());
        // A new listener is set on each bind and captures this row's gift and position.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Clearing first keeps at most one gift flagged; for example, if gift 2 was
                // selected and gift 5 is clicked, gift 2 is reset before gift 5 is set.
                clearBuyStatus();
                gift.setBuy_status(true);
                setSelectedGift(gift);
                notifyDataSetChanged();
                // Runs after the state update, so the listener can already read getSelectedGift.
                if (listener != null) {
                    listener.onGiftClick(position, v, gift);
                }
            }
        });
        return convertView;
    }

    public void setOnGiftClickListener(GiftClickListener listener) {

        this.listener = listener;

    }

    public GiftB getSelectedGift() {
        return selectedGift;
    }

    public void setSelectedGift(GiftB selectedGift) {
        this.selectedGift = selectedGift;
    }

    /**
     * Resets every flagged gift and calls notifyDataSetChanged once per gift it resets; a null
     * list is a no-op.
     */
    private void clearBuyStatus() {
        if (gifts == null) {
            return;
        }
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).isBuy_status()) {
                gifts.get(i).setBuy_status(false);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Cached child views of one inflated row.
     */
    static class GiftViewHolder {

        private ImageView image;

        private TextView priceText;

        private LinearLayout container;

        private ImageView goldIcon;

    }

}
