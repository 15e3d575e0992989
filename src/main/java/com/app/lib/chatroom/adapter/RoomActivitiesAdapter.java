/*
 * Shows one icon image per GameB entry in a list. Rows are reused through a view holder kept in
 * each row's tag. setActivities swaps in a new list and redraws.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.GameB;
import com.app.presenter.ImageLoadPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动链接的adapter
 */

public class RoomActivitiesAdapter extends BaseAdapter {

    private ImageLoadPresenter imageLoader;

    private LayoutInflater mInflater;

    private List<GameB> activities = new ArrayList<>();

    public RoomActivitiesAdapter(Context context) {
        imageLoader = new ImageLoadPresenter(-1);
        mInflater = LayoutInflater.from(context);
    }

    public void setActivities(List<GameB> activities) {
        // Keeps a reference to the caller's list rather than a copy, so changes to that list show
        // up on the next redraw.
        this.activities = activities;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int i) {
        return activities.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GameB activity = activities.get(i);

        ActivityViewHolder holder;

        if (view == null) {
            view = mInflater.inflate(R.layout.layout_room_activites, viewGroup, false);
            holder = new ActivityViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ActivityViewHolder) view.getTag();
        }

        // An image is requested only for entries that have an icon URL, with a placeholder
        // drawable passed to the loader.
        if (!TextUtils.isEmpty(activity.getIcon())) {
            imageLoader.loadImage(activity.getIcon(), holder.iconView, R.drawable.icon_home_null);
        }

        return view;
    }

    class ActivityViewHolder {
        private ImageView iconView;

        public ActivityViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.image_room_activities);
        }
    }
}
