/*
 * Lists past PK matches in a ListView through DataListAdapter and leaves loading to
 * PkHistoryPresenter. The onBeginRefresh hook calls loadHistory and the onEndRefresh hook calls
 * loadMore. Each row shows both sides' scores and nicknames, the PK type, the creation time and a
 * win, equal or fail icon per side. setData either replaces the items with a new batch or clears
 * them when the batch is empty.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.PkHistoryPresenter;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.PkRecordB;
import com.app.widget.DataListAdapter;

import java.util.List;

public class PkHistoryAdapter extends DataListAdapter<PkRecordB> {

    private Context context;

    private PkHistoryPresenter presenter;

    public PkHistoryAdapter(Context context, PkHistoryPresenter presenter, ListView listView) {
        super(listView);
        this.context = context;
        this.presenter = presenter;
    }

    @Override protected void onBeginRefresh() {
        presenter.loadHistory();
    }

    @Override protected void onEndRefresh() {
        presenter.loadMore();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_pk_history, parent, false);
        }
        // ViewHolder.get looks up each child by id inside the row view, so these lookups repeat on
        // every bind.
        final TextView oneNumberText = (TextView) ViewHolder.get(convertView, R.id.txt_left_number);
        final TextView twoNumberText = (TextView) ViewHolder.get(convertView, R.id.txt_right_number);
        final TextView twoNickNameText = (TextView) ViewHolder.get(convertView, R.id.txt_right_name);
        final TextView oneNickNameText = (TextView) ViewHolder.get(convertView, R.id.txt_left_name);
        final TextView pkTypeText = (TextView) ViewHolder.get(convertView, R.id.txt_pk_type);
        final TextView pkTimerText = (TextView) ViewHolder.get(convertView, R.id.txt_pk_timer);
        final ImageView pkWinOrFailTwo = (ImageView) ViewHolder.get(convertView, R.id.img_right_balance);
        final ImageView pkWinOrFailOne = (ImageView) ViewHolder.get(convertView, R.id.img_left_balance);

        PkRecordB pkStatusB = getItemAt(position);

        // Each side's score and nickname are set only when that side's user object is present. The
        // score is turned into text by string concatenation.
        if (pkStatusB.getLeft_pk_user() != null) {
            oneNumberText.setText(pkStatusB.getLeft_pk_user().getScore() + "");
            oneNickNameText.setText(pkStatusB.getLeft_pk_user().getNickname());
        }
        if (pkStatusB.getRight_pk_user() != null) {
            twoNumberText.setText(pkStatusB.getRight_pk_user().getScore() + "");
            twoNickNameText.setText(pkStatusB.getRight_pk_user().getNickname());
        }
        if (!TextUtils.isEmpty(pkStatusB.getPk_type())) {
            // The type "send_gift_user" selects the user-number label. Any other non-empty type
            // selects the money label, and an empty type leaves the label as it was.
            if (pkStatusB.getPk_type().equals("send_gift_user")) {
                pkTypeText.setText(context.getString(R.string.txt_pk_type_usernumber));
            } else {
                pkTypeText.setText(context.getString(R.string.txt_pk_type_money));
            }
        }
        if (!TextUtils.isEmpty(pkStatusB.getCreated_at_text())) {
            pkTimerText.setText(pkStatusB.getCreated_at_text());
        }

        // Outcome icons need both sides. Left 120 against right 80 gives left win and right fail;
        // equal scores give both the equal icon; otherwise the right side wins.
        if (pkStatusB.getLeft_pk_user() != null && pkStatusB.getRight_pk_user() != null) {
            if (pkStatusB.getLeft_pk_user().getScore() > pkStatusB.getRight_pk_user().getScore()) {
                pkWinOrFailOne.setImageResource(R.drawable.icon_pk_small_win);
                pkWinOrFailTwo.setImageResource(R.drawable.icon_pk_small_fail);
            } else if (pkStatusB.getLeft_pk_user().getScore() == pkStatusB.getRight_pk_user().getScore()) {
                pkWinOrFailOne.setImageResource(R.drawable.icon_pk_small_equal);
                pkWinOrFailTwo.setImageResource(R.drawable.icon_pk_small_equal);
            } else {
                pkWinOrFailOne.setImageResource(R.drawable.icon_pk_small_fail);
                pkWinOrFailTwo.setImageResource(R.drawable.icon_pk_small_win);
            }
        }

        return convertView;
    }

    /**
     * A non-empty batch goes to refreshData. An empty batch clears the items and redraws, so the
     * list shows nothing.
     */
    public void setData(List<PkRecordB> items) {
        if ( items.size() > 0 ) {
            refreshData(items);
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }
}
