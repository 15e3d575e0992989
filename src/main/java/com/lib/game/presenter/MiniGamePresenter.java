/*
 * Pages the mini-game list from the server, keeping the games gathered so far for GamesMoreAdapter
 * to read. The last successful page is kept in response and passed to fetchMiniGame with each
 * request. refresh resets it to null and empties the list, and loadMore refuses once the current
 * page has reached the total. Each good page is appended and reported to the view through
 * gameListOk.
 */
package com.lib.game.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.MiniGameP;
import com.app.model.protocol.bean.MiniGameB;
import com.app.presenter.ProtocolPresenter;
import com.lib.game.R;
import com.lib.game.contract.GamesMoreView;

import java.util.ArrayList;
import java.util.List;

public class MiniGamePresenter extends ProtocolPresenter {
    private GamesMoreView view;
    private MiniGameP response;
    private List<MiniGameB> games;
    private ServerApi controller;

    public MiniGamePresenter(GamesMoreView v) {
        super(v);
        this.view = v;
        // An empty MiniGameP rather than null, so the first loadMore compares that object's page
        // counters.
        response = new MiniGameP();
        games = new ArrayList<>();
        controller = ControllerProvider.getDataHelper();
    }

    public void loadMore() {
        // Example: with current 2 of total 5 a request is made, while with 5 of 5 the toast is
        // shown and loading ends without one.
        if (response != null && response.getCurrent_page() >= response.getTotal_page()) {
            showToastRes(R.string.txt_data);
            view.requestDataFinish();
            return;
        }
        requestData();
    }

    public void refresh() {
        response = null;
        games.clear();
        requestData();
    }

    public void requestData() {
        view.startRequestData();
        controller.fetchMiniGame(0, response, new DataCallback<MiniGameP>() {
            @Override
            public void dataCallback(MiniGameP p) {
                super.dataCallback(p);
                view.requestDataFinish();
                if (checkCallbackData(p, false)) {
                    if (p.getError() == p.ERROR_NONE) {
                        // Stored before appending, so by the time gameListOk runs both getGames
                        // and the next page check reflect this page.
                        response = p;
                        if (response.getGames() != null) {
                            games.addAll(response.getGames());
                        }
                        view.gameListOk(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    public List<MiniGameB> getGames() {
        return this.games;
    }

    /**
     * Example: with 3 games, positions 0 to 2 return a game and 3 returns null. position must be
     * non-negative, since a negative value still reaches games.get.
     */
    public MiniGameB getGame(int position) {
        if (games.size() > 0 && games.size() - 1 >= position) {
            return games.get(position);
        } else {
            return null;
        }

    }

}
