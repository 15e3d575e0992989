/*
 * Binds a mobile number to the account. requestVerifyCode asks the server to send a code to the
 * phone with its area code and passes the returned SMS token to the view. bindPhone submits the
 * number, area code, type, code and token, and hands the resulting account info to the view.
 * Responses arrive through anonymous DataCallback instances that cast the raw response and forward
 * it to a typed onResult.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.bean.AccountInfoB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.PhoneBindView;

public class BindPhonePresenter extends ProtocolPresenter {
    PhoneBindView view;
    ServerApi serverApi;

    public BindPhonePresenter(PhoneBindView view) {
        super(view);
        this.view = view;
        serverApi = ControllerProvider.getDataHelper();
    }

    /**
     * All five values are passed to bindMobile unchanged. The smsToken parameter matches what
     * requestVerifyCode hands to the view through getAuthCode.
     */
    public void bindPhone(String mobile, String areaCode, String type, String authCode, String smsToken) {

        serverApi.bindMobile(mobile, areaCode, type,
                authCode, smsToken, new DataCallback() {
                    @Override
                    public void dataCallback(Object response) {
                        onResult((AccountInfoB) response);
                    }

                    public void onResult(AccountInfoB obj) {
                        super.dataCallback(obj);
                        if (checkCallbackData(obj, false)) {
                            if (obj.isErrorNone()) {
                                view.bindPhoneSuccess(obj);
                            }
                            showToast2(obj.getError_reason());
                        }
                    }
                });
    }

    /**
     * 获取验证码
     */
    public void requestVerifyCode(String phone, String areaCode, int type) {
        // startRequestData pairs with the requestDataFinish in the callback. That call runs before
        // the response check, so the loading state ends on any answer.
        view.startRequestData();
        serverApi.fetchMobileVerifyCode(phone, areaCode, type, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((MobileVerifyCodeP) response);
            }

            public void onResult(MobileVerifyCodeP obj) {
                super.dataCallback(obj);
                view.requestDataFinish();
                if (checkCallbackData(obj, false)) {
                    if (obj.getError() == obj.ERROR_NONE) {
                        view.getAuthCode(obj.getSms_token());
                    } else {
                        // A failed request shows its reason through view.showToast, where
                        // bindPhone uses the presenter's showToast2.
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }
}
