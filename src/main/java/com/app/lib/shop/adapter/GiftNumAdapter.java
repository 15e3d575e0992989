/*
 * Shows a list of GiftNumInfo quantities in a RecyclerView, one row per entry. onCreateViewHolder
 * and onBindViewHolder hand off to createHolder and bindItem, which inflate item_gift_num and fill
 * each row with the entry's num. Tapping a row passes that entry to the ChatView's selectNum. The
 * list passed in is read directly, so the row count and the bound values follow whatever that list
 * holds.
 */
package com.app.lib.shop.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.view.ChatView;
import com.app.lib.shop.R;
import com.app.model.protocol.bean.GiftNumInfo;

import java.util.List;

public class GiftNumAdapter extends RecyclerView.Adapter{
    List<GiftNumInfo> nums;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindItem((GiftNumViewHolder)holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    private ChatView listener;
    public GiftNumAdapter(List<GiftNumInfo> nums,ChatView listener){
        this.nums = nums;
        this.listener = listener;
    }
    public GiftNumViewHolder createHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_num, parent, false);
        GiftNumViewHolder holder = new GiftNumViewHolder(rootView);
        return holder;
    }

    /**
     * The entry is final so the click listener keeps the entry for this position at bind time;
     * rebinding a recycled holder replaces that listener.
     */
    public void bindItem(GiftNumViewHolder holder, int i){
        final GiftNumInfo info = nums.get(i);
        holder.numText.setText(info.num + "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectNum(info);
            }
        });
        // Only the last row hides its divider, and every other row makes it visible again, because
        // a recycled holder may have been the last row before. With three entries, i=2 hides it,
        // while i=0 and i=1 show it.
        if (i== nums.size()-1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return nums.size();
    }

    class GiftNumViewHolder extends RecyclerView.ViewHolder{

        private View divider;
        private TextView numText;

        public GiftNumViewHolder(View itemView) {
            super(itemView);
            divider = itemView.findViewById(R.id.view);
            numText = (TextView)itemView.findViewById(R.id.tv_gift_num);
        }
    }
}
