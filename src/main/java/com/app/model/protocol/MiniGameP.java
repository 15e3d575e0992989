/*
 * List response of mini game entries plus is_show_record, an int flag that reads 0 when absent and
 * is package-private, so classes in this package can reach it without its accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MiniGameB;

import java.util.List;

public class MiniGameP extends BaseListProtocol {


    private List<MiniGameB> games;
    int is_show_record;

    public List<MiniGameB> getGames() {
        return games;
    }

    public void setGames(List<MiniGameB> games) {
        this.games = games;
    }

    public int getIs_show_record() {
        return is_show_record;
    }

    public void setIs_show_record(int is_show_record) {
        this.is_show_record = is_show_record;
    }
}
