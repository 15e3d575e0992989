package com.app.lib.shop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.shop.R;
import com.app.lib.shop.presenter.LuckyBagPresenter;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;
import com.app.widget.PagedGridAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows store gifts in a paged GridView through PagedGridAdapter, answering its load hooks by
 * asking the LuckyBagPresenter for gifts. tabType picks both what is loaded and how the price cell
 * looks. A position-keyed checkedStates map marks the highlighted cell. setData must run before
 * cells are bound, since it seeds a false flag for every position that getView then unboxes.
 * Tapping a cell moves the highlight to it and asks the presenter to show that gift's dialog.
 */
public class StoreGiftAdapter extends PagedGridAdapter<GiftB> {

	private Context context;// 上下文对象
	private LuckyBagPresenter storeListener;// 商城事件监听
	private ImageLoadPresenter imageLoader;// 图片加载类
	private int tabType = 0;// 0:金币礼物,1:显示数量,其他:爵位礼物
	private Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param storeListener
	 * @param gridView
	 */
	public StoreGiftAdapter(Context context, LuckyBagPresenter storeListener, GridView gridView) {
		super(gridView);
		this.context = context;
		this.storeListener = storeListener;
		imageLoader = new ImageLoadPresenter(R.drawable.img_load_defult_gift);
	}

	@Override
	protected void onLoadStart() {
		// Only tab 2 loads pay type "crystal"; tabs 0, 1 and any other value load "i_gold".
		if(tabType == 2){
			storeListener.loadGiftsByType("crystal");
		}else{
			storeListener.loadGiftsByType("i_gold");
		}
	}

	@Override
	protected void onLoadEnd() {
		// Later pages go through loadMoreGifts, which, unlike the first load, takes no type
		// argument.
		storeListener.loadMoreGifts();
	}
	
	/**
	 * 设置类型
	 * 
	 * @param type
	 */
	public void setTabType(int type){
		// Only stores the value: nothing is reloaded or redrawn here, so cells bound earlier keep
		// their old style until the next load or refresh.
		this.tabType = type;
	}
	
	/**
	 * 获取当前的类型
	 * 
	 * @return
	 */
	public int getTabType(){
		return tabType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GiftB gift = getItemAt(position);
		StoreGiftViewHolder storeGiftViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gift_shop_store, parent, false);
			storeGiftViewHolder = new StoreGiftViewHolder();
			storeGiftViewHolder.picture = (ImageView) convertView.findViewById(R.id.icon_gift_pic);
			storeGiftViewHolder.nameText = (TextView) convertView.findViewById(R.id.txt_gift_name);
			storeGiftViewHolder.moneyText = (TextView) convertView.findViewById(R.id.txt_gift_money);
			storeGiftViewHolder.tipText = (TextView) convertView.findViewById(R.id.txt_special_tip);
			storeGiftViewHolder.payTypeIcon = (ImageView) convertView.findViewById(R.id.icon_pay_type);
			storeGiftViewHolder.background = convertView.findViewById(R.id.view_item_gift);
			storeGiftViewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.img_gift_peerage_level);
			storeGiftViewHolder.notBuyText = (TextView) convertView.findViewById(R.id.tv_gift_not_buy);
			convertView.setTag(storeGiftViewHolder);
		} else {
			storeGiftViewHolder = (StoreGiftViewHolder) convertView.getTag();
		}
		/** 设置图片*/
		if(!TextUtils.isEmpty(gift.getImage_url())){
			imageLoader.loadImage(gift.getImage_url(), storeGiftViewHolder.picture, R.drawable.img_details_gift_default);
		}
		/** 设置名称*/
		storeGiftViewHolder.nameText.setText(!TextUtils.isEmpty(gift.getName())? gift.getName():"");

		// Tab 0 shows the amount with the wealth icon. Tab 1 shows the count with no icon, so
		// number 5 shows "X5". Any other tab shows the peerage icon, plus the crystal icon and
		// amount for buyable gifts or the not-buy label otherwise. Visibilities are set in each
		// branch because cells are recycled across tabs.
		if (tabType == 0) {
			storeGiftViewHolder.levelIcon.setVisibility(View.GONE);
			storeGiftViewHolder.notBuyText.setVisibility(View.GONE);
			storeGiftViewHolder.notBuyText.setVisibility(View.GONE);
			storeGiftViewHolder.payTypeIcon.setVisibility(View.VISIBLE);
			storeGiftViewHolder.payTypeIcon.setImageResource(R.drawable.icon_rank_wealth);
			storeGiftViewHolder.moneyText.setVisibility(View.VISIBLE);
			storeGiftViewHolder.moneyText.setTextColor(Color.parseColor("#FF566B"));
			storeGiftViewHolder.moneyText.setText(gift.getAmount() + "");
		} else if (tabType == 1) {
			storeGiftViewHolder.levelIcon.setVisibility(View.GONE);
			storeGiftViewHolder.notBuyText.setVisibility(View.GONE);
			storeGiftViewHolder.payTypeIcon.setVisibility(View.GONE);
			storeGiftViewHolder.moneyText.setVisibility(View.VISIBLE);
			storeGiftViewHolder.moneyText.setTextColor(Color.parseColor("#FF566B"));
			storeGiftViewHolder.moneyText.setText("X" + gift.getNumber());
		} else {
			if(gift.isCan_buy()){
				storeGiftViewHolder.payTypeIcon.setVisibility(View.VISIBLE);
				storeGiftViewHolder.payTypeIcon.setImageResource(R.drawable.icon_rank_crystal);
				storeGiftViewHolder.moneyText.setVisibility(View.VISIBLE);
				storeGiftViewHolder.moneyText.setTextColor(Color.parseColor("#AF54FF"));
				storeGiftViewHolder.moneyText.setText(gift.getAmount() + "");
				storeGiftViewHolder.notBuyText.setVisibility(View.GONE);
			} else{
				storeGiftViewHolder.payTypeIcon.setVisibility(View.GONE);
				storeGiftViewHolder.moneyText.setVisibility(View.GONE);
				storeGiftViewHolder.notBuyText.setVisibility(View.VISIBLE);
			}

			storeGiftViewHolder.levelIcon.setVisibility(View.VISIBLE);
			storeGiftViewHolder.levelIcon.setImageResource(ResourceUtils.getNobilitySmallIconId(context, gift.getPeerage_level()));
		}

		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears only the first checked position it finds and stops, which is enough while
				// at most one cell is checked. For example, with {0:false, 1:true, 2:false},
				// tapping cell 2 sets 1 to false and 2 to true, then opens the dialog.
				for(int i=0;i<checkedStates.size();i++){
					if(checkedStates.get(i)){
						checkedStates.put(i, false);
						notifyDataSetChanged();
						break;
					}
				}
				checkedStates.put(position, true);
				storeListener.showGiftDialog(gift);
				notifyDataSetChanged();
			}
		});
		if (checkedStates.get(position)) {
			storeGiftViewHolder.background.setBackground(context.getResources().getDrawable(R.drawable.shape_item_gift_seletor));
		} else {
			storeGiftViewHolder.background.setBackgroundColor(Color.parseColor("#ffffff"));
		}

		return convertView;
	}

	private class StoreGiftViewHolder {
		ImageView picture;//图片
		TextView nameText;//名称
		TextView moneyText;//钱
		TextView tipText;//暂时无用
		ImageView payTypeIcon;//货币属性
		View background;//背景框
		ImageView levelIcon;
		TextView notBuyText;
	}
	
	/**
	 * 初始化数据
	 * 
	 * @param gifts
	 */
	public void setData(List<GiftB> gifts){
		// Flags are reset before updateItems so the map covers the new list's positions, while
		// keys beyond the new size are left as they were.
		initSelected(gifts.size());
		updateItems(gifts, 200, 0);
		notifyDataSetChanged();
	}
	
	/**
	 * 初始化false
	 * 
	 * @param size
	 */
	private void initSelected(int size) {
		for (int i = 0; i < size; i++) {
			checkedStates.put(i, false);
		}
	}
}
