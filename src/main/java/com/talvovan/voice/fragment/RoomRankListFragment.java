/*
 * Shows a room ranking list that switches between hour, day, week and month tabs. The first three
 * rooms are drawn in a podium header above a pull-to-refresh list. onCreateView inflates the
 * layout, builds the header and HotRankListAdapter once, and starts the first load. Tab clicks
 * change rankType, pass it to the adapter as its tag and refresh again. RoomRankPresenter results
 * come back through showRooms, which splits a fresh page between the header (bindRooms) and the
 * adapter, or appends later pages. Tapping a podium avatar goes through enterRoom, which may ask
 * for a password via showRoomLock before the presenter opens the room and calls back
 * enterRoomView.
 */
package com.talvovan.voice.fragment;

import android.app.Activity;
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
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.controller.ControllerProvider;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.HotRankListAdapter;
import com.talvovan.voice.presenter.RoomRankPresenter;
import com.talvovan.voice.view.RoomRankView;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Acts as the RoomRankView the presenter reports to, and as the single click listener for the four
 * tabs and the three podium avatars.
 */
public class RoomRankListFragment extends BaseListFragment implements View.OnClickListener, RoomRankView {
    View rootView;
    PullToRefreshListView listView; // 列表
    TopThreeViews topThreeViews;
    TextView tabHour;
    TextView tabDay;
    TextView tabWeek;
    TextView tabMonth;
    CircleImageView userIcon;
    ImageView typeIcon;
    TextView rankValue;
    ImageView tabBottomLine;
    ImageLoadPresenter imageLoader;
    HotRankListAdapter adapter;
    LinearLayout currentRoomInfo;
    View headView;
    /**
     * Holds the latest fresh page, including the three podium rooms. Podium clicks index into it
     * at 0, 1 and 2, so it must be set before those taps do anything.
     */
    private List<RoomsB> rooms;
    /**
     * Current tab key, one of hour, day, week or month. The default matches the hour tab and is
     * handed to the adapter on creation, and again as its tag after each click.
     */
    private String rankType = "hour"; // 时间
    RoomRankPresenter presenter;

    /**
     * Cleared on the first lazy load while the fragment is visible; nothing else in this class
     * reads it.
     */
    boolean isFirstLoad = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated layout is kept across view recreation. Views are looked up again each time,
        // but the hierarchy is inflated only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.framgment_room_child_rank_list_ui,
                    container, false);
        }
        setRootView(rootView);

        listView = (PullToRefreshListView) findView(R.id.list_view_rank);
        tabHour = (TextView) findView(R.id.tv_rank_hour);
        currentRoomInfo = (LinearLayout) findView(R.id.ll_head_user_info);
        tabDay = (TextView) findView(R.id.tv_rank_day);
        tabWeek = (TextView) findView(R.id.tv_rank_week);
        tabMonth = (TextView) findView(R.id.tv_rank_month);
        userIcon = (CircleImageView) findView(R.id.iv_user_icon);
        typeIcon = (ImageView) findView(R.id.iv_type);
        rankValue = (TextView) findView(R.id.tv_value);
        tabBottomLine = (ImageView) findView(R.id.iv_tab_bottom_line);
        tabHour.setOnClickListener(this);
        tabDay.setOnClickListener(this);
        tabWeek.setOnClickListener(this);
        tabMonth.setOnClickListener(this);
        imageLoader = new ImageLoadPresenter(-1);
        // BOTH enables pull-down and pull-up, which the listener below maps to beginRefresh and
        // endRefresh on the adapter.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Guarded by headView so the header is added and the adapter created only on the first
        // onCreateView. Otherwise a second header would be stacked on the reused list.
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.head_view_room_rank_list, null);
            bindHeadView(headView);
            ((ListView) listView.getRefreshableView ()).addHeaderView(headView);
            adapter = new HotRankListAdapter(getContext (),
                    rankType, (ListView) listView.getRefreshableView (), presenter);
            listView.setAdapter(adapter);
            // Starts the initial load for the hour ranking; the answer arrives later in showRooms.
            adapter.beginRefresh();
        }
        // Set on every onCreateView. The listener reads the adapter field, so it acts on the one
        // adapter built above.
        listView.setOnRefreshListener (new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.beginRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.endRefresh();
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Resets all four tabs to the inactive gray at 11 sp, then enlarges the chosen one to 18 sp
     * and colors it blue. Exactly one tab looks selected, whatever was selected before.
     */
    private void highlightTab(TextView v) {
        tabHour.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        tabDay.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        tabWeek.setTextColor(getResources().getColor(R.color.gray_A7BAD4));
        tabMonth.setTextColor(getResources().getColor(R.color.gray_A7BAD4));

        tabHour.setTextSize(11);
        tabDay.setTextSize(11);
        tabWeek.setTextSize(11);
        tabMonth.setTextSize(11);
        v.setTextSize(18);


        v.setTextColor(getResources().getColor(R.color.blue_006BFF));
    }

    @Override
    public void onClick(View v) {
        // Tab cases only update rankType and the tab visuals. Avatar cases open the matching room
        // only when the list is long enough; for example, tapping the third avatar with two rooms
        // loaded does nothing.
        switch (v.getId()) {
            case R.id.tv_rank_hour:
                rankType = "hour";
                highlightTab(tabHour);
                tabBottomLine.setImageResource(R.drawable.img_rank_bottom_start_line);
                break;
            case R.id.tv_rank_day:
                rankType = "day";
                highlightTab(tabDay);
                tabBottomLine.setImageResource(R.drawable.img_rank_bottom_day_line);
                break;
            case R.id.tv_rank_week:
                rankType = "week";
                highlightTab(tabWeek);
                tabBottomLine.setImageResource(R.drawable.img_rank_bottom_middle_line);
                break;
            case R.id.tv_rank_month:
                rankType = "month";
                highlightTab(tabMonth);
                tabBottomLine.setImageResource(R.drawable.img_rank_bottom_end_line);
                break;
            // 第一名点击 进入房间
            case R.id.iv_user_icon1:
                if (null != rooms && rooms.size() >= 1) {
                    enterRoom(rooms.get(0));
                }

                break;
            case R.id.iv_user_icon2:
                if (null != rooms && rooms.size() >= 2) {
                    enterRoom(rooms.get(1));
                }

                break;
            case R.id.iv_user_icon3:
                if (null != rooms && rooms.size() >= 3) {
                    enterRoom(rooms.get(2));
                }

                break;
        }
        // Runs after every handled click, avatar taps included, so the adapter is re-tagged with
        // rankType and the current ranking is reloaded from the start.
        if (adapter != null) {
            adapter.setTag(rankType);
            adapter.beginRefresh();
        }
    }

    /**
     * Collects the podium views from the header into a TopThreeViews holder so bindRooms can fill
     * them without lookups. Gives every slot the hot-rank type icon and routes avatar taps to
     * onClick.
     */
    private void bindHeadView(View headView) {
        topThreeViews = new TopThreeViews();
        topThreeViews.top1Icon = (ImageView) headView.findViewById(R.id.iv_user_icon1);
        topThreeViews.top2Icon = (ImageView) headView.findViewById(R.id.iv_user_icon2);
        topThreeViews.top3Icon = (ImageView) headView.findViewById(R.id.iv_user_icon3);

        topThreeViews.top1Value = (TextView) headView.findViewById(R.id.tv_rank_value1);
        topThreeViews.top2Value = (TextView) headView.findViewById(R.id.tv_rank_value2);
        topThreeViews.top3Value = (TextView) headView.findViewById(R.id.tv_rank_value3);

        topThreeViews.top1CountryIcon = (ImageView) headView.findViewById(R.id.img_country1);
        topThreeViews.top2CountryIcon = (ImageView) headView.findViewById(R.id.img_country2);
        topThreeViews.top3CountryIcon = (ImageView) headView.findViewById(R.id.img_country3);

        topThreeViews.top1Nickname = (TextView) headView.findViewById(R.id.tv_nickname1);
        topThreeViews.top2Nickname = (TextView) headView.findViewById(R.id.tv_nickname2);
        topThreeViews.top3Nickname = (TextView) headView.findViewById(R.id.tv_nickname3);

        topThreeViews.firstPrizeLayout = (LinearLayout) headView.findViewById(R.id.ll_first_prize);
        topThreeViews.secondPrizeLayout = (LinearLayout) headView.findViewById(R.id.ll_second_prize);
        topThreeViews.thirdPrizeLayout = (LinearLayout) headView.findViewById(R.id.ll_third_prize);

        topThreeViews.top1TypeIcon = (ImageView) headView.findViewById(R.id.iv_rank_type1);
        topThreeViews.top2TypeIcon = (ImageView) headView.findViewById(R.id.iv_rank_type2);
        topThreeViews.top3TypeIcon = (ImageView) headView.findViewById(R.id.iv_rank_type3);
        topThreeViews.top1TypeIcon.setImageResource(R.drawable.icon_rank_hot);
        topThreeViews.top2TypeIcon.setImageResource(R.drawable.icon_rank_hot);
        topThreeViews.top3TypeIcon.setImageResource(R.drawable.icon_rank_hot);
        topThreeViews.segment1 = (ImageView) headView.findViewById(R.id.iv_segment1);
        topThreeViews.segment2 = (ImageView) headView.findViewById(R.id.iv_segment2);
        topThreeViews.segment3 = (ImageView) headView.findViewById(R.id.iv_segment3);

        topThreeViews.top1Icon.setOnClickListener(this);
        topThreeViews.top2Icon.setOnClickListener(this);
        topThreeViews.top3Icon.setOnClickListener(this);
    }

    /**
     * Holder for the three podium slots in the header, with one set of fields per rank position.
     */
    static class TopThreeViews {
        LinearLayout firstPrizeLayout;
        LinearLayout secondPrizeLayout;
        LinearLayout thirdPrizeLayout;
        ImageView top1Icon;
        ImageView top2Icon;
        ImageView top3Icon;
        TextView top1Value;
        TextView top2Value;
        TextView top3Value;
        ImageView top1TypeIcon;
        ImageView top2TypeIcon;
        ImageView top3TypeIcon;
        TextView top1Nickname;
        TextView top2Nickname;
        TextView top3Nickname;
        ImageView top1CountryIcon;
        ImageView top2CountryIcon;
        ImageView top3CountryIcon;
        ImageView segment1;
        ImageView segment2;
        ImageView segment3;
        ImageView spareIcon1;
        ImageView spareIcon2;
        ImageView spareIcon3;
    }

    /**
     * Chooses how to open a room. The room the user is already in is entered directly with an
     * empty password, even if locked; a locked room goes through the password dialog; any other
     * room is entered with an empty password. The hot_rank string is passed as the entry source
     * each time.
     */
    public void enterRoom(RoomsB room) {
        if(room.getId() == FRuntimeData.getInstance().getCurrentRoomId()){
            presenter.enterRoom(room.getId(), room.getUser_id(),
                    "", room.getChannel_name(), "hot_rank");
            return;
        }
        if(room.isLock()){
            presenter.showRoomLock(room.getId(), room.getUser_id(),
                    room.getChannel_name());
            return;
        }
        presenter.enterRoom(room.getId(), room.getUser_id(),
                "", room.getChannel_name(), "hot_rank");
    }

    /**
     * Fills the podium from the first three rooms of a fresh page and shows the current room's own
     * rank line. A null room list leaves the header untouched.
     */
    private void bindRooms(RoomsP p) {
        rooms = p.getRooms();
        if (null == rooms) {
            return;
        }

        // Number of podium slots to fill: the list size capped at three. With 5 rooms it becomes
        // 3. With 2 rooms the third slot is hidden and the loop fills indices 0 and 1. With 0
        // rooms all slots are gone and the loop does not run.
        int Top3Size = rooms.size();
        // All three slots are made visible first, because a previous, shorter page may have hidden
        // them.
        topThreeViews.firstPrizeLayout.setVisibility(View.VISIBLE);
        topThreeViews.secondPrizeLayout.setVisibility(View.VISIBLE);
        topThreeViews.thirdPrizeLayout.setVisibility(View.VISIBLE);
        if (rooms.size() >= 3) {
            Top3Size = 3;
        } else {
            switch (Top3Size) {
                case 0:
                    topThreeViews.firstPrizeLayout.setVisibility(View.GONE);
                    topThreeViews.secondPrizeLayout.setVisibility(View.GONE);
                    topThreeViews.thirdPrizeLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    // INVISIBLE rather than GONE keeps the empty slots' space, so the filled slots
                    // stay in their podium positions.
                    topThreeViews.secondPrizeLayout.setVisibility(View.INVISIBLE);
                    topThreeViews.thirdPrizeLayout.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    topThreeViews.thirdPrizeLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        for (int index = 0; index < Top3Size; index++) {
            RoomsB roomsB = rooms.get(index);
            if (index == 0) {
                // A room hidden from the ranking shows the mystery avatar and label, a gray name
                // and no flag, and its avatar ignores taps. A visible room reloads its image and
                // flag and becomes tappable again, since the views are reused between loads; the
                // second and third slots follow the same pattern.
                if(roomsB.isIs_hide_rank()){
                    topThreeViews.top1Icon.setImageResource(R.drawable.icon_mystery_man);
                    topThreeViews.top1Nickname.setText(getResString(R.string.txt_nobility_mystery));
                    topThreeViews.top1Nickname.setTextColor(Color.parseColor("#FF999999"));
                    topThreeViews.top1Icon.setClickable(false);
                    topThreeViews.top1CountryIcon.setVisibility(View.GONE);
                }else{
                    topThreeViews.top1Nickname.setTextColor(Color.parseColor("#443FE0"));
                    // An empty image URL skips loading, so the avatar keeps whatever image it
                    // showed before.
                    if (!TextUtils.isEmpty(roomsB.getImage_small_url())) {
                        imageLoader.loadImage(roomsB.getImage_small_url(), topThreeViews.top1Icon);
                    }
                    // The flag is turned visible only when a URL exists; without one it keeps its
                    // earlier visibility.
                    if (!TextUtils.isEmpty(roomsB.getCountry_image_url())) {
                        topThreeViews.top1CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(roomsB.getCountry_image_url(), topThreeViews.top1CountryIcon);
                    }
                    topThreeViews.top1Nickname.setText(roomsB.getName());
                    topThreeViews.top1Icon.setClickable(true);
                }

                // The rank value is turned into text by string concatenation, for hidden and
                // visible rooms alike.
                topThreeViews.top1Value.setText(roomsB.getRank_value() + "");
            } else if (index == 1) {
                if(roomsB.isIs_hide_rank()){
                    topThreeViews.top2Icon.setImageResource(R.drawable.icon_mystery_man);
                    topThreeViews.top2Nickname.setText(getResString(R.string.txt_nobility_mystery));
                    topThreeViews.top2Nickname.setTextColor(Color.parseColor("#FF999999"));
                    topThreeViews.top2Icon.setClickable(false);
                    topThreeViews.top2CountryIcon.setVisibility(View.GONE);
                }else{
                    if (!TextUtils.isEmpty(roomsB.getImage_small_url())) {
                        imageLoader.loadImage(roomsB.getImage_small_url(), topThreeViews.top2Icon);
                    }
                    if (!TextUtils.isEmpty(roomsB.getCountry_image_url())) {
                        topThreeViews.top2CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(roomsB.getCountry_image_url(), topThreeViews.top2CountryIcon);
                    }
                    topThreeViews.top2Nickname.setText(roomsB.getName());
                    topThreeViews.top2Nickname.setTextColor(Color.parseColor("#ED496A"));
                    topThreeViews.top2Icon.setClickable(true);
                }
                topThreeViews.top2Value.setText(roomsB.getRank_value() + "");
            } else {
                if(roomsB.isIs_hide_rank()){
                    topThreeViews.top3Icon.setImageResource(R.drawable.icon_mystery_man);
                    topThreeViews.top3Nickname.setText(getResString(R.string.txt_nobility_mystery));
                    topThreeViews.top3Nickname.setTextColor(Color.parseColor("#FF999999"));
                    topThreeViews.top3Icon.setClickable(false);
                    topThreeViews.top3CountryIcon.setVisibility(View.GONE);
                }else {
                    if (!TextUtils.isEmpty(roomsB.getImage_small_url())) {
                        imageLoader.loadImage(roomsB.getImage_small_url(), topThreeViews.top3Icon);
                    }
                    if (!TextUtils.isEmpty(roomsB.getCountry_image_url())) {
                        topThreeViews.top3CountryIcon.setVisibility(View.VISIBLE);
                        imageLoader.loadImage(roomsB.getCountry_image_url(), topThreeViews.top3CountryIcon);
                    }
                    topThreeViews.top3Nickname.setText(roomsB.getName());
                    topThreeViews.top3Nickname.setTextColor(Color.parseColor("#3385D6"));
                    topThreeViews.top3Icon.setClickable(true);
                }

                topThreeViews.top3Value.setText(roomsB.getRank_value() + "");
            }

        }
        // Without a current room, the user's own rank line is left as it was.
        RoomsB currentRoom = p.getCurrent_room();
        if (null == currentRoom) {
            return;
        }
        // The row is shown only when the small image URL is non-empty, though the avatar is loaded
        // from the full image URL.
        if (null != currentRoom && !TextUtils.isEmpty(currentRoom.getImage_small_url())) {
            currentRoomInfo.setVisibility(View.VISIBLE);
            imageLoader.loadImage(currentRoom.getImage_url(), userIcon);
            rankValue.setText(currentRoom.getRank_value());
            typeIcon.setImageResource(R.drawable.icon_rank_hot);
        } else {
            currentRoomInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        listView.onRefreshComplete();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new RoomRankPresenter(this);
        }
        return presenter;
    }

    @Override
    public void showRooms(RoomsP roomsP) {
        listView.onRefreshComplete();
        if (null == roomsP.getRooms()) {
            return;
        }
        List<RoomsB> lists = roomsP.getRooms();
        // When loading is true the page is treated as a fresh load; otherwise it is treated as a
        // further page.
        if (presenter.isLoading()) {
            // the first three rooms go to the header, the rest to the list
            if (lists.size() > 3) {
                bindRooms(roomsP);
                // The adapter receives a subList view of the page's list starting at index 3, not
                // a separate copy.
                adapter.replaceItems(lists.subList(3, lists.size()));
                adapter.notifyDataSetChanged();
            } else {
                bindRooms(roomsP);
                adapter.clearItems();
                adapter.notifyDataSetChanged();
            }

        } else {
            // A later page is appended whole to the adapter's own list. None of it goes to the
            // header, and rooms is not updated.
            adapter.getItems().addAll(lists);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRoomLock(final int room_id, final int user_id, final String channel_name) {
        DialogHelper.getInstance().showNumberInputDialog(getContext(), getResString(R.string.find_room_locked),
                getResString(R.string.find_please_password), 0,
                getResString(R.string.find_cancel),
                getResString(R.string.find_enter_room), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onResult(Object obj) {
                        if (!TextUtils.isEmpty(obj.toString())) {
                            presenter.enterRoom(room_id, user_id, obj.toString(), channel_name, "hot_rank");
                        } else {
                            presenter.showToast2(getString(R.string.room_list_dialog_null));
                        }

                    }

                    // Confirm and cancel take no action here; the entered text arrives through
                    // onResult.
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void enterRoomView(int room_id, int user_id, String channel_name) {
        UserForm form = new UserForm();
        form.room_id = room_id;
        form.user_id = user_id;
        form.channel_name = channel_name;
        form.aClass = (Class<? extends Activity>) RuntimeData.getInstance().getCurrentActivity().getClass();
        ControllerProvider.getCoreController().gotoChatRoom(this, form);
    }

    @Override
    protected void onLazyLoad() {

        if (isFirstLoad && isVisibleToUser) {
            isFirstLoad = false;
        }
    }

    @Override
    public void showRoomRankList(RoomRankListP p) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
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
