/*
 * Binds an email address to the account in two server steps. sendEmailVerify asks the server for a
 * verification and hands the returned email token to the view. bindEmail then submits the email,
 * password, code, gender and token, and gives the resulting account info to the view. Both
 * requests go through the ServerApi taken from ControllerProvider at construction. Each answer is
 * cast to its bean type and routed to a typed onResult inside an anonymous callback.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.bean.AccountInfoB;
import com.app.model.protocol.bean.EmailVerifyB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.EmailBindView;

public class BindEmailPresenter extends ProtocolPresenter {
    EmailBindView view;
    ServerApi serverApi;

    public BindEmailPresenter(EmailBindView view) {
        super(view);
        this.view = view;
        serverApi = ControllerProvider.getDataHelper();
    }

    public void sendEmailVerify(String email, String type) {
        serverApi.fetchEmailVerify(email, type, new DataCallback() {

            @Override
            public void dataCallback(Object response) {
                onResult((EmailVerifyB) response);
            }

            public void onResult(EmailVerifyB obj) {
                super.dataCallback(obj);
                // requestDataFinish runs before the response check, so the loading state ends even
                // when checkCallbackData rejects the answer. A server error reason goes to
                // requestDataFail rather than to a toast.
                view.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == obj.ERROR_NONE)
                        view.getEmailToken(obj.getEmail_token());
                    else
                        view.requestDataFail(obj.getError_reason());
                }

            }
        });
    }

    public void bindEmail(String email, String password, String authCode, String gender, String token) {

        serverApi.bindEmail(email, password, authCode, gender, token, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((AccountInfoB) response);
            }

            public void onResult(AccountInfoB obj) {
                super.dataCallback(obj);
                if (checkCallbackData(obj, false)) {
                    if (obj.isErrorNone()) {
                        view.bindEmailSuccess(obj);
                    }
                    showToast2(obj.getError_reason());
                }
            }
        });
    }
}
