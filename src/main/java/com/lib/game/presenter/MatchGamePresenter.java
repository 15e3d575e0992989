/*
 * Drives a room-matching flow: request a match, confirm entry with a jinbi string and a position,
 * or cancel. Unlike the other presenters here, none of these calls touches a loading state, and
 * successful answers are not passed to the view at all. Only errors surface: through
 * requestDataFail for matching and entry, and as a toast for cancelling.
 */
package com.lib.game.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView2;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MatchGameP;
import com.app.presenter.ProtocolPresenter;
import com.lib.game.contract.MatchGameView;

public class MatchGamePresenter extends ProtocolPresenter {
    private MatchGameView view;
    private ServerApi controller;

    public MatchGamePresenter(MatchGameView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    /**
     * Overridden so any caller of getView gets the same MatchGameView stored here, typed as
     * BaseView2.
     */
    @Override
    public BaseView2 getView() {
        return getMatchGameView();
    }

    public MatchGameView getMatchGameView() {
        return view;
    }

    //请求匹配房间
    public void requestMatch() {
        // Only a failed answer reaches the view. A successful one produces no call to the view
        // from this method.
        controller.fetchMatchGame(new DataCallback<MatchGameP>() {
            @Override
            public void dataCallback(MatchGameP p) {
                if (checkCallbackData(p, false)) {
                    if (!p.isErrorNone()) {
                        getMatchGameView().requestDataFail(p.getError_reason());
                    }
                }
            }
        });
    }

    //确认进入身份
    public void enterMatch(String jinbi, int pos) {
        // jinbi and pos are passed to the server unchanged, with no checks made here.
        controller.enterMatchedGame(jinbi, pos, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (!p.isErrorNone()) {
                        getMatchGameView().requestDataFail(p.getError_reason());
                    }
                }
            }
        });
    }

    //取消匹配
    public void cancelMatch() {
        // Cancel errors are only toasted, unlike requestMatch and enterMatch, which call
        // requestDataFail. The view's failure handling therefore does not run for a failed cancel.
        controller.cancelGameMatch(new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                if (checkCallbackData(p, false)) {
                    if (!p.isErrorNone()) {
                        getMatchGameView().showToast(p.getError_reason());
                    }
                }
            }
        });
    }
}
