/*
 * Fills rows of a hot-room ranking list from RoomsB entries, reusing the item_rank_list_ui row
 * layout, and asks the RoomRankPresenter for rooms when the list refreshes. The current tag goes
 * with every loadRooms call, and setTag replaces it for later loads. Each bind writes the rank,
 * rank value and hot icon. It then either masks the room or shows its name, image and country,
 * with a click that enters the room through the presenter.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.model.FRuntimeData;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.RoomRankPresenter;

public class HotRankListAdapter extends DataListAdapter<RoomsB> {

    private RoomRankListP rankList;
    private Context context;
    private RoomRankPresenter controller;
    private String tag;
    private ImageLoadPresenter imageLoader;

    public HotRankListAdapter(Context context, String tag, ListView mListview, RoomRankPresenter controller) {
        super(mListview);
        this.context = context;
        this.controller = controller;
        this.tag = tag;
        imageLoader = new ImageLoadPresenter(-1);

    }

    /**
     * Only stores the tag; the next refresh hook uses it.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Both hooks load rooms for the current tag. Only the boolean differs: true here, false in
     * onEndRefresh.
     */
    @Override
    protected void onBeginRefresh() {
        controller.loadRooms(true, tag);
    }

    @Override
    protected void onEndRefresh() {
        controller.loadRooms(false, tag);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotRankHolder holder;
        View view;
        // Views are inflated and looked up only when there is no recycled view, and the holder is
        // stored as the view tag. Unlike the charm list's holder, this one has no sex or segment
        // views.
        if (convertView == null) {
            holder = new HotRankHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_rank_list_ui, parent, false);

            holder.rankText = (TextView) view.findViewById(R.id.tv_rank_num);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.iv_user_icon);
            holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
            holder.valueView = (TextView) view.findViewById(R.id.tv_value);
            holder.typeView = (ImageView) view.findViewById(R.id.iv_type);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.countryView = (ImageView) view.findViewById(R.id.img_country);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (HotRankHolder) view.getTag();

        }
        final RoomsB rankB = getItemAt(position);
        holder.rankText.setText(rankB.getRank() + "");

        // Rank and rank value become text by concatenation, so a rank value of 1200 shows "1200".
        holder.valueView.setText(rankB.getRank_value() + "");
        holder.typeView.setImageResource(R.drawable.icon_rank_hot);

        // A hidden room gets the mystery avatar and name, an invisible country flag and a row that
        // is not clickable.
        if (rankB.isIs_hide_rank()) {
            holder.avatarView.setImageResource(R.drawable.icon_mystery_man);
            holder.nicknameView.setText(R.string.txt_nobility_mystery);
            holder.nicknameView.setTextColor(Color.parseColor("#FF999999"));
            holder.countryView.setVisibility(View.INVISIBLE);
            holder.itemLayout.setClickable(false);
        } else {
            // Name, image and country are reset first, so a recycled row does not keep the
            // previous entry's.
            holder.nicknameView.setText("");
            holder.nicknameView.setTextColor(Color.parseColor("#333333"));
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
            holder.countryView.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(rankB.getName())) {
                holder.nicknameView.setText(rankB.getName());
            }
            if (!TextUtils.isEmpty(rankB.getImage_small_url())) {
                imageLoader.displayImage(rankB.getImage_small_url(),
                        holder.avatarView, R.drawable.avatar_default_round);
            }

            // The country view becomes visible only when a flag URL exists. Otherwise the reset
            // above leaves it invisible.
            if (!TextUtils.isEmpty(rankB.getCountry_image_url())) {
                imageLoader.showImage(rankB.getCountry_image_url(), holder.countryView);
                holder.countryView.setVisibility(View.VISIBLE);

            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click enters the room directly if the runtime data marks it as current, or
                    // if it is unlocked. Only a locked room other than the current one goes
                    // through enterLockedRoom. Both enterRoom calls pass an empty string and the
                    // source label "hot_rank".
                    if (rankB.getId() == FRuntimeData.getInstance().getCurrentRoomId()) {
                        controller.enterRoom(rankB.getId(), rankB.getUser_id(), "", rankB.getChannel_name(), "hot_rank");
                    } else {
                        //进来其他的房间
                        if (rankB.isLock()) {
                            controller.enterLockedRoom(rankB.getId(),
                                    rankB.getUser_id(), rankB.getChannel_name());
                        } else {
                            controller.enterRoom(rankB.getId(), rankB.getUser_id(), "", rankB.getChannel_name(), "hot_rank");
                        }
                    }
                }
            });
        }

        return view;
    }

    /**
     * Holds one row's views for rebinding recycled rows.
     */
    static class HotRankHolder {
        TextView rankText;
        CircleImageView avatarView;
        TextView nicknameView;
        TextView valueView;
        ImageView typeView;
        LinearLayout itemLayout;
        ImageView countryView;
    }


}
