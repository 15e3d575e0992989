package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.ProtocolPresenter;
import com.app.websocket.WSManager;
import com.talvovan.voice.view.LoginStateView;

/**
 * Presenter for logging in with account or phone and password, and for logging out.
 */
public class LoginPresenter2 extends ProtocolPresenter {
    private LoginStateView view;

    public LoginPresenter2(LoginStateView view) {
        super(view);
        this.view = view;
    }

    /**
     * Account login (/api/users/login) or, with isMobile, phone login (/api/users/mobile_login).
     * The account login stores the user and sid, binds push and asks for the websocket address
     * itself; the phone login gets the same steps here.
     */
    public void login(String account, String password, final boolean isMobile) {
        view.startRequestData();
        // One callback serves both logins, so the success path differs only by isMobile.
        DataCallback<UserDetailP> callback = new DataCallback<UserDetailP>() {
            @Override
            public void dataCallback(UserDetailP result) {
                // Finished before the checks, so the loading state ends on every outcome.
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    if (result.isErrorNone()) {
                        // Only the phone reply is stored here. Running these steps for the account
                        // login would repeat what that login already does. The user and sid are
                        // set before push binding and the websocket request.
                        if (isMobile) {
                            ControllerProvider.getDataHelper().saveUserDetail(result);
                            RuntimeData.getInstance().setSid(result.getSid());
                            ManagerLocator.getAppCore().getEventHandler().bindCid();
                            WSManager.instance().getWebsocketAddress();
                        }
                        view.loginSuccess(result);
                    } else if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        };
        if (isMobile) {
            ControllerProvider.getDataHelper().loginWithMobile(account, password, callback);
        } else {
            ControllerProvider.getDataHelper().loginWithPassword(account, password, callback);
        }
    }

    /**
     * Logs out on the server (/api/users/logout): the user's session is dropped and the guest
     * session of the reply kept; the view then clears the rest.
     */
    public void logout() {
        view.startRequestData();
        ControllerProvider.getDataHelper().logout(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP result) {
                view.requestDataFinish();
                // The local logout runs whatever the reply, even null or an error, so the device
                // always ends logged out.
                ManagerLocator.getAppCore().logout();
                // The guest sid is applied only when the reply has one. Otherwise no sid is set
                // after the logout.
                if (result != null && !TextUtils.isEmpty(result.getSid())) {
                    ManagerLocator.getAppCore().getEventHandler().updateSid(result.getSid(), null);
                }
                view.logoutSuccess();
            }
        });
    }
}
