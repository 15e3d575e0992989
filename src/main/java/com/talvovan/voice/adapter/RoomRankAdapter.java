/*
 * Shows a room's wealth ranking in a ListView. The DataListAdapter base triggers onBeginRefresh
 * and onEndRefresh, which ask the RoomRankPresenter to load rankings for the stored room id.
 * getView binds each RoomRankB into a recycled row. Entries flagged as hidden show a mystery
 * avatar and label and cannot be clicked. Other entries show sex, nickname, avatar, level segment
 * and country, and open the user's detail screen on tap. Because rows are recycled, each branch
 * sets the views it uses, so state from the previous entry does not carry over.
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

import com.app.form.UserDetailForm;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.bean.RoomRankB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.RoomRankPresenter;
import com.talvovan.voice.utils.LevelResUtils;

public class RoomRankAdapter extends DataListAdapter<RoomRankB> {

    private Context context;
    private ImageLoadPresenter imageLoader;
    private String roomId;
    private RoomRankListP rankList;
    private RoomRankPresenter roomController;

    public RoomRankAdapter(Context context, String roomId, ListView listView, RoomRankPresenter roomController) {
        super(listView);
        this.context = context;
        this.roomController = roomController;
        this.roomId = roomId;
        imageLoader = new ImageLoadPresenter(-1);
    }

    /**
     * The room id is read on each refresh, so a change made here takes effect on the next load.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    @Override
    protected void onBeginRefresh() {
        // Passes true here and false from onEndRefresh, together with the current room id; the
        // presenter decides what each flag loads.
        roomController.loadRankingByType(true, roomId);
    }

    @Override
    protected void onEndRefresh() {
        roomController.loadRankingByType(false, roomId);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RoomRankViewHolder holder;
        if (convertView == null) {
            holder = new RoomRankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_list_ui, parent, false);
            holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank_num);
            holder.ivUserIcon = (CircleImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tv_value);
            holder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
            holder.ivSegment = (ImageView) convertView.findViewById(R.id.iv_segment);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.ivCountry = (ImageView) convertView.findViewById(R.id.img_country);
            convertView.setTag(holder);
        } else {
            holder = (RoomRankViewHolder) convertView.getTag();
        }

        final RoomRankB item = getItemAt(position);
        // Concatenating with an empty string makes the argument a CharSequence, so setText shows
        // the rank as text rather than treating an int as a resource id.
        holder.tvRank.setText("" + item.getRank());
        holder.tvValue.setText(item.getWealth_value());
        holder.ivType.setImageResource(R.drawable.icon_rank_wealth);

        // Hidden entries get fixed placeholder content and grey text. The sex, segment and country
        // icons are made invisible rather than gone, so the row keeps its layout.
        if (item.isIs_hide_rank()) {
            holder.ivUserIcon.setImageResource(R.drawable.icon_mystery_man);
            holder.tvNickname.setText(R.string.txt_nobility_mystery);
            holder.tvNickname.setTextColor(Color.parseColor("#FF999999"));
            holder.ivSex.setVisibility(View.INVISIBLE);
            holder.ivSegment.setVisibility(View.INVISIBLE);
            holder.ivCountry.setVisibility(View.INVISIBLE);
            // Only clickability is switched off, and a listener from an earlier bind stays
            // attached. When this row is reused for a visible entry, setOnClickListener in the
            // other branch makes it clickable again.
            holder.llItem.setClickable(false);
        } else {
            // 0 selects the women icon, 1 the man icon, and any other value the neutral one. Each
            // case sets VISIBLE because a hidden entry may have left the view invisible.
            if (item.getSex() == 0) {
                holder.ivSex.setImageResource(R.drawable.icon_user_detail_women);
                holder.ivSex.setVisibility(View.VISIBLE);
            } else if (item.getSex() == 1) {
                holder.ivSex.setImageResource(R.drawable.icon_user_detail_man);
                holder.ivSex.setVisibility(View.VISIBLE);
            } else {
                holder.ivSex.setVisibility(View.VISIBLE);
                holder.ivSex.setImageResource(R.drawable.icon_neutral_rect);
            }

            // An empty nickname clears whatever text the recycled view last had.
            holder.tvNickname.setTextColor(Color.parseColor("#333333"));
            if (!TextUtils.isEmpty(item.getNickname())) {
                holder.tvNickname.setText(item.getNickname());
            } else {
                holder.tvNickname.setText("");
            }

            // Without an avatar url the default image is set directly, replacing any image a
            // recycled row still shows.
            if (!TextUtils.isEmpty(item.getAvatar_small_url())) {
                imageLoader.loadImage(item.getAvatar_small_url(), holder.ivUserIcon, R.drawable.avatar_default_round);
            } else {
                holder.ivUserIcon.setImageResource(R.drawable.avatar_default_round);
            }

            // The segment icon is only made visible when a drawable id above 0 is found; otherwise
            // it stays hidden, as does the country icon without a url.
            holder.ivSegment.setVisibility(View.INVISIBLE);
            holder.ivCountry.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(item.getI_segment())) {
                // The lookup uses both the segment string and the level. A result of 0 or below
                // leaves the segment icon hidden.
                int id = LevelResUtils.levelDrawableId(context, item.getI_segment(), item.getLevel());
                if (id > 0) {
                    holder.ivSegment.setVisibility(View.VISIBLE);
                    holder.ivSegment.setImageResource(id);
                }
            }

            if (!TextUtils.isEmpty(item.getCountry_image_url())) {
                holder.ivCountry.setVisibility(View.VISIBLE);
                imageLoader.loadImage(item.getCountry_image_url(), holder.ivCountry);
            }
            // The listener captures this row's item. Each rebind replaces it with one that opens
            // the detail screen, by id, for the user now shown.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailForm form = new UserDetailForm();
                    form.id = item.getId();
                    RoomRankAdapter.this.roomController.getRankingController().goTo(UserDetailsActivity.class, form);
                }
            });
        }

        return convertView;
    }

    static class RoomRankViewHolder {
        TextView tvRank;
        CircleImageView ivUserIcon;
        TextView tvNickname;
        TextView tvValue;
        ImageView ivType;
        ImageView ivSex;
        ImageView ivSegment;
        LinearLayout llItem;
        ImageView ivCountry;
    }
}
