/*
 * Feeds one page of FaceItem objects to a GridView, inflating faceemoji_item_face cells and
 * reusing them through a ViewHolder stored in each cell's tag. Each cell renders as the delete
 * icon, as a blank placeholder when the item has no text, or as an image with its name.
 */
package com.app.chatinputmenu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
    /**
     * Captured once in the constructor, so getCount keeps reporting the original size if the list
     * changes later.
     */
    private int count = 0;
    private List<FaceItem> list;
    private LayoutInflater mInflater;

    class ViewHolder {
        public ImageView iv;
        public TextView tv;

        ViewHolder() {
        }
    }

    public FaceAdapter(Context context, List<FaceItem> list) {
        this.mInflater = LayoutInflater.from(context);
        this.list = list;
        this.count = list.size();
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int i) {
        return this.list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        FaceItem faceItem = this.list.get(i);
        // A null view means nothing is available for recycling. Otherwise the holder kept in the
        // tag saves repeated findViewById calls.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = this.mInflater.inflate(R.layout.faceemoji_item_face, null);
            viewHolder.iv = (ImageView) view.findViewById(R.id.item_iv_face);
            viewHolder.tv = (TextView) view.findViewById(R.id.item_tv_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The delete cell shows only its icon. A textless item clears the image so a recycled cell
        // does not show a previous face.
        if (faceItem.getResId() == R.drawable.faceemoji_face_del_icon) {
            view.setBackgroundDrawable(null);
            viewHolder.iv.setImageResource(faceItem.getResId());
        } else if (TextUtils.isEmpty(faceItem.getText())) {
            view.setBackgroundDrawable(null);
            viewHolder.iv.setImageDrawable(null);
        } else {
            viewHolder.iv.setTag(faceItem);
            viewHolder.iv.setImageResource(faceItem.getResId());
            viewHolder.tv.setText(faceItem.getText());
        }
        return view;
    }
}
