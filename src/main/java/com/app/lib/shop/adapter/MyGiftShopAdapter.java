/*
 * Lists the user's owned GiftB entries with image, name, validity, peerage icon and an in-use
 * toggle. A position-keyed checkedStates map tracks which row is in use. setCheckedStates must
 * seed that map before rows are bound, because getView and the toggle unbox each position's flag
 * directly. Tapping the toggle asks the GiftListPresenter to make one of two requests for the
 * gift, updates the map so at most one row is marked, and redraws. Taps elsewhere on the row go to
 * the OnMyGiftClickListener with the gift.
 */
package com.app.lib.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.lib.shop.R;
import com.app.lib.shop.presenter.GiftListPresenter;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGiftShopAdapter extends BaseAdapter{
	int type;
	Context context;
	GiftListPresenter actionListener;
	List<GiftB>gifts;
	ImageLoadPresenter imageLoader;
	/**
	 * Maps row position to whether that row's gift is shown as in use. Keys are expected to run
	 * from 0 without gaps, because the clearing loop walks 0 to size-1.
	 */
	private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	public MyGiftShopAdapter(List<GiftB> gifts, Context context,
			int type, GiftListPresenter actionListener) {
		this.context = context;
		this.actionListener = actionListener;
		this.type = type;
		this.gifts = gifts;
		imageLoader = new ImageLoadPresenter(R.drawable.img_details_gift_default);
	}
	
	/**
	 * putAll merges, so positions missing from the argument keep their old flags rather than being
	 * cleared.
	 */
	public void setCheckedStates(Map<Integer, Boolean> checkedStates) {
		this.checkedStates.putAll(checkedStates);
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyGiftViewHolder giftHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_giftshop, null);
            giftHolder = new MyGiftViewHolder(convertView);
            convertView.setTag(giftHolder);
        } else {
            giftHolder = (MyGiftViewHolder) convertView.getTag();
        }
        final GiftB gift = (GiftB) getItem(position);
        /**设置商品图标*/
        if(!TextUtils.isEmpty(gift.getImage_small_url())){
			imageLoader.loadImage(gift.getImage_small_url(), giftHolder.giftImage, R.drawable.img_details_gift_default);
		}
        if(!TextUtils.isEmpty(gift.getName())){
			giftHolder.nameText.setText(gift.getName());
		}
        /**设置有效期*/
        giftHolder.validityText.setText(gift.getExpire_day() +context.getString(R.string.day));
        giftHolder.purchaseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onGiftClick(v, gift);
			}
		});
        giftHolder.testText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onGiftClick(v, gift);
			}
		});
        giftHolder.giftImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onGiftClick(v, gift);
			}
		});
        /**设置状态*/
        giftHolder.inServiceText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isCheck is the state before this tap. A checked row calls loadNotifications and
				// becomes unchecked. An unchecked row with expire_day 0 returns with nothing
				// changed. Otherwise loadMoreNotifications runs and the row becomes checked.
				boolean isCheck = checkedStates.get(position);
				if(isCheck){
					actionListener.loadNotifications(gift.getGift_id());
				}else{
					if(gift.getExpire_day()==0){
						return;
					}
					actionListener.loadMoreNotifications(gift.getGift_id());
				}
				//互斥逻辑
				if(!checkedStates.get(position)){
					for(int i=0;i<checkedStates.size();i++){
						if(checkedStates.get(i)){
							checkedStates.put(i, false);
						}
					}
				}
				checkedStates.put(position, !isCheck);
				// A full refresh redraws every row, so the row that was in use before also shows
				// its new state.
				MyGiftShopAdapter.this.notifyDataSetChanged();
			}
		});
        
        
        /**设置爵位*/
        giftHolder.nobilityIcon.setImageResource(ResourceUtils.getNobilitySmallIconId(context, gift.getPeerage_level()));
		/** 设置是否在使用 */
        if(checkedStates.get(position)){
        	giftHolder.inServiceText.setText(context.getString(R.string.seat_employ));
			giftHolder.inServiceText.setSelected(true);
			giftHolder.inServiceText.setBackgroundResource(R.drawable.shape_my_seat);
			giftHolder.inServiceText.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
        	giftHolder.inServiceText.setText(context.getString(R.string.seat_no_employ));
			giftHolder.inServiceText.setSelected(false);
			giftHolder.inServiceText.setBackgroundResource(R.drawable.shape_seat_time);
			giftHolder.inServiceText.setTextColor(Color.parseColor("#6D7886"));
        }
        
		return convertView;
	}
	
	OnMyGiftClickListener clickListener;
	public void setClickListener(OnMyGiftClickListener listener){
		this.clickListener =listener;
	}
	public static class MyGiftViewHolder {
		public TextView testText;
		public TextView inServiceText;
		public TextView nameText;
		public TextView validityText;
		public Button purchaseButton;
		public ImageView nobilityIcon;
		public ImageView giftImage;
		public RelativeLayout myGiftLayout;
		public View rootView;

		public MyGiftViewHolder(View rootView) {
			testText = (TextView) rootView.findViewById(R.id.txt_gift_test);
			inServiceText = (TextView) rootView.findViewById(R.id.txt_gift_inservice);
			giftImage = (ImageView) rootView.findViewById(R.id.img_gift_shop);
			nobilityIcon = (ImageView) rootView.findViewById(R.id.img_gift_nobility);
			nameText = (TextView) rootView.findViewById(R.id.txt_gift_name);
			validityText = (TextView) rootView.findViewById(R.id.txt_gift_validity);
			purchaseButton = (Button) rootView.findViewById(R.id.btn_gift_purchase);
			myGiftLayout = (RelativeLayout) rootView.findViewById(R.id.rl_mygift_shop);
		}

	}
	public void reset() {
	}

	public interface OnMyGiftClickListener {
		public void onGiftClick(View v, GiftB gift);
	}
}
