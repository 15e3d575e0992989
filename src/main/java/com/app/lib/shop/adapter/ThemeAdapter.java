/*
 * Binds room themes to list rows and runs the buy or send flow when a row's button is tapped.
 * giftMode picks the row style: store rows show price, period and a buy or renew label, while
 * gift-mode rows show only the remaining days. A tap records the position on ThemePresenter, then
 * opens the nobility upgrade dialog for unbuyable themes, asks the user to create a room when the
 * current user has none, or shows a price confirm dialog that calls buyTheme. Rows are recycled
 * through ThemeHolder objects stored in view tags.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.api.ApiController;
import com.app.lib.shop.R;
import com.app.lib.shop.presenter.ThemePresenter;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThemeB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;
import com.app.widget.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends BaseAdapter {

	/**
	 * Replaced by reference in setThemes; starts as an empty list so getCount works before data
	 * arrives.
	 */
	private List<ThemeB> themes;
	private boolean giftMode;
	private Context context;
	private ImageLoadPresenter imageLoader;
	private ThemePresenter presenter;
	/**
	 * Passed to the nobility upgrade dialog for themes that cannot be bought.
	 */
	private int roomId;
	/**
	 * Implemented by the host to start room creation when the user confirms the create-room
	 * prompt.
	 */
	public interface CreateRoomListener{
		void onCreateRoom();
	}

	private CreateRoomListener createRoomListener;

	public ThemeAdapter(Context context, ThemePresenter presenter,boolean giftMode) {
		this.context = context;
		themes = new ArrayList<ThemeB>();
		imageLoader = new ImageLoadPresenter(-1);
		this.giftMode = giftMode;
		this.presenter = presenter;
	}

	public void setThemes(List<ThemeB> themes,int roomId) {
		this.themes = themes;
		this.roomId = roomId;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	public ThemeB getThemeAt(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getThemeAt(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ThemeHolder holder;
		View view;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// kept in the tag.
		if (convertView == null) {
			holder = new ThemeHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_room_theme_list, parent, false);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_theme);
			holder.statusText = (TextView) view.findViewById(R.id.tv_use_status);
			holder.useDayText = (TextView) view.findViewById(R.id.tv_use_day);
			holder.buyText = (TextView) view.findViewById(R.id.tv_theme_buy);
			holder.useDayIcon = (ImageView)view.findViewById(R.id.iv_use_day);
			holder.touchHintView = (ImageView)view.findViewById(R.id.iv_touch_hint);
			holder.periodText = (TextView)view.findViewById(R.id.tv_theme_period);
			holder.useDayBeforeText = (TextView)view.findViewById(R.id.tv_use_day_before);
			holder.periodLayout = (LinearLayout)view.findViewById(R.id.layout_theme_period);
			holder.nobilityIcon = (ImageView)view.findViewById(R.id.img_nobility);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ThemeHolder) view.getTag();
		}
		final ThemeB theme = getThemeAt(position);
		if(!TextUtils.isEmpty(theme.getIcon_url())) {
			imageLoader.loadImage(theme.getIcon_url(), holder.iconView, R.drawable.icon_theme_default);
		}

		if(!giftMode){
			holder.touchHintView.setVisibility(View.VISIBLE);
			holder.periodText.setVisibility(View.VISIBLE);
			holder.periodLayout.setVisibility(View.VISIBLE);

			//是否打折
			if (TextUtils.equals(theme.getPay_type(), "i_gold")) {
				if (theme.isIs_discount() && theme.isCan_buy()) {
					holder.useDayBeforeText.setVisibility(View.VISIBLE);
					holder.useDayText.setText(String.valueOf(theme.getDiscount_amount()));
					holder.useDayBeforeText.setText(String.valueOf(theme.getAmount()));
					holder.useDayBeforeText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					holder.useDayText.setTextColor(Color.parseColor("#FF0808"));
				} else {
					holder.useDayText.setText(String.valueOf(theme.getAmount()));
					holder.useDayText.setTextColor(Color.parseColor("#FFA308"));
					holder.useDayBeforeText.setVisibility(View.GONE);
				}
				holder.useDayIcon.setImageResource(R.drawable.icon_rank_wealth);
			} else {
				holder.useDayText.setText(String.valueOf(theme.getAmount()));
				holder.useDayIcon.setImageResource(R.drawable.icon_nobility_crystal);
				holder.useDayText.setTextColor(Color.parseColor("#9013FE"));
				holder.useDayBeforeText.setVisibility(View.GONE);
			}
			//使用时间长度
			holder.periodText.setText(theme.getExpire_day() + context.getString(R.string.day));
			// Themes already owned get the renew label, others the buy label.
			if(theme.isBuy_status()){
				holder.buyText.setText(context.getString(R.string.seat_continue));
			}else{
				holder.buyText.setText(context.getString(R.string.seat_buy));
			}
		}else{
			// Gift mode hides the price parts and shows remaining days; zero days switches to a
			// different icon and colour.
			holder.periodText.setVisibility(View.GONE);
			holder.useDayBeforeText.setVisibility(View.GONE);
			holder.periodLayout.setVisibility(View.GONE);

			holder.useDayText.setText(theme.getExpire_day() + context.getString(R.string.day));
			if(theme.getExpire_day() == 0){
				holder.useDayIcon.setImageResource(R.drawable.icon_seat_date);
				holder.useDayText.setTextColor(Color.parseColor("#6D7886"));
			}else{
				holder.useDayIcon.setImageResource(R.drawable.icon_theme_date);
				holder.useDayText.setTextColor(Color.parseColor("#FFA308"));
			}
		}
			// The nobility badge is set in both modes from the theme's required level.
			int nobilityIconId =ResourceUtils.getNobilitySmallIconId(context, theme.getPeerage_level());
			holder.nobilityIcon.setImageResource(nobilityIconId);

			holder.buyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is recorded before any check, so it is set even when the theme
					// cannot be bought or the dialog is cancelled.
					presenter.setThemeType(position);
					UserDetailP userDetailP = ApiController.getInstance().getCurrentUser();
					// Unbuyable themes stop here with the upgrade dialog; owned ones use the send
					// wording and the rest the upgrade wording.
					if(!theme.isCan_buy()){
						if(theme.isBuy_status()){
							ResourceUtils.showNobilityDialog(context, theme.getPeerage_level(),roomId,context.getString(R.string.txt_nobility_up_send));
						}else{
							ResourceUtils.showNobilityDialog(context, theme.getPeerage_level(),roomId,context.getString(R.string.txt_nobility_up));
						}
						return;
					}
					// A missing current user or a room id of zero or less means there is no room
					// yet, so the create-room prompt replaces the purchase.
					if (userDetailP==null||userDetailP.getRoom_id() <= 0) {
						showCreateRoomDialog();
					}else {
						showSendGiftDialog(getThemeAt(position));
					}
				}
			});

		return view;
		}

	public void setCreateRoomListener(CreateRoomListener createRoomListener) {
		this.createRoomListener = createRoomListener;
	}
	private void showCreateRoomDialog(){
		DialogHelper.getInstance().showMessageDialog(context, context.getString(R.string.theme_buy_create_room_hint),
				context.getString(R.string.txt_cancel),context.getString(R.string.create), new DialogHelper.DialogActionListener() {
					@Override
					public void onConfirm() {
						// Without a registered listener, confirming the prompt does nothing.
						if (createRoomListener!=null){
							createRoomListener.onCreateRoom();
						}
					}

					@Override
					public void onResult(Object obj) {

					}

					@Override
					public void onCancel() {

					}
				});
	}

/**
 * Holds a row's child views so recycled rows skip the findViewById lookups.
 */
class ThemeHolder {
	ImageView iconView;
	TextView statusText;
	TextView useDayText;
	TextView buyText;
	ImageView useDayIcon;
	ImageView touchHintView;
	TextView periodText;
	TextView useDayBeforeText;
	LinearLayout periodLayout;
	ImageView nobilityIcon;
}
	/**
	 * Returns "" for a null theme or when the template for its pay type is empty. Gold themes fill
	 * {#price#} with the discount amount when discounted and buyable, else the full amount; other
	 * pay types use the crystal template with the full amount, so amount 300 with "Buy for
	 * {#price#}" gives "Buy for 300".
	 */
	public String buildPriceText(String goldTextTemplate, String crystalTextTemplate, ThemeB theme){
	String text = "";
	if(theme == null){
		return text;
	}
	if(TextUtils.equals(theme.getPay_type(), "i_gold")){
		if(!TextUtils.isEmpty(goldTextTemplate)) {
			if (theme.isIs_discount() && theme.isCan_buy()) {
				text = goldTextTemplate.replace("{#price#}", theme.getDiscount_amount() + "");
			} else {
				text = goldTextTemplate.replace("{#price#}", theme.getAmount() + "");
			}
		}
	}else {
		if(!TextUtils.isEmpty(crystalTextTemplate)) {
			text = crystalTextTemplate.replace("{#price#}", theme.getAmount() + "");
		}
	}
	return text;
}
	/**
	 * Store mode uses send wording for owned themes and buy wording otherwise; gift mode always
	 * uses send wording. In every case confirming calls buyTheme with the theme id.
	 */
	public void showSendGiftDialog(final ThemeB theme) {
		String message="";
		if (!giftMode) {
			if (theme.isBuy_status()) {
   				message = buildPriceText(context.getString(R.string.txt_gifts_send), context.getString(R.string.txt_gifts_send_crystal),theme);
			} else {
   				message = buildPriceText(context.getString(R.string.txt_gifts_buy), context.getString(R.string.txt_gifts_buy_crystal), theme);
			}
		}else{
 			message = buildPriceText(context.getString(R.string.txt_gifts_send), context.getString(R.string.txt_gifts_send_crystal),theme);
    	}
		DialogHelper.getInstance().showRoomOutDialog(context, "", message, context.getString(R.string.txt_cancel),
				context.getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
					@Override public void onConfirm() {
						presenter.buyTheme(theme.getId());
 					}
					@Override public void onResult(Object o) {}
					@Override public void onCancel() {}
				});
	}

}
