/*
 * Feeds a list of EmojiB items into a list-style view, one item_room_emoji row per entry. Each row
 * loads the emoji's image when it has a URL. When tapped, a row reports its position and item to
 * the EmojiListener given at construction. The list is held by reference, so the count follows its
 * current size.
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
import com.app.model.protocol.bean.EmojiB;
import com.app.panel.EmojiListener;
import com.app.presenter.ImageLoadPresenter;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {
	private Context context;
	private List<EmojiB> emojis;
	private ImageLoadPresenter imageLoader;

	public EmojiAdapter(Context context, List<EmojiB> emojis, EmojiListener listener) {
		this.context = context;
		this.emojis = emojis;
		this.listener = listener;
		imageLoader=new ImageLoadPresenter(0);
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	EmojiListener listener;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with a null parent means the XML root's layout parameters are not resolved
			// against the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_room_emoji, null);
		}
		ImageView emojiImage = ViewHolder.get(convertView, R.id.img_emoji_avatar);
		TextView emojiName = ViewHolder.get(convertView, R.id.txt_emoji_name);
		final EmojiB emoji = emojis.get(position);
        // A null or empty URL skips the loader and leaves the image view as it was.
        if(!TextUtils.isEmpty(emoji.getImage_url())){
			imageLoader.loadImage(emoji.getImage_url(),emojiImage);
        }
		// A fresh listener is set on every bind, so a reused row reports its current position and
		// emoji. When the listener is null, taps do nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.sendRoomEmoji(position, emoji);
				}
			}
		});
		return convertView;
	}
}
