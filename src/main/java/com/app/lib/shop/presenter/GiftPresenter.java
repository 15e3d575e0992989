/*
 * Loads the gift panel's list and sends a gift for a GiftPanelView, reporting through dataSuccess,
 * sendSuccess, showDialogMoneys or a toast. Neither request calls startRequestData or
 * requestDataFinish, and each call builds a new callback.
 */
package com.app.lib.shop.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.lib.shop.view.GiftPanelView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.presenter.ProtocolPresenter;

/**
 * 赠送礼物 面板的Presenter
 */
public class GiftPresenter extends ProtocolPresenter {

	GiftPanelView view;
	ApiController giftController;

	public GiftPresenter(GiftPanelView giftPanelView) {
		super(giftPanelView);
		this.view = giftPanelView;
		giftController = ApiController.getInstance();
	}

    public void loadGiftList() {

		// The cast gives the null argument the GiftInfoP type, which fixes the fetchGiftInfo
		// overload the call resolves to.
		giftController.fetchGiftInfo((GiftInfoP)null,3,new DataCallback<GiftInfoP>() {
			@Override
			public void dataCallback(GiftInfoP object) {
				handleGiftInfo(object);
			}

			public void handleGiftInfo(GiftInfoP giftInfo) {
				// An error with an empty reason is dropped without any toast.
				if(checkCallbackData(giftInfo,false)) {
					if (giftInfo.isErrorNone()) {
						view.dataSuccess(giftInfo);
					} else {
						if (!TextUtils.isEmpty(giftInfo.getError_reason()))
							view.showToast(giftInfo.getError_reason());
					}
				}
			}
		});

	}

	/**
	 * 发送礼物
	 */
	public void sendGift(int giftId) {
		// Buys one for the user themself: a count of 1, no receiver, the default src and no renewal.
		giftController.sendGiftWithCount(
				giftId, 1, 0,"",
				0, new DataCallback<GiftBackP>() {
					@Override
					public void dataCallback(GiftBackP object) {
						handleResult(object);
					}

					public  void handleResult(GiftBackP result){
						if(checkCallbackData(result,false)){
							if(result.isErrorNone()){
								view.sendSuccess(result);
							} else {
								// An error value of -2 opens the money dialog; any other error
								// shows its reason only when that reason is non-empty.
								if(result.getError() == -2){
									view.showDialogMoneys();
								} else {
									if (!TextUtils.isEmpty(result.getError_reason())) {
										view.showToast(result.getError_reason());
									}
								}
							}
						}
					}
				});
	}

}
