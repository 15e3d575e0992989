package com.app.presenter;

import android.content.Intent;

import com.app.controller.ControllerProvider;
import com.app.controller.ManagerLocator;
import com.app.controller.api.JsBridgeBase;
import com.app.model.protocol.BaseProtocol;
import com.app.view.BaseView2;

/**
 * Root of all presenters. CoreActivity holds one and forwards activity results and destruction to
 * it; subclasses hand their view out through getView().
 */
public abstract class BasePresenter {

    /**
     * May return null; checkCallbackData then skips any tip and still returns false for a null
     * reply.
     */
    public abstract BaseView2 getView();

    /**
     * Common check of a server reply. A null reply is a failed request; error -100 asks for a new
     * login and -101/-102 open the account/device lock dialog. Those cases return false; any other
     * reply (success or a business error the caller handles) returns true.
     *
     * @param isShowTip whether a failed request (null reply) is reported to the view
     */
    public boolean checkCallbackData(BaseProtocol protocol, boolean isShowTip) {
        BaseView2 view = getView();
        if (protocol == null) {
            if (isShowTip && view != null) {
                // With no network the view shows its no-network prompt; otherwise it shows a
                // generic failure with an empty message.
                if (!isNetAvailable()) {
                    view.netUnablePrompt();
                } else {
                    view.requestDataFail("");
                }
            }
            return false;
        }
        // The login and lock codes are tested one by one and each returns at once, so exactly one
        // handler runs per reply.
        if (protocol.getError() == -100) {
            ControllerProvider.getCoreController().needLogin(protocol.getSid(), protocol.getError_url());
            return false;
        }
        if (protocol.getError() == -101) {
            ControllerProvider.getCoreController().accountLock(protocol);
            return false;
        }
        if (protocol.getError() == -102) {
            ControllerProvider.getCoreController().deviceLock(protocol);
            return false;
        }
        // Success and business errors both reach here, so the caller must still test the reply's
        // own error.
        return true;
    }

    /**
     * Same as passing isShowTip as true: a failed request is always reported.
     */
    public boolean checkCallbackData(BaseProtocol protocol) {
        return checkCallbackData(protocol, true);
    }

    /**
     * True means the network is usable: CoreLaunchActivity returns early (no "open network"
     * dialog) and reports "network opened" when this is true.
     */
    public boolean isNetAvailable() {
        return ManagerLocator.getAppCore().isNetworkAvailable();
    }

    /**
     * The core controller, for navigation and broadcasts from presenters.
     */
    public JsBridgeBase getController() {
        return ControllerProvider.getCoreController();
    }

    /**
     * Empty by default; subclasses that start activities override it to read their results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
