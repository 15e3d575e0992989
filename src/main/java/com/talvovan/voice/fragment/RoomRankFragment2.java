/*
 * Shows a room charm leaderboard with four period tabs, where the first three entries go into a
 * podium header and the rest go into a pull-to-refresh list. Tab clicks store the chosen period in
 * rankType, pass it to CharmRankListAdapter through setTag and start a refresh; the adapter and
 * RoomRankPresenter fetch the data and report back through showRoomRankList. bindTopUsers fills
 * the podium and the current user's row from the same response, and keeps the list in topUsers so
 * podium avatar clicks can open the matching user's detail screen. The header, adapter and root
 * view are built once per fragment instance and reused when the view is recreated.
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

import com.app.controller.ControllerProvider;
import com.app.fragment.BaseListFragment;
import com.app.form.UserDetailForm;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.bean.RoomRankB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.CharmRankListAdapter;
import com.talvovan.voice.presenter.RoomRankPresenter;
import com.talvovan.voice.utils.LevelResUtils;
import com.talvovan.voice.view.RoomRankView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Acts as its own click listener for the four tabs and the three podium avatars, and as the
 * RoomRankView that the presenter calls back with results.
 */
public class RoomRankFragment2 extends BaseListFragment implements View.OnClickListener, RoomRankView {
    /**
     * Created lazily in createPresenter and handed to the adapter, so both share one presenter
     * whose isLoading flag decides how results are merged.
     */
    RoomRankPresenter presenter;
    CharmRankListAdapter adapter;
    PullToRefreshListView rankListView;
    View headerView;
    View rootView;

    /**
     * Current period key, one of "hour", "day", "week" or "month"; the default matches the hour
     * tab and is the first value given to the adapter.
     */
    private String rankType = "hour";
    private TextView hourTab;
    private TextView dayTab;
    private TextView weekTab;
    private TextView monthTab;
    private CircleImageView myAvatar;
    private ImageView typeIcon;
    private TextView myValue;
    private ImageLoadPresenter imageLoader;
    /**
     * View holder for the three podium slots, filled once in initHeader and updated on each
     * replacing response.
     */
    private RoomRankListFragment.TopThreeViews topThreeViews;
    /**
     * Full user list from the latest replacing response; indexes 0 to 2 map to the podium avatar
     * clicks in onClick.
     */
    private List<RoomRankB> topUsers;
    private ImageView tabBottomLine;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated layout is cached in a field so a recreated view returns the same hierarchy
        // instead of inflating a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_room_child_rank_list_ui, container, false);
        }
        setRootView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unlike the other lookups, this one goes through rootView directly; the rest use the base
        // class findViewById, which relies on setRootView having run in onCreateView.
        rankListView = (PullToRefreshListView) rootView.findViewById(R.id.list_view_rank);

        hourTab = (TextView) findViewById(R.id.tv_rank_hour);
        dayTab = (TextView) findViewById(R.id.tv_rank_day);
        weekTab = (TextView) findViewById(R.id.tv_rank_week);
        monthTab = (TextView) findViewById(R.id.tv_rank_month);

        myAvatar = (CircleImageView) findViewById(R.id.iv_user_icon);
        typeIcon = (ImageView) findViewById(R.id.iv_type);
        myValue = (TextView) findViewById(R.id.tv_value);
        tabBottomLine = (ImageView) findViewById(R.id.iv_tab_bottom_line);

        hourTab.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        monthTab.setOnClickListener(this);
        // The constructor argument -1 is passed through as-is; the loader is shared by every
        // avatar and flag image below.
        imageLoader = new ImageLoadPresenter(-1);

        // The headerView guard keeps the header, list mode and adapter from being added a second
        // time when the cached root view is reused after view recreation.
        if (headerView == null) {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.head_view_room_rank_list, null);
            initHeader(headerView);

            // BOTH enables pull-down and pull-up gestures, which are routed to the two callbacks
            // of the listener set below.
            rankListView.setMode(PullToRefreshBase.Mode.BOTH);
            ((ListView)rankListView.getRefreshableView()).addHeaderView(headerView);
            // The adapter receives the starting rankType and the shared presenter, and then
            // beginRefresh triggers the first load; presenter must already be set by
            // createPresenter at this point.
            adapter = new CharmRankListAdapter(getContext(), rankType, (ListView) rankListView.getRefreshableView(), presenter);
            ((ListView) rankListView.getRefreshableView()).setAdapter(adapter);
            adapter.beginRefresh();


        }
        // Registered on every onViewCreated and not only inside the guard, so the listener always
        // refers to the current adapter field.
        rankListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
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
     * Resets all four tabs to the unselected style (gray, 11 sp) and then restyles only the given
     * tab (blue, 18 sp), so exactly one tab looks active after each call.
     */
    private void selectTab(TextView tab) {
        hourTab.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        dayTab.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        weekTab.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        monthTab.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        hourTab.setTextSize(11);
        dayTab.setTextSize(11);
        weekTab.setTextSize(11);
        monthTab.setTextSize(11);
        tab.setTextSize(18);
        tab.setTextColor(getResources().getColor(R.color.blue_006BFF));
    }

    /**
     * Every click, including a podium avatar click, reaches the block at the end, which re-tags
     * the adapter with rankType and refreshes it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_rank_hour:
                rankType = "hour";
                selectTab(hourTab);
                // Each tab has its own underline image, chosen by its position: start, day, middle
                // or end.
                tabBottomLine.setImageResource(R.drawable.img_rank_bottom_start_line);
                break;
            case R.id.tv_rank_day:
                rankType = "day";
                selectTab(dayTab);
                tabBottomLine.setImageResource(R.drawable.img_rank_bottom_day_line);
                break;
            case R.id.tv_rank_week:
                rankType = "week";
                selectTab(weekTab);
                tabBottomLine.setImageResource(R.drawable.img_rank_bottom_middle_line);
                break;
            case R.id.tv_rank_month:
                rankType = "month";
                selectTab(monthTab);
                tabBottomLine.setImageResource(R.drawable.img_rank_bottom_end_line);
                break;
            case R.id.iv_user_icon1:
                // The size checks guard podium clicks against a list shorter than the tapped slot,
                // for example a tap on slot 3 when only two users were returned.
                if (topUsers != null && topUsers.size() >= 1) {
                    openUserDetail(topUsers.get(0).getId());
                }
                break;
            case R.id.iv_user_icon2:
                if (topUsers != null && topUsers.size() >= 2) {
                    openUserDetail(topUsers.get(1).getId());
                }
                break;
            case R.id.iv_user_icon3:
                if (topUsers != null && topUsers.size() >= 3) {
                    openUserDetail(topUsers.get(2).getId());
                }
                break;
        }
        // The adapter is null until onViewCreated builds it, so a click before that only changes
        // rankType and the tab style.
        if (adapter != null) {
            adapter.setTag(rankType);
            adapter.beginRefresh();
        }
    }


    /**
     * Binds every podium widget once and sets all three type icons to the charm icon; later
     * responses only change contents, visibility and clickability.
     */
    private void initHeader(View headerView) {
        topThreeViews = new RoomRankListFragment.TopThreeViews();
        topThreeViews.top1Icon = (ImageView) headerView.findViewById(R.id.iv_user_icon1);
        topThreeViews.top2Icon = (ImageView) headerView.findViewById(R.id.iv_user_icon2);
        topThreeViews.top3Icon = (ImageView) headerView.findViewById(R.id.iv_user_icon3);
        topThreeViews.top1CountryIcon = (ImageView) headerView.findViewById(R.id.img_country1);
        topThreeViews.top2CountryIcon = (ImageView) headerView.findViewById(R.id.img_country2);
        topThreeViews.top3CountryIcon = (ImageView) headerView.findViewById(R.id.img_country3);

        topThreeViews.top1Value = (TextView) headerView.findViewById(R.id.tv_rank_value1);
        topThreeViews.top2Value = (TextView) headerView.findViewById(R.id.tv_rank_value2);
        topThreeViews.top3Value = (TextView) headerView.findViewById(R.id.tv_rank_value3);
        topThreeViews.top1Nickname = (TextView) headerView.findViewById(R.id.tv_nickname1);
        topThreeViews.top2Nickname = (TextView) headerView.findViewById(R.id.tv_nickname2);
        topThreeViews.top3Nickname = (TextView) headerView.findViewById(R.id.tv_nickname3);
        topThreeViews.top1TypeIcon = (ImageView) headerView.findViewById(R.id.iv_rank_type1);
        topThreeViews.top2TypeIcon = (ImageView) headerView.findViewById(R.id.iv_rank_type2);
        topThreeViews.top3TypeIcon = (ImageView) headerView.findViewById(R.id.iv_rank_type3);

        topThreeViews.top1TypeIcon.setImageResource(R.drawable.icon_rank_charm);
        topThreeViews.top2TypeIcon.setImageResource(R.drawable.icon_rank_charm);
        topThreeViews.top3TypeIcon.setImageResource(R.drawable.icon_rank_charm);

        topThreeViews.firstPrizeLayout = (LinearLayout) headerView.findViewById(R.id.ll_first_prize);
        topThreeViews.secondPrizeLayout = (LinearLayout) headerView.findViewById(R.id.ll_second_prize);
        topThreeViews.thirdPrizeLayout = (LinearLayout) headerView.findViewById(R.id.ll_third_prize);

        topThreeViews.spareIcon1 = (ImageView) headerView.findViewById(R.id.iv_sex1);
        topThreeViews.spareIcon2 = (ImageView) headerView.findViewById(R.id.iv_sex2);
        topThreeViews.spareIcon3 = (ImageView) headerView.findViewById(R.id.iv_sex3);

        topThreeViews.segment1 = (ImageView) headerView.findViewById(R.id.iv_segment1);
        topThreeViews.segment2 = (ImageView) headerView.findViewById(R.id.iv_segment2);
        topThreeViews.segment3 = (ImageView) headerView.findViewById(R.id.iv_segment3);

        // The avatar listeners send clicks to onClick, where the avatar ids pick the matching
        // topUsers entry.
        topThreeViews.top1Icon.setOnClickListener(this);
        topThreeViews.top2Icon.setOnClickListener(this);
        topThreeViews.top3Icon.setOnClickListener(this);
    }

    /**
     * Builds a UserDetailForm that holds only the id and hands it to the app's jump controller to
     * show the detail screen.
     */
    private void openUserDetail(int userId) {
        UserDetailForm userDetailForm = new UserDetailForm();
        userDetailForm.id = userId;
        ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(userDetailForm);
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new RoomRankPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showRoomRankList(RoomRankListP data) {
        // The pull indicator is stopped before the null check, so it also stops when the response
        // has no user list.
        rankListView.onRefreshComplete();
        if (data.getUsers() == null) {
            return;
        }
        List<RoomRankB> users = data.getUsers();
        // If the presenter reports that it is loading, the response replaces everything. Example:
        // 10 users send entries 0 to 2 to the podium and entries 3 to 9 to the list. With 3 or
        // fewer users, the podium takes them all and the list is cleared.
        if (presenter.isLoading()) {
            if (users.size() > 3) {
                bindTopUsers(data);
                adapter.replaceItems(users.subList(3, users.size()));
                adapter.notifyDataSetChanged();
            } else {
                bindTopUsers(data);
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }
        } else {
            // Otherwise the whole response is appended to the list as it is, with no podium split.
            adapter.getItems().addAll(users);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps sex 0 and 1 to their two icons; any other value gets the neutral icon.
     */
    private void setGenderIcon(int type, ImageView imageView) {
        if (type == 0) {
            imageView.setImageResource(R.drawable.icon_user_detail_women);
        } else if (type == 1) {
            imageView.setImageResource(R.drawable.icon_user_detail_man);
        } else {
            imageView.setImageResource(R.drawable.icon_neutral_rect);
        }
    }


    /**
     * This screen uses only showRoomRankList; the room, lock and enter callbacks of the view
     * interface are left empty.
     */
    @Override
    public void showRooms(RoomsP data) {

    }

    @Override
    public void showRoomLock(int roomId, int type, String roomPassword) {

    }

    @Override
    public void enterRoomView(int roomId, int type, String roomPassword) {

    }

    /**
     * Left empty because loading is started through adapter.beginRefresh in onViewCreated and
     * onClick.
     */
    @Override
    protected void loadData() {
    }


    /**
     * Returns 0 for an empty or null name without calling LevelResUtils; callers treat any value
     * that is not positive as meaning no segment image.
     */
    private int resolveResId(String name, int type) {
        if (!TextUtils.isEmpty(name)) {
            return LevelResUtils.levelDrawableId(getActivity(), name, type);
        }
        return 0;
    }


    private void bindTopUsers(RoomRankListP data) {
        // Stores the full list, not only the first three, so the podium click size checks compare
        // against the whole response.
        topUsers = data.getUsers();
        int size = topUsers.size();
        // All three slots are made visible first so that a shorter earlier response does not leave
        // slots hidden. Zero users hides them all (GONE). One or two users turns the unused slots
        // INVISIBLE, which keeps the podium layout in place.
        topThreeViews.firstPrizeLayout.setVisibility(View.VISIBLE);
        topThreeViews.secondPrizeLayout.setVisibility(View.VISIBLE);
        topThreeViews.thirdPrizeLayout.setVisibility(View.VISIBLE);
        // size is capped at 3 so that the loop below only touches podium slots, whatever the list
        // length.
        if (topUsers.size() >= 3) {
            size = 3;
        } else {
            switch (size) {
                case 0:
                    topThreeViews.firstPrizeLayout.setVisibility(View.GONE);
                    topThreeViews.secondPrizeLayout.setVisibility(View.GONE);
                    topThreeViews.thirdPrizeLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    topThreeViews.secondPrizeLayout.setVisibility(View.INVISIBLE);
                    topThreeViews.thirdPrizeLayout.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    topThreeViews.thirdPrizeLayout.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
        for (int i = 0; i < size; i++) {
            RoomRankB roomRankB = topUsers.get(i);
            if (i == 0) {
                // A hidden-rank entry shows the mystery avatar and label in gray, becomes
                // unclickable and loses its flag. Its gender and segment icons are not reset, so
                // they keep whatever the previous binding set.
                if (roomRankB.isIs_hide_rank()) {
                    topThreeViews.top1Icon.setImageResource(R.drawable.icon_mystery_man);
                    topThreeViews.top1Nickname.setText(getResString(R.string.txt_nobility_mystery));
                    topThreeViews.top1Nickname.setTextColor(Color.parseColor("#FF999999"));
                    topThreeViews.top1Icon.setClickable(false);
                    topThreeViews.top1CountryIcon.setVisibility(View.GONE);

                } else {
                    // Clickability is turned back on because an earlier hidden-rank entry in this
                    // slot may have turned it off.
                    topThreeViews.top1Icon.setClickable(true);
                    topThreeViews.top1Nickname.setTextColor(Color.parseColor("#443FE0"));
                    // Empty URLs are skipped, so the slot keeps its previous image rather than
                    // being cleared.
                    if (!TextUtils.isEmpty(roomRankB.getAvatar_small_url())) {
                        imageLoader.loadImage(roomRankB.getAvatar_small_url(), topThreeViews.top1Icon);
                    }
                    if (!TextUtils.isEmpty(roomRankB.getCountry_image_url())) {
                        topThreeViews.top1CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(roomRankB.getCountry_image_url(), topThreeViews.top1CountryIcon);
                    }
                    setGenderIcon(roomRankB.getSex(), topThreeViews.spareIcon1);
                    topThreeViews.top1Nickname.setText(roomRankB.getNickname());
                    // resolveResId runs twice, once for the check and once for the value; a result
                    // of 0 leaves the earlier segment image in place.
                    if (resolveResId(roomRankB.getI_segment(), roomRankB.getLevel()) > 0) {
                        topThreeViews.segment1.setImageResource(resolveResId(roomRankB.getI_segment(), roomRankB.getLevel()));
                    }
                }
                // Only here in slot 1 does the charm value show as text; each slot has its own
                // nickname color.
                topThreeViews.top1Value.setText(roomRankB.getCharm_value());
            } else if (i == 1) {
                if (roomRankB.isIs_hide_rank()) {
                    topThreeViews.top2Icon.setImageResource(R.drawable.icon_mystery_man);
                    topThreeViews.top2Nickname.setText(getResString(R.string.txt_nobility_mystery));
                    topThreeViews.top2Nickname.setTextColor(Color.parseColor("#FF999999"));
                    topThreeViews.top2Icon.setClickable(false);
                    topThreeViews.top2CountryIcon.setVisibility(View.GONE);
                } else {
                    topThreeViews.top2Icon.setClickable(true);
                    topThreeViews.top2Nickname.setTextColor(Color.parseColor("#ED496A"));
                    if (!TextUtils.isEmpty(roomRankB.getAvatar_small_url())) {
                        imageLoader.loadImage(roomRankB.getAvatar_small_url(), topThreeViews.top2Icon);
                    }
                    if (!TextUtils.isEmpty(roomRankB.getCountry_image_url())) {
                        topThreeViews.top2CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(roomRankB.getCountry_image_url(), topThreeViews.top2CountryIcon);
                    }
                    setGenderIcon(roomRankB.getSex(), topThreeViews.spareIcon2);
                    topThreeViews.top2Nickname.setText(roomRankB.getNickname());
                    if (resolveResId(roomRankB.getI_segment(), roomRankB.getLevel()) > 0) {
                        topThreeViews.segment2.setImageResource(resolveResId(roomRankB.getI_segment(), roomRankB.getLevel()));
                    }
                }
                topThreeViews.top2Value.setText(roomRankB.getCharm_value());
            } else {
                if (roomRankB.isIs_hide_rank()) {
                    topThreeViews.top3Icon.setImageResource(R.drawable.icon_mystery_man);
                    topThreeViews.top3Nickname.setText(getResString(R.string.txt_nobility_mystery));
                    topThreeViews.top3Nickname.setTextColor(Color.parseColor("#FF999999"));
                    topThreeViews.top3Icon.setClickable(false);
                    topThreeViews.top3CountryIcon.setVisibility(View.GONE);

                } else {
                    topThreeViews.top3Icon.setClickable(true);
                    topThreeViews.top3Nickname.setTextColor(Color.parseColor("#3385D6"));
                    if (!TextUtils.isEmpty(roomRankB.getAvatar_small_url())) {
                        imageLoader.loadImage(roomRankB.getAvatar_small_url(), topThreeViews.top3Icon);
                    }
                    if (!TextUtils.isEmpty(roomRankB.getCountry_image_url())) {
                        topThreeViews.top3CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(roomRankB.getCountry_image_url(), topThreeViews.top3CountryIcon);
                    }
                    setGenderIcon(roomRankB.getSex(), topThreeViews.spareIcon3);
                    topThreeViews.top3Nickname.setText(roomRankB.getNickname());
                    if (resolveResId(roomRankB.getI_segment(), roomRankB.getLevel()) > 0) {
                        topThreeViews.segment3.setImageResource(resolveResId(roomRankB.getI_segment(), roomRankB.getLevel()));
                    }
                }
            }
            // This line runs after the if/else chain on every iteration, so it writes the current
            // entry's charm value into the third slot's value view each time.
            topThreeViews.top3Value.setText(roomRankB.getCharm_value());
        }
        // The type icon of the current-user row is set even when the response has no current user.
        typeIcon.setImageResource(R.drawable.icon_rank_charm);
        RoomRankB currentUser = data.getCurrent_user();
        // With no current user, the avatar and value of the row keep what they showed before.
        if (currentUser == null) {
            return;
        }
        if (!TextUtils.isEmpty(currentUser.getAvatar_small_url())) {
            imageLoader.loadImage(currentUser.getAvatar_small_url(), myAvatar);
        }
        // An empty rank value shows "0", so the row never shows blank text.
        if (!TextUtils.isEmpty(currentUser.getRank_value())) {
            myValue.setText("" + currentUser.getRank_value());
        } else {
            myValue.setText("0");
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        rankListView.onRefreshComplete();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the support Fragment's child fragment manager through reflection
        Field childFragmentManager = null;
        // Both reflection failures are rethrown unchecked, so a support Fragment class without
        // this field crashes detach instead of failing silently.
        try {
            childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
