/*
 * Shows room labels as "#name" text items in an AdapterView and tracks at most one selected label
 * by its list index. selectLabel and setLabels change that index, and getSelectedLabelId reads it.
 * getView draws the highlight only in selectable mode; otherwise every label is drawn as selected,
 * with a fixed background and text colour.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.model.protocol.bean.RoomLabels;
import com.app.presenter.ImageLoadPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.HomePresenter;

import java.util.ArrayList;
import java.util.List;

public class LabelAdpter extends BaseAdapter {

    private List<RoomLabels> labels = new ArrayList<>();

    private Context context;
    private HomePresenter labelPresenter;
    private ImageLoadPresenter imageLoader;

    /**
     * Index into labels, with -1 meaning no selection.
     */
    private int selectedIndex = -1;
    private LabelSelectListener selectListener;
    private LayoutInflater inflater;

    private boolean selectable = false;

    public int getSelectedLabelId() {
        // No selection reports id 0.
        if (selectedIndex < 0) {
            return 0;
        }
        return labels.get(selectedIndex).getId();
    }

    /**
     * description：默认选中某一个id
     */
    public void selectLabel(int selectId) {
        // Selects the first label whose id matches; with no match the previous selection stays and
        // no redraw happens.
        for (int i = 0; i < labels.size(); i++) {
            if (selectId == labels.get(i).getId()) {
                selectedIndex = i;
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void setLabels(List<RoomLabels> labels) {
        // Clears then copies; the old selected index is kept unless it points past the new
        // list, in which case the selection is cleared.
        this.labels.clear();
        // Copies the references into the adapter's own list, so later changes to the caller's list
        // do not reach the adapter.
        this.labels.addAll(labels);
        if (selectedIndex >= this.labels.size()) {
            selectedIndex = -1;
        }
        notifyDataSetChanged();
    }

    public List<RoomLabels> getLabels() {
        return labels;
    }

    public LabelAdpter(Context context) {
        this.context = context;
        this.labelPresenter = labelPresenter;
        imageLoader = new ImageLoadPresenter(R.drawable.icon_home_null);
        inflater = LayoutInflater.from(context);
    }

    public void setSelectListener(LabelSelectListener selectListener) {
        this.selectListener = selectListener;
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
        // Row ids are positions, so they change whenever the labels are replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RoomLabels label = labels.get(position);
        LabelHolder labelHolder;
        // Inflates a new row only when none is given; recycled rows reuse the holder stored in
        // their view tag.
        if (convertView == null) {
            convertView =inflater.inflate(R.layout.item_adapter_label, parent, false);
            labelHolder = new LabelHolder(convertView);
            labelHolder.nameView = (TextView) convertView.findViewById(R.id.item_label_name);
            convertView.setTag(labelHolder);
        } else {
            labelHolder = (LabelHolder) convertView.getTag();
        }

        labelHolder.nameView.setText("#" + label.getLabel_name());
        // In selectable mode only the row at selectedIndex is marked selected, and every other row
        // is explicitly unselected, so recycled views drop old state.
        if (selectable) {
            labelHolder.nameView.setSelected(position == selectedIndex);
        } else {
            // When not selectable, every row looks selected, with the label background drawable
            // and a fixed text colour.
            labelHolder.nameView.setSelected(true);
            labelHolder.nameView.setBackgroundResource(R.drawable.shape_label_select);
            labelHolder.nameView.setTextColor(Color.parseColor("#4090FF"));
        }

        return convertView;
    }

    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    class LabelHolder {
        private TextView nameView;

        public LabelHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.item_label_name);
        }
    }


    public interface LabelSelectListener {
        void onLabelSelected(RoomLabels label);
    }
}
