/*
 * Extends the base list response with a list of ranked RoomRankB users plus a separate
 * current_user entry; each is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomRankB;

import java.util.List;

public class RoomRankListP extends BaseListProtocol{

    private List<RoomRankB> users;
    private RoomRankB current_user;

    public List<RoomRankB> getUsers() {
        return users;
    }

    public void setUsers(List<RoomRankB> users) {
        this.users = users;
    }

    public RoomRankB getCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(RoomRankB current_user) {
        this.current_user = current_user;
    }

}
