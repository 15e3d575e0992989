/*
 * Shows the nobility page: a header with the current user's avatar, peerage name, crystals and
 * validity, and a tab strip over a ViewPager with one NobilityFragment per peerage.
 * getPeeragesSuccess builds the tabs. When the page was opened from a notification, it also
 * selects the tab whose level matches the notification id. getPeeragesData fills the header and,
 * without a notification, selects the tab of the current peerage. Fragments report their product
 * through sendData, which enables the buy and give buttons. pendingPurchase makes onResume reload
 * the peerages after the user returns from the purchase link.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.NotifyForm;
import com.app.form.UserForm;
import com.app.model.protocol.NobilityP;
import com.app.model.protocol.bean.NobilityB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.widget.CircleImageView;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.MainPagerAdapter;
import com.talvovan.voice.fragment.NobilityFragment;
import com.talvovan.voice.presenter.NobilityPresenter;
import com.talvovan.voice.utils.LevelResUtils;
import com.talvovan.voice.view.PeerageView;
import com.talvovan.voice.widget.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 贵族界面
 */
public class NobilityActivity extends BaseActivity implements View.OnClickListener,
        NobilityFragment.DataSender, PeerageView {

    private SlidingTabLayout    tabLayout;
    private ViewPager           viewPager;
    private TextView            nobilityNameText;
    private TextView            validityText;
    private ImageView           nobilityImage;
    private String[]            peerageNames;
    private int[]               peerageIds;
    private CircleImageView     avatarImage;
    private NobilityPresenter   presenter;
    private ImageLoadPresenter  imageLoader = new ImageLoadPresenter(-1);
    //水晶
    private TextView            crystalText;

    private TextView            renewalFeeText, downPaymentText;
    private TextView            openButton, openLeftButton;
    private List<NobilityFragment>  tabFragments = new ArrayList<>();
    /**
     * An empty link makes the open button do nothing.
     */
    private String              purchaseLink = "";
    /**
     * Holds the id of the NotifyForm param and is compared with peerage levels, not ids; it stays
     * 0 without a notification.
     */
    private int                 noticeId;
    private NotifyForm          notifyForm;
    private TextView            nullText;
    private View                peerageContainer;
    private String              currentPeerageName = "";
    /**
     * Set from the peerage whose name matches the header's peerage name; 0 means no match was
     * found.
     */
    private int                 currentPeerageId = 0;
    /**
     * true: onResume 时重新加载贵族数据
     */
    private boolean             pendingPurchase = false;
    /**
     * Peerage level from the last sendData; the give button only acts when it is above 0.
     */
    public int give_friend = 0;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        initViews();
        // presenter must already exist from getPresenter at this point.
        presenter.loadPeerages();
        notifyForm = (NotifyForm) getParam();
        if (notifyForm != null) {
            noticeId = notifyForm.getId();
        }
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Switching pages refreshes that fragment and disables both buttons until it calls
                // sendData again.
                tabFragments.get(position).refreshData();
                openButton.setClickable(false);
                openLeftButton.setClickable(false);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set after opening the purchase link or by sendData, so the header and tabs reload when
        // the user comes back.
        if (pendingPurchase) {
            presenter.loadPeerages();
        }
    }

    @Override
    public NobilityPresenter getPresenter() {
        if (presenter == null) {
            presenter = new NobilityPresenter(this);
        }
        return presenter;
    }

    /**
     * The levels argument receives peerage ids, and each fragment gets its id under "type". A
     * second call is ignored once tabs exist. The offscreen limit equals the tab count, so with 3
     * peerages all 3 fragments stay alive.
     */
    private void setupTabs(String[] titles, int[] levels) {
        if (tabFragments.size() > 0) {
            // 避免重复添加
            return;
        }
        for (int i = 0; i < levels.length; i++) {
            NobilityFragment f = new NobilityFragment();
            Bundle b = new Bundle();
            b.putInt("type", levels[i]);
            f.setArguments(b);
            tabFragments.add(f);
        }
        tabLayout.setTabPadding(8);
        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabFragments, titles);
        viewPager.setOffscreenPageLimit(tabFragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.txt_nobility_nobility));
        // Method references replace anonymous listeners; the explain handler is static because it
        // uses no activity state.
        setLeftPic(R.drawable.icon_title_back, this::onBackClick);
        setRightPic(R.drawable.icon_nobility_question, NobilityActivity::onExplainClick);
    }

    private void onBackClick(View v) {
        finish();
    }

    private static void onExplainClick(View v) {
        AppUtils.openUrl("url://m/peerages/explain");
    }

    private void initViews() {
        avatarImage = (CircleImageView) findViewById(R.id.circleimag_head_imag);
        nobilityImage = (ImageView) findViewById(R.id.img_nobility);
        nobilityNameText = (TextView) findViewById(R.id.txt_nobility_nobility);
        validityText = (TextView) findViewById(R.id.txt_nobility_validity_period);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager_nobilit);
        renewalFeeText = (TextView) findViewById(R.id.txt_nobility_renewal_fee);
        openButton = (TextView) findViewById(R.id.txt_nobility_open);
        openLeftButton = (TextView) findViewById(R.id.shape_nobility_open_left);
        nullText = (TextView) findViewById(R.id.txt_nobility_null);
        crystalText = (TextView) findViewById(R.id.txt_nobility_crystal);
        downPaymentText = (TextView) findViewById(R.id.txt_nobility_down_payment);
        TextView recordingText = (TextView) findViewById(R.id.txt_nobility_recording);
        peerageContainer = findViewById(R.id.is_peerage);
        openButton.setOnClickListener(this);
        openLeftButton.setOnClickListener(this);
        recordingText.setOnClickListener(this);
    }

    @Override
    public void getPeeragesSuccess(List<NobilityB> nobilities) {
        // peerageNames and peerageIds are index-aligned with the tabs, so tab i shows
        // peerageIds[i]. With a notification, the loop selects every tab whose level equals
        // noticeId, so the last match wins. A noticeId of 5 also refreshes the first fragment, and
        // 0 selects and refreshes the first tab.
        if (nobilities != null) {
            peerageNames = new String[nobilities.size()];
            peerageIds = new int[nobilities.size()];
            for (int i = 0; i < nobilities.size(); i++) {
                peerageNames[i] = nobilities.get(i).getName();
                peerageIds[i] = nobilities.get(i).getId();
            }
            setupTabs(peerageNames, peerageIds);
            if (notifyForm != null) {
                for (int i = 0; i < nobilities.size(); i++) {
                    if (nobilities.get(i).getLevel() == noticeId) {
                        if (noticeId == 5) {
                            tabFragments.get(0).refreshData();
                        }
                        tabLayout.setCurrentTab(i);
                    }
                }
                if (noticeId == 0) {
                    if (tabFragments.size() > 0) {
                        tabFragments.get(0).refreshData();
                        tabLayout.setCurrentTab(0);
                    }
                }
            }
        }
    }

    @Override
    public void getPeeragesData(NobilityB nobility) {
        if (nobility != null) {
            if (!TextUtils.isEmpty(nobility.getAvatar_url())) {
                imageLoader.loadImage(nobility.getAvatar_url(), avatarImage);
            }
            if (!TextUtils.isEmpty(nobility.getPeerage_name())) {
                currentPeerageName = nobility.getPeerage_name();
                nobilityNameText.setText(currentPeerageName);
            }
            if (!TextUtils.isEmpty(nobility.getCrystals())) {
                crystalText.setText(nobility.getCrystals());
            }
            if (nobility.getIs_peerage() == 1) {
                // The {#time#} placeholder in the resource text is replaced with the remaining
                // time string.
                validityText.setText(getString(R.string.txt_nobility_validity_period).replace("{#time#}",
                        nobility.getSurplus_time()));
                // 贵族剩余时间为0时不显示有效期
                if (TextUtils.equals(nobility.getSurplus_time(), "0")) {
                    validityText.setVisibility(View.GONE);
                    nullText.setVisibility(View.VISIBLE);
                    peerageContainer.setVisibility(View.GONE);
                } else {
                    validityText.setVisibility(View.VISIBLE);
                    nullText.setVisibility(View.GONE);
                    peerageContainer.setVisibility(View.VISIBLE);
                }
            } else {
                nullText.setVisibility(View.VISIBLE);
                validityText.setVisibility(View.GONE);
                peerageContainer.setVisibility(View.GONE);
            }
            // The badge image is chosen from the level even when the user has no peerage.
            nobilityImage.setImageResource(LevelResUtils.nobilitySmallId(this, nobility.getLevel()));
        }
        if (notifyForm == null) {
            // This step needs peerageNames from getPeeragesSuccess to be filled first. For
            // example, if the header name equals peerageNames[2], currentPeerageId becomes
            // peerageIds[2] and tab 2 is selected.
            for (int i = 0; i < peerageNames.length; i++) {
                if (TextUtils.equals(currentPeerageName, peerageNames[i])) {
                    currentPeerageId = peerageIds[i];
                    tabLayout.setCurrentTab(i);
                }
            }
            // An id of 0 (no name matched) or 1 falls back to the first tab.
            if (currentPeerageId == 1 || currentPeerageId == 0) {
                if (tabFragments.size() > 0) {
                    // 需要手动加载一次数据
                    tabFragments.get(0).refreshData();
                    tabLayout.setCurrentTab(0);
                }
            }
        }
    }

    @Override
    public void sendData(NobilityP nobilityP, boolean isBuyUrl) {
        // The fragment decides through isBuyUrl whether returning to this screen should reload.
        pendingPurchase = isBuyUrl;
        // purchaseLink only changes when the link is non-empty; otherwise the previous value is
        // kept.
        if (!TextUtils.isEmpty(nobilityP.getLink())) {
            purchaseLink = nobilityP.getBuy_link();
        }
        openButton.setClickable(true);
        openLeftButton.setClickable(true);
        // Stores the level for the give button, which reads it in onClick.
        give_friend = nobilityP.getPeerage().getLevel();
        openButton.setText(getResString(R.string.txt_nobility_open_nobility));
        // With a diamond price above 0, the price replaces {#number#} in an HTML string. Otherwise
        // the text is set INVISIBLE, so its space in the layout is kept.
        if (nobilityP.getProduct() != null && nobilityP.getProduct().getDiamond() > 0) {
            renewalFeeText.setVisibility(View.VISIBLE);
            renewalFeeText.setText(Html.fromHtml(getResString(R.string.txt_initiating_gift).
                    replace("{#number#}", String.valueOf(nobilityP.getProduct().getDiamond()))));
        } else {
            renewalFeeText.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(nobilityP.getI_gold_amount())) {
            downPaymentText.setVisibility(View.VISIBLE);
            // The price is wrapped in a colored font tag before Html.fromHtml renders it.
            downPaymentText.setText(Html.fromHtml(getResString(R.string.txt_nobility_down_payment_gold).
                    replace("{#price#}", "<font color='#FF2367'>"+nobilityP.getI_gold_amount()+"</font>")));
        }else{
            downPaymentText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void getProductData(NobilityP nobilityP) {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_nobility_open) {
            if (!TextUtils.isEmpty(purchaseLink)) {
                AppUtils.openUrl(purchaseLink);
                // Marks that onResume should reload the peerages after the user comes back from
                // the link.
                pendingPurchase = true;
            }
        }
        if (v.getId() == R.id.shape_nobility_open_left) {
            UserForm userForm = new UserForm();
            if (give_friend >0) {
                // The stored level is passed through the form's user_id field, and the reload flag
                // is cleared because this path does not purchase here.
                userForm.user_id = give_friend;
                goTo(GiveFriendActivity.class, userForm);
                pendingPurchase = false;
            }
        }
        if (v.getId() == R.id.txt_nobility_recording) {
            // Opens the in-app history route for type 1.
            AppUtils.openUrl("url://m/i_gold_histories/index?type=1");
        }
    }
}
