/*
 * Lists ThemeB topics as item_room_themes rows with an icon and a name. A selected theme shows the
 * close_topic text instead of its name. Tapping a row reports the theme's ID and prior selection
 * state to the MicListener, toggles that theme and clears every other selection, so at most one
 * stays selected. selectedPosition remembers the last tapped row for clearSelection.
 */
package com.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseProduct.R;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.ThemeB;
import com.app.panel.MicListener;
import com.app.presenter.ImageLoadPresenter;

import java.util.List;

public class ThemeAdapter extends BaseAdapter {
	private Context context;
	private List<ThemeB> themes;
	private ImageLoadPresenter imageLoader;
	private MicListener listener;
	/**
	 * Stays -1 until a row is tapped, then records the last tap even when that tap deselected the
	 * theme.
	 */
	int selectedPosition = -1;// 选中的位置

	public ThemeAdapter(Context context, List<ThemeB> themes, MicListener listener) {
		this.context = context;
		this.themes = themes;
		this.listener = listener;
		imageLoader = new ImageLoadPresenter(0);
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_room_themes, null);
		}
		ImageView emojiImage = ViewHolder.get(convertView, R.id.img_emoji_avatar);
		TextView emojiName = ViewHolder.get(convertView, R.id.txt_emoji_name);
		final ThemeB theme = themes.get(position);
        if(!TextUtils.isEmpty(theme.getIcon_url())){
			imageLoader.loadImage(theme.getIcon_url(),emojiImage);
        }
		// Because rows are reused, the label is set on both branches every bind.
		if (theme.isSeletor()) {
			emojiName.setText(context.getString(R.string.close_topic));
		} else {
			emojiName.setText(theme.getName());
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener receives the state before the toggle, so true means this tap is
				// deselecting the theme.
				listener.onSelectionChanged(theme.getId(), theme.isSeletor());
				theme.setSeletor(!theme.isSeletor());
				for (ThemeB themeB : themes) {// 取消其他项的选中状态
					if (themeB.isSeletor() && themeB != theme) {
						themeB.setSeletor(false);
					}
				}
				// The list is refreshed after the flags change, so every row's label reflects the
				// new selection.
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * 清除上次选中项的选中状态
	 */
	public void clearSelection() {
		// Unsets only the theme at the last tapped position. It leaves selectedPosition as it was
		// and does not refresh, so rows change on the next redraw.
		if (themes != null && themes.size() > 0 && selectedPosition >= 0) {
			themes.get(selectedPosition).setSeletor(false);
		}
	}

}
