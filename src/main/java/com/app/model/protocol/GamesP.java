/*
 * Adds a list of GamesB entries to BaseListProtocol; GamesB is in this same package.
 */
package com.app.model.protocol;

import java.util.List;

public class GamesP extends BaseListProtocol {

    private List<GamesB> games;

    public List<GamesB> getGames() {
        return games;
    }

    public void setGames(List<GamesB> games) {
        this.games = games;
    }


}
