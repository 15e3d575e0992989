/*
 * Shows a contribution ranking in a ListView through DataListAdapter. The refresh hooks call
 * ContributionRankPresenter.loadRank with true at the beginning and false at the end. Each row
 * shows rank, wealth value, avatar, nickname, sex, country, level text and medal. Hidden users
 * appear as a fixed mystery entry. Tapping a visible user opens user details through
 * ControllerProvider. setData appends each non-empty page of users and clears the list when a page
 * is empty.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.ContributionRankPresenter;
import com.app.model.ViewHolder;
import com.app.model.protocol.CoinsP;
import com.app.model.protocol.bean.CoinsB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;

public class RankAdapter extends DataListAdapter<CoinsB> {
    private Context context;
    private ContributionRankPresenter presenter;
    private ImageLoadPresenter imageLoader;

    public RankAdapter(Context context, ContributionRankPresenter presenter, ListView listView) {
        super(listView);
        this.context = context;
        this.presenter = presenter;
        this.imageLoader = new ImageLoadPresenter(0);
    }

    @Override
    protected void onBeginRefresh() {
        presenter.loadRank(true);
    }

    @Override
    protected void onEndRefresh() {
        presenter.loadRank(false);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final CoinsB coins=getItemAt(position);
        if(view==null)
            view=LayoutInflater.from(context).inflate(R.layout.item_rank_list, viewGroup, false);

        TextView txtRankingOrder=(TextView)ViewHolder.get(view,R.id.txt_ranking_order);
        CircleImageView imgRankingUrl=(CircleImageView) ViewHolder.get(view,R.id.icon_ranking_url);
        TextView txtRankingName=(TextView) ViewHolder.get(view,R.id.txt_ranking_name);
        TextView txtRankingVip=(TextView) ViewHolder.get(view,R.id.icon_ranking_level);
        TextView txtRankingMoney=(TextView) ViewHolder.get(view,R.id.txt_ranking_money);
        ImageView txtRanking=(ImageView) ViewHolder.get(view,R.id.txt_ranking_sex);
        ImageView icon_ranking_medal=(ImageView) ViewHolder.get(view,R.id.icon_ranking_medal);
        ImageView img_country = (ImageView) ViewHolder.get(view,R.id.img_country);
        RelativeLayout rankHintLayout = (RelativeLayout) ViewHolder.get(view, R.id.rl_cb_tion);
        // Any rank below 4 hides the rl_cb_tion layout, so rank 3 is hidden and rank 4 is shown.
        // That layout carries the click listener, so the top ranks have no tap target through it.
        if (coins.getRank()<4){
            rankHintLayout.setVisibility(View.GONE);
        }else{
            rankHintLayout.setVisibility(View.VISIBLE);
        }
        txtRankingOrder.setText(coins.getRank() + "");

        // An empty wealth value shows "0" instead of a blank.
        if(!TextUtils.isEmpty(coins.getWealth_value())){
            txtRankingMoney.setText(coins.getWealth_value());
        }else{
            txtRankingMoney.setText("0");
        }

        // Hidden users show a fixed avatar and name and hide sex and country; the click listener
        // is cleared in this branch.
        if(coins.isIs_hide_rank()){
            rankHintLayout.setOnClickListener(null);
            imgRankingUrl.setImageResource(R.drawable.icon_mystery_man);
            txtRankingName.setText(R.string.txt_nobility_mystery);
            txtRankingName.setTextColor(Color.parseColor("#FF999999"));
            txtRanking.setVisibility(View.GONE);
            img_country.setVisibility(View.GONE);
        }else{
            if (!TextUtils.isEmpty(coins.getAvatar_small_url()))
                imageLoader.loadImage(coins.getAvatar_small_url(), imgRankingUrl,R.drawable.img_load_default);
            else
                imgRankingUrl.setImageResource(R.drawable.img_load_default);

            if (!TextUtils.isEmpty(coins.getNickname()))
                txtRankingName.setText(coins.getNickname());
            else
                txtRankingName.setText("");

            // Sex 0 shows the women icon and 1 the man icon. Any other value shows the neutral
            // icon, so the sex view is always visible for non-hidden users.
            if (coins.getSex() == 0) {
                txtRanking.setVisibility(View.VISIBLE);
                txtRanking.setImageResource(R.drawable.icon_user_detail_women);
            }
            else if (coins.getSex()==1) {
                txtRanking.setVisibility(View.VISIBLE);
                txtRanking.setImageResource(R.drawable.icon_user_detail_man);
            }
            else {
                txtRanking.setVisibility(View.VISIBLE);
                txtRanking.setImageResource(R.drawable.icon_neutral_rect);
            }
            // The country flag is made visible and loaded only when a URL is present.
            if (!TextUtils.isEmpty(coins.getCountry_image_url())){
                img_country.setVisibility(View.VISIBLE);
                imageLoader.loadImage(coins.getCountry_image_url(),img_country);
            }

            // Level text is "LV." plus the number, so level 12 reads "LV.12".
            txtRankingVip.setText("LV." + coins.getLevel());
            if (!TextUtils.isEmpty(coins.getI_segment())) {
                // The medal comes from ResourceUtils using the segment and level. It is applied
                // only when a positive resource id comes back.
                int iconId = ResourceUtils.getLevelIconId(context, coins.getI_segment(), coins.getLevel());
                if (iconId > 0)
                    icon_ranking_medal.setImageResource(iconId);
            }

            // A new listener is attached on every bind and captures this row's CoinsB, so a
            // recycled row opens the user it now shows.
            rankHintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailForm userDetailForm = new UserDetailForm();
                    userDetailForm.isFromRoom = true;
                    userDetailForm.isSMSRegister = true;
                    // The form's id is set only for other users. When the row is the current user,
                    // the form is sent with its id untouched.
                    if (coins.getId() != presenter.getCurrentUser().getId()) {
                        userDetailForm.id = coins.getId();
                    }
                    ControllerProvider.getInstance().getIjumpControllerImpl().showUserDetail(userDetailForm);
                }
            });

        }
        return view;
    }

    public void setData(CoinsP p) {
        if ( p.getUsers() != null && p.getUsers().size() > 0 ) {
            // Appends the page, passing twice the page's user count as the second argument, so 20
            // users pass 40.
            appendPage(p.getUsers(), p.getUsers().size() * 2);
        } else {
            // A null or empty user list clears every item and redraws, rather than keeping the
            // pages loaded before.
            clearItems();
            notifyDataSetChanged();
        }
    }
}
