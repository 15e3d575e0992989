/*
 * Lists gifts with an image and a price, and keeps one gift selected once the user taps one. A tap
 * on a gift's container clears buy_status on every gift, sets it on the tapped gift, records that
 * gift as selectedGift and redraws. getView then gives the selected row a highlight background and
 * the scale animation, and gives every other row a white background. The selection is stored in
 * each GiftB's buy_status flag, and each row's views are cached in a GiftViewHolder stored as the
 * view's tag.
 */
package com.app.lib.hxchat.adapter;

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

import com.app.lib.hxchat.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;

import java.util.List;

public class GiftAdapter extends BaseAdapter {

    private Context context;
    private List<GiftB> gifts;
    private ImageLoadPresenter imageLoader;
    private GiftB selectedGift;    //当前选中的礼物
    /**
     * One Animation, loaded once from balloonscale, is shared by every row that is drawn as
     * selected.
     */
    private Animation animation = null;


    public GiftAdapter(List<GiftB> gifts, Context context) {
        this.context = context;
        this.gifts = gifts;
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_defult_gift);
        animation = AnimationUtils.loadAnimation(context, R.anim.balloonscale);

    }

    /**
     * Replaces the list by reference and redraws; null is accepted because getCount returns 0 for
     * it and clearBuyStatus returns early.
     */
    public void setGifts(List<GiftB> gift){
        this.gifts = gift;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(gifts!=null){
            return gifts.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GiftViewHolder holder;

        if (convertView == null) {
            holder = new GiftViewHolder();
            // Passing parent with false takes layout params from the parent without attaching the
            // view; the holder is built only here and is read back from the tag on reuse.
            convertView =  LayoutInflater.from(context).inflate(R.layout.item_chat_pop_gift, parent,
                    false);
            holder.icon = (ImageView)convertView.findViewById(R.id.img_gift); // 送礼物的图片
            holder.price = (TextView)convertView.findViewById(R.id.tv_gift_price); //礼物的价格
            holder.container =(LinearLayout) convertView.findViewById(R.id.ll_room_gift); //拿到礼物单独的容器
            holder.goldIcon = (ImageView)convertView.findViewById(R.id.iv_gift_gold);

            convertView.setTag(holder);

        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }

        final GiftB gift = gifts.get(position);

        // An empty url sets the default drawable directly, so a recycled row does not keep the
        // previous gift's picture.
        if(!TextUtils.isEmpty(gift.getImage_url())) {
            imageLoader.loadImage(gift.getImage_url(), holder.icon, R.drawable.img_load_defult_gift);
        }else{
            holder.icon.setImageResource(R.drawable.img_load_defult_gift);
        }

        holder.goldIcon.setVisibility(View.VISIBLE);

        holder.price.setText(String.valueOf(gift.getAmount()));

        // buy_status decides the background, the animation and the container's selected state; a
        // recycled row that last showed the selected gift has its animation cleared and its
        // background reset to white in the else branch.
        if (gift.isBuy_status()) {
            Drawable drawable = RuntimeData.getInstance().getContext().getResources().getDrawable(R.drawable.shape_item_chat_gift_selector);
            holder.container.setBackground(drawable);

            //播放动画
            holder.icon.setAnimation(animation);
            animation.start();

        } else {    //不为选中状态
            holder.icon.clearAnimation();
            holder.container.setBackgroundColor(Color.WHITE);
        }

        holder.container.setSelected(gift.isBuy_status());

        //购买标志位
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing before setting keeps a single flag true; for example, with gift 2
                // selected, a tap on gift 5 sets 2 to false and 5 to true, and selectedGift
                // becomes gift 5.
                clearBuyStatus();
                gift.setBuy_status(true);
                setSelectedGift(gift);
                notifyDataSetChanged();
            }
        });

        return convertView;

    }

    /**
     * Returns the gift last tapped or set through setSelectedGift, or null before either; setGifts
     * does not reset it.
     */
    public GiftB getSelectedGift() {
        return selectedGift;
    }

    public void setSelectedGift(GiftB selectedGift) {
        this.selectedGift = selectedGift;
    }



    /**
     * Sets buy_status to false on every gift that has it; does nothing when the list is null.
     */
    private void clearBuyStatus() {
        if(gifts == null) {
            return ;
        }
        for (int i = 0; i < gifts.size(); i++) {
            if (gifts.get(i).isBuy_status()) {
                gifts.get(i).setBuy_status(false);
                notifyDataSetChanged();
            }
        }
    }


    /**
     * Caches the four views of one row, so findViewById runs once for each inflated view.
     */
    static class GiftViewHolder {

        private ImageView icon;

        private TextView price;

        private LinearLayout container;

        private ImageView goldIcon;

    }
}
