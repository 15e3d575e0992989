/*
 * Lists the user's own gifts for one category in a pull-to-refresh grid inside a SeatActivity,
 * with an empty-state layout when there is nothing to show. A GiftListPresenter loads category
 * pages and calls back through GiftView. dataChange fills a shared gift list and a
 * position-to-status map that MyGiftShopAdapter uses for its checked states. Data is loaded in
 * initData and again each time the fragment becomes visible to the user. Purchase taps go through
 * a single send confirmation, and image taps play an SVGA animation once over the grid.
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
import android.widget.LinearLayout;

import com.app.fragment.BaseFragment;
import com.app.lib.shop.R;
import com.app.lib.shop.activity.SeatActivity;
import com.app.lib.shop.adapter.MyGiftShopAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeatGiftFragment extends BaseFragment implements GiftView {
    @Override
    protected BasePresenter createPresenter() {
        // Created lazily and only once; initViews passes it to the adapter, and every load goes
        // through it.
        if (presenter == null) {
            presenter = new GiftListPresenter(this);
        }
        return presenter;
    }

    GiftListPresenter presenter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout=inflater.inflate(R.layout.fragment_gift_shop,null,false);
        setRootView(layout);
        return layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        setGiftClickListener();
        initRefresh();
    }
    /**
     * Set in onCreate so that setUserVisibleHint can tell whether the fragment exists yet.
     * Visibility hints that arrive earlier are ignored.
     */
    boolean created = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!created) {
            return;
        }
        // Each time the page becomes visible, the category is reloaded, on top of the load started
        // by initRefresh. Hiding the page does nothing here.
        if (isVisibleToUser) {
            if (presenter != null)
            presenter.loadCategoryGifts(pageType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void  setGiftClickListener(){
        adapter.setClickListener(new MyGiftShopAdapter.OnMyGiftClickListener() {
            @Override
            public void onGiftClick(View view, GiftB item) {
                // Only btn_gift_purchase starts a purchase. The test label and gift image play the
                // SVGA animation when the gift has an SVGA URL.
                if (view.getId() == R.id.btn_gift_purchase){
                    purchaseGift(item);
                }else{
                    if (view.getId() == R.id.txt_gift_test|| view.getId() == R.id.img_gift_shop){
                        if (!TextUtils.isEmpty(item.getSvga_image_url())){
                            svgaView.setVisibility(View.VISIBLE);
                            playSvgaGift(item);
                        }
                    }
                }
            }
        });
    }
    public void  purchaseGift(GiftB gift){
        peerageLevel=gift.getPeerage_level();
        // payType is stored so that showNotEnoughPay can later tell which currency fell short.
        payType=gift.getPay_type();
        // Every gift here uses the send wording and the seat_continue title. A gift the user
        // cannot buy shows the nobility dialog with both peerage levels instead, and nothing is
        // bought.
        if (!gift.isCan_buy()) {
            ResourceUtils.showNobilityDialog(getActivity(), peerageLevel, userPeerageLevel, getResString(R.string.txt_nobility_up_send));
            return;
        }
        String confirmMessage = ResourceUtils.formatGiftPrice(getResString(R.string.txt_gifts_send), getResString(R.string.txt_gifts_send_crystal), gift);

        DialogHelper.getInstance().showRoomOutDialog(getContext(),getString(R.string.seat_continue), confirmMessage, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object msg) {

            }

            @Override
            public void onConfirm() {
                // Asks the presenter with mode 1 and the final flag true, whatever the gift's pay
                // type.
                presenter.buyGift(gift,0, 1,true);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    private void playSvgaGift(final GiftB giftB) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (giftB.getRender_type()!=null&&giftB.getRender_type().equals(GiftB.RENDER_TYPE_SVGA)){
                    GiftManager.getIntance().showLocalGift(svgaView, giftB.getSvga_image_name(), giftB.getSvga_image_url());
                }
            }
        });
    }
    private void  initRefresh(){
        // The first page loads right away. Pull down reloads with loadCategoryGifts, and pull up
        // requests the next page with loadMoreCategoryGifts.
        presenter.loadCategoryGifts(pageType);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                presenter.loadCategoryGifts(pageType);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                presenter.loadMoreCategoryGifts(pageType);
            }
        });
    }
    // gift category requested from the presenter
    private int pageType=2;
    int peerageLevel;
    private String payType;
    private int userPeerageLevel;
    PullToRefreshGridView gridView;
    List<GiftB>gifts;
    MyGiftShopAdapter adapter;
    private LinearLayout emptyLayout;
    private void  initViews(){
        gifts=new ArrayList<>();
        gridView=(PullToRefreshGridView)findViewById(R.id.grid_gift_shop);
        emptyLayout=(LinearLayout)findViewById(R.id.ll_my_gift_shop);
        // The adapter gets the same list instance that dataChange mutates, so notifyDataSetChanged
        // is enough to redraw it. pageType is passed along as well.
        adapter=new MyGiftShopAdapter(gifts,getActivity(),pageType,presenter);
        gridView.setAdapter(adapter);
        svgaView=(SVGAImageView)findViewById(R.id.imgView_SVGA);
        // Plays once; onFinished below hides the overlay after the animation ends.
        svgaView.setLoops(1);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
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
    @Override
    public void dataChange(GiftInfoP giftInfoP) {
        // Balances are updated only for a non-null response, and the host must be a SeatActivity
        // for the cast to succeed.
        if (getActivity()!=null&&giftInfoP!=null){
            ((SeatActivity)getActivity()).setMineGold(giftInfoP.getI_gold());
            ((SeatActivity)getActivity()).setMineCrystals(giftInfoP.getCrystals());

        }
        // A null response is treated like an empty page.
        if (giftInfoP!=null&&giftInfoP.getUser_gifts()!=null&&giftInfoP.getUser_gifts ().size()>0){
        userPeerageLevel=giftInfoP.getUser_peerage_level();
            // Refreshing replaces the list; otherwise the new page is appended after the existing
            // items.
            if(presenter.refreshing){
                gifts.clear();
                gifts.addAll(giftInfoP.getUser_gifts ());
            }else{
                gifts.addAll(giftInfoP.getUser_gifts ());
            }
            // Rewrites the map for every position: a gift whose status is 1 maps to true, and
            // anything else maps to false. Example: statuses 1, 0, 1 give {0=true, 1=false,
            // 2=true}.
            for(int i = 0; i< gifts.size(); i++){
                if( gifts.get(i).getStatus()==1) {
                    statusMap.put(i, true);
                }else{
                    statusMap.put(i, false);
                }
            }
            if(statusMap.size()>0){
                adapter.setCheckedStates(statusMap);
            }
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }else if (presenter.refreshing || gifts.isEmpty()) {
            gridView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
    private Map<Integer, Boolean> statusMap = new HashMap<Integer, Boolean>();

    @Override
    public void showNotEnoughPay() {
       // A crystal shortfall shows a toast; any other pay type, including null, opens the recharge
       // dialog with payUrl.
       if  (TextUtils.equals(payType,"crystal")){
           showToast(getResString(R.string.txt_gift_crystal));
       }else{
           DialogHelper.getInstance().showRechargeDialog(getActivity(),payUrl);
       }
    }

    @Override
    public void sendDateChange(GiftB giftInfoP) {
        adapter.notifyDataSetChanged();
    }
    String payUrl;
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
            // Stops the grid's pull-to-refresh indicator after the presenter reports the request
            // finished.
            gridView.onRefreshComplete();
    }
}
