/*
 * Lists room-lock packages the user can buy, shows the current lock days and gold balance, and
 * buys a package after a confirm dialog. GiftPresenter loads the list in onCreateContent and
 * returns it to dataSuccess, which refills the lockGifts list that LockRoomAdapter reads by
 * reference. A purchase goes through presenter.sendGift by package id, and sendSuccess adds the
 * bought days to the shown count. showDialogMoneys opens the recharge dialog with the last pay URL
 * received.
 */
package com.app.lib.shop.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.shop.R;
import com.app.lib.shop.presenter.GiftPresenter;
import com.app.lib.shop.view.GiftPanelView;
import com.app.model.ViewHolder;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.utils.AppUtils;
import com.app.widget.DialogHelper;
import com.app.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class LockRoomAcitivity extends BaseActivity implements View.OnClickListener, GiftPanelView {

	/**
	 * Shared with the adapter by reference, so dataSuccess clears and refills it in place rather
	 * than replacing it.
	 */
	List<GiftB> lockGifts = new ArrayList<>();
	NoScrollListView lockList;
	LockRoomAdapter lockAdapter;
	TextView lockDayText ;
	TextView roomMoneyText ;
	TextView moneyNumText ;

	GiftPresenter presenter;
	private String payUrl;

	@Override protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setTransparentStatusbar();
		setContentView(R.layout.activity_lockroom);
		lockList = (NoScrollListView) findViewById(R.id.list_lock_room);
		lockDayText = (TextView) findViewById(R.id.txt_lock_day);
		roomMoneyText = (TextView) findViewById(R.id.txt_lock_room_money);
		moneyNumText = (TextView) findViewById(R.id.txt_lock_money_num);
		lockAdapter = new LockRoomAdapter(lockGifts);
		lockList.setAdapter(lockAdapter);
		// presenter is assigned only in getPresenter, so that method must already have run before
		// this call.
		presenter.loadGiftList();
	}
	@Override
	public GiftPresenter getPresenter() {
		if(presenter == null){
			presenter = new GiftPresenter(this);
		}
		return presenter;
	}
	@Override
	protected void addViewAction() {
		super.addViewAction();
		// The balance text opens the products page and the back image closes the activity.
		roomMoneyText.setOnClickListener(this);
		findViewById(R.id.img_lock_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txt_lock_room_money) {
			AppUtils.openUrl("url://m/products");
		}
	}
	public class LockRoomAdapter extends BaseAdapter{
		List<GiftB> gifts;
		public LockRoomAdapter(List<GiftB> gifts) {
			this.gifts = gifts;
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

 

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GiftB gift = gifts.get(position);
			View view = LayoutInflater.from(LockRoomAcitivity.this).inflate(R.layout.item_lock_room, null);
			RelativeLayout layout = ViewHolder.get(view, R.id.layout_lock);
			TextView lockText = ViewHolder.get(view,R.id.txt_lock);
			TextView moneyFoldText = ViewHolder.get(view,R.id.txt_lock_money_fold);
			TextView moneyText = ViewHolder.get(view,R.id.txt_lock_money);
			// Lengths under 30 days show in days; 30 or more show whole months by integer
			// division, so 45 days reads as 1 month and 60 as 2.
			int expireDay = gift.getExpire_day() ;
			if (expireDay<30){
				lockText.setText(expireDay+"  "+getString(R.string.lock_room_day));
			}else{
				lockText.setText(expireDay/30+"  "+getString(R.string.lock_room_month));
			}	
			// The discounted price is shown only when the package is both discounted and buyable,
			// with the full amount struck through beside it; otherwise the plain amount shows and
			// the struck-through text is hidden.
			if(gift.isIs_discount() && gift.isCan_buy()){
				moneyText.setText(""+gift.getDiscount_amount());
				moneyText.setTextColor(Color.parseColor("#FF0808"));
				moneyFoldText.setText(""+gift.getAmount());
				moneyFoldText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				moneyFoldText.setVisibility(View.VISIBLE);
			}else{
				moneyText.setText(""+gift.getAmount());
				moneyText.setTextColor(Color.parseColor("#006BFF"));
				moneyFoldText.setVisibility(View.GONE);
			}
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showDialogMoney(gift);
				}
			});
			return view;
		}


		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	/**
	 * Fills the {#price#} placeholder with the same price the row shows, discounted or full, and
	 * buys the package by id when the user confirms.
	 */
	public void showDialogMoney(final GiftB gift) {
		String textTemplate ;
		if(gift.isIs_discount() && gift.isCan_buy()){
			textTemplate = getResString(R.string.txt_gifts_buy).replace("{#price#}", ""+gift.getDiscount_amount());
 		}else{
			textTemplate = getResString(R.string.txt_gifts_buy).replace("{#price#}", ""+gift.getAmount());
		}
		DialogHelper.getInstance().showRoomOutDialog(LockRoomAcitivity.this, "", textTemplate, getString(R.string.txt_cancel),
				getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
					@Override
					public void onConfirm()
					{
						presenter.sendGift(gift.getId());
					}
					@Override public void onResult(Object obj) {}
					@Override public void onCancel() {}});
	}

	@Override public void dataSuccess(GiftInfoP g) {
		// Cleared before the null check, so a null response leaves an empty list instead of old
		// rows.
		lockGifts.clear();
		if (g != null) {
			moneyNumText.setText(""+g.getI_gold());
			if (!TextUtils.isEmpty(g.getPay_url())) {
				payUrl = g.getPay_url();
			}
			if(g.getRoom_lock() != null){
 				// Without room_lock data the day count keeps whatever it showed before.
 				lockDayText.setText(""+g.getRoom_lock().getLock_expire_day());
 			}
			if(g.getGifts() != null && lockGifts!=null){
				lockGifts.addAll(g.getGifts());
			}
  		}
		lockAdapter.notifyDataSetChanged();
	}
	@Override public void showDialogMoneys() {
		DialogHelper.getInstance().showRechargeDialog(LockRoomAcitivity.this, payUrl);
	}
	@Override public void sendSuccess(GiftBackP giftBackP) {
		if (giftBackP != null) {
			if(!TextUtils.isEmpty(giftBackP.getError_reason())){
				showToast(giftBackP.getError_reason());
			}
			moneyNumText.setText(""+giftBackP.getI_gold());
			// The lock-day text holds an integer only after dataSuccess saw a room_lock; otherwise
			// the count starts from zero.
			int freezedays = 0;
			try {
				freezedays = Integer.parseInt(lockDayText.getText().toString());
			} catch (NumberFormatException e) {
				freezedays = 0;
			}
			// Adds the bought package's days, so 7 shown plus a 30-day package gives 37.
			freezedays = freezedays + giftBackP.getData().getExpire_day();
			lockDayText.setText("" + freezedays);
		}
	}
	@Override protected void onDestroy() {
		// Dialogs are dismissed before the base teardown so none stays bound to the finished
		// activity.
		DialogHelper.getInstance().dismissDialog();
		super.onDestroy();
	}

}
