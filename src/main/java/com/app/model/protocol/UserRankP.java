/*
 * Bundles three lists from one reply: the charm and wealth rankings share RoomRankB rows, while
 * rooms uses RoomsB.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomRankB;
import com.app.model.protocol.bean.RoomsB;
import java.util.List;

/**
 * Reply of GET /api/users/rank.
 */
public class UserRankP extends BaseProtocol {

    /**
     * Each list is stored without copying; a list left out of the reply stays null rather than
     * empty, so callers check it before iterating.
     */
    private List<RoomRankB> charm;
    private List<RoomsB> rooms;
    private List<RoomRankB> wealth;

    public List<RoomRankB> getCharm() {
        return charm;
    }

    public void setCharm(List<RoomRankB> charm) {
        this.charm = charm;
    }

    public List<RoomsB> getRooms() {
        return rooms;
    }

    public void setRooms(List<RoomsB> rooms) {
        this.rooms = rooms;
    }

    public List<RoomRankB> getWealth() {
        return wealth;
    }

    public void setWealth(List<RoomRankB> wealth) {
        this.wealth = wealth;
    }
}
