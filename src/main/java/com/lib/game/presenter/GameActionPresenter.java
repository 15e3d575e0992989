/*
 * Starts and cancels random matchmaking on the server for a game view. Each call first puts the
 * view into its loading state. The callback shows the server's error reason as a toast when the
 * answer reports an error, then ends the loading state whatever the outcome.
 */
package com.lib.game.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.ProtocolPresenter;
import com.lib.game.contract.BaseGameView;

public class GameActionPresenter extends ProtocolPresenter {
    private BaseGameView view;
    private ServerApi controller;

    public GameActionPresenter(BaseGameView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    public void requestJoin() {
        getView().startRequestData();
        controller.randomMatchGame(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                // A successful join gives the view nothing but the end of loading.
                if (checkCallbackData(p, false)) {
                    if (!p.isErrorNone()) {
                        showToast(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Same pattern as requestJoin, using the cancel call. Nothing here tracks whether a match is
     * in progress, so join and leave can be sent in any order.
     */
    public void requestLeave() {
        getView().startRequestData();
        controller.cancelRandomMatch(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (!p.isErrorNone()) {
                        showToast(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

}
