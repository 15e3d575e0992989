/*
 * Shows the user's own gifts for pageType 4 in a pull-to-refresh grid hosted by a
 * WheatCircleActivity, with an empty state and a preview overlay. GiftListPresenter loads pages
 * and reports back through GiftView. dataChange fills the shared gift list and a
 * position-to-status map that MyGiftShopAdapter uses for checked states. Tapping a gift image or
 * label shows it in the overlay: animated through Glide when its render type is "gif", and as a
 * static image otherwise. Tapping the overlay or hiding the page closes it, and destroying the
 * fragment releases its image. Purchases go through one send confirmation, and balances on the
 * host activity are refreshed after loads and successful sends.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.fragment.BaseFragment;
import com.app.lib.shop.R;
import com.app.lib.shop.activity.WheatCircleActivity;
import com.app.lib.shop.adapter.MyGiftShopAdapter;
import com.app.lib.shop.presenter.GiftListPresenter;
import com.app.lib.shop.view.GiftView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WheatGiftFragment extends BaseFragment implements GiftView {

    @Override
    protected BasePresenter createPresenter() {
        // Builds the presenter and the image loader together, once. initViews uses imageLoader for
        // the avatar, so this must run before initData.
        if (presenter == null) {
            presenter = new GiftListPresenter(this);
            imageLoader = new ImageLoadPresenter(R.drawable.icon_photo_default);
        }
        return presenter;
    }

    GiftListPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_gift_shop, null, false);
        setRootView(layout);
        return layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        setGiftClickListener();
        // initGiftListeners needs gridView and giftGifLayout from initViews, and
        // setGiftClickListener needs the adapter, so this order is required.
        initGiftListeners();
    }

    boolean created = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints arriving before onCreate are ignored, because created is still false then.
        if (!created) {
            return;
        }
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.loadCategoryGifts(pageType);
            }
        } else {
            // Leaving the page closes an open preview and clears its background and Glide request.
            // This is the same reset the overlay's own tap performs.
            if (giftGifLayout!=null&&giftGifLayout.getVisibility() == View.VISIBLE) {
                giftGifLayout.setVisibility(View.GONE);
                giftShowImage.setBackground(null);
                Glide.clear(giftShowImage);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the preview image's drawable, Glide request and background when the fragment is
        // destroyed.
        clearGiftImage();
    }

    private void setGiftClickListener() {
        adapter.setClickListener(new MyGiftShopAdapter.OnMyGiftClickListener() {
            @Override
            public void onGiftClick(View view, GiftB item) {
                if (view.getId() == R.id.btn_gift_purchase) {
                    purchaseGift(item);
                } else {
                    if (view.getId() == R.id.txt_gift_test || view.getId() == R.id.img_gift_shop) {
                        // A gift with no render type shows nothing. A "gif" gift needs a dynamic
                        // image URL and goes through loadGif. Any other render type needs a static
                        // image URL and uses imageLoader with the default gift icon. The overlay
                        // becomes visible only when the matching URL is present.
                        if (!TextUtils.isEmpty(item.getRender_type())) {
                            if (TextUtils.equals(item.getRender_type(), "gif")) {
                                if (!TextUtils.isEmpty(item.getDynamic_image_url())) {
                                    loadGif(item.getDynamic_image_url(), giftShowImage);
                                    giftGifLayout.setVisibility(View.VISIBLE);
                                }
                            } else {
                                if (!TextUtils.isEmpty(item.getImage_url())) {
                                    imageLoader.loadImage(item.getImage_url(), giftShowImage, R.drawable.icon_gift_default);
                                    giftGifLayout.setVisibility(View.VISIBLE);

                                }
                            }
                        }

                    }
                }
            }
        });
    }

    public void purchaseGift(final GiftB gift) {
        peerageLevel = gift.getPeerage_level();
        String confirmMessage;
        // Gifts the user cannot buy show the nobility dialog with both peerage levels and stop
        // here, before purchaseMode is touched.
        if (!gift.isCan_buy()) {
            ResourceUtils.showNobilityDialog(getActivity(), peerageLevel, userPeerageLevel, getResString(R.string.txt_nobility_up_send));
            return;
        }
        // purchaseMode records the pay type: "crystal" gives 2 and anything else gives 1. Only
        // showNotEnoughPay reads it.
        if (TextUtils.equals(gift.getPay_type(), "crystal")) {
            purchaseMode = 2;
        } else {
            purchaseMode = 1;
        }
        confirmMessage = ResourceUtils.formatGiftPrice(getResString(R.string.txt_gifts_send), getResString(R.string.txt_gifts_send_crystal), gift);
        DialogHelper.getInstance().showRoomOutDialog(getContext(), getString(R.string.seat_continue), confirmMessage, getString(R.string.txt_cancel), getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object msg) {

            }

            @Override
            public void onConfirm() {
                // Called with mode 1 and the final flag true, whatever the gift's pay type.
                presenter.buyGift(gift, 0, 1, true);
            }

            @Override
            public void onCancel() {

            }
        });
    }
    // gift category requested from the presenter
    private int pageType = 4;
    private int peerageLevel;

    private int userPeerageLevel;
    PullToRefreshGridView gridView;
    List<GiftB> gifts;
    MyGiftShopAdapter adapter;
    private LinearLayout emptyLayout;
    public FrameLayout giftGifLayout;
    private ImageView giftShowImage;
    private CircleImageView avatarImage;
    private ImageLoadPresenter imageLoader;
    private ImageView myGiftImage;
    private TextView myGiftText;
    private void initGiftListeners() {
        // Loads the first page right away, then wires pull down to reload and pull up to fetch the
        // next page, both for pageType.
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
        // Tapping the overlay hides it, drops its background and clears the Glide load from the
        // preview image.
        giftGifLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                giftGifLayout.setVisibility(View.GONE);
                giftShowImage.setBackground(null);
                Glide.clear(giftShowImage);
            }
        });
    }
    private void initViews() {
        gifts = new ArrayList<>();
        gridView = (PullToRefreshGridView) findViewById(R.id.grid_gift_shop);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_my_gift_shop);
        giftShowImage = (ImageView) findViewById(R.id.img_gift_show);
        giftGifLayout = (FrameLayout) findViewById(R.id.fr_gift_gif);
        avatarImage = (CircleImageView) findViewById(R.id.img_gift_avatar);
        myGiftImage = (ImageView) findViewById(R.id.img_my_gift_shop);
        myGiftText = (TextView) findViewById(R.id.txt_my_gift_shop);
        // Replaces the shared layout's empty-state image and hides its text for this page.
        myGiftImage.setImageResource(R.drawable.icon_wheat_cirle_null);
        myGiftText.setVisibility(View.GONE);
        adapter = new MyGiftShopAdapter(gifts, getActivity(), pageType, presenter);
        gridView.setAdapter(adapter);
        gridView.setMode(PullToRefreshBase.Mode.BOTH);
        // When a small avatar URL is available, the current user's avatar is loaded into
        // avatarImage with the default photo as placeholder. Otherwise the view keeps whatever the
        // layout gives it.
        UserDetailP userDetailP = ControllerProvider.getDataHelper().getCurrentUser();
        if (userDetailP!=null&&!TextUtils.isEmpty(userDetailP.getAvatar_small_url())){
            imageLoader.loadImage(userDetailP.getAvatar_small_url(), avatarImage, R.drawable.icon_photo_default);
        }
    }

    private int purchaseMode;

    @Override
    public void dataChange(GiftInfoP giftWheatInfoP) {
        // The user's peerage level is taken from every response, including empty ones. The
        // response must be non-null, because it is read before any check.
        userPeerageLevel = giftWheatInfoP.getUser_peerage_level();
        // The host must be a WheatCircleActivity for these casts to succeed.
        if (getActivity() != null) {
            ((WheatCircleActivity) getActivity()).setMineGold(giftWheatInfoP.getI_gold());
            ((WheatCircleActivity) getActivity()).setMineCrystals(giftWheatInfoP.getCrystals());
        }
        if (giftWheatInfoP.getUser_gifts() != null && giftWheatInfoP.getUser_gifts().size() > 0) {
            // Refreshing replaces the list; otherwise the page is appended after the existing
            // gifts.
            if (presenter.refreshing) {
                gifts.clear();
                gifts.addAll(giftWheatInfoP.getUser_gifts());
            } else {
                gifts.addAll(giftWheatInfoP.getUser_gifts());
            }
            // Every position is rewritten from its gift's status, with 1 mapping to true and
            // anything else to false. For statuses 0 and 1, the map becomes {0=false, 1=true}.
            for (int i = 0; i < gifts.size(); i++) {
                if (gifts.get(i).getStatus() == 1) {
                    statusMap.put(i, true);
                } else {
                    statusMap.put(i, false);
                }
            }
            if (statusMap.size() > 0) {
                adapter.setCheckedStates(statusMap);
            }
            adapter.notifyDataSetChanged();
            emptyLayout.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        } else if (presenter.refreshing || gifts.isEmpty()) {
            gridView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private Map<Integer, Boolean> statusMap = new HashMap<>();

    @Override
    public void showNotEnoughPay() {
        // A crystal gift (mode 2) opens the nobility dialog for its peerage level; other gifts
        // open the recharge dialog with payUrl.
        if (purchaseMode == 2) {
            ResourceUtils.showOpenNobilityDialog(getActivity(), peerageLevel, getResString(R.string.txt_gift_crystal));
        } else {
            DialogHelper.getInstance().showRechargeDialog(getActivity(), payUrl);
        }
    }

    @Override
    public void sendDateChange(GiftB giftInfoP) {
        adapter.notifyDataSetChanged();
    }

    String payUrl;

    @Override
    public void sendsuccess(GiftBackP giftInfoP) {
        if (getActivity() != null) {
            ((WheatCircleActivity) getActivity()).setMineGold(String.valueOf(giftInfoP.getI_gold()));
            ((WheatCircleActivity) getActivity()).setMineCrystals(String.valueOf(giftInfoP.getCrystals()));
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Stops the grid's pull-to-refresh indicator once the request finishes.
        gridView.onRefreshComplete();
    }

    /**
     * The Glide call is skipped unless Util.isOnMainThread() returns true. The listeners return false, so Glide
     * still sets the result on the target.
     */
    private synchronized void loadGif(final String url, final ImageView imageView) {
        if (Util.isOnMainThread()) {
            // The drawable is scaled to 30 by 30 pixels, and DiskCacheStrategy.ALL caches both the
            // source and the result. It is shown without a fade, and the target's second argument
            // of 10000 caps how many times an animated GIF loops.
            Glide.with(this).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, final String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }
            }).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().override(30, 30).into(new GlideDrawableImageViewTarget(imageView, 10000));
        }
    }

    protected void clearGiftImage() {
        releaseImage(giftShowImage);
    }

    protected void releaseImage(ImageView imageView) {
        // The drawable is read before the image is cleared so its callback can be detached first.
        // This stops the drawable from keeping a reference to the view.
        Drawable d = imageView.getDrawable();
        if (d != null) {
            d.setCallback(null);
        }
        imageView.setImageDrawable(null);
        // After the drawable and the Glide request are dropped, the background is cleared too,
        // matching the background reset done when the overlay closes.
        Glide.clear(imageView);
        imageView.setBackgroundDrawable(null);
    }
}
