/*
 * Lists the available room labels and returns the one the user taps. onCreateContent asks the
 * presenter to load the labels, and the presenter delivers them through roomLabels. That callback
 * builds the adapter and attaches a click handler that puts the chosen label's id and name into
 * the result with RESULT_OK and closes the screen.
 */
package com.app.lib.chatroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.RoomLabelsView;
import com.app.lib.chatroom.presenter.RoomLabelsPresenter;
import com.app.model.protocol.bean.RoomLabels;

import java.util.List;

public class RoomLabelActivity extends BaseActivity implements RoomLabelsView {

    RoomLabelsPresenter presenter;
    ListView labelListView;
    RoomLabelAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(getString(R.string.room_label));
        labelListView = (ListView) findViewById(R.id.list_view_label);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list arrives later through roomLabels; until then the list view stays empty.
        presenter.loadLabels();
    }

    @Override
    protected BasePresenter getPresenter() {
        if(null == presenter){
            presenter = new RoomLabelsPresenter(this);
        }
        return presenter;
    }

    @Override
    public void roomLabels(List<RoomLabels> roomLabelsList) {
        // A new adapter is built each time a list is delivered, replacing any earlier one.
        adapter = new RoomLabelAdapter(this, roomLabelsList);
        labelListView.setAdapter(adapter);

        labelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The list position is used directly as the index into the adapter's list, which
                // is the same list the rows were drawn from.
                RoomLabels label = adapter.getLabels().get(position);

                Intent intent = new Intent();
                intent.putExtra("label_id",label.getId());
                // The label's name is returned as a String under "label_name", and its id under
                // "label_id".
                intent.putExtra("label_name",""+label.getLabel_name());

                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * Holds a row's TextView so that recycled rows skip the findViewById lookup.
     */
    private class ViewHolder {
        TextView labelText;
    }

    private class RoomLabelAdapter extends BaseAdapter {

        private List<RoomLabels> labels;
        private Context context;

        private RoomLabelAdapter(Context context, List<RoomLabels> labels) {
            super();
            this.context = context;
            this.labels = labels;
        }

        public List<RoomLabels> getLabels(){
          return labels;
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int i) {
            return getLabelAt(i);
        }

        public RoomLabels getLabelAt(int index) {
            return labels.get(index);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            final ViewHolder viewHolder;
            // A new row is inflated only when the ListView has none to reuse; otherwise the holder
            // stored in the view's tag is used again.
            if(view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_room_label_list, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.labelText = (TextView) view.findViewById(R.id.tv_label);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            final RoomLabels labels = getLabelAt(position);
            // Each row shows the label name with a "#" prefix, matching how the room info screen
            // shows labels.
            viewHolder.labelText.setText("#"+labels.getLabel_name());

            return view;
        }
    }
}
