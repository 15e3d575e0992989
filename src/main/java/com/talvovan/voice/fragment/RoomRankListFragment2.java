/*
 * Shows a ranked list of users for one time period (hour, day, week or month), with the first
 * three entries in a list header and the rest in a pull-to-refresh list, plus the current user's
 * own avatar and rank value. A tab click stores the chosen period, restyles the tabs and asks the
 * adapter to reload. Results come back through the RoomRankView callback showRoomRankList. That
 * callback either splits a fresh page between the header (bindRankList) and the adapter, or
 * appends a later page to the adapter. The presenter is created lazily in getPresenter, and the
 * header holder and the adapter are built once in onViewCreated. The users field keeps the last
 * bound list so header avatar clicks can open the matching profile.
 */
package com.talvovan.voice.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fragment.BaseListFragment;
import com.app.form.UserDetailForm;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.bean.RoomRankB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.RoomRankAdapter;
import com.talvovan.voice.presenter.RoomRankPresenter;
import com.talvovan.voice.utils.LevelResUtils;
import com.talvovan.voice.view.RoomRankView;

import java.lang.reflect.Field;
import java.util.List;

public class RoomRankListFragment2 extends BaseListFragment implements View.OnClickListener,RoomRankView {

    /**
     * Cached across view recreation, so onCreateView inflates the layout only the first time and
     * then returns the same view.
     */
    private View rootView;
    private RoomRankPresenter presenter;
    private TextView tvHour;
    private TextView tvDay;
    private TextView tvWeek;
    private TextView tvMonth;
    private CircleImageView ivMyAvatar;
    private ImageView ivRankType;
    private TextView tvMyValue;
    /**
     * Full list from the most recent first-page response; indexes 0 to 2 back the three header
     * avatars that onClick opens.
     */
    private List<RoomRankB> users;
    /**
     * Current ranking period key; it is passed to the adapter when the adapter is created and
     * again on every tab click.
     */
    private String period = "hour";
    private ImageLoadPresenter imageLoader;
    private PullToRefreshListView listView;
    private RoomRankAdapter adapter;
    /**
     * Built once per fragment instance; the null check in onViewCreated keeps the header from
     * being added to the ListView twice.
     */
    View headerView;
    RoomRankListFragment.TopThreeViews headerHolder;
    private ImageView ivTabLine;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the previously inflated root so the list, header and adapter survive the view
        // being torn down and rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_room_child_rank_list_ui, container, false);
        }
        // Registers the root with the base class, whose findView lookups in onViewCreated depend
        // on it being set first.
        setRootView(rootView);
        return rootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is looked up on rootView directly, while the other views go through the base
        // class's findView.
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list_view_rank);
        tvHour = (TextView) findView(R.id.tv_rank_hour);
        tvDay = (TextView) findView(R.id.tv_rank_day);
        tvWeek = (TextView) findView(R.id.tv_rank_week);
        tvMonth = (TextView) findView(R.id.tv_rank_month);
        ivMyAvatar = (CircleImageView) findView(R.id.iv_user_icon);
        ivRankType = (ImageView) findView(R.id.iv_type);
        tvMyValue = (TextView) findView(R.id.tv_value);
        ivTabLine = (ImageView) findView(R.id.iv_tab_bottom_line);
        tvHour.setOnClickListener(this);
        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        tvMonth.setOnClickListener(this);
        // A new loader is made on every onViewCreated, unlike the header and adapter, which are
        // created only once.
        imageLoader = new ImageLoadPresenter(-1);
        // Header, adapter and the first refresh are set up only on the first pass. The header must
        // be added before setAdapter, and the adapter must exist before beginRefresh starts the
        // initial load.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_view_room_rank_list, null);
            initHeaderViews(headerView);
            // BOTH enables pull-down and pull-up gestures, which map to the two callbacks of the
            // listener below.
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            ((ListView) listView.getRefreshableView()).addHeaderView(headerView);
            adapter = new RoomRankAdapter(getContext(), period, (ListView) listView.getRefreshableView(), presenter);
            ((ListView) listView.getRefreshableView()).setAdapter(adapter);
            adapter.beginRefresh();
        }
        // The listener is set again on every onViewCreated. It closes over the adapter field, so
        // it always drives the adapter instance created on the first pass.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.beginRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.endRefresh();
            }
        });

    }

    /**
     * Resets all four tabs to gray at 11sp, then marks the chosen one blue at 18sp. The order
     * matters: if the chosen tab were styled first, the reset would undo it. setTextSize(float)
     * takes scaled pixels.
     */
    private void highlightTab(TextView textView) {
        tvHour.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        tvDay.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        tvWeek.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        tvMonth.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        tvHour.setTextSize(11);
        tvDay.setTextSize(11);
        tvWeek.setTextSize(11);
        tvMonth.setTextSize(11);
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.blue_006BFF));
    }

    /**
     * One listener serves the three header avatars and the four period tabs. Each avatar case
     * checks the list size, so with only two entries a tap on the third avatar does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_icon1:
                if (users != null && users.size() >= 1) {
                    openUserDetail(users.get(0).getId());
                }

                break;
            case R.id.iv_user_icon2:
                if (users != null && users.size() >= 2) {
                    openUserDetail(users.get(1).getId());
                }

                break;
            case R.id.iv_user_icon3:
                if (users != null && users.size() >= 3) {
                    openUserDetail(users.get(2).getId());
                }

                break;
            case R.id.tv_rank_hour:
                // A period change is not applied to the list here; it takes effect through the
                // adapter calls after the switch.
                period = "hour";
                highlightTab(tvHour);
                ivTabLine.setImageResource(R.drawable.img_rank_bottom_start_line);
                break;
            case R.id.tv_rank_day:
                period = "day";
                highlightTab(tvDay);
                ivTabLine.setImageResource(R.drawable.img_rank_bottom_day_line);
                break;
            case R.id.tv_rank_week:
                period = "week";
                highlightTab(tvWeek);
                ivTabLine.setImageResource(R.drawable.img_rank_bottom_middle_line);
                break;
            case R.id.tv_rank_month:
                period = "month";
                highlightTab(tvMonth);
                ivTabLine.setImageResource(R.drawable.img_rank_bottom_end_line);
                break;
        }
        // Runs after the switch for every click this listener receives. It hands the current
        // period to the adapter and restarts loading from the first page. The null check covers
        // clicks arriving before onViewCreated has created the adapter.
        if (adapter != null) {
            adapter.setRoomId(period);
            adapter.beginRefresh();
        }
    }

    /**
     * Looks up the three podium slots in the header and stores their views in the holder that
     * bindRankList later fills. It also sets each slot's type icon once and makes the avatars
     * clickable through this fragment's onClick.
     */
    private void initHeaderViews(View headerView) {
        headerHolder = new RoomRankListFragment.TopThreeViews();

        headerHolder.top1Icon = (ImageView) headerView.findViewById(R.id.iv_user_icon1);
        headerHolder.top2Icon = (ImageView) headerView.findViewById(R.id.iv_user_icon2);
        headerHolder.top3Icon = (ImageView) headerView.findViewById(R.id.iv_user_icon3);

        headerHolder.top1Value = (TextView) headerView.findViewById(R.id.tv_rank_value1);
        headerHolder.top2Value = (TextView) headerView.findViewById(R.id.tv_rank_value2);
        headerHolder.top3Value = (TextView) headerView.findViewById(R.id.tv_rank_value3);

        headerHolder.top1CountryIcon = (ImageView) headerView.findViewById(R.id.img_country1);
        headerHolder.top2CountryIcon = (ImageView) headerView.findViewById(R.id.img_country2);
        headerHolder.top3CountryIcon = (ImageView) headerView.findViewById(R.id.img_country3);

        headerHolder.top1Nickname = (TextView) headerView.findViewById(R.id.tv_nickname1);
        headerHolder.top2Nickname = (TextView) headerView.findViewById(R.id.tv_nickname2);
        headerHolder.top3Nickname = (TextView) headerView.findViewById(R.id.tv_nickname3);

        headerHolder.top1TypeIcon = (ImageView) headerView.findViewById(R.id.iv_rank_type1);
        headerHolder.top2TypeIcon = (ImageView) headerView.findViewById(R.id.iv_rank_type2);
        headerHolder.top3TypeIcon = (ImageView) headerView.findViewById(R.id.iv_rank_type3);
        headerHolder.top1TypeIcon.setImageResource(R.drawable.icon_rank_wealth);
        headerHolder.top2TypeIcon.setImageResource(R.drawable.icon_rank_wealth);
        headerHolder.top3TypeIcon.setImageResource(R.drawable.icon_rank_wealth);


        headerHolder.spareIcon1 = (ImageView) headerView.findViewById(R.id.iv_sex1);
        headerHolder.spareIcon2 = (ImageView) headerView.findViewById(R.id.iv_sex2);
        headerHolder.spareIcon3 = (ImageView) headerView.findViewById(R.id.iv_sex3);

        headerHolder.firstPrizeLayout = (LinearLayout) headerView.findViewById(R.id.ll_first_prize);
        headerHolder.secondPrizeLayout = (LinearLayout) headerView.findViewById(R.id.ll_second_prize);
        headerHolder.thirdPrizeLayout = (LinearLayout) headerView.findViewById(R.id.ll_third_prize);
        headerHolder.segment1 = (ImageView) headerView.findViewById(R.id.iv_segment1);
        headerHolder.segment2 = (ImageView) headerView.findViewById(R.id.iv_segment2);
        headerHolder.segment3 = (ImageView) headerView.findViewById(R.id.iv_segment3);
        headerHolder.top1Icon.setOnClickListener(this);
        headerHolder.top2Icon.setOnClickListener(this);
        headerHolder.top3Icon.setOnClickListener(this);
    }


    /**
     * Builds a form carrying only the user id and hands it to the presenter's ranking controller
     * to open the user detail screen.
     */
    private void openUserDetail(int id) {
        UserDetailForm form = new UserDetailForm();
        form.id = id;
        presenter.getRankingController().goTo(UserDetailsActivity.class, form);
    }


    /**
     * Returns 0 when the name is null or empty, so callers test for a positive id before using it.
     * Otherwise the lookup is delegated to LevelResUtils with the activity, name and level.
     */
    private int getResIdByName(String name, int level) {
        int resId = 0;
        if (!TextUtils.isEmpty(name)) {
            resId = LevelResUtils.levelDrawableId(getActivity(), name, level);
        }
        return resId;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RoomRankPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showRooms(RoomsP p) {

    }

    @Override
    public void showRoomRankList(RoomRankListP roomRankListP) {
        listView.onRefreshComplete();
        if (roomRankListP.getUsers() == null) {

            return;
        }
        List<RoomRankB> rankBs = roomRankListP.getUsers();
        // While the presenter reports loading, the response is treated as a new first page. For
        // example, with 5 users the header shows entries 0 to 2 and the adapter is replaced with
        // entries 3 and 4. With 3 or fewer users the header takes them all and the list is
        // cleared.
        if (presenter.isLoading()) {
            // The first three entries go to the header, the rest to the list
            if (rankBs.size() > 3) {
                bindRankList(roomRankListP);
                adapter.replaceItems(rankBs.subList(3, rankBs.size()));
                adapter.notifyDataSetChanged();
            } else {
                bindRankList(roomRankListP);
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }

        } else {
            // Later pages are appended whole to the adapter's item list, without any split into
            // header entries.
            adapter.getItems().addAll(rankBs);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRoomLock(int room_id, int isLock, String password) {

    }

    @Override
    public void enterRoomView(int room_id, int isLock, String invite_code) {

    }

    @Override
    public void requestDataFinish() {
        // Besides the base class handling, it ends the pull-to-refresh state, as showRoomRankList
        // also does.
        super.requestDataFinish();
        listView.onRefreshComplete();
    }

    /**
     * Fills the header from the first up to three users and then fills the current user's row. All
     * three slots are first made visible again, so hiding from an earlier, shorter list does not
     * carry over.
     */
    private void bindRankList(RoomRankListP roomRankListP) {
        users = roomRankListP.getUsers();
        int N = users.size();
        headerHolder.firstPrizeLayout.setVisibility(View.VISIBLE);
        headerHolder.secondPrizeLayout.setVisibility(View.VISIBLE);
        headerHolder.thirdPrizeLayout.setVisibility(View.VISIBLE);
        // N is capped at 3 so the loop touches only the three header slots. For N=2 the third slot
        // is INVISIBLE, which keeps its space. For N=1 the second and third are INVISIBLE. For N=0
        // all three are GONE, collapsing the podium.
        if (N >= 3) {
            N = 3;
        } else if (N == 2) {
            headerHolder.thirdPrizeLayout.setVisibility(View.INVISIBLE);
        } else if (N == 1) {
            headerHolder.secondPrizeLayout.setVisibility(View.INVISIBLE);
            headerHolder.thirdPrizeLayout.setVisibility(View.INVISIBLE);
        } else if (N == 0) {
            headerHolder.firstPrizeLayout.setVisibility(View.GONE);
            headerHolder.secondPrizeLayout.setVisibility(View.GONE);
            headerHolder.thirdPrizeLayout.setVisibility(View.GONE);
        }
        for (int i = 0; i < N; i++) {
            RoomRankB entry = users.get(i);
            if (i == 0) { //头像
                // Hidden-rank entries show a placeholder avatar and label, cannot be tapped, and
                // have their country flag removed.
                if (entry.isIs_hide_rank()) {
                    headerHolder.top1Icon.setImageResource(R.drawable.icon_mystery_man);
                    headerHolder.top1Nickname.setText(R.string.txt_nobility_mystery);
                    headerHolder.top1Nickname.setTextColor(Color.parseColor("#FF999999"));
                    headerHolder.top1Icon.setClickable(false);
                    headerHolder.top1CountryIcon.setVisibility(View.GONE);
                } else {
                    headerHolder.top1Icon.setClickable(true);
                    headerHolder.top1Nickname.setTextColor(Color.parseColor("#443FE0"));
                    // The avatar and flag are loaded only when their URLs are non-empty. With an
                    // empty URL the view keeps whatever image or visibility it already had.
                    if (!TextUtils.isEmpty(entry.getAvatar_small_url())) {
                        imageLoader.loadImage(entry.getAvatar_small_url(), headerHolder.top1Icon);
                    }
                    if (!TextUtils.isEmpty(entry.getCountry_image_url())) {
                        headerHolder.top1CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(entry.getCountry_image_url(), headerHolder.top1CountryIcon);
                    }
                    setSexIcon(entry.getSex(), headerHolder.spareIcon1);
                    headerHolder.top1Nickname.setText(entry.getNickname().trim());
                    // The resource id is looked up twice, once for the test and once to set it; a
                    // result of 0 leaves the segment image unchanged.
                    if (getResIdByName(entry.getI_segment(), entry.getLevel()) > 0) {
                        headerHolder.segment1.setImageResource(getResIdByName(entry.getI_segment(), entry.getLevel()));
                    }
                }
                headerHolder.top1Value.setText(entry.getWealth_value());
            } else if (i == 1) {
                if (entry.isIs_hide_rank()) {
                    headerHolder.top2Icon.setImageResource(R.drawable.icon_mystery_man);
                    headerHolder.top2Nickname.setText(R.string.txt_nobility_mystery);
                    headerHolder.top2Nickname.setTextColor(Color.parseColor("#FF999999"));
                    headerHolder.top2Icon.setClickable(false);
                    headerHolder.top2CountryIcon.setVisibility(View.GONE);
                } else {
                    headerHolder.top2Icon.setClickable(true);
                    headerHolder.top2Nickname.setTextColor(Color.parseColor("#ED496A"));
                    if (!TextUtils.isEmpty(entry.getAvatar_small_url())) {
                        imageLoader.loadImage(entry.getAvatar_small_url(), headerHolder.top2Icon);
                    }
                    if (!TextUtils.isEmpty(entry.getCountry_image_url())) {
                        headerHolder.top2CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(entry.getCountry_image_url(), headerHolder.top2CountryIcon);
                    }
                    setSexIcon(entry.getSex(), headerHolder.spareIcon2);
                    headerHolder.top2Nickname.setText(entry.getNickname().trim());
                    if (getResIdByName(entry.getI_segment(), entry.getLevel()) > 0) {
                        headerHolder.segment2.setImageResource(getResIdByName(entry.getI_segment(), entry.getLevel()));
                    }
                }
                headerHolder.top2Value.setText(entry.getWealth_value());
            } else {
                if (entry.isIs_hide_rank()) {
                    headerHolder.top3Icon.setImageResource(R.drawable.icon_mystery_man);
                    headerHolder.top3Nickname.setText(R.string.txt_nobility_mystery);
                    headerHolder.top3Nickname.setTextColor(Color.parseColor("#FF999999"));
                    headerHolder.top3Icon.setClickable(false);
                    headerHolder.top3CountryIcon.setVisibility(View.GONE);
                } else {
                    headerHolder.top3Icon.setClickable(true);
                    headerHolder.top3Nickname.setTextColor(Color.parseColor("#3385D6"));
                    if (!TextUtils.isEmpty(entry.getAvatar_small_url())) {
                        imageLoader.loadImage(entry.getAvatar_small_url(), headerHolder.top3Icon);
                    }
                    if (!TextUtils.isEmpty(entry.getCountry_image_url())) {
                        headerHolder.top3CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(entry.getCountry_image_url(), headerHolder.top3CountryIcon);
                    }
                    setSexIcon(entry.getSex(), headerHolder.spareIcon3);
                    headerHolder.top3Nickname.setText(entry.getNickname().trim());
                    if (getResIdByName(entry.getI_segment(), entry.getLevel()) > 0) {
                        headerHolder.segment3.setImageResource(getResIdByName(entry.getI_segment(), entry.getLevel()));
                    }
                }
            }
            headerHolder.top3Value.setText(entry.getWealth_value());
        }
        // Sets the type icon on the current user's row. This runs even when the list is empty,
        // because it comes after the loop.
        ivRankType.setImageResource(R.drawable.icon_rank_wealth);
        RoomRankB current_user = roomRankListP.getCurrent_user();
        // With no current user in the response, the row keeps its earlier avatar and value.
        if (current_user == null) {
            return;
        }
        if (!TextUtils.isEmpty(current_user.getAvatar_small_url())) {
            imageLoader.loadImage(current_user.getAvatar_small_url(), ivMyAvatar);
        }
        // An empty or null rank value is shown as "0" rather than left blank.
        if (!TextUtils.isEmpty(current_user.getRank_value())) {
            tvMyValue.setText("" + current_user.getRank_value());
        } else {
            tvMyValue.setText("0");
        }
    }


    /**
     * Sex code 0 selects the women icon and 1 the man icon; any other value falls back to the
     * neutral icon.
     */
    private void setSexIcon(int sex, ImageView imageView) {
        if (sex == 0) {
            imageView.setImageResource(R.drawable.icon_user_detail_women);
        } else if (sex == 1) {
            imageView.setImageResource(R.drawable.icon_user_detail_man);
        } else {
            imageView.setImageResource(R.drawable.icon_neutral_rect);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support library's child fragment manager so a re-attached fragment does not reuse it
        try {
            // The field is looked up by its private name on the support Fragment class. If that
            // name is absent, the lookup failure is rethrown unchecked and detaching crashes.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
