/*
 * Shows a room's gift list in a RecyclerView grid and tracks which gift the user tapped.
 * bindHolder fills each row from the GiftB at that position and styles the price area by the
 * current tab type (wealth price, crystal price with a peerage icon, or an owned count). A tap
 * stores the gift and its position, then rebinds every row so only that row gets the selected
 * background. setGifts swaps the data and clears the selection, while setType only changes how
 * rows are styled on their next bind.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;

import java.util.List;

/**
 * 房间礼物列表 Adapter
 */
public class GiftAdapter extends RecyclerView.Adapter {

    /**
     * Gift list
     */
    private List<GiftB> gifts;

    /**
     * Gift image load
     */
    private ImageLoadPresenter imageLoader;

    /**
     * Kept so the crystal branch can look up peerage icon resources while binding.
     */
    private Context context;

    /**
     * Current selected gift
     */
    private GiftB selectedGift;

    /**
     * The selected background drawable
     */
    Drawable selectedBackground;

    /**
     * Index of the selected item
     */
    private int selectedIndex = -1;

    /**
     * Current tab type
     */
    private int type = 0;

    /**
     * 财富道具
     */
    public static final int TYPE_WEALTH = 0;

    /**
     * 水晶道具
     */
    public static final int TYPE_CRYSTAL = 1;

    /**
     * Gifts shown with their count
     */
    public static final int TYPE_COUNT = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((GiftViewHolder) holder, position);
    }

    /**
     * The adapter starts on the wealth tab with no selection; the placeholder drawable and
     * selected background are created once here and shared by every row.
     */
    public GiftAdapter(List<GiftB> gifts, Context context) {
        this.gifts = gifts;
        this.context = context;
        this.type = TYPE_WEALTH;
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_defult_gift);
        selectedBackground = context.getResources().getDrawable(R.drawable.shape_item_room_gift_selector);
    }

    /**
     * Inflates a fresh item layout for each holder; the viewType argument is ignored, so every row
     * uses the same layout.
     */
    public GiftViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room_pop_gift, parent, false);
        GiftViewHolder viewHolder = new GiftViewHolder(view);
        return viewHolder;
    }

    /**
     * Rebinds every view the branches touch, because holders are recycled and would otherwise keep
     * the state of an earlier gift.
     */
    public void bindHolder(final GiftViewHolder holder, final int position) {
        final GiftB gift = gifts.get(position);
        if (!TextUtils.isEmpty(gift.getImage_url())) {
            imageLoader.loadImage(gift.getImage_url(), holder.image, R.drawable.img_load_defult_gift);
        } else {
            holder.image.setImageResource(R.drawable.img_load_defult_gift);
        }

        // Wealth tab: shows the price with the wealth icon and hides the not-buyable label and the
        // peerage icon.
        if (type == TYPE_WEALTH) {
            holder.goldIcon.setVisibility(View.VISIBLE);
            holder.countText.setText("" + gift.getAmount());
            holder.goldIcon.setImageResource(R.drawable.icon_rank_wealth);
            holder.countText.setTextColor(Color.parseColor("#FF566B"));
            holder.notBuyText.setVisibility(View.GONE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.peerageIcon.setVisibility(View.GONE);
        } else if (type == TYPE_COUNT) {
            holder.goldIcon.setVisibility(View.GONE);
            holder.goldIcon.setImageDrawable(null);
            holder.countText.setText("X" + gift.getNumber());
            holder.countText.setTextColor(Color.parseColor("#FF566B"));
            holder.notBuyText.setVisibility(View.GONE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.peerageIcon.setVisibility(View.GONE);
        } else if (type == TYPE_CRYSTAL) {
            if (gift.isCan_buy()) {
                holder.goldIcon.setVisibility(View.VISIBLE);
                holder.countText.setTextColor(Color.parseColor("#AF54FF"));
                holder.countText.setText("" + gift.getAmount());
                holder.goldIcon.setImageResource(R.drawable.icon_rank_crystal);
                holder.notBuyText.setVisibility(View.GONE);
                holder.countText.setVisibility(View.VISIBLE);
            } else {
                holder.goldIcon.setVisibility(View.GONE);
                holder.notBuyText.setVisibility(View.VISIBLE);
                holder.countText.setVisibility(View.GONE);
            }
            holder.peerageIcon.setVisibility(View.VISIBLE);
            // The icon is chosen from the gift's peerage level through ResourceUtils.
            holder.peerageIcon.setImageResource(ResourceUtils.getNobilitySmallIconId(context, gift.getPeerage_level()));
        }
        // Only the row whose position matches selectedIndex gets the selected drawable; any other
        // row gets an ARGB colour of black with alpha 0xD9, about 85% opaque.
        if (position == selectedIndex) {
            holder.container.setBackground(selectedBackground);
        } else {
            holder.container.setBackgroundColor(Color.parseColor("#D9000000"));
        }

        // The view's selected state follows the gift's buy status, not the tapped selection, so
        // these two are separate visual states.
        holder.container.setSelected(gift.isBuy_status());

        // Handle item click
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is stored. Calling notifyDataSetChanged
                // rebinds every row, which also removes the highlight from the previously selected
                // row.
                selectedGift = gift;
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets no refresh of its own: rows keep their old styling until the caller calls
     * notifyDataSetChanged or setGifts.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Reset gift list
     *
     * @param gifts
     */
    public void setGifts(List<GiftB> gifts) {
        // Setting a new list also drops the old selection, so selectedIndex never points into a
        // different list.
        this.gifts = gifts;
        this.selectedGift = null;
        this.selectedIndex = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return gifts == null ? 0 : gifts.size();
    }

    @Override
    public long getItemId(int position) {
        // Uses the gift's own id as the row id.
        return gifts.get(position).getId();
    }

    /**
     * Returns null until a gift is tapped, and null again after setGifts.
     */
    public GiftB getSelectedGift() {
        return selectedGift;
    }

    /**
     * The view holder of gift item
     */
    class GiftViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        private TextView countText;

        private View container;

        private ImageView peerageIcon;

        private ImageView goldIcon;

        private TextView notBuyText;

        public GiftViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_gift);
            countText = (TextView) view.findViewById(R.id.tv_gift_price);
            container = view.findViewById(R.id.ll_room_gift);
            peerageIcon = (ImageView) view.findViewById(R.id.img_gift_peerage_level);
            goldIcon = (ImageView) view.findViewById(R.id.iv_gift_gold);
            notBuyText = (TextView) view.findViewById(R.id.tv_gift_not_buy);
        }
    }
}
