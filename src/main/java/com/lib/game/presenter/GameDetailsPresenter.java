/*
 * Fetches a game's details and asks to enter a game, for a detail screen. Both calls follow one
 * pattern: loading starts on the view, the server answer is checked, a good answer goes to
 * getDataSuccess or beforeGameEnter, an error answer is shown as a toast, and loading is finished
 * after either.
 */
package com.lib.game.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.GameDetailsP;
import com.app.presenter.ProtocolPresenter;
import com.lib.game.contract.GameDetailView;

public class GameDetailsPresenter extends ProtocolPresenter {
    private GameDetailView view;
    private ServerApi controller;

    public GameDetailsPresenter(GameDetailView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    /**
     * id and game_entrance go to fetchGameDetail unchanged, with no checks made here.
     */
    public void loadGameDetails(int id, int game_entrance) {
        view.startRequestData();
        controller.fetchGameDetail(id, game_entrance, new DataCallback<GameDetailsP>() {
            @Override
            public void dataCallback(GameDetailsP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.getDataSuccess(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
                // Called after the checks, so the view leaves its loading state on success and
                // failure alike.
                view.requestDataFinish();
            }
        });
    }

    /**
     * Unlike loadGameDetails, only the id is sent, and a good answer goes to beforeGameEnter
     * rather than getDataSuccess, carrying the same GameDetailsP type.
     */
    public void enterGame(int id) {
        view.startRequestData();
        controller.enterGame(id, new DataCallback<GameDetailsP>() {
            @Override
            public void dataCallback(GameDetailsP p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        view.beforeGameEnter(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }


}
