/*
 * Shows three room tiers as swipeable pages with matching tab icons, and lets the user buy a tier
 * higher than the room's current one. The starting tier comes from the UserForm parameter's index
 * and is kept in currentLevel. addViewAction builds the pages, fills in each tier's fixed limits,
 * and sets prices, labels and buttons for that tier. A buy tap stores the target tier in
 * pendingLevel and asks the presenter to upgrade. Only roomsUpgradeRoomSeatSuccess copies
 * pendingLevel into currentLevel, redraws the screen for the new tier and broadcasts a seat-update
 * message on the live room's Agora channel.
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
import com.app.form.UserForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.RoomSeatUpgradePresenter;
import com.app.lib.chatroom.view.RoomSeatUpgradeView;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.RoomSeatIdB;
import com.app.widget.DialogHelper;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tiers are the numbers 1, 2 and 3, shown on pager positions 0, 1 and 2 and on the standard,
 * private island and royal house tabs.
 */
public class RoomUpgradesActivity extends BaseActivity implements View.OnClickListener, RoomSeatUpgradeView {
    private RoomSeatUpgradePresenter presenter;
    ImageView backButton;
    private ImageView standardIcon, privateIslandIcon, royalHouseIcon;
    private ViewPager viewPager;
    private List<View> pages;
    private TextView wheatCountOne, adminCountOne, memberCountOne, typeOne;
    private TextView goldTwo, wheatCountTwo, adminCountTwo, memberCountTwo, typeTwo, buyTwo;
    private TextView goldThree, wheatCountThree, adminCountThree, memberCountThree, typeThree, buyThree;
    /**
     * Tier asked for by the last buy tap. currentLevel changes only in the success callback, so a
     * request that gets no success reply leaves it as it was.
     */
    private int pendingLevel;

    /**
     * The default of 1 is overwritten from the form in onCreateContent. The branches below only
     * check for 1, 2 or 3, so any other value leaves the pager on position 0 and the type labels
     * at their layout defaults.
     */
    private int currentLevel = 1;
    private UserForm userForm;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        standardIcon = (ImageView) findViewById(R.id.view_room_upgrades_standard);
        privateIslandIcon = (ImageView) findViewById(R.id.view_room_upgrades_private_island);
        royalHouseIcon = (ImageView) findViewById(R.id.view_room_upgrades_royal_house);
        viewPager = (ViewPager) findViewById(R.id.viewPager_room_upgrades);
        backButton = (ImageView) findViewById(R.id.iv_top_upgrades_left);

        // Without a form there is no room id to upgrade, so the screen closes. The return skips
        // the rest of setup.
        userForm = (UserForm) getParam();
        if (userForm == null) {
            finish();
            return;
        } else {
            currentLevel = userForm.index;
        }
    }

    @Override
    public RoomSeatUpgradePresenter getPresenter() {
        // Built on first request and then reused. onClick calls upgradeSeat through this field.
        if (presenter == null) {
            presenter = new RoomSeatUpgradePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        pages = new ArrayList<>();
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);

        // Each page is inflated once and kept in pages, so the TextViews found below stay valid
        // for the updates made in the success callback.
        View page1 = inflater.inflate(R.layout.layout_room_upgrades_standard, null);
        View page2 = inflater.inflate(R.layout.layout_room_upgrades_private_island, null);
        View page3 = inflater.inflate(R.layout.layout_room_upgrades_royal_house, null);

        wheatCountOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_number_wheat_one);
        adminCountOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_administrators_num_one);
        memberCountOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_number_members_one);
        typeOne = (TextView) page1.findViewById(R.id.txt_room_upgrades_type_one);

        // Each tier page shows fixed limits filled into shared string templates: 4, 8 and 1000
        // here, 6, 12 and 5000 on page two, and 8, 16 and 10000 on page three.
        wheatCountOne.setText(String.format(getString(R.string.txt_room_upgrade_wheat_positions), "4"));
        adminCountOne.setText(String.format(getString(R.string.txt_room_upgrade_setup_administrators), "8"));
        memberCountOne.setText(String.format(getString(R.string.txt_room_upgrade_setup_member), "1000"));


        goldTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_gold_two);
        wheatCountTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_number_wheat_two);
        adminCountTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_administrators_num_two);
        memberCountTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_number_members_two);
        typeTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_type_two);
        buyTwo = (TextView) page2.findViewById(R.id.txt_room_upgrades_buy_two);

        wheatCountTwo.setText(String.format(getString(R.string.txt_room_upgrade_wheat_positions), "6"));
        adminCountTwo.setText(String.format(getString(R.string.txt_room_upgrade_setup_administrators), "12"));
        memberCountTwo.setText(String.format(getString(R.string.txt_room_upgrade_setup_member), "5000"));

        goldThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_gold_three);
        wheatCountThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_number_wheat_three);
        adminCountThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_administrators_num_three);
        memberCountThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_number_members_three);
        typeThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_type_three);
        buyThree = (TextView) page3.findViewById(R.id.txt_room_upgrades_buy_three);

        wheatCountThree.setText(String.format(getString(R.string.txt_room_upgrade_wheat_positions), "8"));
        adminCountThree.setText(String.format(getString(R.string.txt_room_upgrade_setup_administrators), "16"));
        memberCountThree.setText(String.format(getString(R.string.txt_room_upgrade_setup_member), "10000"));

        // Keeps the tab icons in step with swipes. The setCurrentItem calls below also pass
        // through here whenever they change the page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // The adapter holds exactly three pages, so only positions 0 to 2 reach this
                // method.
                if (arg0 == 0) {
                    highlightTab(R.id.view_room_upgrades_standard);
                } else if (arg0 == 1) {
                    highlightTab(R.id.view_room_upgrades_private_island);
                } else if (arg0 == 2) {
                    highlightTab(R.id.view_room_upgrades_royal_house);
                }
            }
        });

        pages.add(page1);
        pages.add(page2);
        pages.add(page3);

        // The three pages are added before the adapter is set, so getCount reports 3 from the
        // start.
        viewPager.setAdapter(new RoomPagerAdapter(pages));

        // Opens on the next tier up: a tier 1 room lands on position 1 and a tier 2 room on
        // position 2. A tier 3 room also stays on position 2, since there is no higher tier. All
        // three type labels show the current tier. Gold fields of tiers already owned are hidden,
        // and those tiers' buy buttons get the shape_room_upgrades_buy background.
        if (currentLevel == 1) {
            viewPager.setCurrentItem(1);
            highlightTab(R.id.view_room_upgrades_private_island);
            typeOne.setText(getString(R.string.txt_room_upgrade_room_standard));
            typeTwo.setText(getString(R.string.txt_room_upgrade_room_standard));
            typeThree.setText(getString(R.string.txt_room_upgrade_room_standard));
        } else if (currentLevel == 2) {
            viewPager.setCurrentItem(2);
            typeOne.setText(getString(R.string.txt_room_upgrade_room_private_island));
            typeTwo.setText(getString(R.string.txt_room_upgrade_room_private_island));
            typeThree.setText(getString(R.string.txt_room_upgrade_room_private_island));
            goldTwo.setVisibility(View.GONE);
            highlightTab(R.id.view_room_upgrades_royal_house);
            // For a tier 2 room the page-three gold text is set to 7000.
            goldThree.setText("7000");
            buyTwo.setBackgroundResource(R.drawable.shape_room_upgrades_buy);
        } else if (currentLevel == 3) {
            viewPager.setCurrentItem(2);
            goldTwo.setVisibility(View.GONE);
            goldTwo.setVisibility(View.GONE);
            typeOne.setText(getString(R.string.txt_room_upgrade_room_royal_house));
            typeTwo.setText(getString(R.string.txt_room_upgrade_room_royal_house));
            typeThree.setText(getString(R.string.txt_room_upgrade_room_royal_house));
            highlightTab(R.id.view_room_upgrades_royal_house);
            goldThree.setVisibility(View.GONE);
            buyTwo.setBackgroundResource(R.drawable.shape_room_upgrades_buy);
            buyThree.setBackgroundResource(R.drawable.shape_room_upgrades_buy);
        }
        standardIcon.setOnClickListener(this);
        privateIslandIcon.setOnClickListener(this);
        royalHouseIcon.setOnClickListener(this);
        buyTwo.setOnClickListener(this);
        buyThree.setOnClickListener(this);

        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View arg0) {
        int i = arg0.getId();
        // A tab icon tap only moves the pager; the tab highlight then follows from onPageSelected.
        if (i == R.id.view_room_upgrades_standard
                || i == R.id.view_room_upgrades_private_island
                || i == R.id.view_room_upgrades_royal_house) {
            showPage(i);

        } else if (i == R.id.txt_room_upgrades_buy_two) {
            // Tier 2 is bought only from tier 1, and tier 3 only from tier 1 or 2, so a tap on a
            // tier already reached does nothing. Example: at tier 2, buyTwo is ignored, while
            // buyThree calls upgradeSeat(room_id, 3).
            if (currentLevel == 1) {
                pendingLevel = 2;
                // The reply comes back through roomsUpgradeRoomSeatSuccess, which reads
                // pendingLevel. Another tap before the reply arrives would overwrite pendingLevel.
                presenter.upgradeSeat(userForm.room_id, pendingLevel);
            }
        } else if (i == R.id.txt_room_upgrades_buy_three) {
            if (currentLevel == 1 || currentLevel == 2) {
                pendingLevel = 3;
                presenter.upgradeSeat(userForm.room_id, pendingLevel);
            }
        } else if (i == R.id.iv_top_upgrades_left) {
            finish();
        }
    }

    /**
     * Resets all three icons to their unselected drawables before selecting one. A known id
     * therefore ends with exactly one tab highlighted, and any other id with none.
     */
    private void highlightTab(int id) {
        standardIcon.setImageResource(R.drawable.room_upgrades_standard_unselect);
        privateIslandIcon.setImageResource(R.drawable.room_upgrades_private_island_nuselect);
        royalHouseIcon.setImageResource(R.drawable.room_upgrades_royal_house_unselect);
        if (id == R.id.view_room_upgrades_standard) {
            standardIcon.setImageResource(R.drawable.room_upgrades_standard_select);

        } else if (id == R.id.view_room_upgrades_private_island) {
            privateIslandIcon.setImageResource(R.drawable.room_upgrades_private_island_select);

        } else if (id == R.id.view_room_upgrades_royal_house) {
            royalHouseIcon.setImageResource(R.drawable.room_upgrades_royal_house_select);

        }
    }

    /**
     * Maps a tab id to its pager position; any other id leaves the pager where it is.
     */
    private void showPage(int id) {
        if (id == R.id.view_room_upgrades_standard) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.view_room_upgrades_private_island) {
            viewPager.setCurrentItem(1);
        } else if (id == R.id.view_room_upgrades_royal_house) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Serves pre-built views. Each page view is both the view shown and the key object, which is
     * why isViewFromObject compares by identity.
     */
    public class RoomPagerAdapter extends PagerAdapter {
        private List<View> pageViews;

        public RoomPagerAdapter(List<View> holder) {
            super();
            pageViews = holder;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view returned here is the key later passed to destroyItem and isViewFromObject.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. It stays in the list, so instantiateItem can add the same
            // instance back when the page is reached again.
            container.removeView(pageViews.get(position));

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    @Override
    public void roomsUpgradeRoomSeatSuccess(final RoomSeatIdB room) {
        // The new tier must be set before the UI changes, because both branches and sendSeatUpdate
        // read currentLevel.
        currentLevel = pendingLevel;
        // Mirrors the matching branches in addViewAction, so the screen looks as if it had been
        // opened at the new tier. The tier 2 branch moves to the private island page through
        // showPage. The tier 3 branch only highlights the royal house tab and leaves the pager
        // where it is.
        if (currentLevel == 2) {
            goldTwo.setVisibility(View.GONE);
            typeOne.setText(getString(R.string.txt_room_upgrade_room_private_island));
            typeTwo.setText(getString(R.string.txt_room_upgrade_room_private_island));
            typeThree.setText(getString(R.string.txt_room_upgrade_room_private_island));
            buyTwo.setBackgroundResource(R.drawable.shape_room_upgrades_buy);
            showPage(R.id.view_room_upgrades_private_island);
            goldThree.setText("7000");
        } else if (currentLevel == 3) {
            goldTwo.setVisibility(View.GONE);
            typeOne.setText(getString(R.string.txt_room_upgrade_room_royal_house));
            typeTwo.setText(getString(R.string.txt_room_upgrade_room_royal_house));
            typeThree.setText(getString(R.string.txt_room_upgrade_room_royal_house));
            highlightTab(R.id.view_room_upgrades_royal_house);
            goldThree.setVisibility(View.GONE);
            buyTwo.setBackgroundResource(R.drawable.shape_room_upgrades_buy);
            buyThree.setBackgroundResource(R.drawable.shape_room_upgrades_buy);
        }
        // Broadcast after the UI update. room must not be null, because its seat ids are read.
        sendSeatUpdate(room);

    }

    /**
     * Builds a ROOM_SEATE_UPDATE message from the new tier and the seat ids returned by the
     * upgrade. It is serialized with Gson and sent to the channel named in the live room info held
     * by FRuntimeData, which must be present when this runs.
     */
    protected void sendSeatUpdate(RoomSeatIdB receiveNumberIdB) {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.room_seat_level = currentLevel;
        agroaMsg.room_seat_ids = receiveNumberIdB.getRoom_seat_ids();
        agroaMsg.action = AgroaMsg.ActionType.ROOM_SEATE_UPDATE.getVelue();
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(agroaMsg));
    }

    @Override
    protected void onStop() {
        // Closes any dialog shown through the shared DialogHelper when this screen stops.
        DialogHelper.getInstance().dismissDialog();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases the three tab drawables before the base teardown runs.
        recycleImage(standardIcon);
        recycleImage(privateIslandIcon);
        recycleImage(royalHouseIcon);
        super.onDestroy();
    }

    @Override
    public void showgoldInsufficient() {
        ControllerProvider.getCoreController().showgoldInsufficient(this);
    }

    /**
     * 回收图片
     */
    protected void recycleImage(ImageView view) {
        // Clearing the callback detaches the drawable from this view before the image and
        // background are removed.
        Drawable drawable = view.getDrawable();
        if (null != drawable) {
            drawable.setCallback(null);
        }
        view.setImageDrawable(null);
        view.setBackgroundDrawable(null);
    }
}
