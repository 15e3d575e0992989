/*
 * Loads gift pages by type and the user's lucky bags, and sends either, for a LuckyBagView. The
 * luckyBagMode flag, set from outside, decides which controller call sendGift makes. The list and
 * send callbacks are built once and reused, and loadMoreGifts pages on from the giftInfo that the
 * list callback last stored.
 */
package com.app.lib.shop.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.lib.shop.view.LuckyBagView;
import com.app.model.protocol.BackpacksP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;
import com.app.presenter.ProtocolPresenter;

/**
 * 功能描述：礼物列表控制器
 */
public class LuckyBagPresenter extends ProtocolPresenter {

	private LuckyBagView view;
	private ApiController giftController;
	/**
	 * Written only by the list callback, and only for a non-empty page or the first page.
	 */
	private GiftInfoP giftInfo;

	private DataCallback<GiftInfoP> giftListCallback = null;
	private DataCallback<GiftBackP> sendCallback = null;

	/**
	 * 是否是锦囊模式
	 */
	private boolean luckyBagMode;

	/**
	 * A no-argument Handler runs on the Looper of the creating thread, so the end-of-list finish
	 * arrives after loadMoreGifts returns.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view.requestDataFinish();
		}
	};

	public LuckyBagPresenter(LuckyBagView view) {
		super(view);
		this.view = view;
		giftController = ApiController.getInstance();
	}

	public boolean getLuckyBagMode() {
		return luckyBagMode;
	}

	public void setLuckyBagMode(boolean luckyBagMode) {
		this.luckyBagMode = luckyBagMode;
	}

	/**
	 * Gives the base class this presenter's view.
	 */
	@Override
	public BaseView2 getView() {
		return view;
	}

	/**
	 * 按类型获取礼物列表
	 */
	public void loadGiftsByType(String type) {
		view.startRequestData();
		initGiftListCallback();
		// Always requests page 1 with a null giftInfo, so switching type restarts paging.
		giftController.sendGiftInfoNamed(null, 1, type, giftListCallback);
	}

	private void initGiftListCallback() {

		if (giftListCallback == null) {
			giftListCallback = new DataCallback<GiftInfoP>() {
				@Override
				public void dataCallback(GiftInfoP object) {
					handleGiftInfo(object);
				}

				public void handleGiftInfo(GiftInfoP giftInfo) {
					if (checkCallbackData(giftInfo, false)) {
						if (giftInfo.isErrorNone()) {
							// An empty later page leaves the old data and view unchanged; an empty
							// first page (a type with no gifts) replaces them.
							if (giftInfo.getGifts().size() > 0 || giftInfo.getCurrent_page() <= 1) {
								LuckyBagPresenter.this.giftInfo = giftInfo;
								view.DataSuccess(giftInfo);
							}
						} else {
							if (!TextUtils.isEmpty(giftInfo.getError_reason()))
								view.requestDataFail(giftInfo.getError_reason());
						}
					}

					// Runs on every path, so the loading state always closes.
					view.requestDataFinish();
				}
			};
		}
	}

	/**
	 * With current_page 1 and total_page 1 only a finish is posted; otherwise the saved page goes
	 * through the three-argument fetchGiftInfo. It expects loadGiftsByType to have built
	 * giftListCallback first.
	 */
	public void loadMoreGifts() {

		if (giftInfo != null) {
			if (giftInfo.getCurrent_page() >= giftInfo.getTotal_page()) {
				handler.sendEmptyMessage(0);
				return;
			}
		}

		giftController.fetchGiftInfo(giftInfo, 1, giftListCallback);
	}

	public void showGiftDialog(GiftB gift) {
		view.showGiftDialog(gift);
	}

	/**
	 * The result callback is created once and reused by all later sends. An error value of -2
	 * calls showNotEnoughPay, and any other error goes to requestDataFail even when its reason is
	 * empty. No loading state is opened or closed.
	 */
	public void sendGift(int giftId, int userId, int count, String message) {

    	if(sendCallback == null){
    		sendCallback = new DataCallback<GiftBackP>() {
				@Override
				public void dataCallback(GiftBackP object) {
					handleResult(object);
				}

				public void handleResult(GiftBackP result){
					if(checkCallbackData(result,false)){
						if(result.isErrorNone()){
							view.sendSuccess(result);
						} else {
							if(result.getError() == -2){
								view.showNotEnoughPay();
							} else {
								view.requestDataFail(result.getError_reason());
							}
						}
					}
				}
			};
		}

		// In lucky-bag mode the message goes through sendGiftWithNote; otherwise it goes through
		// sendGiftWithCount with an extra 0.
		if (luckyBagMode) {
    		giftController.sendGiftWithNote(giftId, userId, count, message, sendCallback);
		} else {
			giftController.sendGiftWithCount(giftId, userId, count, message, 0, sendCallback);
		}
	}

	/**
	 * 获取锦囊
	 */
	public void loadLuckyBags() {

		// Opened here and closed after the backpack response, whatever its outcome.
		view.startRequestData();
		giftController.fetchBackpacks( new DataCallback<BackpacksP>() {
			@Override
			public void dataCallback(BackpacksP object) {
				handleBackpacks(object);
			}

			public void handleBackpacks(BackpacksP backpacksP) {
				if (checkCallbackData(backpacksP, false)) {
					if (backpacksP.isErrorNone()) {
						view.getLuckyBagList(backpacksP);
					} else {
						// Unlike the list callback, the reason is toasted even when it is empty.
						view.showToast(backpacksP.getError_reason());
					}
				}
				view.requestDataFinish();
			}
		});
	}

	/**
	 * 送出锦囊
	 */
	public void sendLuckyBag(int giftId, int userId, int count, String message) {

		// No loading state is used; a success reaches sendLuckBag, and any error toasts its
		// reason.
		giftController.sendGiftWithTarget(giftId, userId, count, message,new DataCallback<GiftBackP>() {
			@Override
			public void dataCallback(GiftBackP object) {
				handleResult(object);
			}

			public void handleResult(GiftBackP result) {
				if(checkCallbackData(result,false)){
					if (result.isErrorNone()) {
						view.sendLuckBag(result);
					} else {
						view.showToast(result.getError_reason());
					}
				}

			}
		});
	}
}
