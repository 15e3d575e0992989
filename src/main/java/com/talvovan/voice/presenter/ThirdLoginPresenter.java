package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.ThirdLoginView;

/**
 * Presenter for logging in with a third-party account (Google, Twitter, Facebook, Instagram).
 */
public class ThirdLoginPresenter extends ProtocolPresenter {
    private ThirdLoginView view;

    public ThirdLoginPresenter(ThirdLoginView view) {
        super(view);
        this.view = view;
    }

    /**
     * Posts /api/users/third_login; on success the user and sid are already stored, push is bound
     * and the websocket address requested by the data layer.
     */
    public void thirdLogin(String openId, String platform, String accessToken, String avatarUrl, String nickname) {
        view.startRequestData();
        // The avatar and nickname are sent along with the token.
        ControllerProvider.getDataHelper().loginWithThirdParty(openId, platform, accessToken, avatarUrl, nickname,
                new DataCallback<UserDetailP>() {
                    @Override
                    public void dataCallback(UserDetailP result) {
                        // Finished before the checks, so the loading state ends on a failure too.
                        view.requestDataFinish();
                        if (checkCallbackData(result, true)) {
                            if (result.isErrorNone()) {
                                // Nothing is stored here. The data layer has already saved the
                                // user and sid, so saving them again would repeat those steps.
                                view.usersThirdLoginSuccess(result);
                            } else if (!TextUtils.isEmpty(result.getError_reason())) {
                                view.showToast(result.getError_reason());
                            }
                        }
                    }
                });
    }
}
