/*
 * Binds GiftB entries to item_gift_store rows for a list-style view, filling each row's picture,
 * name and price. Images go through an ImageLoadPresenter built with a default gift drawable,
 * which is passed again on each load. Every row gets a click listener, and the GiftListener passed
 * in is stored next to the list.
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
import com.app.model.protocol.bean.GiftB;
import com.app.panel.GiftListener;
import com.app.presenter.ImageLoadPresenter;

import java.util.List;

public class GiftStoreAdapter extends BaseAdapter {
    private Context context;
    private List<GiftB> gifts;
    private ImageLoadPresenter imageLoader;
    private GiftListener listener;

    public GiftStoreAdapter(Context context, List<GiftB> gifts, GiftListener listener) {
        this.context = context;
        this.listener = listener;
        this.gifts=gifts;
        imageLoader=new ImageLoadPresenter(R.drawable.img_load_defult_gift);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // The gift is fetched before any view work, so a position outside the list throws before
        // anything is inflated.
        final GiftB gift = gifts.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gift_store, viewGroup, false);
        }
        ImageView imgGift = ViewHolder.get(view, R.id.icon_gift_pic);
        TextView lab = ViewHolder.get(view, R.id.txt_gift_name);
        TextView txtGiftMoney = ViewHolder.get(view, R.id.txt_gift_money);
        // A null or empty URL skips loading and leaves whatever image the reused row already
        // showed.
        if (!TextUtils.isEmpty(gift.getImage_url())) {
            imageLoader.loadImage(gift.getImage_url(), imgGift,R.drawable.img_load_defult_gift);
        }
        // A null or empty name becomes an empty string, so the text "null" is never shown.
        lab.setText(!TextUtils.isEmpty(gift.getName()) ? gift.getName() : "");
        // The room_gold string joins only the second branch. A positive amount shows the bare
        // number: 50 shows "50". Zero or less shows "0" followed by the room_gold text.
        txtGiftMoney.setText(gift.getAmount() > 0 ? String.valueOf(gift.getAmount()) : "0" + context.getString(R.string.room_gold));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }
}
