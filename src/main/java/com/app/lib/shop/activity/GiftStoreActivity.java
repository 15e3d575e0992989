/*
 * Shows a store grid with three tabs (regular gifts, lucky-bag backpack items and nobility gifts)
 * and lets the user pick an item and a quantity to send to the user passed in as the activity
 * parameter. The selected state of the three tab views, kept in step with the adapter's tab type,
 * decides which list a refresh loads and which source string a send carries. Results come back
 * through the LuckyBagView callbacks: DataSuccess and getLuckyBagList fill the grid,
 * showGiftDialog records the chosen item, selectNum records the quantity, and requestDataFinish
 * stops the pull-to-refresh animation. LuckyBagPresenter is created lazily in getPresenter and
 * handed to the grid adapter.
 */
package com.app.lib.shop.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.listener.GiftNumSelectListener;
import com.app.form.UserForm;
import com.app.toast.ToastUtil;
import com.app.lib.shop.R;
import com.app.lib.shop.adapter.GiftNumAdapter;
import com.app.lib.shop.adapter.StoreGiftAdapter;
import com.app.lib.shop.presenter.LuckyBagPresenter;
import com.app.lib.shop.view.LuckyBagView;
import com.app.model.protocol.BackpacksP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNumInfo;
import com.app.presenter.BasePresenter;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

public class GiftStoreActivity extends BaseActivity implements View.OnClickListener,GiftNumSelectListener,LuckyBagView {
	private LuckyBagPresenter presenter;
    private TextView sendGiftTab;
    private TextView luckyBagTab;
	private TextView nobilityTab;
	private ImageView emptyView;
	private TextView totalMoneyText;
	private TextView numSelectorText;
	private RecyclerView giftNumList;
	private LinearLayout leftLayout;
	private PullToRefreshGridView giftGrid;
	private StoreGiftAdapter giftAdapter;
	private TextView diamondFillText;
	private ImageView backButton;
	private UserForm userForm;
	private int userId;
	private int diamond = 0;
	private int giftCount = 0;
	/**
	 * Recharge page for the recharge dialog; DataSuccess overwrites it only with a non-empty
	 * value, so it keeps the last one received.
	 */
	private String payUrl = "";
	/**
	 * Source tag sent with gifts from the send-gift and nobility tabs; the lucky-bag tab sends
	 * "profile" instead.
	 */
	private String sourceType = "gift_store";
	private String nickName = "";
	private String payType ="";
	/**
	 * Quantity sent with a gift; starts at 1 so a send works before anything is picked from the
	 * quantity list.
	 */
	private int selectedNum = 1;
	/**
	 * Zero means no item picked yet; the send button only shows a toast until showGiftDialog
	 * stores a positive id.
	 */
	private int selectedGiftId = 0;
	private TextView crystalsNumText;
	private GiftB selectedGift;
	/**
	 * The user's nobility level from the last DataSuccess, passed to the upgrade dialog when a
	 * nobility gift cannot be bought.
	 */
	private int peerageLevel;

	@Override
 	protected void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.activity_giftstore);
		super.onCreateContent(savedInstanceState);
		initViews();
		setListeners();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Closes any dialog the shared DialogHelper still shows so it does not outlive the visible
		// activity.
		DialogHelper.getInstance().dismissDialog();
	}
	private void initViews() {
		// The parameter is the receiving user's form; its user_id becomes the receiver of every
		// send and its nickname is kept only when non-empty.
		if (getParam() != null) {
			userForm = (UserForm) getParam();
		}
		if(!TextUtils.isEmpty(userForm.nickName)){
			nickName = userForm.nickName;
		}
		crystalsNumText = (TextView) findViewById(R.id.tv_crystals_num);  
		emptyView = (ImageView)findViewById(R.id.iv_gift_store_empty);
		backButton = (ImageView)findViewById(R.id.iv_gift_store_back);
		sendGiftTab = (TextView)findViewById(R.id.tv_gift_store_send_gift);
		luckyBagTab = (TextView)findViewById(R.id.tv_gift_store_lucky_bag);
		nobilityTab = (TextView)findViewById(R.id.tv_gift_store_nobility);
		numSelectorText = (TextView)findViewById(R.id.txt_seletor_nums);
		userId = userForm.user_id;
		totalMoneyText = (TextView)findViewById(R.id.txt_total_money);
		diamondFillText = (TextView)findViewById(R.id.txt_filling_diamond);
		giftGrid = (PullToRefreshGridView)findViewById(R.id.prl_view_gift);
		// BOTH enables pull-down and pull-up; the refresh listener decides per tab what each
		// gesture does.
		giftGrid.setMode(PullToRefreshBase.Mode.BOTH);
		giftAdapter = new StoreGiftAdapter(this,presenter,giftGrid.getRefreshableView());
		giftGrid.setAdapter(giftAdapter);
		leftLayout = (LinearLayout)findViewById(R.id.layout_left);
		giftNumList = (RecyclerView)findViewById(R.id.recycle_giftnum);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		giftNumList.setLayoutManager(linearLayoutManager);
		giftNumList.setHasFixedSize(false);
		giftNumList.setItemAnimator(new DefaultItemAnimator()); // default animation on child

		// Quantity choices come from the gift_num_des array, each entry parsed as a plain integer;
		// this activity is the listener, so a tap arrives in selectNum.
		GiftNumAdapter giftNumAdapter = new GiftNumAdapter(getGiftNums(), this);
		giftNumList.setAdapter(giftNumAdapter);

		backButton.setOnClickListener(this);
		sendGiftTab.setOnClickListener(this);
		luckyBagTab.setOnClickListener(this);
		nobilityTab.setOnClickListener(this);

		// The send-gift tab starts selected, so refreshes and sends follow the gift-store path
		// until another tab is tapped.
		sendGiftTab.setSelected(true);
	}
	//返回giftNum的List
	private List<GiftNumInfo> parseGiftNumDes(){
		List<GiftNumInfo> nums = new ArrayList<GiftNumInfo>();
		String[] array = getResources().getStringArray(R.array.gift_num_des);
		for(int i=0;i<array.length;i++){
			String numDes = array[i];
			GiftNumInfo info = new GiftNumInfo();
			String[] strArray = numDes.split("_");
			if(strArray.length == 2) {
				info.des = strArray[0];
				info.num = Integer.parseInt(strArray[1]);
				nums.add(info);
			}
		}
		return  nums;
	}
	private List<GiftNumInfo> getGiftNums(){
		List<GiftNumInfo> nums = new ArrayList<GiftNumInfo>();
		String[] array = getResources().getStringArray(R.array.gift_num_des);
		for(int i=0;i<array.length;i++){
			String numDes = array[i];
			GiftNumInfo info = new GiftNumInfo();
			// Each entry must be a bare integer such as "10"; any other text throws
			// NumberFormatException and stops the list from being built.
			info.num = Integer.parseInt(numDes);
			nums.add(info);
		}
		return  nums;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the list each time the activity comes to the foreground, including the first
		// time after creation.
		giftAdapter.beginRefresh();
	}

	private void setListeners() {
		giftGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Gift and nobility tabs reload through the adapter; the lucky-bag tab marks the
				// adapter refreshing and asks the presenter for backpack items, which come back in
				// getLuckyBagList.
				if (sendGiftTab.isSelected() || nobilityTab.isSelected()) {
					giftAdapter.beginRefresh();
				}else{
					giftAdapter.setRefreshing(true);
					presenter.loadLuckyBags();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Only the send-gift tab passes a pull-up to the adapter's endRefresh; on the
				// other tabs the pull-up starts no request here.
				if (sendGiftTab.isSelected()) {
					giftAdapter.endRefresh();
				}
			}
		});

		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppUtils.openUrl("url://m/products");
			}
		});

		numSelectorText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the quantity list; selectNum hides it again once a quantity is picked.
				if(giftNumList.getVisibility() == View.GONE) {
					giftNumList.setVisibility(View.VISIBLE);
				}else{
					giftNumList.setVisibility(View.GONE);
				}
			}
		});

		diamondFillText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both a picked item and a positive quantity are required before anything is sent.
				if (selectedGiftId<=0 || selectedNum<=0) {
					showToast(R.string.not_yet_chosen_given_gift);
				} else {
					if(sendGiftTab.isSelected()){
						presenter.sendGift(selectedGiftId, selectedNum, userId,sourceType);  //送出礼物
					}else if (luckyBagTab.isSelected()){
						// Lucky-bag items go out with source "profile" rather than sourceType.
						presenter.sendGift(selectedGiftId,selectedNum, userId,"profile");
					}else if (nobilityTab.isSelected()){
						// A nobility gift marked not buyable opens the upgrade dialog with its
						// required level and the user's peerageLevel and returns without sending;
						// when selectedGift is null the send goes ahead without this check.
						if(selectedGift != null){
							if(!selectedGift.isCan_buy()){
								ResourceUtils.showNobilityDialog(getActivity(),selectedGift.getPeerage_level(),peerageLevel,getString(R.string.txt_nobility_up));
								return;
							}
						}
						presenter.sendGift(selectedGiftId,selectedNum, userId,sourceType);  //送出礼物 sourceType = "gift_store"
					}
				}
			}
		});

	}

	@Override
	protected BasePresenter getPresenter() {
		// Created once and cached, so every caller of getPresenter and the grid adapter work with
		// the same presenter.
		if(presenter == null){
			presenter = new LuckyBagPresenter(this);
		}
		return presenter;
	}

	@Override
	public void DataSuccess(GiftInfoP giftInfoP) {
		// Balances are refreshed from each response; the diamond count is stored but only gold and
		// crystals are displayed.
		peerageLevel = giftInfoP.getUser_peerage_level();
		diamond = giftInfoP.getDiamond();
		totalMoneyText.setText("" + giftInfoP.getI_gold());
		crystalsNumText.setText("" + giftInfoP.getCrystals());

		if (!TextUtils.isEmpty(giftInfoP.getPay_url())) {
			payUrl = giftInfoP.getPay_url();
		}
		
		// A null or empty list shows the empty image and clears the grid, so items from the
		// previous tab do not stay visible.
		if(giftInfoP.getGifts() != null && giftInfoP.getGifts().size() > 0){
			emptyView.setVisibility(View.GONE);
			giftAdapter.setData(giftInfoP.getGifts());
		}else{
			emptyView.setVisibility(View.VISIBLE);
			giftAdapter.clearItems();
			giftAdapter.notifyDataSetChanged();
		}
	}
	//背包信息
	@Override
	public void getLuckyBagList(BackpacksP backpacksP) {
		// Same empty handling as DataSuccess, applied to backpack items.
		if (backpacksP.getBackpacks() != null && backpacksP.getBackpacks().size()>0) {
			emptyView.setVisibility(View.GONE);
			giftAdapter.setData(backpacksP.getBackpacks());
		} else {
			emptyView.setVisibility(View.VISIBLE);
			giftAdapter.clearItems();
			giftAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void showGiftDialog(final GiftB gift) {
		// Only stores the pick; nothing is sent until the send button is tapped.
		this.selectedGift = gift;
		selectedGiftId = gift.getId();
		payType = gift.getPay_type();	
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_gift_store_back) {
			finish();
		}else if (id == R.id.tv_gift_store_send_gift) {
 			// Tab types are 0 for send-gift, 1 for lucky-bag and 2 for nobility; tapping the tab
 			// that is already active returns early and avoids a duplicate reload.
 			if(giftAdapter.getTabType()==0){
 				return;
 			}
			// All three selected flags are set together because the refresh and send handlers
			// branch on them.
			sendGiftTab.setSelected(true);
			luckyBagTab.setSelected(false);
			nobilityTab.setSelected(false);
			 presenter.setLuckyBagMode(false);
			giftAdapter.setTabType(0);
			giftAdapter.beginRefresh();

		}else if(id == R.id.tv_gift_store_lucky_bag){
			if(giftAdapter.getTabType()==1){
 				return;
 			}
			sendGiftTab.setSelected(false);
			luckyBagTab.setSelected(true);
			nobilityTab.setSelected(false);
			giftAdapter.setTabType(1);
			presenter.setLuckyBagMode(true);
			luckyBagTab.setSelected(true);
			// This tab loads through the presenter instead of the adapter; the result arrives in
			// getLuckyBagList.
			giftAdapter.setRefreshing(true);
			presenter.loadLuckyBags();

		}else if (id == R.id.tv_gift_store_nobility) {
			if(giftAdapter.getTabType()==2){
 				return;
 			}
			sendGiftTab.setSelected(false);
			luckyBagTab.setSelected(false);
			nobilityTab.setSelected(true);
			giftAdapter.setTabType(2);
			presenter.setLuckyBagMode(false);
			nobilityTab.setSelected(true);
			giftAdapter.beginRefresh();
		}
		
	}
	@Override
	public void requestDataFail(String message) {
		ToastUtil.getInstance().showToast(getApplication(), message);
	}
	
	@Override
	public void requestDataFinish() {
		super.requestDataFinish();
		// Stops the pull-to-refresh spinner once the presenter reports a request finished, so a
		// failed load does not leave it spinning.
		giftGrid.onRefreshComplete();
	}
	@Override
	public void showNotEnoughPay() {
		// Called when the balance is too low; opens the recharge dialog with the last known
		// payUrl.
		DialogHelper.getInstance().showRechargeDialog(GiftStoreActivity.this, payUrl);
	}

	@Override
	public void sendSuccess(GiftBackP giftBackP) {
		// Balances are updated from every send result, and an error reason, when present, is shown
		// as a toast afterwards.
		totalMoneyText.setText(""+ giftBackP.getI_gold());
		crystalsNumText.setText("" + giftBackP.getCrystals());
		if(!TextUtils.isEmpty(giftBackP.getError_reason())){
			showToast(giftBackP.getError_reason());
		}
	}

 
	
	@Override
	public void selectNum(GiftNumInfo numInfo) {
		// Stores the chosen quantity, echoes it on the selector text and collapses the list.
		selectedNum = numInfo.num;
		numSelectorText.setText(""+numInfo.num);
		giftNumList.setVisibility(View.GONE);
	}

  
	@Override
	public void sendLuckBag(GiftBackP giftBackP) {
		
	}

}
