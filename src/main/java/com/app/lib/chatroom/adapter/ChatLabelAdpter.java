/*
 * Shows room labels as "#name" rows and keeps at most one of them highlighted. The labels live in
 * an internal list that setLabels refills, and the highlight is an index into that list. setLabels
 * clears the index, setSelectedId sets it by label id, and a click sets it by row. Each bound row
 * stores its position as a tag. The click handler reads that tag back, and selectPosition updates
 * the index, redraws the list and reports the chosen label to the listener.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.RoomLabels;
import com.app.presenter.ImageLoadPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for room labels with single selection; selectedPosition is -1 when nothing is selected,
 * and clicks move the selection and notify the listener, the selectable flag is not checked.
 */
public class ChatLabelAdpter extends BaseAdapter implements View.OnClickListener {

    private List<RoomLabels> labels = new ArrayList<RoomLabels>();

    private ImageLoadPresenter imageLoader;

    private Context context;

    private LayoutInflater mInflater;

    private OnLabelSelectedListener listener;

    private boolean selectable = false;

    private int selectedPosition = -1;


    public ChatLabelAdpter(Context context) {
        this.context = context;
        imageLoader = new ImageLoadPresenter(R.drawable.icon_home_null);
        mInflater = LayoutInflater.from(context);
    }


    /**
     * 获取选中的ID
     */
    public int getSelectedId() {
        // With nothing highlighted this returns 0 rather than a label id.
        if (selectedPosition < 0) {
            return 0;
        } else {
            // selectedPosition is reset by setLabels, so it always refers to the current list.
            RoomLabels room = labels.get(selectedPosition);
            return room.getId();
        }
    }

    /**
     * 根据标签ID，设置Adapter选中项
     */
    public void setSelectedId(int id) {
        // Scans in list order and stops at the first label whose id matches. When no label
        // matches, the current highlight stays and no redraw is requested.
        for (int i = 0; i < labels.size(); i++) {
            if (id == labels.get(i).getId()) {
                selectedPosition = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setLabels(List<RoomLabels> labels) {
        // Copies the given labels into the adapter's own list, so later changes to the caller's
        // list are not seen here. An empty list empties the adapter.
        this.labels.clear();
        this.labels.addAll(labels);
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, so changes made through it skip both notifyDataSetChanged
     * and the highlight reset in setLabels.
     */
    public List<RoomLabels> getLabels() {
        return labels;
    }

    public void setOnLabelSelectedListener(OnLabelSelectedListener listener) {
        this.listener = listener;
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RoomLabels label = labels.get(position);
        ChatLabelAdpter.LabelViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_chat_adapter_label, parent, false);
            holder = new ChatLabelAdpter.LabelViewHolder(convertView);
            holder.labelView = (TextView) convertView.findViewById(R.id.item_label_name);
            convertView.setTag(holder);
        } else {
            holder = (ChatLabelAdpter.LabelViewHolder) convertView.getTag();
        }

        // The text, the tag and the listener are set on every bind because a recycled row still
        // carries the position it showed before.
        holder.labelView.setText("#" + label.getLabel_name());
        // onClick reads this tag back as an Integer to learn which row was tapped.
        holder.labelView.setTag(position);
        holder.labelView.setOnClickListener(this);

        // Both branches are needed, since a recycled row may still be marked selected from its
        // earlier position.
        if (position == selectedPosition) {
            holder.labelView.setSelected(true);
        } else {
            holder.labelView.setSelected(false);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        selectPosition(position);
    }

    /**
     * Updates the highlight and notifies the registered OnLabelSelectedListener.
     */
    private void selectPosition(int position) {
        // Tapping the row that is already highlighted keeps it highlighted and calls the listener
        // again; there is no deselect.
        selectedPosition = position;
        this.notifyDataSetChanged();
        if (listener != null) {
            listener.onLabelSelected(labels.get(position));
        }
    }


    /**
     * 标签选择监听接口
     */
    public interface OnLabelSelectedListener {

        void onLabelSelected(RoomLabels label);
    }

    class LabelViewHolder {

        private TextView labelView;

        public LabelViewHolder(View view) {
            labelView = (TextView) view.findViewById(R.id.item_label_name);
        }
    }
}
