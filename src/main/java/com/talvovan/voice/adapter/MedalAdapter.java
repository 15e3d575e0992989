/*
 * Shows a list of medals with their name and image. In edit mode it outlines medals that are in
 * use or selected with a solid background and all others with a dotted one. Outside edit mode no
 * background is drawn. A medal's selection is stored on its own MedalB selected flag.
 * selectedPosition is a separate value that is only stored and returned, and getView never reads
 * it.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.MedalB;
import com.app.presenter.ImageLoadPresenter;
import com.talvovan.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章列表适配器
 */

public class MedalAdapter extends BaseAdapter {

    private static final int TYPE_ONE = 0;

    private static final int TYPE_TWO = 1;

    private static final int TYPE_THREE = 2;

    private boolean editMode = false;

    private Context context;

    private List<MedalB> medals;

    /**
     * -1 marks no position; it changes only through setSelectedPosition.
     */
    private int selectedPosition = -1;

    private ImageLoadPresenter imageLoader;

    public MedalAdapter(Context context) {
        this.context = context;
        medals = new ArrayList<MedalB>();
        imageLoader = new ImageLoadPresenter(- 1);
    }

    /**
     * Replaces the list by reference and redraws; the list must not be null, because getCount and
     * clearSelection use it directly.
     */
    public void setMedals(List<MedalB> medals) {
        this.medals = medals;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Redraws, because the background choice in getView depends on this flag.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Medals already in use are ignored. Otherwise this only sets the flag and never unsets the
     * others, so selecting 1 and then 3 leaves both selected unless clearSelection runs in
     * between.
     */
    public void selectMedal(int position) {
        if (medals.get(position).isIs_using()) {
            return;
        }
        medals.get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Does not notify; the list redraws only on a later call that does, such as selectMedal or
     * setEditMode.
     */
    public void clearSelection() {
        for (MedalB medal : medals) {
            medal.setSelected(false);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MedalB> getMedals() {
        return medals;
    }

    @Override
    public int getCount() {
        return medals.size();
    }

    @Override
    public Object getItem(int position) {
        return getMedal(position);
    }

    public MedalB getMedal(int position) {
        return medals.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MedalViewHolder holder = null;
        if (convertView == null) {
            holder = new MedalViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.medal_item_layout_ui, parent, false);
            holder.background = (FrameLayout) convertView.findViewById(R.id.fl_medal_background);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_medal_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_medal_name);
            holder.expireLayout = (LinearLayout) convertView.findViewById(R.id.ll_medal_expire_time);
            holder.expireText = (TextView) convertView.findViewById(R.id.tv_medal_expire_time);
            convertView.setTag(holder);
        } else {
            holder = (MedalViewHolder) convertView.getTag();
        }
        MedalB medal = getMedal(position);
        // Name and image are written only when present.
        if (! TextUtils.isEmpty(medal.getName())) {
            holder.nameText.setText(medal.getName());
        }
        if (! TextUtils.isEmpty(medal.getImage_url())) {
            imageLoader.loadImage(medal.getImage_url(), holder.image);
        }
        if (editMode) {
            // In edit mode a medal that is in use counts as highlighted even when its selected
            // flag is false.
            if (medal.isIs_using() || medal.isSelected()) {
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.shape_medal_item_background));
            } else {
                holder.background.setBackground(context.getResources().getDrawable(R.drawable.shape_medal_item_dotted_background));
            }
        } else {
            holder.background.setBackground(null);
        }
        return convertView;
    }

    /**
     * Cached child views of one inflated row.
     */
    private class MedalViewHolder {

        private FrameLayout background;

        private ImageView image;

        private TextView nameText;

        private LinearLayout expireLayout;

        private TextView expireText;

    }

}
