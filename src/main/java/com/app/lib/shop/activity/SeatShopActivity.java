/*
 * Shows a pull-to-refresh grid of purchasable gifts with gold and crystal balances, and plays a
 * gift's SVGA animation on tap. GiftListPresenter loads the list with the fixed type value, and
 * dataChange either replaces or extends the shared gifts list before the adapter redraws. Tapping
 * a gift's purchase button runs a flow: records the pay type, shows a confirm dialog, then asks
 * the presenter to buy. After that the presenter calls back either sendsuccess with the new
 * balances or showNotEnoughPay, which uses the pay type chosen earlier. The target user id comes
 * only from a UserForm passed in as the screen parameter.
 */
package com.app.lib.shop.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.UserForm;
import com.app.lib.shop.R;
import com.app.lib.shop.adapter.GiftShopAdapter;
import com.app.lib.shop.presenter.GiftListPresenter;
import com.app.lib.shop.view.GiftView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.widget.DialogHelper;
import com.app.widget.GiftManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

public class SeatShopActivity extends BaseActivity implements GiftView {
    PullToRefreshGridView gridView;
    GiftShopAdapter adapter;
    GiftListPresenter presenter;
    /**
     * The same list object is given to GiftShopAdapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    List<GiftB> gifts;
    int roomId;
    UserForm userForm;
    int targetUserId;
    int peerageLevel;
    private TextView mineGold;
    private TextView mineCrystals;
    private TextView rechargeButton;
    /**
     * Set in showAutoDialog just before the confirm dialog and read in showNotEnoughPay; 2 means
     * crystal and 1 means gold.
     */
    private int payType;
    private int userPeerageLevel;//用户贵族等级
    private SVGAImageView svgaView;
    private SVGACallback svgaCallback;
    /**
     * Keeps the last non-empty pay URL from a gift response. It stays "" if no response ever
     * carried one, and that is what the recharge dialog then receives.
     */
    String payUrl = "";
    /**
     * Passed both to every load request and to the adapter, so paging and first load ask for the
     * same kind of gifts.
     */
    private int type = 2;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent, so anything the base class does there
        // can already find this screen's views.
        setContentView(R.layout.activity_seat_shop);
        super.onCreateContent(savedInstanceState);
        userForm = (UserForm) this.getParam();
        if (userForm != null) {
            // Only a positive user_id is taken. A null form or an id of 0 or less leaves
            // targetUserId at 0.
            if (userForm.user_id > 0) {
                targetUserId = userForm.user_id;
            }
        }
        setTitle(getString(R.string.seat_shop));
        initViews();
        initListeners();
        initRefresh();
    }

    @Override
    public GiftListPresenter getPresenter() {
        // Created on first request and reused, so every caller in this class shares one presenter
        // and its refreshing flag.
        if (presenter == null) {
            presenter = new GiftListPresenter(this);
        }
        return presenter;
    }

    private void initRefresh() {
        // Starts the first load as soon as the screen opens. This needs presenter to be non-null
        // already, because this method reads the field directly and does not go through
        // getPresenter.
        presenter.loadGifts(type);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull down reloads from the start; dataChange sees presenter.refreshing and
                // replaces the list instead of appending to it.
                presenter.loadGifts(type);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                presenter.loadMoreGifts(type);
            }
        });
    }

    private void initListeners() {
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setClickListener(new GiftShopAdapter.OnShopGiftClickListener() {
            @Override
            public void onGiftClick(View view, GiftB gift) {
                int id = view.getId();
                // Three targets are told apart by view id. The purchase button opens the buy
                // dialog; the drive text and the gift image both play the animation, and only when
                // the gift has an SVGA URL.
                if (id == R.id.btn_gift_shop_purchase) {
                    showAutoDialog(gift);
                } else if (id == R.id.txt_gift_shop_drive) {
                    if (!TextUtils.isEmpty(gift.getSvga_image_url())) {
                        svgaView.setVisibility(View.VISIBLE);
                        showSvga(gift);
                    }
                } else if (id == R.id.img_gift_shop && !TextUtils.isEmpty(gift.getSvga_image_url())) {
                    svgaView.setVisibility(View.VISIBLE);
                    showSvga(gift);
                }
            }
        });
    }

    private void initViews() {
        gifts = new ArrayList<GiftB>();
        gridView = (PullToRefreshGridView) findViewById(R.id.grid_gift_shop);
        rechargeButton = (TextView)findViewById(R.id.tv_theme_recharge);
        mineCrystals = (TextView)findViewById(R.id.tv_mine_crystal);
        mineGold = (TextView)findViewById(R.id.tv_mine_gold);

        svgaView = (SVGAImageView) findViewById(R.id.imgView_SVGA);
        // One loop means the animation ends after a single pass, so onFinished fires and hides the
        // view again.
        svgaView.setLoops(1);
        // presenter and targetUserId are read here, at the moment the adapter is built, so the
        // adapter receives whatever values these fields hold at that point.
        adapter = new GiftShopAdapter(gifts, this, presenter,targetUserId,type);
        gridView.setAdapter(adapter);
        // BOTH enables pull-down refresh and pull-up load-more, matching the two handlers in
        // initRefresh.
        gridView.setMode(PullToRefreshBase.Mode.BOTH);

        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {
            }

            @Override
            public void onFinished() {
                LogUtil.e("XX", "SVGA礼物播放完了");
                svgaView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
            }

            @Override
            public void onStep(int i, double v) {
            }

        };
        svgaView.setCallback(svgaCallback);

        rechargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrl("url://m/products");
            }
        });
    }

    // 加载本地svga礼物资源
    private void showSvga(final GiftB gift) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only gifts whose render type equals GiftB.RENDER_TYPE_SVGA are played. A null
                // render type is checked first so the equals call cannot throw.
                if (gift.getRender_type() != null && gift.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)) {
                    GiftManager.getIntance().showLocalGift(svgaView, gift.getSvga_image_name(), gift.getSvga_image_url());
                }
            }
        });
    }

    @Override
    public void dataChange(GiftInfoP giftInfo) {

        // An empty or missing pay URL keeps the previous one instead of clearing it.
        if(!TextUtils.isEmpty(giftInfo.getPay_url())){
            payUrl =  giftInfo.getPay_url();
        }

        mineGold.setText(giftInfo.getI_gold());
        mineCrystals.setText(giftInfo.getCrystals());

        // A null or empty gift list leaves the grid and userPeerageLevel unchanged. With a
        // non-empty list, a refresh replaces the items: for example 20 shown items plus 20 new
        // ones gives 20 when refreshing and 40 when loading more.
        if (giftInfo != null && giftInfo.getGifts() != null && giftInfo.getGifts().size() > 0) {
            userPeerageLevel = giftInfo.getUser_peerage_level();
            if (presenter.refreshing) {
                gifts.clear();
                gifts.addAll(giftInfo.getGifts());
            } else {
                gifts.addAll(giftInfo.getGifts());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (svgaView != null) {
            svgaView.stopAnimation();
        }
    }

    public void showAutoDialog(final GiftB gift) {

        peerageLevel = gift.getPeerage_level();

        // Gifts that cannot be bought open the nobility dialog, which compares the gift's required
        // level with the user's level from the last load; no purchase is attempted.
        if (!gift.isCan_buy()) {
            ResourceUtils.showNobilityDialog(this, peerageLevel, this.userPeerageLevel, this.getResString(R.string.txt_nobility_up_gift));
            return;
        }

        // TextUtils.equals accepts null, so a missing pay type, like any value other than
        // "crystal", counts as gold.
        if (TextUtils.equals(gift.getPay_type(), "crystal")) {
            payType = 2;//水晶
        } else {
            payType = 1;//金币
        }
        String msg = ResourceUtils.formatGiftPrice(getResString(R.string.txt_gifts_gift),
                getResString(R.string.txt_gifts_gift_crystal), gift);

        DialogHelper.getInstance().showRoomOutDialog(this,
                getString(R.string.seat_send),
                msg,
                getString(R.string.txt_cancel)
                , getString(R.string.txt_determine)
                , new DialogHelper.DialogActionListener() {
                    // Only the confirm button starts a purchase; cancel and result do nothing.
                    @Override
                    public void onConfirm() {
                        // Uses targetUserId, which stays 0 if the screen was opened without a
                        // UserForm. roomId is never set here and stays 0.
                        presenter.buyGift(gift, targetUserId, roomId, false);
                    }

                    @Override
                    public void onResult(Object obj) {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes any dialog from the shared DialogHelper when the screen leaves the foreground, so
        // no dialog stays tied to this activity.
        DialogHelper.getInstance().dismissDialog();
    }

    @Override
    public void showNotEnoughPay() {
        // Depends on showAutoDialog having run first for the same purchase. When crystals run
        // short, the nobility dialog is shown instead of the recharge dialog.
        if (payType == 2) {
            ResourceUtils.showOpenNobilityDialog(this, peerageLevel, this.getResString(R.string.txt_gift_crystal));
            return;
        }
        DialogHelper.getInstance().showRechargeDialog(getActivity(),payUrl);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh spinner whether the request added items or not.
        gridView.onRefreshComplete();
    }

    @Override
    public void sendsuccess(GiftBackP backP) {
        //刷新本地金币和水晶余额
        mineGold.setText(String.valueOf(backP.getI_gold()));
        mineCrystals.setText(String.valueOf(backP.getCrystals()));
    }

    @Override
    public void sendDateChange(GiftB gift) {
    }
}
