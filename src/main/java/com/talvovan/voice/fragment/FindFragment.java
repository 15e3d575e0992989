/*
 * Builds a room-discovery screen: a pull-to-refresh room list whose header holds a banner
 * carousel, a country flag grid, a label strip, charm/wealth/room rank avatars, a flipper and six
 * hot-room slots. HomePresenter is created with this fragment as its view and calls back through
 * the show* and enter* methods, which fill the header views bound in initViews. Two timers drive
 * motion: a java.util.Timer posts to bannerHandler every 3000 ms to advance the banner, and a
 * CountDownTimer flips the flipper every five seconds. Taps either call the presenter or open an
 * activity with a UserForm.
 */
package com.talvovan.voice.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.controller.ControllerProvider;
import com.app.fragment.BaseFragment;
import com.app.form.UserForm;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserRankP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.CountryB;
import com.app.model.protocol.bean.RoomLabels;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ActivityUtils;
import com.app.utils.AppUtils;
import com.app.widget.CircleImageView;
import com.app.widget.CustomHorizontalListView;
import com.app.widget.DialogHelper;
import com.app.widget.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.activity.CountryActivity;
import com.talvovan.voice.activity.RankListMainActivity;
import com.talvovan.voice.activity.RoomListActivity;
import com.talvovan.voice.adapter.BannerAdapter2;
import com.talvovan.voice.adapter.LabelAdpter;
import com.talvovan.voice.adapter.PagedRoomListAdapter;
import com.talvovan.voice.presenter.HomePresenter;
import com.talvovan.voice.view.RoomLabelsView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the presenter's view, as its own banner page listener and as the shared click listener
 * for hot-room slots, both tabs, the fourth flag icon and the flipper; onClick tells these apart
 * by view id.
 */
public class FindFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, RoomLabelsView {

    /**
     * Used both as the banner period in ms (first delay and repeat) and as the Message.what code
     * bannerHandler checks, so changing it changes both together.
     */
    public static final int BANNER_INTERVAL_MS = 3000;
    private ViewPager bannerPager;
    private ViewGroup indicatorContainer;
    /**
     * One dot per banner, rebuilt by loadBanners; null until banners arrive, which makes
     * bannerHandler and updateIndicators do nothing.
     */
    private ImageView[] bannerIndicators;   // 指示器
    private BannerTimerTask bannerTimerTask;
    private Timer bannerTimer;
    /**
     * False while the user drags the pager and true again once it is idle; bannerHandler skips its
     * step while false, so a timed advance never fights a drag.
     */
    private boolean autoScrollEnabled = true;   // 在OnPageChangeListener滚动过程中会改变
    /**
     * Raw ViewPager position, not a banner index; onPageSelected and bannerHandler both write it,
     * and it is reduced modulo the banner count only for the dots.
     */
    private int currentBannerIndex = 0;

    private BannerAdapter2 bannerAdapter;
    /**
     * Last list taken from the presenter; loadBanners compares by reference, so the same list
     * object is never applied twice.
     */
    private List<BannerB> banners;              // 当前banners
    private PagedRoomListAdapter roomAdapter;

    private HomePresenter presenter;

    private PullToRefreshListView roomList;
    /**
     * Passed to presenter.enterRoom; set by enterHotRoom and read again later when the password
     * dialog returns.
     */
    private String roomSource = "";
    private ImageView flagFourIcon;
    private View headerView;
    private ImageLoadPresenter imageLoader;
    private CustomHorizontalListView labelList;
    private ViewFlipper roomFlipper;
    private LabelAdpter labelAdapter;
    private NoScrollGridView flagGrid;
    private FlagAdapter flagAdapter;
    /**
     * Flip timer for roomFlipper; non-null means a flip cycle is running, which startFlipTimer
     * uses as its guard and flipRoomView uses to decide whether to restart.
     */
    CountDownTimer timer;
    private CircleImageView charmRank1Avatar;
    private CircleImageView charmRank2Avatar;
    private CircleImageView charmRank3Avatar;
    private CircleImageView wealthRank1Avatar;
    private CircleImageView wealthRank2Avatar;
    private CircleImageView wealthRank3Avatar;
    private CircleImageView roomRank1Avatar;
    private CircleImageView roomRank2Avatar;
    private CircleImageView roomRank3Avatar;
    private FrameLayout charmRank1Frame;
    private FrameLayout charmRank2Frame;
    private FrameLayout charmRank3Frame;
    private FrameLayout wealthRank1Frame;
    private FrameLayout wealthRank2Frame;
    private FrameLayout wealthRank3Frame;
    private FrameLayout roomRank1Frame;
    private FrameLayout roomRank2Frame;
    private FrameLayout roomRank3Frame;

    private TextView allRoomTab;
    private TextView hotRoomTab;
    private UserDetailP userDetail;
    /**
     * Latest filtered rooms; slot index i in the six header arrays shows hotRooms.get(i), and
     * enterHotRoom reads from it by the same index.
     */
    private List<RoomsB> hotRooms;
    /**
     * Each of these arrays holds six views filled in bindHotRoomViews in slot order one to six, so
     * index 0 is slot one; showFilteredRooms indexes them up to 5.
     */
    private TextView[] hotRoomUserNumViews;
    private CircleImageView[] hotRoomAvatars;
    private ImageView[] hotRoomLockIcons;
    private TextView[] hotRoomNameViews;
    private ImageView[] hotRoomCountryFlags;
    private TextView[] hotRoomLabelViews;
    /**
     * Set by showRoomLabels; the label strip click handler ignores taps while it is still null.
     */
    List<RoomLabels> roomLabels;
    private ImageView[] hotRoomRedPacketIcons;
    private View[] hotRoomItemViews;


    /**
     * hotRooms is created here rather than in onCreateView, so it outlives view recreation and is
     * never null when a click reaches enterHotRoom.
     */
    public FindFragment(){
        this.hotRooms = new ArrayList<>();
    }

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments back.
     */
    public static FindFragment newInstance() {
        Bundle args = new Bundle();
        FindFragment fragment = new FindFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: imageLoader is created before initViews builds FlagAdapter, whose getView
        // loads flags through it, and presenter must already exist, since createPresenter is the
        // only place in this class that assigns it.
        View view = inflater.inflate(R.layout.activity_find, container, false);
        findBaseViews(view);
        // Countries, labels and ranks are requested on each view creation; rooms and banners are
        // requested in refreshIfStale and on pull-down instead.
        presenter.loadCountries();
        presenter.loadRoomLabels();
        presenter.loadUserRank();
        userDetail = new UserDetailP();
        imageLoader = new ImageLoadPresenter(R.mipmap.ic_launcher);
        roomList = (PullToRefreshListView) view.findViewById(R.id.find_list);
        // These tab lookups on the root view are overwritten in initViews by lookups on the
        // header, so the header values are the ones setListeners and onClick use.
        allRoomTab = (TextView)view.findViewById(R.id.tv_room_all_room);
        hotRoomTab = (TextView) view.findViewById(R.id.tv_room_hot_room);
        // 头部控件
        headerView =  LayoutInflater.from(getActivity()).inflate(R.layout.item_find_head, null);
        initViews(headerView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment whose user-visible hint is set refreshes on resume, so hidden pages do
        // not all reload together.
        if(getUserVisibleHint()){
            refreshIfStale();
        }
    }

    // 这里限制刷新频率，时间间隔内，不刷新
    public void refreshIfStale(){
        if (System.currentTimeMillis() - presenter.getLastTime() > BaseAppContext.refreshTime) {
            roomAdapter.beginRefresh();
            presenter.loadUserRank();
            presenter.loadHomeRooms();
            presenter.loadBanners();
        }
    }


    /**
     * Binds every header view, wires the banner pager, flag grid, label strip and room list
     * adapters, attaches the header to the room ListView and starts the flip cycle; loadBanners
     * later sets the pager's real start position.
     */
    private void initViews(View headerView) {
        final View view = headerView;
        flagGrid = (NoScrollGridView) view.findViewById(R.id.grid_view_flag);
        labelList = (CustomHorizontalListView) view.findViewById(R.id.grid_view_label);
        allRoomTab = (TextView)view.findViewById(R.id.tv_room_all_room);
        hotRoomTab = (TextView)view.findViewById(R.id.tv_room_hot_room);
        flagFourIcon = (ImageView) view.findViewById(R.id.imageView_find_flag_four);
        bannerPager = (ViewPager) view.findViewById(R.id.vp_banner);
        indicatorContainer = (ViewGroup) view.findViewById(R.id.viewGroup);
        roomFlipper = (ViewFlipper)view.findViewById(R.id.viewflipper_room);
        bindRankViews(view);
        bindHotRoomViews(view);
        bannerAdapter = new BannerAdapter2(getContext(), presenter);
        // Keeps two pages on each side alive, so neighbouring banners are already laid out when
        // the timer advances.
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setCurrentItem(0);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.addOnPageChangeListener(this);
        AppUtils.recordScreenSize(getActivity());
        // Asks parent views not to intercept touches, giving horizontal banner swipes priority
        // over the surrounding list.
        bannerPager.requestDisallowInterceptTouchEvent(true);
        flagAdapter = new FlagAdapter(getContext(), presenter);
        flagGrid.setAdapter(flagAdapter);
        labelAdapter = new LabelAdpter(getContext());
        // Label chips act only as links here, so selection is off and taps go to the item click
        // listener set in setListeners.
        labelAdapter.setSelectable(false);
        labelList.setAdapter(labelAdapter);
        // 在线列表
        roomAdapter = new PagedRoomListAdapter((ListView)roomList.getRefreshableView(), getActivity(), presenter, "");
        roomList.setAdapter(roomAdapter);
        ListView listView = (ListView) this.roomList.getRefreshableView();
        // The header becomes the list's first row and scrolls away with the rooms instead of
        // staying pinned.
        listView.addHeaderView(view);

        startFlipTimer();
    }

    /**
     * Starts a five-second one-shot CountDownTimer whose onFinish flips the view and restarts the
     * same timer, giving an endless flip every five seconds; the null check stops a second chain
     * from starting while the first is alive.
     */
    private void startFlipTimer() {
        if (timer != null) {
            return;
        }
        // 5 * 1000 ms total with 1000 ms ticks; ticks are ignored and only onFinish matters.
        timer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                flipRoomView();
            }
        };
        timer.start();
    }

    private void flipRoomView() {
        // Animations are set again before every showNext; the restart below is skipped once
        // onDestroy has nulled timer, which ends the loop.
        roomFlipper.setInAnimation(getActivity(), R.anim.in_bottomtop);
        roomFlipper.setOutAnimation(getActivity(), R.anim.out_topbottom);
        roomFlipper.showNext();
        if (timer != null) {
            timer.start();
        }
    }

    /**
     * Binds the avatar and frame pairs for charm, wealth and room rankings; showUserRank hides the
     * frames and shows one per entry received.
     */
    private void bindRankViews(View view) {
        charmRank1Avatar = (CircleImageView) view.findViewById(R.id.img_charm_rank_1);
        charmRank1Frame = (FrameLayout) view.findViewById(R.id.frame_charm_rank_1);
        charmRank2Avatar = (CircleImageView) view.findViewById(R.id.img_charm_rank_2);
        charmRank2Frame = (FrameLayout) view.findViewById(R.id.frame_charm_rank_2);
        charmRank3Avatar = (CircleImageView) view.findViewById(R.id.img_charm_rank_3);
        charmRank3Frame = (FrameLayout) view.findViewById(R.id.frame_charm_rank_3);
        wealthRank1Avatar = (CircleImageView) view.findViewById(R.id.img_wealth_rank_1);
        wealthRank1Frame = (FrameLayout) view.findViewById(R.id.frame__wealth_rank_1);
        wealthRank2Avatar = (CircleImageView) view.findViewById(R.id.img_wealth_rank_2);
        wealthRank2Frame = (FrameLayout) view.findViewById(R.id.frame__wealth_rank_2);
        wealthRank3Avatar = (CircleImageView) view.findViewById(R.id.img_wealth_rank_3);
        wealthRank3Frame = (FrameLayout) view.findViewById(R.id.frame__wealth_rank_3);
        roomRank1Avatar = (CircleImageView) view.findViewById(R.id.img_room_rank_1);
        roomRank1Frame = (FrameLayout) view.findViewById(R.id.frame__room_rank_1);
        roomRank2Avatar = (CircleImageView) view.findViewById(R.id.img_room_rank_2);
        roomRank2Frame = (FrameLayout) view.findViewById(R.id.frame__room_rank_2);
        roomRank3Avatar = (CircleImageView) view.findViewById(R.id.img_room_rank_3);
        roomRank3Frame = (FrameLayout) view.findViewById(R.id.frame__room_rank_3);
    }

    /**
     * Finds the six hot-room slots piece by piece, routes taps on avatars and whole rows to
     * onClick, and packs each kind of view into an array ordered one to six so showFilteredRooms
     * can index them by room position.
     */
    private void bindHotRoomViews(View view) {

        // The 'more' link opens the hot list with only a title on the form, unlike the flag and
        // label links, which also pass an id.
        view.findViewById(R.id.txt_find_hot_gd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserForm userForm = new UserForm();
                userForm.nickName = getString(R.string.room_list_hot);
                openActivity(RoomListActivity.class, userForm);
            }
        });
        CircleImageView icon_find_hot_six = (CircleImageView) view.findViewById(R.id.icon_find_hot_six);
        CircleImageView icon_find_hot_four = (CircleImageView) view.findViewById(R.id.icon_find_hot_four);
        CircleImageView icon_find_hot_five = (CircleImageView) view.findViewById(R.id.icon_find_hot_five);
        CircleImageView icon_find_hot_one = (CircleImageView) view.findViewById(R.id.icon_find_hot_one);
        CircleImageView icon_find_hot_two = (CircleImageView) view.findViewById(R.id.icon_find_hot_two);
        CircleImageView icon_find_hot_three = (CircleImageView) view.findViewById(R.id.icon_find_hot_three);
        // Sets the same corner style up front; showFilteredRooms sets it again before loading a
        // real image.
        icon_find_hot_six.setRoundStyle(3, 3);
        icon_find_hot_four.setRoundStyle(3, 3);
        icon_find_hot_five.setRoundStyle(3, 3);
        icon_find_hot_one.setRoundStyle(3, 3);
        icon_find_hot_two.setRoundStyle(3, 3);
        icon_find_hot_three.setRoundStyle(3, 3);
        icon_find_hot_six.setOnClickListener(this);
        icon_find_hot_four.setOnClickListener(this);
        icon_find_hot_five.setOnClickListener(this);
        icon_find_hot_one.setOnClickListener(this);
        icon_find_hot_two.setOnClickListener(this);
        icon_find_hot_three.setOnClickListener(this);
        ImageView icon_find_hot_six_lock = (ImageView) view.findViewById(R.id.icon_find_hot_six_lock);
        ImageView icon_find_hot_four_lock = (ImageView) view.findViewById(R.id.icon_find_hot_four_lock);
        ImageView icon_find_hot_three_lock = (ImageView) view.findViewById(R.id.icon_find_hot_three_lock);
        ImageView icon_find_hot_two_lock = (ImageView) view.findViewById(R.id.icon_find_hot_two_lock);
        ImageView icon_find_hot_one_lock = (ImageView) view.findViewById(R.id.icon_find_hot_one_lock);
        ImageView icon_find_hot_five_lock =  (ImageView) view.findViewById(R.id.icon_find_hot_five_lock);

        TextView icon_find_hot_six_num = (TextView) view.findViewById(R.id.icon_find_hot_six_num);
        TextView icon_find_hot_four_num = (TextView) view.findViewById(R.id.icon_find_hot_four_num);
        TextView icon_find_hot_three_num = (TextView) view.findViewById(R.id.icon_find_hot_three_num);
        TextView icon_find_hot_two_num = (TextView) view.findViewById(R.id.icon_find_hot_two_num);
        TextView icon_find_hot_one_num = (TextView) view.findViewById(R.id.icon_find_hot_one_num);
        TextView icon_find_hot_five_num = (TextView) view.findViewById(R.id.icon_find_hot_five_num);

        TextView icon_find_hot_three_name = (TextView) view.findViewById(R.id.icon_find_hot_three_name);
        TextView icon_find_hot_six_name = (TextView) view.findViewById(R.id.icon_find_hot_six_name);
        TextView icon_find_hot_four_name = (TextView) view.findViewById(R.id.icon_find_hot_four_name);
        TextView icon_find_hot_five_name = (TextView) view.findViewById(R.id.icon_find_hot_five_name);
        TextView icon_find_hot_one_name = (TextView) view.findViewById(R.id.icon_find_hot_one_name);
        TextView icon_find_hot_two_name = (TextView) view.findViewById(R.id.icon_find_hot_two_name);

        ImageView iv_find_money_hot_one = (ImageView) view.findViewById(R.id.iv_find_money_hot_one);
        ImageView iv_find_money_hot_two = (ImageView) view.findViewById(R.id.iv_find_money_hot_two);
        ImageView iv_find_money_hot_three = (ImageView) view.findViewById(R.id.iv_find_money_hot_three);
        ImageView iv_find_money_hot_four = (ImageView) view.findViewById(R.id.iv_find_money_hot_four);
        ImageView iv_find_money_hot_five = (ImageView) view.findViewById(R.id.iv_find_money_hot_five);
        ImageView iv_find_money_hot_six = (ImageView) view.findViewById(R.id.iv_find_money_hot_six);

        ImageView iv_find_flag_hot_one = (ImageView) view.findViewById(R.id.iv_find_flag_hot_one);
        ImageView iv_find_flag_hot_two = (ImageView) view.findViewById(R.id.iv_find_flag_hot_two);
        ImageView iv_find_flag_hot_three = (ImageView) view.findViewById(R.id.iv_find_flag_hot_three);
        ImageView iv_find_flag_hot_four= (ImageView) view.findViewById(R.id.iv_find_flag_hot_four);
        ImageView iv_find_flag_hot_five = (ImageView) view.findViewById(R.id.iv_find_flag_hot_five);
        ImageView iv_find_flag_hot_six = (ImageView) view.findViewById(R.id.iv_find_flag_hot_six);

        TextView iv_hot_label_one = (TextView) view.findViewById(R.id.iv_hot_label_one);
        TextView iv_hot_label_two = (TextView) view.findViewById(R.id.iv_hot_label_two);
        TextView iv_hot_label_three = (TextView) view.findViewById(R.id.iv_hot_label_three);
        TextView iv_hot_label_four = (TextView) view.findViewById(R.id.iv_hot_label_four);
        TextView iv_hot_label_five = (TextView) view.findViewById(R.id.iv_hot_label_five);
        TextView iv_hot_label_six = (TextView) view.findViewById(R.id.iv_hot_label_six);

        View rl_all_room_one = view.findViewById(R.id.rl_all_room_one);
        View rl_all_room_two= view.findViewById(R.id.rl_all_room_two);
        View rl_all_room_three= view.findViewById(R.id.rl_all_room_three);
        View rl_all_room_four= view.findViewById(R.id.rl_all_room_four);
        View rl_all_room_five= view.findViewById(R.id.rl_all_room_five);
        View  rl_all_room_six= view.findViewById(R.id.rl_all_room_six);
        rl_all_room_one.setOnClickListener(this);
        rl_all_room_two.setOnClickListener(this);
        rl_all_room_three.setOnClickListener(this);
        rl_all_room_four.setOnClickListener(this);
        rl_all_room_five.setOnClickListener(this);
        rl_all_room_six.setOnClickListener(this);
        // Array order here, not the declaration order above, decides which slot shows which room:
        // index 0 is slot one, index 5 slot six.
        hotRoomUserNumViews = new TextView[]{icon_find_hot_one_num, icon_find_hot_two_num, icon_find_hot_three_num, icon_find_hot_four_num, icon_find_hot_five_num, icon_find_hot_six_num};
        hotRoomAvatars = new CircleImageView[]{icon_find_hot_one, icon_find_hot_two, icon_find_hot_three, icon_find_hot_four, icon_find_hot_five, icon_find_hot_six};
        hotRoomLockIcons = new ImageView[]{icon_find_hot_one_lock, icon_find_hot_two_lock, icon_find_hot_three_lock, icon_find_hot_four_lock, icon_find_hot_five_lock, icon_find_hot_six_lock};
        hotRoomNameViews = new TextView[]{icon_find_hot_one_name, icon_find_hot_two_name, icon_find_hot_three_name, icon_find_hot_four_name, icon_find_hot_five_name, icon_find_hot_six_name};
        hotRoomCountryFlags = new ImageView[]{iv_find_flag_hot_one, iv_find_flag_hot_two, iv_find_flag_hot_three, iv_find_flag_hot_four, iv_find_flag_hot_five, iv_find_flag_hot_six};
        hotRoomLabelViews = new TextView[]{iv_hot_label_one, iv_hot_label_two, iv_hot_label_three, iv_hot_label_four, iv_hot_label_five, iv_hot_label_six};
        hotRoomRedPacketIcons = new ImageView[]{iv_find_money_hot_one, iv_find_money_hot_two, iv_find_money_hot_three, iv_find_money_hot_four, iv_find_money_hot_five, iv_find_money_hot_six};
        hotRoomItemViews = new View[]{rl_all_room_one, rl_all_room_two, rl_all_room_three, rl_all_room_four, rl_all_room_five, rl_all_room_six};
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        flagFourIcon.setOnClickListener(this);
        allRoomTab.setOnClickListener(this);
        hotRoomTab.setOnClickListener(this);
        roomFlipper.setOnClickListener(this);
        // Only pull-from-start is enabled, so the list offers no pull-up gesture.
        roomList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // 下拉刷新房间列表
        roomList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down reloads rooms and banners but not ranks, labels or countries; the
                // spinner stops in requestDataFinish.
                roomAdapter.beginRefresh();
                presenter.loadHomeRooms();
                presenter.loadBanners();
            }
        });
        // 到达底部加载下一页
        roomList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                roomAdapter.endRefresh();
            }
        });
        flagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到相应 的房间列表
                UserForm userForm = new UserForm();
                // The position maps straight to presenter.getCountry because FlagAdapter shows
                // countries in presenter order; room_src is set to 3 here, while the label and
                // 'more' links leave it at its default.
                userForm.nickName = presenter.getCountry(position).getName();
                userForm.user_id = presenter.getCountry(position).getId();
                userForm.room_src = 3;
                openActivity(RoomListActivity.class, userForm);
            }
        });
        labelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps before showRoomLabels has run are ignored; the position indexes roomLabels
                // directly, which matches the chips because showRoomLabels hands the same list to
                // labelAdapter.
                if(roomLabels != null){
                    UserForm userForm = new UserForm();
                    userForm.user_id = roomLabels.get(position).getId();
                    userForm.nickName = roomLabels.get(position).getLabel_name();
                    openActivity(RoomListActivity.class, userForm);
                }
            }
        });
    }


    @Override
    public void showEmpty() {
        loadBanners();
    }

    @Override
    public void showRoomList(RoomsP p) {
        if (p.getRooms() != null) {
            List<RoomsB> rooms = p.getRooms();
            if (rooms.size() > 0) {
                if (!presenter.isLoadingRooms()) {
                    // 去掉列表中已存在的房间
                    List<RoomsB> rooms2 = new ArrayList<>();
                    // Ids go into a HashSet so each incoming room is checked in constant time
                    // instead of scanning the adapter per room.
                    Set<Integer> roomIds = new HashSet<>();
                    if(roomAdapter.getItems().size() > 0){
                    for (RoomsB roomsB : roomAdapter.getItems()) {
                        roomIds.add(roomsB.getId());
                    }
                    }
                    if (roomIds.size() > 0) {
                        for (RoomsB room : rooms) {
                            if (roomIds.contains(room.getId())) {
                                rooms2.add(room);
                            }
                        }
                    }
                    if (rooms2.size()>0) {
                        // rooms2 holds the very objects taken from rooms, so removeAll finds them
                        // even when RoomsB keeps Object's identity equals; it changes the list
                        // returned by p in place.
                        rooms.removeAll(rooms2);
                    }
                }
            }else{
                // Adds to the list p returned, which must therefore be modifiable.
                rooms.add(new RoomsB());
            }
            roomAdapter.setRooms(rooms);
        }
    }


    // 显示前6个热门房间
    @Override
    public void showFilteredRooms(RoomsP p) {
        if(p.getRooms() == null){
            return;
        }
        hotRooms.clear();
        hotRooms.addAll(p.getRooms());
        for(int i=0; i<6; i++){
            hotRoomUserNumViews[i].setVisibility(View.GONE);    // 房间人数
            hotRoomNameViews[i].setVisibility(View.GONE);   // 房间名字
            hotRoomLockIcons[i].setVisibility(View.GONE);   // 锁
            hotRoomRedPacketIcons[i].setVisibility(View.GONE);  // 红包
            hotRoomAvatars[i].setClickable(false);  // 头像属性
            hotRoomAvatars[i].setImageResource(R.drawable.icon_home_null);
            // Flag and label are hidden here; the loop below shows the flag for each filled slot
            // and the label only when the room has a label name.
            hotRoomCountryFlags[i].setVisibility(View.GONE);                        hotRoomLabelViews[i].setVisibility(View.GONE);  // 国旗、标签

        }
        for(int i=0; i<hotRooms.size(); i++){
            // Stops after index 5 because the slot arrays have six entries.
            if(i > 5){
                break;
            }
            hotRoomUserNumViews[i].setVisibility(View.VISIBLE);
            hotRoomNameViews[i].setVisibility(View.VISIBLE);
            hotRoomCountryFlags[i].setVisibility(View.VISIBLE);
            hotRoomAvatars[i].setClickable(true);
            hotRoomUserNumViews[i].setText(String.valueOf(hotRooms.get(i).getUser_num()));
            // Slot one loads getImage_big_url while the other slots load the small image; its load
            // is gated on getImage_url being non-empty, not on the big URL itself.
            if(i==0){
                if(!TextUtils.isEmpty(hotRooms.get(i).getImage_url())){
                    hotRoomAvatars[i].setRoundStyle(3, 3);
                    imageLoader.loadImage(hotRooms.get(i).getImage_big_url(), hotRoomAvatars[i], R.drawable.icon_heme_max_null);
                }
            }else{
                if(!TextUtils.isEmpty(hotRooms.get(i).getImage_small_url())){
                    hotRoomAvatars[i].setRoundStyle(3, 3);
                    imageLoader.loadImage(hotRooms.get(i).getImage_small_url(), hotRoomAvatars[i], R.drawable.icon_heme_max_null);
                }
            }
            if(!TextUtils.isEmpty(hotRooms.get(i).getName())){
                hotRoomNameViews[i].setText(hotRooms.get(i).getName());
            }
            // 显示旗帜
            if(!TextUtils.isEmpty(hotRooms.get(i).getCountry_image_url())){
                imageLoader.loadImage(hotRooms.get(i).getCountry_image_url(), hotRoomCountryFlags[i], R.drawable.icon_heme_max_null);
            }
            // Has_red_packet is an int flag and only the value 1 shows the icon.
            if (hotRooms.get(i).getHas_red_packet()==1){
                hotRoomRedPacketIcons[i].setVisibility(View.VISIBLE);
            }
            // 显示锁
            if(hotRooms.get(i).isLock()){
                hotRoomLockIcons[i].setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(hotRooms.get(i).getRoom_label_name())){
                // The label gets a leading '#', e.g. a label name 'music' shows as '#music'.
                hotRoomLabelViews[i].setText("#"+hotRooms.get(i).getRoom_label_name());
                hotRoomLabelViews[i].setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Enters the hot room in a slot. Taps on empty slots return early, e.g. three rooms and
     * position 4 gives 3 < 5. The password dialog appears only for a locked room that is neither
     * the room currently joined (FRuntimeData) nor the signed-in user's own room; those two, and
     * unlocked rooms, go straight to enterRoom with an empty password.
     */
    private void enterHotRoom(int position){
        if (hotRooms.size() < position+1)
            return;
        // Stored in a field because showRoomLock's dialog callback, which runs later, passes it on
        // to enterRoom.
        roomSource = "room";
        if (hotRooms.get(position).getId() != FRuntimeData.getInstance().getCurrentRoomId()
                && hotRooms.get(position).getId() != ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {
            // 显示密码输入框
            if (hotRooms.get(position).isLock()) {
                presenter.showRoomLock(hotRooms.get(position).getId(), hotRooms.get(position).getUser_id(), hotRooms.get(position).getChannel_name());
            } else {
                presenter.enterRoom(hotRooms.get(position).getId(), hotRooms.get(position).getUser_id(), "", hotRooms.get(position).getChannel_name(), roomSource);
            }
        } else {

            presenter.enterRoom(hotRooms.get(position).getId(), hotRooms.get(position).getUser_id(), "", hotRooms.get(position).getChannel_name(), roomSource);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_all_room_six || v.getId() == R.id.icon_find_hot_six){
            enterHotRoom(5);
        }else if(v.getId() == R.id.rl_all_room_five || v.getId() == R.id.icon_find_hot_five){
            enterHotRoom(4);
        }else if(v.getId() == R.id.rl_all_room_four || v.getId() == R.id.icon_find_hot_four){
            enterHotRoom(3);
        }else if(v.getId() == R.id.rl_all_room_three || v.getId() == R.id.icon_find_hot_three){
            enterHotRoom(2);
        }else if(v.getId() == R.id.rl_all_room_two || v.getId() == R.id.icon_find_hot_two){
            enterHotRoom(1);
        }else if(v.getId() == R.id.rl_all_room_one || v.getId() == R.id.icon_find_hot_one){
            enterHotRoom(0);
        }else if (v.getId() ==R.id.imageView_find_flag_four){
            openActivity(CountryActivity.class);
        }else if(v.getId() == R.id.tv_room_hot_room){
            // 显示热门房间列表
            roomAdapter.clearItems();
            roomAdapter.setPageNum(1);
            roomAdapter.beginRefresh();
            hotRoomTab.setTextColor(Color.parseColor("#006BFF"));
            allRoomTab.setTextColor(Color.parseColor("#A7BAD4"));
        }else if(v.getId() == R.id.tv_room_all_room){
            // 显示全部房间列表
            roomAdapter.clearItems();
            roomAdapter.setPageNum(2);
            roomAdapter.beginRefresh();
            hotRoomTab.setTextColor(Color.parseColor("#A7BAD4"));
            allRoomTab.setTextColor(Color.parseColor("#006BFF"));
        }else if (v.getId() == R.id.viewflipper_room){
            // 进入排行榜
            openActivity(RankListMainActivity.class);
        }
    }


    @Override
    public void enterRoomView(int room_id, int user_id, String channel_name) {
        UserForm userForm = new UserForm();
        userForm.room_id = room_id;
        userForm.user_id = user_id;
        userForm.channel_name = channel_name;
        ControllerProvider.getCoreController().gotoChatRoom(FindFragment.this, userForm);
    }

    @Override
    public void showRoomLock(final int room_id, final int owner_uid, final String channel_name) {
        DialogHelper.getInstance().showNumberInputDialog(getContext(), getStringById(R.string.find_room_locked), getStringById(R.string.find_please_password),
                0, getStringById(R.string.find_cancel), getStringById(R.string.find_enter_room), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object obj) {
                // Only the empty string is rejected, so a value of spaces is still sent as the
                // password.
                if (!TextUtils.isEmpty(obj.toString())) {
                    presenter.enterRoom(room_id, owner_uid, obj.toString(), channel_name, roomSource);
                } else {
                    presenter.showToast2(getString(R.string.room_list_dialog_null));
                }
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void onRetry() {
        // 刷新国旗列表
        flagAdapter.notifyDataSetChanged();
    }


    @Override
    public void showRoomLabels(List<RoomLabels> labels) {
        // Keeping the same list reference ties click positions to exactly what labelAdapter shows.
        roomLabels = labels;
        this.labelAdapter.setLabels(labels);
    }

    @Override
    public void showUserRank(UserRankP p) {
        if(p == null){
            return;
        }
        charmRank1Frame.setVisibility(View.GONE);
        charmRank2Frame.setVisibility(View.GONE);
        charmRank3Frame.setVisibility(View.GONE);

        wealthRank1Frame.setVisibility(View.GONE);
        wealthRank2Frame.setVisibility(View.GONE);
        wealthRank3Frame.setVisibility(View.GONE);

        roomRank1Frame.setVisibility(View.GONE);
        roomRank2Frame.setVisibility(View.GONE);
        roomRank3Frame.setVisibility(View.GONE);

        if(p.getCharm() != null){
            for(int i=0; i<p.getCharm().size(); i++){
                if(i==0){
                    if(!TextUtils.isEmpty(p.getCharm().get(0).getAvatar_small_url())){
                        // With no URL the frame is still shown, keeping whatever image the avatar
                        // already had.
                        imageLoader.loadImage(p.getCharm().get(0).getAvatar_small_url(), charmRank1Avatar, R.drawable.icon_photo_default);
                    }
                    charmRank1Frame.setVisibility(View.VISIBLE);
                }else if(i==1){
                    if(!TextUtils.isEmpty(p.getCharm().get(1).getAvatar_small_url())){
                        imageLoader.loadImage(p.getCharm().get(1).getAvatar_small_url(), charmRank2Avatar, R.drawable.icon_photo_default);
                    }
                    charmRank2Frame.setVisibility(View.VISIBLE);
                }else{
                    if(!TextUtils.isEmpty(p.getCharm().get(2).getAvatar_small_url())){
                        imageLoader.loadImage(p.getCharm().get(2).getAvatar_small_url(), charmRank3Avatar, R.drawable.icon_photo_default);
                    }
                    charmRank3Frame.setVisibility(View.VISIBLE);
                }
            }
        }

        if(p.getWealth() != null){
            for(int i=0; i<p.getWealth().size(); i++){
                if(i==0){
                    if(!TextUtils.isEmpty(p.getWealth().get(0).getAvatar_small_url())){
                        imageLoader.loadImage(p.getWealth().get(0).getAvatar_small_url(), wealthRank1Avatar, R.drawable.icon_photo_default);
                    }
                    wealthRank1Frame.setVisibility(View.VISIBLE);
                }else if(i==1){
                    if(!TextUtils.isEmpty(p.getWealth().get(1).getAvatar_small_url())){
                        imageLoader.loadImage(p.getWealth().get(1).getAvatar_small_url(), wealthRank2Avatar, R.drawable.icon_photo_default);
                    }
                    wealthRank2Frame.setVisibility(View.VISIBLE);
                }else{
                    if(!TextUtils.isEmpty(p.getWealth().get(2).getAvatar_small_url())){
                        imageLoader.loadImage(p.getWealth().get(2).getAvatar_small_url(), wealthRank3Avatar, R.drawable.icon_photo_default);
                    }
                    wealthRank3Frame.setVisibility(View.VISIBLE);
                }
            }
        }

        if(p.getRooms() != null){
            for(int i=0; i<p.getRooms().size(); i++){
                if(i==0){
                    // Room ranks use the room's small image rather than an avatar URL.
                    if(!TextUtils.isEmpty(p.getRooms().get(0).getImage_small_url())){
                        imageLoader.loadImage(p.getRooms().get(0).getImage_small_url(), roomRank1Avatar, R.drawable.icon_photo_default);
                    }
                    roomRank1Frame.setVisibility(View.VISIBLE);
                }else if(i==1){
                    if(!TextUtils.isEmpty(p.getRooms().get(1).getImage_small_url())){
                        imageLoader.loadImage(p.getRooms().get(1).getImage_small_url(), roomRank2Avatar, R.drawable.icon_photo_default);
                    }
                    roomRank2Frame.setVisibility(View.VISIBLE);
                }else{
                    if(!TextUtils.isEmpty(p.getRooms().get(2).getImage_small_url())){
                        imageLoader.loadImage(p.getRooms().get(2).getImage_small_url(), roomRank3Avatar, R.drawable.icon_photo_default);
                    }
                    roomRank3Frame.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void requestDataFinish() {
        // After the base class handling, ends the pull-to-refresh spinner once each request
        // finishes.
        super.requestDataFinish();
        roomList.onRefreshComplete();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Lazy, so repeated calls return the same HomePresenter that every callback and adapter
        // here shares.
        if (presenter == null) {
            presenter = new HomePresenter(this);
        }
        return presenter;
    }


    @SuppressLint("HandlerLeak")
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == BANNER_INTERVAL_MS) {
                if (bannerIndicators != null && bannerIndicators.length > 0) {
                    if (autoScrollEnabled) {
                        // Increments the raw position; onPageSelected then writes the same value
                        // back and updates the dots.
                        currentBannerIndex++;
                        bannerPager.setCurrentItem(currentBannerIndex);
                    }
                }
            }
        }
    };

    // 轮播切换触发
    class BannerTimerTask extends TimerTask {
        @Override
        public void run() {
            bannerHandler.sendEmptyMessage(BANNER_INTERVAL_MS);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Maps a raw page to a dot with modulo: with 4 banners, page 401 selects dot 1. Needs a
        // non-empty banner list in the adapter to divide by.
        currentBannerIndex = i;
        updateIndicators(i % bannerAdapter.getBanners().size());
    }

    @Override
    public void onPageScrollStateChanged(int scrollState) {
        switch (scrollState) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                // 开始从停止滑动状态，开始拖动
                autoScrollEnabled = false;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // 停止滑动，恢复自动轮播
                autoScrollEnabled = true;
                break;
        }
    }


    /**
     * Applies the presenter's banner list. The same list object returns at once, and an empty or
     * null list is stored but leaves the old timer, dots and pages in place. Otherwise the old
     * task and timer are cancelled before new ones start, so only one timer posts advances; dots
     * are rebuilt, the adapter gets the list and the pager jumps far ahead.
     */
    private void loadBanners() {
        List<BannerB> mBanners = presenter.getBanners();
        if (banners == mBanners) {
            return;
        }
        banners = mBanners;
        if (banners != null && banners.size() > 0) {
            if (bannerTimerTask != null) {
                bannerTimerTask.cancel();   // 旧的timer不需要了
            }
            if (bannerTimer != null) {
                bannerTimer.cancel();
            }
            indicatorContainer.removeAllViews();
            bannerTimerTask = new BannerTimerTask();
            // Timer(true) runs on a daemon thread, so it cannot keep the process alive; it fires
            // first after 3000 ms and then every 3000 ms.
            bannerTimer = new Timer(true);
            bannerTimer.schedule(bannerTimerTask, BANNER_INTERVAL_MS, BANNER_INTERVAL_MS); // 循环播放
            // One dot per banner; if getActivity returns null the loop stops and later entries
            // stay null, which updateIndicators skips.
            bannerIndicators = new ImageView[mBanners.size()];

            for (int i = 0; i < bannerIndicators.length; i++) {
                if (getActivity() == null) {
                    break;
                }
                ImageView imageView = new ImageView(getActivity());
                //设置导航小图标
                if (i == 0) {
                    imageView.setImageResource(R.drawable.icon_home_banner_selected);
                } else {
                    imageView.setImageResource(R.drawable.icon_home_banner_normal);
                }
                bannerIndicators[i] = imageView;
                // 线性的
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // Margins are raw pixels, 4 on each side, not density-scaled units.
                params.leftMargin = 4;
                params.rightMargin = 4;
                indicatorContainer.addView(imageView, params);  // 将指示器图标添加到容器中
            }
            bannerAdapter.setBanners(mBanners);     // 设置数据源
            // Starts at size*100, e.g. 3 banners gives page 300, leaving room to swipe backward
            // from the start; 300 % 3 = 0 lines up with dot 0, which the loop above already marked
            // selected.
            currentBannerIndex = bannerAdapter.getBanners().size() * 100;
            bannerPager.setCurrentItem(currentBannerIndex);
        }
    }


    /**
     * Marks the dot at currentPosition selected and every other dot normal; null entries are
     * skipped, and a position outside the array leaves all dots normal.
     */
    private void updateIndicators(int currentPosition) {
        if (bannerIndicators == null) {
            return;
        }
        for (int j = 0; j < bannerIndicators.length; j++) {
            if (j == currentPosition) {
                // 当前页，置为选中状态
                if (bannerIndicators[j] != null) {
                    bannerIndicators[j].setImageResource(R.drawable.icon_home_banner_selected);
                }
            } else {
                if (bannerIndicators[j] != null) {
                    bannerIndicators[j].setImageResource(R.drawable.icon_home_banner_normal);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.release(getActivity());
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        bannerHandler.removeCallbacksAndMessages(null);
        timer.cancel();
        timer = null;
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

    /**
     * Shows at most six countries from the presenter as flag plus name, reading the presenter on
     * every call instead of holding its own list, so notifyDataSetChanged in onRetry is what makes
     * it show a changed country list.
     */
    public class FlagAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private HomePresenter presenter;

        public FlagAdapter(Context mcontext, HomePresenter mpresenter) {
            this.context = mcontext;
            presenter = mpresenter;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // 这里限制数量为6
            if (presenter.getCountries().size() >= 6) {
                return 6;
            } else {
                return presenter.getCountries().size();
            }
        }

        @Override
        public Object getItem(int position) {
            return presenter.getCountry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CountryB room = presenter.getCountry(position);
            FlagViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_adapter_flag, parent, false);
                holder = new FlagViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (FlagViewHolder) convertView.getTag();
            }
            holder.flagView = (ImageView) convertView.findViewById(R.id.item_adapter_flag);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_adapter_name);
            holder.nameView.setText(room.getName());
            if (!TextUtils.isEmpty(room.getImage_url())) {
                // Uses the fragment's imageLoader, so this adapter only works after onCreateView
                // has created it.
                imageLoader.loadImage(room.getImage_url(), holder.flagView);
            } else {
                holder.flagView.setImageResource(R.drawable.icon_home_null);
            }
            return convertView;
        }

        /**
         * Cached on each row's tag so recycled rows can find their flag and name views.
         */
        class FlagViewHolder {
            private ImageView flagView;
            private TextView nameView;

            public FlagViewHolder(View view) {
                this.nameView = (TextView) view.findViewById(R.id.item_adapter_name);
                this.flagView = (ImageView) view.findViewById(R.id.item_adapter_flag);
            }
        }
    }

}
