/*
 * Shows a pull-to-refresh grid of purchasable gifts inside a SeatActivity, backed by a
 * GiftListPresenter that reports results back through the GiftView callbacks. initData builds the
 * views, wires the adapter click listener and then starts the first load, so the grid and adapter
 * exist before any data reaches dataChange. Tapping a purchase button opens a confirmation dialog
 * whose wording and purchase mode come from the gift's buy status. Tapping the image or drive
 * label plays the gift's SVGA animation once in an overlay view. Gold and crystal balances on the
 * host activity are refreshed from list responses and from successful purchases.
 */
package com.app.lib.shop.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.app.fragment.BaseFragment;
import com.app.lib.shop.R;
import com.app.lib.shop.activity.SeatActivity;
import com.app.lib.shop.adapter.GiftShopAdapter;
import com.app.lib.shop.presenter.GiftListPresenter;
import com.app.lib.shop.view.GiftView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.BasePresenter;
import com.app.util.LogUtil;
import com.app.utils.ResourceUtils;
import com.app.widget.DialogHelper;
import com.app.widget.GiftManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.ArrayList;
import java.util.List;

public class GiftShopFragment extends BaseFragment implements GiftView {

    /**
     * Creates the presenter once and reuses it. initViews hands this same instance to the adapter
     * and initRefresh calls it directly, so it must exist before initData runs.
     */
    @Override
    protected BasePresenter createPresenter() {
        if (presenter==null){
            presenter=new GiftListPresenter(this);
        }

        return presenter;
    }

    GiftListPresenter presenter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the grid and SVGA overlay are later looked up from this root
        // through findViewById.
        View layout=inflater.inflate(R.layout.fragment_gift_shop,null,false);
        setRootView(layout);
        return layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Order matters: setGiftClickListener uses the adapter created in initViews, and
        // initRefresh uses the grid, so swapping these calls would reach null fields.
        initViews();
        setGiftClickListener();
        initRefresh();
    }
    private void  setGiftClickListener(){
        adapter.setClickListener(new GiftShopAdapter.OnShopGiftClickListener() {
            @Override
            public void onGiftClick(View view, GiftB gift) {
                // Only the purchase button id leads to the confirmation flow. The drive label or
                // gift image starts an animation, and only when the gift has an SVGA URL.
                if (view.getId() == R.id.btn_gift_shop_purchase){
                 purchaseGift(gift);
                }else{
                    if (view.getId() == R.id.txt_gift_shop_drive||view.getId() == R.id.img_gift_shop){
                        if (!TextUtils.isEmpty(gift.getSvga_image_url())){
                            svgaView.setVisibility(View.VISIBLE);
                            playSvgaGift(gift);
                        }
                    }
                }
            }
        });
    }
    private void  initRefresh(){
        // Loads the first page immediately. Pull down reloads through loadGifts and pull up asks
        // for more through loadMoreGifts, both with the same pageType.
        presenter.loadGifts(pageType);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            presenter.loadGifts(pageType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
             presenter.loadMoreGifts(pageType);
            }
        });

    }
    private int currency;
    // gift category requested from the presenter
    private int pageType=2;
    int peerageLevel;
    String confirmMessage;
    String confirmTitle;
    private int userPeerageLevel;
    private void  initViews(){
        gifts=new ArrayList<>();
        gridView=(PullToRefreshGridView)findViewById(R.id.grid_gift_shop);
        adapter=new GiftShopAdapter(gifts,getContext(),presenter,0,0);
        gridView.setAdapter(adapter);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        svgaView=(SVGAImageView)findViewById(R.id.imgView_SVGA);
        // With one loop and clear-after-stop, each tap plays the animation once and leaves no last
        // frame behind. onFinished then hides the overlay so it no longer covers the grid.
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaCallback = new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                LogUtil.e("XX","SVGA礼物播放完了");
                svgaView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        };
        svgaView.setCallback(svgaCallback);
    }
    private SVGACallback svgaCallback;
    private SVGAImageView svgaView;
    List<GiftB>gifts;
    PullToRefreshGridView gridView;
    GiftShopAdapter adapter;
    @Override
    public void dataChange(GiftInfoP giftInfoP) {
        // payUrl keeps the last non-empty pay URL seen. A later response without one does not
        // overwrite it, and it starts as the empty string declared below.
        if (!TextUtils.isEmpty(giftInfoP.getPay_url())){
            payUrl=giftInfoP.getPay_url();
        }
        // The host must be a SeatActivity, because the cast throws for any other activity.
        // Balances are pushed on every response, even one with no gifts.
        if (getActivity()!=null){
            ((SeatActivity)getActivity()).setMineGold(giftInfoP.getI_gold());
            ((SeatActivity)getActivity()).setMineCrystals(giftInfoP.getCrystals());
        }
        // When the presenter's refreshing flag is set, the page replaces the list; otherwise it is
        // appended. An empty or missing gift list leaves the grid untouched, and the user's
        // peerage level is taken only from non-empty responses.
        if (giftInfoP!=null&&giftInfoP.getGifts()!=null&&giftInfoP.getGifts().size()>0){
            userPeerageLevel=giftInfoP.getUser_peerage_level();
                if(presenter.refreshing){
                    gifts.clear();
                    gifts.addAll(giftInfoP.getGifts ());
                }else{
                 gifts.addAll(giftInfoP.getGifts ());
                }
            adapter.notifyDataSetChanged();
        }
    }
    public void  purchaseGift(final GiftB gift){
        peerageLevel=gift.getPeerage_level();
        // currency records the pay type for showNotEnoughPay: "crystal" gives 2, and any other
        // value, including null, gives 1.
        if(TextUtils.equals(gift.getPay_type(),"crystal")){
            currency=2;
        }else{
            currency=1;
        }
        // Buy status picks the wording. True uses the send strings, the seat_continue title and
        // purchaseMode 1; false uses the buy strings, the seat_buy title and purchaseMode 0. In
        // both branches, a gift the user cannot buy shows the nobility dialog with the gift and
        // user peerage levels and returns before any confirmation.
        if (gift.isBuy_status()){
            if (!gift.isCan_buy()){
                ResourceUtils.showNobilityDialog(getActivity(),peerageLevel,userPeerageLevel,getResString(R.string.txt_nobility_up_send));
                return ;
            }

            confirmMessage = ResourceUtils.formatGiftPrice(getResString(R.string.txt_gifts_send), getResString(R.string.txt_gifts_send_crystal), gift);

            confirmTitle = getString(R.string.seat_continue);
            purchaseMode = 1;
        }else{
            if (!gift.isCan_buy()){
                ResourceUtils.showNobilityDialog(getActivity(),peerageLevel,userPeerageLevel,getResString(R.string.txt_nobility_up));
                return ;
            }

            confirmMessage = ResourceUtils.formatGiftPrice(getResString(R.string.txt_gifts_buy), getResString(R.string.txt_gifts_buy_crystal), gift);

            confirmTitle = getString(R.string.seat_buy);

            purchaseMode = 0;
        }
        DialogHelper.getInstance().showRoomOutDialog(getContext(), confirmTitle, confirmMessage, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object msg) {

            }

            @Override
            public void onConfirm() {
                // purchaseMode is read only when the user confirms, so it carries the value set by
                // the latest purchaseGift call.
                presenter.buyGift(gift, 0, purchaseMode,false);
            }

            @Override
            public void onCancel() {

            }
        });

    }
    int purchaseMode;
    String payUrl="";
    @Override
    public void showNotEnoughPay() {
        // Example: a gift with pay type "crystal" sets currency to 2, so a shortfall opens the
        // nobility dialog for that gift's peerage level. Any other pay type opens the recharge
        // dialog with payUrl.
        if (currency==2){
            ResourceUtils.showOpenNobilityDialog(getActivity(),peerageLevel,getResString(R.string.txt_gift_crystal));
        }else{
            DialogHelper.getInstance().showRechargeDialog(getActivity(),payUrl);
        }
    }

    @Override
    public void sendDateChange(GiftB giftInfoP) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendsuccess(GiftBackP giftInfoP) {
        if (getActivity()!=null){
            ((SeatActivity)getActivity()).setMineGold(String.valueOf(giftInfoP.getI_gold()));
            ((SeatActivity)getActivity()).setMineCrystals(String.valueOf(giftInfoP.getCrystals()));
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the grid's refresh indicator once the request is reported as finished, whether it
        // was a reload or a load-more.
        gridView.onRefreshComplete();
    }

    private void playSvgaGift(final GiftB giftB) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only gifts whose render type equals RENDER_TYPE_SVGA are handed to GiftManager,
                // with both the image name and the URL.
                if (giftB.getRender_type()!=null&&giftB.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)){
                    GiftManager.getIntance().showLocalGift(svgaView, giftB.getSvga_image_name(), giftB.getSvga_image_url());
                }
            }
        });
    }
}
