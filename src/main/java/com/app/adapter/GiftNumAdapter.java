/*
 * Shows gift quantity options in a RecyclerView, one item_pop_gift_num row per GiftNumInfo.
 * Tapping a row hands that entry to the ChatView's selectNum, so the chat view decides what the
 * chosen quantity does.
 */
package com.app.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.baseProduct.R;
import com.app.view.ChatView;
import com.app.model.protocol.bean.GiftNumInfo;

import java.util.List;

public class GiftNumAdapter extends RecyclerView.Adapter< GiftNumAdapter.GiftNumViewHolder> {
     List<GiftNumInfo> nums;
     private ChatView selector;

    public GiftNumAdapter(List<GiftNumInfo> nums, ChatView selector) {
        this.nums = nums;
        this.selector = selector;
    }

    @NonNull
    @Override
    public GiftNumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, since RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_gift_num, parent, false);
        return new GiftNumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftNumViewHolder holder, int position) {
        final GiftNumInfo info = nums.get(position);
        // Concatenating with an empty string forces text. If num is an int, passing it straight to
        // setText would be read as a string resource ID.
        holder.numText.setText("" + info.num);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selector.selectNum(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return nums.size();
    }


    /**
     * Looks up the count TextView once per inflated row, so binding skips the lookup.
     */
    class GiftNumViewHolder extends RecyclerView.ViewHolder {
        private TextView numText;
        public GiftNumViewHolder(@NonNull View itemView) {
            super(itemView);
            numText = itemView.findViewById(R.id.tv_gift_num);
        }
    }
}
