/*
 * Fills rows of a charm ranking list from RoomRankB entries and asks the RoomRankPresenter for
 * data when the list refreshes. The adapter's tag goes with every load request, so setTag changes
 * which ranking the next refresh or append asks for. getView inflates item_rank_list_ui once per
 * row and caches its views in a CharmRankHolder kept in the row's tag. Each bind writes the rank,
 * charm value and icon. It then either masks the entry or shows the user's data, with a click that
 * opens that user's detail screen.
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

public class CharmRankListAdapter extends DataListAdapter<RoomRankB> {

    private RoomRankListP rankList;
    private Context context;
    private RoomRankPresenter controller;
    private String tag;
    private ImageLoadPresenter imageLoader;

    /**
     * The image loader is built here with -1, and every row this adapter binds shares it.
     */
    public CharmRankListAdapter(Context context, String tag, ListView mListview, RoomRankPresenter controller) {
        super(mListview);
        this.context = context;
        this.controller = controller;
        this.tag = tag;
        imageLoader = new ImageLoadPresenter(-1);

    }

    /**
     * Only stores the tag. Nothing is reloaded here; the new tag takes effect on the next refresh
     * hook.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Both refresh hooks request the ranking for the current tag. They differ only in the boolean
     * passed: true here, false in onEndRefresh.
     */
    @Override
    protected void onBeginRefresh() {
        controller.loadRanking(true, tag);
    }

    @Override
    protected void onEndRefresh() {
        controller.loadRanking(false, tag);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CharmRankHolder holder;
        View view;
        // A null convertView means a new row. The layout is inflated and its views are looked up
        // once, and the holder is stored as the view's tag so later binds of a recycled row skip
        // findViewById.
        if (convertView == null) {
            holder = new CharmRankHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_rank_list_ui, parent, false);

            holder.rankText = (TextView) view.findViewById(R.id.tv_rank_num);
            holder.avatarView = (CircleImageView) view.findViewById(R.id.iv_user_icon);
            holder.nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
            holder.valueView = (TextView) view.findViewById(R.id.tv_value);
            holder.typeView = (ImageView) view.findViewById(R.id.iv_type);
            holder.sexView = (ImageView) view.findViewById(R.id.iv_sex);
            holder.segmentView = (ImageView) view.findViewById(R.id.iv_segment);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            holder.countryView = (ImageView) view.findViewById(R.id.img_country);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CharmRankHolder) view.getTag();

        }
        final RoomRankB rankB = getItemAt(position);
        // The rank becomes text by string concatenation, so rank 3 shows "3". The charm value is
        // set exactly as getCharm_value returns it.
        holder.rankText.setText(rankB.getRank() + "");


        holder.valueView.setText(rankB.getCharm_value());
        holder.typeView.setImageResource(R.drawable.icon_rank_charm);

        // A hidden entry shows the mystery avatar and name, hides the sex, segment and country
        // views, and marks the row not clickable.
        if (rankB.isIs_hide_rank()) {
            holder.avatarView.setImageResource(R.drawable.icon_mystery_man);
            holder.nicknameView.setText(R.string.txt_nobility_mystery);
            holder.nicknameView.setTextColor(Color.parseColor("#FF999999"));
            holder.sexView.setVisibility(View.INVISIBLE);
            holder.segmentView.setVisibility(View.INVISIBLE);
            holder.countryView.setVisibility(View.INVISIBLE);
            holder.itemLayout.setClickable(false);
        } else {
            // Sex 0 picks the women icon, 1 the man icon, and any other value the neutral icon.
            // Each case sets the view visible again, because the hidden branch may have made it
            // invisible on this recycled row.
            if (rankB.getSex() == 0) {
                holder.sexView.setImageResource(R.drawable.icon_user_detail_women);
                holder.sexView.setVisibility(View.VISIBLE);
            } else if (rankB.getSex() == 1) {
                holder.sexView.setVisibility(View.VISIBLE);
                holder.sexView.setImageResource(R.drawable.icon_user_detail_man);
            } else {
                holder.sexView.setVisibility(View.VISIBLE);
                holder.sexView.setImageResource(R.drawable.icon_neutral_rect);
            }
            // Name, avatar, segment and country are reset first, so with an empty nickname,
            // avatar URL, segment or country a recycled row does not keep the previous entry's.
            holder.nicknameView.setText("");
            holder.avatarView.setImageResource(R.drawable.avatar_default_round);
            holder.segmentView.setVisibility(View.INVISIBLE);
            holder.countryView.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(rankB.getNickname())) {
                holder.nicknameView.setText(rankB.getNickname());
                holder.nicknameView.setTextColor(Color.parseColor("#333333"));
            }
            if (!TextUtils.isEmpty(rankB.getAvatar_small_url())) {
                imageLoader.displayImage(rankB.getAvatar_small_url(),
                        holder.avatarView, R.drawable.avatar_default_round);
            }

            if (!TextUtils.isEmpty(rankB.getI_segment())) {
                // LevelResUtils maps the segment string and the level to a drawable id for this
                // row.
                int resId = LevelResUtils.levelDrawableId(context, rankB.getI_segment(), rankB.getLevel());
                // The segment icon is shown only for a positive resource id; a result of 0 or less
                // leaves the view hidden.
                if (resId > 0) {
                    holder.segmentView.setVisibility(View.VISIBLE);
                    holder.segmentView.setImageResource(resId);
                }
            }
            if (!TextUtils.isEmpty(rankB.getCountry_image_url())) {
                holder.countryView.setVisibility(View.VISIBLE);
                imageLoader.showImage(rankB.getCountry_image_url(), holder.countryView);
            }
            // The listener captures this bind's rankB, so a click opens the detail screen for the
            // entry shown now. That entry's id is passed in a UserDetailForm through the
            // presenter's ranking controller.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    UserDetailForm form = new UserDetailForm();
                    form.id = rankB.getId();
                    controller.getRankingController().goTo(UserDetailsActivity.class, form);
                }
            });
        }

        return view;
    }

    /**
     * Holds one row's views so a recycled row can be rebound without looking them up again.
     */
    static class CharmRankHolder {
        TextView rankText;
        CircleImageView avatarView;
        TextView nicknameView;
        TextView valueView;
        ImageView typeView;
        ImageView sexView;
        ImageView segmentView;
        LinearLayout itemLayout;
        ImageView countryView;
    }


}
