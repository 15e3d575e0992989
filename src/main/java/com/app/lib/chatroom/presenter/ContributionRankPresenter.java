/*
 * Shows a room's wealth ranking: a header view built by createView holds three podium slots, and
 * each page of ranking data is fetched through ApiController and handed to the RankView. On the
 * first page, the top entries are taken out of the response and drawn in the podium by
 * bindTopThree. Only the remaining entries reach view.showRank, and only when the request was
 * started with loadRank(true) and more than three users came back. createView must run before any
 * response arrives, because the callback writes into the header's widgets and reads the stored
 * Context. Tapping a visible podium slot opens that user's profile, using the id stored as the
 * slot's tag.
 */
package com.app.lib.chatroom.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.form.UserDetailForm;
import com.app.lib.chatroom.R;
import com.app.model.protocol.CoinsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CoinsB;
import com.app.presenter.ImageLoadPresenter;
import com.app.presenter.ProtocolPresenter;
import com.app.utils.ResourceUtils;
import com.app.view.BaseView2;
import com.app.widget.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ContributionRankPresenter extends ProtocolPresenter implements View.OnClickListener {

    /**
     * Shared API singleton, used for the ranking request and for reading the signed-in user.
     */
    private ApiController controller;
    /**
     * Last response that held at least one user. loadRank compares its page counters to decide
     * whether another page exists.
     */
    private CoinsP rankData;
    com.app.lib.chatroom.view.RankView view;
    /**
     * Rebuilt by initRankCallback before every request, so each request gets a fresh callback.
     */
    private DataCallback<CoinsP> rankCallback = null;
    private boolean isRequestRank = false;
    private ImageLoadPresenter imageLoader;
    private Context context;
    /**
     * Set only by loadRank(true) and cleared once the top three are split off. It makes a first
     * page of more than three users lose its top entries to the podium.
     */
    private boolean isOnlyRequestRank = false;

    private View layoutRank1;
    private View layoutRank2;
    private View layoutRank3;
    private CircleImageView avatar1;
    private CircleImageView avatar2;
    private CircleImageView avatar3;

    private TextView nickname1;
    private TextView nickname2;
    private TextView nickname3;
    /**
     * Default text colours read from the layout in createView. They are put back on a visible
     * entry after a hidden-rank entry has painted the same nickname grey.
     */
    private ColorStateList nicknameColor1;
    private ColorStateList nicknameColor2;
    private ColorStateList nicknameColor3;

    private ImageView grade1;
    private ImageView grade2;
    private ImageView grade3;

    private ImageView country1;
    private ImageView country2;
    private ImageView country3;

    private TextView wealth1;
    private TextView wealth2;
    private TextView wealth3;

    private ImageView sex1;
    private ImageView sex2;
    private ImageView sex3;

    private TextView medalLevel1;
    private TextView medalLevel2;
    private TextView medalLevel3;

    private TextView roomTimeText;

    /**
     * Runs when loadRank finds no further page: it shows the "no more data" toast and ends the
     * loading state without a request. The message content is ignored. The no-argument Handler
     * binds to the looper of the thread that builds the presenter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showToast(R.string.txt_data);
            view.requestDataFinish();
        }
    };

    public ContributionRankPresenter(com.app.lib.chatroom.view.RankView view) {
        super(view);
        this.view = view;
        controller = ApiController.getInstance();
        imageLoader = new ImageLoadPresenter(0);
    }

    @Override
    public BaseView2 getView() {
        return view;
    }

    /**
     * Used by onClick to compare the tapped id with the signed-in user's id.
     */
    public UserDetailP getCurrentUser() {
        return controller.getCurrentUser();
    }

    /**
     * Fills the three podium slots from up to three entries; index 0 goes to slot one, index 1 to
     * slot two, and index 2 to slot three. All slots are first made INVISIBLE, which keeps their
     * space in the layout, and then shown only for indexes present. With two entries, for example,
     * slot three stays invisible. topUsers never holds more than three entries, so the final else
     * branch handles only index 2.
     */
    private void bindTopThree(List<CoinsB> coinsBs) {
        layoutRank1.setVisibility(View.INVISIBLE);
        layoutRank2.setVisibility(View.INVISIBLE);
        layoutRank3.setVisibility(View.INVISIBLE);
        for (int i = 0; i < coinsBs.size(); i++) {
            if (i == 0) {
                layoutRank1.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(coinsBs.get(i).getWealth_value())) {
                    // Text is set only when a value is present, so an empty value leaves whatever
                    // the slot showed before.
                    wealth1.setText(coinsBs.get(i).getWealth_value() + "");
                }
                // The user id stored here is what onClick reads back when the slot is tapped.
                layoutRank1.setTag(coinsBs.get(i).getId());
                // Hidden-rank users get the mystery avatar and name in grey. Their click listener
                // is removed, so the slot opens no profile, and the sex and country icons are
                // hidden.
                if (coinsBs.get(i).isIs_hide_rank()) {
                    avatar1.setImageResource(R.drawable.icon_mystery_man);
                    nickname1.setText(R.string.txt_nobility_mystery);
                    nickname1.setTextColor(Color.parseColor("#FF999999"));
                    layoutRank1.setOnClickListener(null);
                    sex1.setVisibility(View.GONE);
                    country1.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(coinsBs.get(i).getAvatar_url())) {
                        imageLoader.loadImage(coinsBs.get(i).getAvatar_small_url(), avatar1);
                    }
                    nickname1.setTextColor(nicknameColor1);
                    if (!TextUtils.isEmpty(coinsBs.get(i).getNickname())) {
                        nickname1.setText(coinsBs.get(i).getNickname());
                    }
                    // The country icon is made visible only when a URL exists; otherwise its
                    // visibility stays as it was.
                    if (!TextUtils.isEmpty(coinsBs.get(i).getCountry_image_url())) {
                        country1.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(coinsBs.get(i).getCountry_image_url(), country1);
                    }
                    // Any non-zero sex value shows the male icon, and zero shows the female icon.
                    if (coinsBs.get(i).getSex() != 0) {
                        sex1.setVisibility(View.VISIBLE);
                        sex1.setImageResource(R.drawable.icon_user_detail_man);
                    } else {
                        sex1.setVisibility(View.VISIBLE);
                        sex1.setImageResource(R.drawable.icon_user_detail_women);
                    }
                    // A level icon is looked up only when a segment is present, and applied only
                    // for a positive resource id. A result of 0 leaves the previous icon in place.
                    int gradeInt = 0;
                    if (!TextUtils.isEmpty(coinsBs.get(i).getI_segment())) {
                        gradeInt = ResourceUtils.getLevelIconId(context, coinsBs.get(i).getI_segment(), coinsBs.get(i).getLevel());
                    }
                    if (gradeInt > 0) {
                        grade1.setImageResource(gradeInt);
                    }
                    // For example, a level of 12 shows as "LV.12".
                    medalLevel1.setText("LV." + coinsBs.get(i).getLevel());
                    layoutRank1.setOnClickListener(this);
                }
                // Ends the loop at the last entry, exactly where the loop bound would end it.
                if (coinsBs.size() == 1) {
                    break;
                }
            } else if (i == 1) {
                layoutRank2.setVisibility(View.VISIBLE);
                layoutRank2.setTag(coinsBs.get(i).getId());
                if (!TextUtils.isEmpty(coinsBs.get(i).getWealth_value())) {
                    wealth2.setText(coinsBs.get(i).getWealth_value() + "");
                }
                if (coinsBs.get(i).isIs_hide_rank()) {
                    avatar2.setImageResource(R.drawable.icon_mystery_man);
                    nickname2.setText(R.string.txt_nobility_mystery);
                    nickname2.setTextColor(Color.parseColor("#FF999999"));
                    layoutRank2.setOnClickListener(null);
                    sex2.setVisibility(View.GONE);
                    country2.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(coinsBs.get(i).getAvatar_url())) {
                        imageLoader.loadImage(coinsBs.get(i).getAvatar_small_url(), avatar2);
                    }
                    nickname2.setTextColor(nicknameColor2);
                    if (!TextUtils.isEmpty(coinsBs.get(i).getNickname())) {
                        nickname2.setText(coinsBs.get(i).getNickname());
                    }
                    if (!TextUtils.isEmpty(coinsBs.get(i).getCountry_image_url())) {
                        country2.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(coinsBs.get(i).getCountry_image_url(), country2);
                    }
                    if (coinsBs.get(i).getSex() != 0) {
                        sex2.setVisibility(View.VISIBLE);
                        sex2.setImageResource(R.drawable.icon_user_detail_man);
                    } else {
                        sex2.setVisibility(View.VISIBLE);
                        sex2.setImageResource(R.drawable.icon_user_detail_women);
                    }
                    layoutRank2.setOnClickListener(this);
                    int gradeInt = 0;
                    if (!TextUtils.isEmpty(coinsBs.get(i).getI_segment())) {
                        gradeInt = ResourceUtils.getLevelIconId(context, coinsBs.get(i).getI_segment(), coinsBs.get(i).getLevel());
                    }
                    if (gradeInt > 0) {
                        grade2.setImageResource(gradeInt);
                    }
                    medalLevel2.setText("LV." + coinsBs.get(i).getLevel());
                }
                if (coinsBs.size() == 2) {
                    break;
                }
            } else {
                layoutRank3.setVisibility(View.VISIBLE);
                layoutRank3.setTag(coinsBs.get(i).getId());
                if (!TextUtils.isEmpty(coinsBs.get(i).getWealth_value())) {
                    wealth3.setText(coinsBs.get(i).getWealth_value() + "");
                }
                if (coinsBs.get(i).isIs_hide_rank()) {
                    avatar3.setImageResource(R.drawable.icon_mystery_man);
                    nickname3.setText(R.string.txt_nobility_mystery);
                    nickname3.setTextColor(Color.parseColor("#FF999999"));
                    layoutRank3.setOnClickListener(null);
                    sex3.setVisibility(View.GONE);
                    country3.setVisibility(View.GONE);
                } else {
                    int gradeInt = 0;
                    if (!TextUtils.isEmpty(coinsBs.get(i).getI_segment())) {
                        gradeInt = ResourceUtils.getLevelIconId(context, coinsBs.get(i).getI_segment(), coinsBs.get(i).getLevel());
                    }
                    if (gradeInt > 0) {
                        grade3.setImageResource(gradeInt);
                    }
                    medalLevel3.setText("LV." + coinsBs.get(i).getLevel());
                    if (!TextUtils.isEmpty(coinsBs.get(i).getCountry_image_url())) {
                        country3.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(coinsBs.get(i).getCountry_image_url(), country3);
                    }
                    if (!TextUtils.isEmpty(coinsBs.get(i).getAvatar_url())) {
                        imageLoader.loadImage(coinsBs.get(i).getAvatar_small_url(), avatar3);
                    }
                    nickname3.setTextColor(nicknameColor3);
                    if (!TextUtils.isEmpty(coinsBs.get(i).getNickname())) {
                        nickname3.setText(coinsBs.get(i).getNickname());
                    }
                    if (coinsBs.get(i).getSex() != 0) {
                        sex3.setVisibility(View.VISIBLE);
                        sex3.setImageResource(R.drawable.icon_user_detail_man);
                    } else {
                        sex3.setVisibility(View.VISIBLE);
                        sex3.setImageResource(R.drawable.icon_user_detail_women);
                    }
                    layoutRank3.setOnClickListener(this);
                }
            }
        }

    }

    /**
     * 向服务器请求排名
     */
    public void loadRank(boolean isOnly) {
        initRankCallback();
        if (isOnly) {
            isOnlyRequestRank = true;
            controller.fetchRoomWealthRank(view.getPeriod(), null, rankCallback);
        } else {
            if (rankData != null && rankData.getCurrent_page() >= rankData.getTotal_page()) {
                handler.sendEmptyMessage(1);
            } else {
                controller.fetchRoomWealthRank(view.getPeriod(), rankData, rankCallback);
            }
        }
    }

    /**
     * Puts the view in its loading state and then builds the callback that loadRank hands to the
     * controller.
     */
    private void initRankCallback() {
        view.startRequestData();
        rankCallback = new DataCallback<CoinsP>() {
            @Override
            public void dataCallback(CoinsP obj) {
                if (checkCallbackData(obj, false)) {
                    if (obj.isErrorNone()) {
                        // An empty user list leaves rankData unchanged, so the paging check in
                        // loadRank still uses the previous page.
                        if (obj.getUsers() != null && obj.getUsers().size() > 0) {
                            rankData = obj;
                            if (obj.getCurrent_page() == 1) {
                                // Only page 1 feeds the podium; later pages go to the list
                                // unchanged.
                                splitTopUsers(obj);
                            }
                        }
                        // When splitTopUsers has removed the top three, showRank receives only the
                        // users from fourth place down.
                        view.showRank(obj);
                        view.requestDataFinish();
                    }
                    // The update time is written whenever checkCallbackData passes, even if the
                    // response carries an error. If updated_at is missing, formatTime returns ""
                    // and only the label and "(GMT+3)" appear.
                    roomTimeText.setText(context.getString(R.string.room_rank_time) + formatTime(obj) + "(GMT+3)");
                }
                // Ends the loading state on every path, including when checkCallbackData rejects
                // the response.
                view.requestDataFinish();
            }
        };
    }

    /**
     * The entries last sent to bindTopThree; rebuilt on every first page.
     */
    private List<CoinsB> topUsers;

    /**
     * For more than three users, the split happens only when the request came from loadRank(true).
     * The first three are copied here, removed from the response list that showRank receives, and
     * the flag is cleared. For three or fewer users, all of them are bound to the podium but also
     * stay in the response list. For example, 5 users give a podium of 3 and a list of 2, while 2
     * users give a podium of 2 and a list of 2.
     */
    private void splitTopUsers(CoinsP obj) {
        topUsers = new ArrayList<>();
        if (obj.getUsers().size() > 3) {
            if (isOnlyRequestRank) {
                topUsers.addAll(obj.getUsers().subList(0, 3));
                obj.getUsers().removeAll(topUsers);
                bindTopThree(topUsers);
                isOnlyRequestRank = false;
            }
        } else {
            topUsers.addAll(obj.getUsers().subList(0, obj.getUsers().size()));
            bindTopThree(topUsers);
        }

    }

    /**
     * Inflates the podium header, caches every slot widget, and keeps the Context for later string
     * and icon lookups. Each call replaces the cached references, so only the most recently
     * created header receives data.
     */
    public View createView(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_rank_list_top, null);
        avatar1 = (CircleImageView) contentView.findViewById(R.id.img_cb_avater_1);
        avatar2 = (CircleImageView) contentView.findViewById(R.id.img_cb_avater_2);
        avatar3 = (CircleImageView) contentView.findViewById(R.id.img_cb_avater_3);

        country1 = (ImageView) contentView.findViewById(R.id.img_country1);
        country2 = (ImageView) contentView.findViewById(R.id.img_country2);
        country3 = (ImageView) contentView.findViewById(R.id.img_country3);

        nickname1 = (TextView) contentView.findViewById(R.id.txt_contribution_nickname_1);
        nickname2 = (TextView) contentView.findViewById(R.id.txt_contribution_nickname_2);
        nickname3 = (TextView) contentView.findViewById(R.id.txt_contribution_nickname_3);
        nicknameColor1 = nickname1.getTextColors();
        nicknameColor2 = nickname2.getTextColors();
        nicknameColor3 = nickname3.getTextColors();

        grade1 = (ImageView) contentView.findViewById(R.id.img_contribution_grade_1);
        grade2 = (ImageView) contentView.findViewById(R.id.img_contribution_grade_2);
        grade3 = (ImageView) contentView.findViewById(R.id.img_contribution_grade_3);

        medalLevel1 = (TextView) contentView.findViewById(R.id.img_medal_1);
        medalLevel2 = (TextView) contentView.findViewById(R.id.img_medal_2);
        medalLevel3 = (TextView) contentView.findViewById(R.id.img_medal_3);

        wealth1 = (TextView) contentView.findViewById(R.id.txt_contribution_hb_1);
        wealth2 = (TextView) contentView.findViewById(R.id.txt_contribution_hb_2);
        wealth3 = (TextView) contentView.findViewById(R.id.txt_contribution_hb_3);

        sex1 = (ImageView) contentView.findViewById(R.id.txt_contribution_sex_1);
        sex2 = (ImageView) contentView.findViewById(R.id.txt_contribution_sex_2);
        sex3 = (ImageView) contentView.findViewById(R.id.txt_contribution_sex_3);
        layoutRank1 = contentView.findViewById(R.id.layout_rank_1);
        layoutRank2 = contentView.findViewById(R.id.layout_rank_2);
        layoutRank3 = contentView.findViewById(R.id.layout_rank_3);
        roomTimeText = (TextView) contentView.findViewById(R.id.txt_room_time);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the user id set in bindTopThree. Hidden-rank slots have no listener, so this
        // only runs for visible users.
        int userId = (Integer) v.getTag();
        UserDetailForm mForm = new UserDetailForm();
        // Both branches leave mForm.id equal to the tapped id.
        if (userId != getCurrentUser().getId()) {
            mForm.id = userId;
        } else {
            mForm.id = getCurrentUser().getId();
        }
        mForm.isFromRoom = true;
        mForm.isSMSRegister = true;
        getController().getIjumpControllerImpl().showUserDetail(mForm);

    }

    /**
     * Turns the response's updated_at value in seconds into an "HH:mm" string in GMT+3. For
     * example, 3600 becomes 3,600,000 ms, which is 01:00 UTC and formats as "04:00". A null
     * response or a non-positive timestamp yields "".
     */
    public String formatTime(CoinsP rank) {
        String timeString = "";
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        if (rank != null && rank.getUpdated_at() > 0L) {
            format.setTimeZone(TimeZone.getTimeZone("GMT+3"));
            timeString = format.format(new Date(rank.getUpdated_at() * 1000L));

        }
        return timeString;
    }

}
