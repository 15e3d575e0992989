/*
 * Binds call-history entries to rows of a ListView that extends DataListAdapter. Each row shows
 * the caller's avatar, nickname, relative time and a status icon with duration or status text. The
 * base class's refresh hooks are passed on to a CallHistoryCallback as refresh and load-more
 * requests. showHistories either replaces the rows with a response's list or clears them when the
 * response carries nothing.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.protocol.CallHistoriesP;
import com.app.model.protocol.bean.CallHistoriesB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.CallHistoryCallback;

/**
 * 最近通话适配器
 */

public class CallHistoryAdapter extends DataListAdapter<CallHistoriesB> {

    /**
     * Created in the constructor with the round default avatar as its placeholder.
     */
    private ImageLoadPresenter imageLoader = null;

    private Context context;

    private CallHistoryCallback callback;

    /**
     * The ListView goes to DataListAdapter; the callback receives the refresh and load-more
     * requests from the hooks below.
     */
    public CallHistoryAdapter(Context context, CallHistoryCallback callback, ListView view) {
        super(view);
        this.context = context;
        this.callback = callback;
        this.imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Entry from the base adapter's data for this row.
        final CallHistoriesB history = getItemAt(position);
        CallHistoryViewHolder holder = null;
        // A row is inflated only when no recycled view is given; its child views are cached in a
        // holder kept in the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            holder = new CallHistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_call_history, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_call_history);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_call_history_name);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.img_call_history_state);
            holder.durationText = (TextView) convertView.findViewById(R.id.txt_call_long);
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_call_time);
            convertView.setTag(holder);
        } else {
            holder = (CallHistoryViewHolder) convertView.getTag();
        }
        // The avatar is requested asynchronously, and only for a non-empty URL.
        if (! TextUtils.isEmpty(history.getAvatar_url())) {
            imageLoader.loadImageAsync(history.getAvatar_url(), holder.avatar, null);
        }
        if (! TextUtils.isEmpty(history.getNickname())) {
            holder.nameText.setText(history.getNickname());
        }
        // Always set, formatted relative to now by AppUtils.formatTimeAgo with the context.
        holder.timeText.setText(AppUtils.formatTimeAgo(history.getCreated_at(), context));
        // Call type 1 clears the status icon and the duration; only type 2 sets them,
        // from status 1 (accepted, with a duration) or any other status (hung up, with optional
        // text).
        if (history.getCall_type() == 1) {
            holder.statusIcon.setImageDrawable(null);
            holder.durationText.setText("");
        } else if (history.getCall_type() == 2) {
            if (history.getStatus() == 1) {
                holder.statusIcon.setImageResource(R.drawable.icon_call_records_accept);
                holder.durationText.setText(AppUtils.formatDuration(history.getDuration()));
            } else {
                holder.statusIcon.setImageResource(R.drawable.icon_call_records_hang_up);
                if (! TextUtils.isEmpty(history.getStatus_text())) {
                    holder.durationText.setText(history.getStatus_text());
                }
            }
        }
        return convertView;
    }

    /**
     * DataListAdapter hook, forwarded to the callback's refresh.
     */
    @Override
    protected void onBeginRefresh() {
        callback.refresh();
    }

    /**
     * DataListAdapter hook, forwarded to the callback's loadMore.
     */
    @Override
    protected void onEndRefresh() {
        callback.loadMore();
    }

    /**
     * A non-empty list replaces the rows through refreshData. A null response, null list or empty
     * list clears the items and notifies, so the ListView shows no rows.
     */
    public void showHistories(CallHistoriesP p) {
        if (p != null && p.getCall_histories() != null && p.getCall_histories().size() > 0) {
            refreshData(p.getCall_histories());
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }

    /**
     * Cached child views of one inflated row.
     */
    class CallHistoryViewHolder {

        CircleImageView avatar;

        TextView nameText;

        ImageView statusIcon;

        TextView durationText;

        TextView timeText;

    }

}
