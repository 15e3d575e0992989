/*
 * Runs email and SMS verification and the two submit calls for an EmailVerifyView. sendEmailCode
 * and requestSmsCode fetch a token and hand it to the view through sendEmail or getAuthCode.
 * registerUser sends a RegisterB through resetPasswordByEmail and submitRegister through
 * resetPasswordByMobile, and both call dataSucceed on success. Errors go to showToast, except in
 * requestSmsCode, which uses requestDataFail.
 */
package com.talvovan.voice.presenter;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.bean.EmailVerifyB;
import com.app.model.protocol.bean.RegisterB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.EmailVerifyView;

public class RegisterPresenter extends ProtocolPresenter {

    ApiController controller;
    EmailVerifyView view;

    public RegisterPresenter(EmailVerifyView view) {
        super(view);
        this.view = view;
        controller = ApiController.getInstance();
    }

    public void registerUser(RegisterB parameter) {
        controller.resetPasswordByEmail(parameter, new DataCallback() {
            public void handleResult(GeneralResultP parser) {
                if (checkCallbackData(parser, false)) {
                    if (parser.isErrorNone()) {
                        // requestDataFinish is called only on success; an error reply shows the
                        // toast without it.
                        view.requestDataFinish();
                        view.dataSucceed();
                    } else {
                        view.showToast(parser.getError_reason());
                    }
                }
            }

            @Override
            public void dataCallback(Object data) {
                handleResult((GeneralResultP) data);
            }
        });
    }

    public void sendEmailCode(String email, String check_code) {
        controller.fetchEmailVerify(email, check_code, new DataCallback() {
            public void handleEmailVerify(EmailVerifyB emailVerifyB) {
                // Unlike the submit calls, this sends the finish signal before the reply is
                // checked, so every reply triggers it.
                view.requestDataFinish();
                if (checkCallbackData(emailVerifyB, false)) {
                    if (emailVerifyB.isErrorNone()) {
                        view.sendEmail(emailVerifyB.getEmail_token());
                    } else {
                        view.showToast(emailVerifyB.getError_reason());
                    }
                }
            }

            @Override
            public void dataCallback(Object object) {
                handleEmailVerify((EmailVerifyB) object);
            }
        });
    }

    /**
     * Works like registerUser but goes through resetPasswordByMobile.
     */
    public void submitRegister(RegisterB parameter) {
        controller.resetPasswordByMobile(parameter, new DataCallback() {
            public void handleResult(GeneralResultP parser) {
                if (checkCallbackData(parser, false)) {
                    if (parser.isErrorNone()) {
                        view.requestDataFinish();
                        view.dataSucceed();
                    } else {
                        view.showToast(parser.getError_reason());
                    }
                }
            }

            @Override
            public void dataCallback(Object data) {
                handleResult((GeneralResultP) data);
            }
        });
    }

    /**
     * phone, country_id and captcha_type are passed unchanged to fetchMobileVerifyCode.
     */
    public void requestSmsCode(String phone, String country_id, int captcha_type) {
        controller.fetchMobileVerifyCode(phone, country_id, captcha_type, new DataCallback() {
            public void handleSmsCode(MobileVerifyCodeP p) {
                super.dataCallback(p);
                view.requestDataFinish();
                // checkCallbackData gets true here; the other callbacks in this class pass false.
                if (checkCallbackData(p, true)) {
                    // Compares the error code with ERROR_NONE directly; on success the sms token
                    // goes to the view through getAuthCode.
                    if (p.getError() == p.ERROR_NONE) {
                        view.getAuthCode(p.getSms_token());
                    } else {
                        view.requestDataFail(p.getError_reason());
                    }
                }
            }

            @Override
            public void dataCallback(Object data) {
                handleSmsCode((MobileVerifyCodeP) data);
            }
        });
    }

}
