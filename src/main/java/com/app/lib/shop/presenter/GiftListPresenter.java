/*
 * Drives a paged all-gifts list, a category gift list, gift purchases and a gift-notification list
 * for a GiftView. Each callback path ends in requestDataFinish, even when checkCallbackData
 * rejects the response. The all-gifts and category callbacks both store their last successful page
 * in the shared giftInfo field, so either load-more method continues from whichever list loaded
 * last. The two list callbacks are built once and reused, while the purchase and notification
 * callbacks are rebuilt on every call.
 */
package com.app.lib.shop.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.lib.shop.view.GiftView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.presenter.ProtocolPresenter;

/**
 * 功能描述：礼物列表控制器
 */
public class GiftListPresenter extends ProtocolPresenter {

    private GiftView view;
    private ApiController giftController;
    /**
     * Last successful page from either list callback; while it is null the load-more methods skip
     * their end-of-list check and pass null on to the controller.
     */
    private GiftInfoP giftInfo;

    private DataCallback<GiftInfoP> giftListCallback = null;
    private DataCallback<GiftInfoP> categoryCallback = null;
    private DataCallback<GiftBackP> giftBackCallback = null;
    private DataCallback<GiftNotifyB> notifyCallback = null;

    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates the
     * presenter, so the end-of-list finish reaches the view on a later pass of that loop rather
     * than inside the caller.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
        }
    };

    /**
     * 是否是刷新或加载更多
     */
    public boolean refreshing;

    public GiftListPresenter(GiftView giftView) {
        super(giftView);
        this.view = giftView;
        giftController = ApiController.getInstance();
    }

    /**
     * 获取礼物列表
     */
    public void loadGifts(int page) {

        // Marks a fresh load; the load-more methods set this public flag to false, so readers can
        // tell which kind of request is in flight.
        refreshing = true;
        view.startRequestData();
        initGiftListCallback();
        // Passes null where loadMoreGifts passes the saved giftInfo.
        giftController.sendGiftInfoNamed(null, page, "all", giftListCallback);
    }

    private void initGiftListCallback() {
        // Built on the first call only; later loads reuse this instance, which writes into the
        // enclosing presenter's fields.
        if (giftListCallback == null) {
            giftListCallback = new DataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP object) {
                    handleGiftInfo(object);
                }

                public void handleGiftInfo(GiftInfoP giftInfo) {
                    // A success stores the page and hands it to the view; an error is shown only
                    // when it carries a non-empty reason, so an error without text just ends the
                    // request.
                    if (checkCallbackData(giftInfo, false)) {
                        if (giftInfo.isErrorNone()) {
                            GiftListPresenter.this.giftInfo = giftInfo;
                            view.dataChange(giftInfo);
                        } else {
                            if (!TextUtils.isEmpty(giftInfo.getError_reason()))
                                view.requestDataFail(giftInfo.getError_reason());
                        }
                    }

                    // Runs on every path, including rejected data, so the view's loading state is
                    // always closed.
                    view.requestDataFinish();
                }
            };
        }
    }

    /**
     * For example, with current_page 3 and total_page 3 nothing is requested and the view only
     * gets requestDataFinish, while page 2 of 3 sends a request built from the saved page. It
     * expects loadGifts to have run first, since it reuses giftListCallback.
     */
    public void loadMoreGifts(int page) {

        if (giftInfo != null) {
            if (giftInfo.getCurrent_page() >= giftInfo.getTotal_page()) {
                // Posted rather than called directly, so the finish arrives after this method has
                // returned.
                handler.sendEmptyMessage(0);
                return;
            }
        }

        // Unlike loadGifts, this path does not call startRequestData.
        refreshing = false;
        giftController.sendGiftInfoNamed(giftInfo, page, "all", giftListCallback);
    }

    /**
     * 获取当前分类下礼物列表
     */
    public void loadCategoryGifts(int category) {

        // Does not call startRequestData, though the category callback still ends with
        // requestDataFinish.
        refreshing = true;
        initCategoryCallback();
        // Sends null and a fixed 0, where loadMoreCategoryGifts sends the saved page.
        giftController.fetchGiftInfo(null, 0, category, categoryCallback);
    }

    private void initCategoryCallback() {

        if (categoryCallback == null) {
            categoryCallback = new DataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP object) {
                    handleGiftInfo(object);
                }

                public void handleGiftInfo(GiftInfoP giftInfo) {

                    if (checkCallbackData(giftInfo, false)) {
                        if (giftInfo.isErrorNone()) {
                            GiftListPresenter.this.giftInfo = giftInfo;
                            view.dataChange(giftInfo);
                        } else {
                            if (!TextUtils.isEmpty(giftInfo.getError_reason()))
                                view.requestDataFail(giftInfo.getError_reason());
                        }
                    }

                    view.requestDataFinish();
                }
            };
        }
    }

    /**
     * Same end-of-list rule as loadMoreGifts, but checked against whichever list last stored
     * giftInfo; it expects a category load to have built categoryCallback.
     */
    public void loadMoreCategoryGifts(int category) {

        if (giftInfo != null) {
            if (giftInfo.getCurrent_page() >= giftInfo.getTotal_page()) {
                handler.sendEmptyMessage(0);
                return;
            }
        }

        refreshing = false;
        giftController.fetchGiftInfo(giftInfo, 0, category, categoryCallback);
    }

    /**
     * Rebuilds the purchase callback around this gift, then picks the id to send: gift_id when
     * isGift is set, otherwise the item's own id. A resolved id of 0 returns without sending any
     * request.
     */
    public void buyGift(final GiftB gift, final int type, int count, final boolean isGift) {
        view.startRequestData();
        initBuyCallback(gift, type, isGift);

        int giftId = isGift ? gift.getGift_id() : gift.getId();
        if (giftId == 0) return;

        giftController.sendGiftWithCount(giftId, 1, type, null, count, giftBackCallback);
    }

    /**
     * Public, and recreated on every call, so each purchase's callback holds its own gift, type
     * and isGift.
     */
    public void initBuyCallback(final GiftB gift, final int type, final boolean isGift) {
        giftBackCallback = new DataCallback<GiftBackP>() {
            @Override
            public void dataCallback(GiftBackP object) {
                handleBack(object);
            }

            public void handleBack(GiftBackP giftBackP) {
                if (checkCallbackData(giftBackP, false)) {

                    // A successful response can still carry an error_reason, which is shown
                    // through requestDataFail before the local update.
                    if (giftBackP.isErrorNone()) {
                        if (!TextUtils.isEmpty(giftBackP.getError_reason()))
                            view.requestDataFail(giftBackP.getError_reason());

                        // 刷新列表
                        if (type == 0) {
                            // For type 0 the local gift is brought in line with the server: with
                            // isGift it takes the returned image URLs and adds the returned
                            // expire_day, so 5 days held plus 30 returned gives 35; otherwise it
                            // is only marked bought.
                            if (isGift) {
                                if (giftBackP != null) {
                                    gift.setImage_url(giftBackP.getData().getImage_url());
                                    gift.setImage_small_url(giftBackP.getData().getImage_small_url());
                                    gift.setImage_big_url(giftBackP.getData().getImage_big_url());
                                    gift.setExpire_day(gift.getExpire_day() + giftBackP.getData().getExpire_day());
                                }
                            } else {
                                if (giftBackP != null)
                                    gift.setBuy_status(true);
                            }
                            // Only type 0 updates the local gift and calls sendDateChange; every
                            // type reaches sendsuccess.
                            view.sendDateChange(gift);
                        }

                        view.sendsuccess(giftBackP);
                    } else {
                        // Error code -2 goes to showNotEnoughPay instead of a message.
                        if (giftBackP.getError_code() == -2) {
                            view.showNotEnoughPay();
                        } else {
                            if (!TextUtils.isEmpty(giftBackP.getError_reason()))
                                view.requestDataFail(giftBackP.getError_reason());
                        }
                    }
                }

                view.requestDataFinish();
            }
        };
    }


    /**
     * 获取礼物消息列表
     */
    public void loadNotifications(int page) {

        initNotifyCallback();
        // Sends true here and false from loadMoreNotifications; otherwise the two requests match.
        giftController.fetchGiftNotify(true, page, notifyCallback);
    }

    /**
     * 获取更多礼物消息
     */
    public void loadMoreNotifications(int page) {

        initNotifyCallback();
        giftController.fetchGiftNotify(false, page, notifyCallback);
    }

    private void initNotifyCallback() {

        // Each notification request, first or more, opens the loading state here and then replaces
        // the callback.
        view.startRequestData();
        notifyCallback = new DataCallback<GiftNotifyB>() {
            @Override
            public void dataCallback(GiftNotifyB object) {
                handleNotify(object);
            }

            public void handleNotify(GiftNotifyB giftNotify) {
                // Only failures reach the view; a successful notification response produces
                // nothing but requestDataFinish.
                if (checkCallbackData(giftNotify, false)) {
                    if (giftNotify != null) {
                        if (!giftNotify.isErrorNone()) {
                            view.requestDataFail(giftNotify.getError_reason());
                        }
                    }
                }
                view.requestDataFinish();
            }
        };
    }

}
