/*
 * Shows three room tiers (standard, private island, royal house) as swipeable pages and creates a
 * room of the tier whose buy button is tapped. The pages are inflated once in addViewAction and
 * served by the inner adapter. The tab images stay in step with the pager: a tab tap goes through
 * switchPage, and a swipe goes through onPageSelected, and both end in selectTab. A buy tap calls
 * the presenter, which answers through showGoldInSufficient or quicklyCreateRoom. addViewAction
 * relies on the views already bound in onCreateContent.
 */
package com.app.lib.chatroom.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.api.ApiController;
import com.app.form.UserForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.QuickCreateRoomPresenter;
import com.app.lib.chatroom.view.QuickCreateRoomView;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.UserDetailP;
import com.app.widget.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速创建房间类型
 */
public class RoomCreatTypeActivity extends BaseActivity implements View.OnClickListener, QuickCreateRoomView {


    /**
     * Tab images for the three tiers; selectTab swaps each between its selected and unselected
     * drawable.
     */
    private ImageView standardImage;
    private ImageView privateIslandImage;
    private ImageView royalHouseImage;
    private ViewPager viewPager;
    /**
     * Pager pages; list index equals pager position: 0 standard, 1 private island, 2 royal house.
     */
    private List<View> pageViews;
    ImageView backImage;
    /**
     * Text views on each inflated page; only pages two and three have a gold field.
     */
    private TextView wheatCountOne, administratorsNumOne, membersNumOne, typeOne, buyOne;
    private TextView goldTwo, wheatCountTwo, administratorsNumTwo, membersNumTwo, typeTwo, buyTwo;
    private TextView goldThree, wheatCountThree, administratorsNumThree, membersNumThree, typeThree, buyThree;
    private QuickCreateRoomPresenter presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // These views belong to the activity layout, unlike the page views, which are looked up on
        // the inflated pages in addViewAction.
        standardImage = (ImageView) findViewById(R.id.view_room_creat_standard);
        privateIslandImage = (ImageView) findViewById(R.id.view_room_creat_private_island);
        royalHouseImage = (ImageView) findViewById(R.id.view_room_creat_royal_house);
        viewPager = (ViewPager) findViewById(R.id.viewPager_room_creat);
        backImage = (ImageView) findViewById(R.id.iv_top_creat_left);
    }

    @Override
    public QuickCreateRoomPresenter getPresenter() {//创建MVP的presenter
        // Created lazily on first request; onClick reads the field directly, so it depends on this
        // having run before a buy button is tapped.
        if (null == presenter) {
            presenter = new QuickCreateRoomPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        // The order pages are added here must match the index-to-tab mapping in onPageSelected and
        // switchPage.
        pageViews = new ArrayList<>();
        getLayoutInflater();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated with no parent; the adapter attaches each page to the pager itself in
        // instantiateItem.
        View page1 = layoutInflater.inflate(R.layout.layout_room_upgrades_standard, null);
        View page2 = layoutInflater.inflate(R.layout.layout_room_upgrades_private_island, null);
        View page3 = layoutInflater.inflate(R.layout.layout_room_upgrades_royal_house, null);
        //参照拆分的页面布局设置文本
        wheatCountOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_number_wheat_one);
        administratorsNumOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_administrators_num_one);
        membersNumOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_number_members_one);
        typeOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_type_one);
        buyOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_buy);


        // Each format string gets the tier's limit as text: standard 4 wheat positions, 8
        // administrators, 1000 members; private island 6, 12, 5000; royal house 8, 16, 10000.
        wheatCountOne.setText(String.format(getString(R.string.txt_room_upgrade_wheat_positions), "4"));
        administratorsNumOne.setText(String.format(getString(R.string.txt_room_upgrade_setup_administrators), "8"));
        membersNumOne.setText(String.format(getString(R.string.txt_room_upgrade_setup_member), "1000"));

        goldTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_gold_two);
        wheatCountTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_number_wheat_two);
        administratorsNumTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_administrators_num_two);
        membersNumTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_number_members_two);
        typeTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_type_two);
        buyTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_buy_two);

        wheatCountTwo.setText(String.format(getString(R.string.txt_room_upgrade_wheat_positions), "6"));
        administratorsNumTwo.setText(String.format(getString(R.string.txt_room_upgrade_setup_administrators), "12"));
        membersNumTwo.setText(String.format(getString(R.string.txt_room_upgrade_setup_member), "5000"));

        goldThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_gold_three);
        wheatCountThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_number_wheat_three);
        administratorsNumThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_administrators_num_three);
        membersNumThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_number_members_three);
        typeThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_type_three);
        buyThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_buy_three);

        wheatCountThree.setText(String.format(getString(R.string.txt_room_upgrade_wheat_positions), "8"));
        administratorsNumThree.setText(String.format(getString(R.string.txt_room_upgrade_setup_administrators), "16"));
        membersNumThree.setText(String.format(getString(R.string.txt_room_upgrade_setup_member), "10000"));


        // Keeps the tab highlight in step with swipes; a position outside 0 to 2 leaves the tabs
        // as they are.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {  //滑动完成后将底部按钮刷成最新选择的Tab
                if (index == 0) {
                    selectTab(R.id.view_room_creat_standard);
                } else if (index == 1) {
                    selectTab(R.id.view_room_creat_private_island);
                } else if (index == 2) {
                    selectTab(R.id.view_room_creat_royal_house);
                }
            }
        });
        //将要分页显示的View装入数组中
        pageViews.add(page1);
        pageViews.add(page2);
        pageViews.add(page3);

        //构造适配器
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
        //适配viewpager和数据
        viewPager.setAdapter(pagerAdapter);
        // Highlights the tab for page 0, the page the pager shows first.
        selectTab(R.id.view_room_creat_standard);

        //隐藏类型文字，标准房显示"免费创建"
        typeOne.setVisibility(View.INVISIBLE);
        typeThree.setVisibility(View.INVISIBLE);
        typeTwo.setVisibility(View.INVISIBLE);

        // The standard tier's buy button shows the free-creation text on its own background.
        buyOne.setText(R.string.txt_room_type_free_room);
        buyOne.setBackgroundResource(R.drawable.shape_room_upgrades_no_buy);

        //添加点击事件
        standardImage.setOnClickListener(this);
        privateIslandImage.setOnClickListener(this);
        royalHouseImage.setOnClickListener(this);
        buyTwo.setOnClickListener(this);
        buyOne.setOnClickListener(this);
        buyThree.setOnClickListener(this);
        backImage.setOnClickListener(this);
    }

    /**
     * 点击图标切换页面，点击按钮创建对应类型的房间，点击返回关闭页面
     */
    @Override
    public void onClick(View v) {
        // A tab tap only moves the pager; the highlight then follows through onPageSelected.
        int id = v.getId();
        if (id == R.id.view_room_creat_standard
                || id == R.id.view_room_creat_private_island
                || id == R.id.view_room_creat_royal_house) {
            switchPage(id);
        } else if (id == R.id.txt_room_upgrades_buy) {
            // Tier codes are passed as strings: "1" standard, "2" private island, "3" royal house,
            // matching the page each button sits on.
            presenter.createQuickRoom("1");
        } else if (id == R.id.txt_room_upgrades_buy_two) {
            presenter.createQuickRoom("2");
        } else if (id == R.id.txt_room_upgrades_buy_three) {
            presenter.createQuickRoom("3");

        } else if (id == R.id.iv_top_creat_left) {
            finish();
        }
    }

    /**
     * 选择Tab，标准房，私人岛，皇室
     */
    private void selectTab(int id) {
        // All three tabs are reset to unselected first, so exactly one is highlighted after a
        // known id and none after an unknown one.
        standardImage.setImageResource(R.drawable.room_upgrades_standard_unselect);
        privateIslandImage.setImageResource(R.drawable.room_upgrades_private_island_nuselect);
        royalHouseImage.setImageResource(R.drawable.room_upgrades_royal_house_unselect);
        if (id == R.id.view_room_creat_standard) {
            standardImage.setImageResource(R.drawable.room_upgrades_standard_select);
        } else if (id == R.id.view_room_creat_private_island) {
            privateIslandImage.setImageResource(R.drawable.room_upgrades_private_island_select);
        } else if (id == R.id.view_room_creat_royal_house) {
            royalHouseImage.setImageResource(R.drawable.room_upgrades_royal_house_select);
        }
    }

    /**
     * 切换到对应的页面
     */
    private void switchPage(int id) {
        // Page index per tab follows the order pages were added to pageViews; an unmatched id
        // leaves the page unchanged.
        if (id == R.id.view_room_creat_standard) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.view_room_creat_private_island) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.view_room_creat_royal_house) {
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    protected void onStop() {
        //停止的时候关闭加载对话框
        DialogHelper.getInstance().dismissDialog();
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // The tab drawables are released before the base class tears down.
        releaseImage(standardImage);
        releaseImage(privateIslandImage);
        releaseImage(royalHouseImage);
        super.onDestroy();
    }

    @Override
    public void showGoldInSufficient() {
        // Hands off to the core controller with this activity as the context for the
        // insufficient-gold prompt.
        ControllerProvider.getCoreController().showgoldInsufficient(this);
    }

    /**
     * 创建房间成功后的回调，保存房间号并进入聊天室
     */
    @Override
    public void quicklyCreateRoom(LiveSimpleP mLiveSimpleP) {
        // Stores the new room id on the cached current user and saves it, so later reads of the
        // current user see the created room.
        UserDetailP mUserDetailP = ApiController.getInstance().getCurrentUser();
        mUserDetailP.setRoom_id(mLiveSimpleP.getId());
        ApiController.getInstance().saveUserDetail(mUserDetailP);
        ControllerProvider.getCoreController().getUserDetailP();
        // The form carries only the room id and channel name into gotoChatRoom, which is called
        // with true and this activity.
        UserForm mUserForm = new UserForm();
        mUserForm.room_id = mLiveSimpleP.getId();
        mUserForm.channel_name = mLiveSimpleP.getChannel_name();
        ControllerProvider.getCoreController().gotoChatRoom(mUserForm, true, this);
    }

    /**
     * 释放图片资源
     */
    protected void releaseImage(ImageView iv) {
        // Clearing the callback detaches the drawable from the view before both image and
        // background are dropped.
        Drawable d = iv.getDrawable();
        if (d != null)
            d.setCallback(null);
        iv.setImageDrawable(null);
        iv.setBackgroundDrawable(null);
    }

    /**
     * pager适配器
     */
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Holds the activity's list itself, so the same three View objects are shown each time
         * rather than new ones.
         */
        private List<View> pageViews;

        public ViewPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt page and returns the View itself as the page key, which is why
            // isViewFromObject compares by identity.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the page from the container; it stays in the list and can be added
            // again when the pager needs it.
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
