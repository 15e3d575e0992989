/*
 * Feeds a list widget with banner entries: each row is inflated once, its view holder is cached in
 * the row's tag, and on every bind the row gets the banner's image and a click that opens the
 * banner's link. setBanners swaps in a whole new list and asks the list to redraw.
 */
package com.lib.game.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.model.protocol.bean.BannerB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.widget.CircleImageView;
import com.lib.game.R;

import java.util.ArrayList;
import java.util.List;

public class EventsListAdapter extends BaseAdapter {
    private Context context;
    private List<BannerB> banners;
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(0);

    public EventsListAdapter(Context context) {
        this.context = context;
        banners = new ArrayList<>();
    }

    /**
     * Keeps the caller's list object itself, so later changes to it show up in the rows. It must
     * not be null, since getCount calls size on it.
     */
    public void setBanners(List<BannerB> banners) {
        this.banners = banners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Object getItem(int i) {
        return banners.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow list order, not the banner.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        EventsViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_events_list, viewGroup, false);
            viewHolder = new EventsViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (EventsViewHolder) view.getTag();
        }
        // Loading is skipped for an empty or null URL, and the image view then keeps whatever it
        // last showed.
        if (!TextUtils.isEmpty(banners.get(position).getImage_url())) {
            viewHolder.imageView.setCornerRadius(5, 5);
            imageLoader.loadImage(banners.get(position).getImage_url(), viewHolder.imageView);
        }
        // A new listener is set on every bind so it captures this row's position. It reads the
        // list only at click time, so it uses whatever list setBanners last installed.
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl(banners.get(position).getUrl());
            }
        });
        return view;
    }

    class EventsViewHolder {
        private CircleImageView imageView;

        public EventsViewHolder(View v) {
            imageView = (CircleImageView) v.findViewById(R.id.image_events);
        }
    }
}
