/*
 * Fills a BaseAdapter list with GiftB shop entries, each row showing image, name, validity in
 * days, peerage icon, price and an action button. getView reuses the GiftShopViewHolder stored as
 * the view's tag when a recycled view comes in. It then picks the price style from the gift's pay
 * type and the button label from mode. Taps on the drive text, the image and the button all go to
 * one static OnShopGiftClickListener with the row's gift, so the receiver tells them apart by the
 * View passed in.
 */
package com.app.lib.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.shop.R;
import com.app.lib.shop.presenter.GiftListPresenter;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;

import java.util.List;

public class GiftShopAdapter extends BaseAdapter{
	int type;
	Context context;
	GiftListPresenter actionListener;
	int mode;
	int limit;
	List<GiftB>gifts;
	ImageLoadPresenter imageLoader;
	
	public GiftShopAdapter(List<GiftB> gifts, Context context,
			GiftListPresenter actionListener, int mode, int limit) {
		this.context = context;
		this.actionListener = actionListener;
		imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);
		this.mode = mode;
		this.limit = limit;
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list asks for no position.
		return null==gifts? 0:gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with a null parent drops any layout params from the item root. The holder is
		// kept as the view's tag, so recycled views skip the findViewById lookups.
		GiftShopViewHolder giftShopViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_shop, null);
            giftShopViewHolder = new GiftShopViewHolder(convertView);
            convertView.setTag(giftShopViewHolder);
        } else {
            giftShopViewHolder = (GiftShopViewHolder) convertView.getTag();
        }
        final GiftB gift = (GiftB) getItem(position);
        /** 设置商品图标 */
        if(!TextUtils.isEmpty(gift.getImage_small_url())){
			imageLoader.loadImage(gift.getImage_small_url(), giftShopViewHolder.giftImage, R.drawable.img_load_default);
		}
        if(!TextUtils.isEmpty(gift.getName())){
			giftShopViewHolder.nameText.setText(gift.getName());
		}
        /** 设置礼物有效期 */
        giftShopViewHolder.validityText.setText(gift.getExpire_day() +context.getString(R.string.day));
        
        /** 设置爵位 */
        giftShopViewHolder.nobilityIcon.setImageResource(ResourceUtils.getNobilitySmallIconId(context, gift.getPeerage_level()));
        giftShopViewHolder.diamondText.setText("");
        // Only pay type "i_gold" gets the coin icon and discount handling, and any other or empty
        // pay type falls to the crystal branch. Checking isEmpty first keeps equals from being
        // called on null.
        if(!TextUtils.isEmpty(gift.getPay_type())&&gift.getPay_type().equals("i_gold")){
        	/** 设置金币 */
            giftShopViewHolder.coinIcon.setImageResource(R.drawable.icon_gift_jinbi);
            giftShopViewHolder.diamondText.setTextColor(Color.parseColor("#FFA308"));
			// The discount shows only when the gift is both buyable and discounted. The original
			// amount is struck through in discountText, and the discounted amount goes in red into
			// diamondText. For example, amount 100 and discount_amount 80 show a struck "100"
			// beside a red "80".
			if(gift.isCan_buy() && gift.isIs_discount()){
				giftShopViewHolder.discountText.setVisibility(View.VISIBLE);
				giftShopViewHolder.discountText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				//设置折扣字体颜色
				giftShopViewHolder.diamondText.setTextColor(Color.parseColor("#FF0808"));
				//设置折扣金额和原始金额
				giftShopViewHolder.discountText.setText(gift.getAmount()+"");
				giftShopViewHolder.diamondText.setText(gift.getDiscount_amount()+"");
			} else{
				// Hiding discountText here matters because a recycled row may have shown a
				// discount for its previous gift.
				giftShopViewHolder.discountText.setVisibility(View.GONE);
				giftShopViewHolder.diamondText.setText(gift.getAmount()+"");
			}
        } else{
        	/** 设置占位钻石 */
        	giftShopViewHolder.coinIcon.setImageResource(R.drawable.icon_nobility_crystal);
        	giftShopViewHolder.diamondText.setTextColor(Color.parseColor("#FF9013FE"));
            /** 设置钻石折扣 */
            giftShopViewHolder.discountText.setVisibility(View.GONE);
            giftShopViewHolder.diamondText.setText(""+gift.getAmount());
        }
        // Mode 0 is the buying view: the button reads continue when buy status is set and buy
        // otherwise. Any other mode labels it give.
        if(mode == 0){
			if(gift.isBuy_status()){
				giftShopViewHolder.buyButton.setText(context.getString(R.string.seat_continue));
			}else{
				giftShopViewHolder.buyButton.setText(context.getString(R.string.seat_buy));
			}
		}else{
			giftShopViewHolder.buyButton.setText(context.getString(R.string.txt_popu_give));
		}

        // Three separate listeners capture the same final gift, and each does nothing while no
        // listener has been set.
        giftShopViewHolder.driveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onGiftClick(v, gift);
                }
            }
        });
        giftShopViewHolder.giftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onGiftClick(v, gift);
                }
            }
        });
        giftShopViewHolder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onGiftClick(v, gift);
                }
            }
        });
		return convertView;
	}
	/**
	 * Static, so one listener is shared by every GiftShopAdapter instance. Calling
	 * setClickListener on any instance replaces it for all of them, and it stays set after the
	 * adapter is gone.
	 */
	public static OnShopGiftClickListener clickListener;
	public void setClickListener(OnShopGiftClickListener listener){
		clickListener =listener;
	}
	public interface OnShopGiftClickListener{
		public void onGiftClick(View v, GiftB gift);
	}

	/**
	 * Looked up once per inflated view in the constructor, then reused through the view tag.
	 */
	class GiftShopViewHolder {
		public TextView driveText;
		public TextView nameText;
		public TextView validityText;
		public TextView diamondText;
		public Button buyButton;
		public ImageView nobilityIcon;
		public ImageView giftImage;
		public ImageView coinIcon;
		public TextView discountText;
		public LinearLayout validityLayout;
		public LinearLayout diamondLayout;

		public GiftShopViewHolder(View rootView) {
			validityText = (TextView) rootView.findViewById(R.id.txt_gift_shop_validity);
			validityLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift_shop_validity);
			driveText = (TextView) rootView.findViewById(R.id.txt_gift_shop_drive);
			giftImage = (ImageView) rootView.findViewById(R.id.img_gift_shop);
			nameText = (TextView) rootView.findViewById(R.id.txt_gift_shop_name);
			diamondText = (TextView) rootView.findViewById(R.id.txt_gift_shop_diamond);
			diamondLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift_shop_diamond);
			buyButton = (Button) rootView.findViewById(R.id.btn_gift_shop_purchase);
			discountText = (TextView) rootView.findViewById(R.id.txt_gift_shop_fold);
			coinIcon = (ImageView) rootView.findViewById(R.id.icon_gift_jinbi);
			nobilityIcon = (ImageView) rootView.findViewById(R.id.img_gift_nobility);
		}
	}
}
