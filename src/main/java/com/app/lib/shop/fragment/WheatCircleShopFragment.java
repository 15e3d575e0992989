/*
 * Lists gifts in a pull-to-refresh grid, where pulling down reloads and pulling up loads more,
 * with a page size of 4. Tapping a gift either starts a purchase or opens a full-screen preview
 * overlay. onActivityCreated runs the setup steps in a set order: find the views and build the
 * adapter, then attach the gift click handler, then start the first load and attach the refresh
 * and overlay listeners. The presenter delivers pages to dataChange, which replaces or appends to
 * the shared gift list depending on presenter.refreshing. A purchase goes through a confirmation
 * dialog before presenter.buyGift runs. The payment type remembered at that point later decides
 * whether a shortfall shows the crystal tip or the recharge dialog.
 */
package com.app.lib.shop.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.app.controller.ControllerProvider;
import com.app.fragment.BaseFragment;
import com.app.lib.shop.R;
import com.app.lib.shop.activity.WheatCircleActivity;
import com.app.lib.shop.adapter.GiftShopAdapter;
import com.app.lib.shop.presenter.GiftListPresenter;
import com.app.lib.shop.view.GiftView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 麦圈商店
 */
public class WheatCircleShopFragment extends BaseFragment implements GiftView {


    /**
     * Created once in createPresenter; its refreshing flag decides in dataChange whether a page
     * replaces the list or is appended to it.
     */
    GiftListPresenter presenter;
    PullToRefreshGridView giftGridView;
    GiftShopAdapter adapter;
    /**
     * The adapter holds this same list object, so dataChange changes it in place with clear and
     * addAll, followed by notifyDataSetChanged.
     */
    List<GiftB> gifts;
    private ImageLoadPresenter imageLoader;
    private ImageView giftImage;
    private CircleImageView avatarImage;
    /**
     * Full-screen overlay that holds giftImage; it is shown by gift image taps and hidden by a tap
     * on it or when the fragment becomes invisible.
     */
    public FrameLayout gifLayout;
    /**
     * Starts empty and is overwritten only when a response carries a non-empty pay URL, so the
     * last known URL is kept.
     */
    String payUrl = "";
    /**
     * Set by purchaseGift before the dialog opens and read later in onConfirm; it is 1 for a gift
     * whose buy status is set and 0 otherwise.
     */
    int buyMode;
    /**
     * Used as the page size for both the first or refresh load and the load-more request.
     */
    private int pageSize = 4;

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new GiftListPresenter(this);
        }
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's own root layout params are not resolved against a parent.
        View layout = inflater.inflate(R.layout.fragment_gift_shop, null, false);
        initView(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initGiftGrid must run first, because it creates the adapter and finds giftGridView and
        // gifLayout, which the next two steps use.
        initGiftGrid();
        initGiftClickListener();
        initRefreshAndClick();
    }

    /**
     * 礼物点击回调事件
     */
    private void initGiftClickListener() {
        // The purchase button starts a purchase; the drive text and the gift image open the
        // preview; taps on any other view ids are ignored.
        adapter.setClickListener(new GiftShopAdapter.OnShopGiftClickListener() {
            @Override
            public void onGiftClick(View view, GiftB gift) {
                if (view.getId() == R.id.btn_gift_shop_purchase) {
                    purchaseGift(gift);
                } else if (view.getId() == R.id.txt_gift_shop_drive || view.getId() == R.id.img_gift_shop) {
                    // An empty render type shows nothing. "gif" loads the dynamic URL through
                    // Glide, and any other type loads the static image through the image loader.
                    // An empty URL returns before the overlay is shown.
                    if (TextUtils.isEmpty(gift.getRender_type())) return;
                    if (TextUtils.equals(gift.getRender_type(), "gif")) {
                        if (TextUtils.isEmpty(gift.getDynamic_image_url())) return;
                        loadGifImage(gift.getDynamic_image_url(), giftImage);
                        gifLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (TextUtils.isEmpty(gift.getImage_url())) return;
                        imageLoader.loadImage(gift.getImage_url(), giftImage, R.drawable.icon_gift_default);
                        gifLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新 和 点击事件
     */
    private void initRefreshAndClick() {
        // The first page is requested here, after the adapter exists, so dataChange can fill it.
        presenter.loadGifts(pageSize);
        giftGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                presenter.loadGifts(pageSize);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-up only asks for more; whether the result is appended or replaces the list
                // depends on presenter.refreshing when dataChange runs.
                presenter.loadMoreGifts(pageSize);
            }
        });
        gifLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the overlay also clears the background and cancels the Glide request on
                // giftImage, so a large GIF is not kept in memory.
                gifLayout.setVisibility(View.GONE);
                // 点击全屏gif 进行全屏图片清理
                giftImage.setBackground(null);
                Glide.clear(giftImage);
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    private void initGiftGrid() {
        gifts = new ArrayList<>();
        // The image loader uses this placeholder by default; each call can still pass its own
        // default.
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_defult_gift);
        giftGridView = (PullToRefreshGridView) findView(R.id.grid_gift_shop);
        giftImage = (ImageView) findView(R.id.img_gift_show);
        gifLayout = (FrameLayout) findView(R.id.fr_gift_gif);
        avatarImage = (CircleImageView) findView(R.id.img_gift_avatar);
        UserDetailP info = ControllerProvider.getDataHelper().getCurrentUser();
        // The avatar loads only for a logged-in user with a non-empty small avatar URL; otherwise
        // the view keeps its layout image.
        if (info != null && !TextUtils.isEmpty(info.getAvatar_small_url())) {
            imageLoader.loadImage(info.getAvatar_small_url(), avatarImage, R.drawable.icon_photo_default);
        }
        // Receives the same gifts list the fragment mutates, plus the presenter for the adapter's
        // own calls.
        adapter = new GiftShopAdapter(gifts, getContext(), presenter, 0, 4);
        giftGridView.setAdapter(adapter);
        // BOTH enables pulls in both directions, so both callbacks of OnRefreshListener2 can fire.
        giftGridView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void dataChange(GiftInfoP data) {
        if (!TextUtils.isEmpty(data.getPay_url())) {
            payUrl = data.getPay_url();
        }
        //刷新金币和水晶值
        if (getActivity() != null) {
            ((WheatCircleActivity) getActivity()).setMineGold(data.getI_gold());
            ((WheatCircleActivity) getActivity()).setMineCrystals(data.getCrystals());
        }
        // Saved for the nobility dialog that purchaseGift shows when a gift cannot be bought.
        userPeerageLevel = data.getUser_peerage_level();
        // A page with no gifts leaves the list unchanged. Otherwise, a refreshing response with 4
        // gifts replaces the list with those 4, and a load-more response of 4 on a list of 8 gives
        // 12.
        if (data != null && data.getGifts() != null && data.getGifts().size() > 0) {
            if (presenter.refreshing) {
                gifts.clear();
                gifts.addAll(data.getGifts());
            } else {
                gifts.addAll(data.getGifts());
            }
            adapter.notifyDataSetChanged();
        }
    }

    private int giftPeerageLevel;
    private int userPeerageLevel;
    /**
     * Written by each purchaseGift call and read by showNotEnoughPay once the server reports a
     * shortfall.
     */
    private int payType; //1 为金币购买,2 为水晶购买

    /**
     * 购买礼物
     */
    public void purchaseGift(final GiftB gift) {
        // The gift's peerage level and pay type are stored before any check, so showNotEnoughPay
        // can use them after the asynchronous buy fails.
        giftPeerageLevel = gift.getPeerage_level();
        if (TextUtils.equals(gift.getPay_type(), "crystal")) {
            payType = 2;
        } else {
            payType = 1;
        }
        final String str;
        // Both branches first check isCan_buy and show the nobility dialog comparing the gift's
        // and the user's levels. They differ only in the prompt text ("send" or "buy") and in
        // buyMode, which is 1 or 0.
        if (gift.isBuy_status()) {
            if (!gift.isCan_buy()) {
                ResourceUtils.showNobilityDialog(getActivity(), giftPeerageLevel, userPeerageLevel, getResString(R.string.txt_nobility_up_send));
                return;
            }
            buyMode = 1;
            str = ResourceUtils.formatGiftPrice(getString(R.string.txt_gifts_send), getString(R.string.txt_gifts_send_crystal), gift);
        } else {
            if (!gift.isCan_buy()) {
                ResourceUtils.showNobilityDialog(getActivity(), giftPeerageLevel,
                        userPeerageLevel, getResString(R.string.txt_nobility_up));
                return;
            }
            buyMode = 0;
            str = ResourceUtils.formatGiftPrice(getString(R.string.txt_gifts_buy), getString(R.string.txt_gifts_buy_crystal), gift);
        }
        // Nothing is bought until the user confirms; cancel and onResult do nothing.
        DialogHelper.getInstance().showRoomOutDialog(getContext(), getString(R.string.seat_buy),
                str, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // buyMode is read when the user confirms, so it reflects the latest
                        // purchaseGift call.
                        presenter.buyGift(gift, 0, buyMode, false);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Object obj) {

                    }
                });
    }

    @Override
    public void showNotEnoughPay() {
        // Uses the pay type of the last gift passed to purchaseGift: crystal purchases show the
        // crystal tip at that gift's peerage level, and all others open the recharge dialog with
        // the last known pay URL.
        if (payType == 2) {
            ResourceUtils.showCrystalTip(getActivity(), giftPeerageLevel, getResString(R.string.txt_gift_crystal));
        } else {
            DialogHelper.getInstance().showRechargeDialog(getActivity(), payUrl);
        }
    }

    @Override
    public void sendDateChange(GiftB giftB) {
        // Redraws the grid from the same shared list without reloading it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendsuccess(GiftBackP errorP) {
        // Unlike dataChange, this callback converts the returned gold and crystal numbers to
        // strings before passing them to the activity.
        if (getActivity() != null) {
            ((WheatCircleActivity) getActivity()).setMineGold(String.valueOf(errorP.getI_gold()));
            ((WheatCircleActivity) getActivity()).setMineCrystals(String.valueOf(errorP.getCrystals()));
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Each request start shows a progress indicator with the standard progress text.
        showProgress(getString(R.string.txt_progress), true);
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        // The failure message from the presenter is shown to the user as a toast.
        showToast(error);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the pull-to-refresh spinner when a request finishes, so the grid can be pulled
        // again.
        giftGridView.onRefreshComplete();
    }

    /**
     * 加载GIF图片
     *
     * @param url
     * @param gifImageView
     */
    private synchronized void loadGifImage(String url, ImageView gifImageView) {
        // Loads only when Util.isOnMainThread() returns true; otherwise the call does nothing.
        if (Util.isOnMainThread())
            Glide.with(this).load(url)
                    .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        // The request caches every version on disk, skips the animation, loads at
                        // original size, and renders into a GlideDrawableImageViewTarget with a
                        // loop limit of 10000; this listener only observes the result.
                        @Override
                        public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model,
                                         Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {//监听图片加载的完成的事件
                            // Returning false lets Glide put the loaded drawable into the target
                            // as usual.
                            return false;
                        }

                        // Returning false leaves failure handling to Glide's default behaviour.
                        @Override
                        public boolean onException(Exception e, String model,
                                         Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                            //監聽的失敗的事件
                            return false;
                        }
                    })
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate()
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(gifImageView, 10000));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the preview image after the base teardown, so no drawable stays on giftImage past
        // destroy.
        releaseGifImage();
    }

    protected void releaseGifImage() {
        releaseImage(giftImage);
    }

    /**
     * Detaching the drawable's callback drops its reference to the view; clearing the image, the
     * background and the Glide request then frees the bitmap and stops any running GIF.
     */
    protected void releaseImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
        Glide.clear(imageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Debug log that traces the lifecycle under a fixed tag.
        LogUtil.d("LMC", "=========onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d("LMC", "=========onPause");
    }

    /**
     * Fragment显示
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // On becoming invisible, a visible preview is hidden and its image request cleared. The
        // null check covers calls made before initGiftGrid has found gifLayout.
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if (gifLayout == null) return;
            if (gifLayout.getVisibility() == View.VISIBLE) {
                gifLayout.setVisibility(View.GONE);//释放内存
                giftImage.setBackground(null);
                Glide.clear(giftImage);
            }
        }

    }
}
