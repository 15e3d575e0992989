/*
 * Pairs two result lists, users as UserDetailP and rooms as RoomsB, each stored and returned as
 * the same list reference.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserDetailP;

import java.util.List;

public class SearchResultB extends BaseProtocol {
    /**
     * Package-private and null until set.
     */
    List<UserDetailP> users;
    List<RoomsB> rooms;

    public List<UserDetailP> getUsers() {
        return users;
    }

    public void setUsers(List<UserDetailP> users) {
        this.users = users;
    }

    public List<RoomsB> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomsB> rooms) {
        this.rooms = rooms;
    }
}
