/*
 * Ranking response on top of BaseListProtocol holding the caller's current rank, a rank change
 * value and the ranked user entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.HiCoinsB;

import java.util.List;

public class HiCoinsP extends BaseListProtocol {


    private int current_rank;
    /**
     * Stored as the payload gives it; this class computes no difference from current_rank, and it
     * reads 0 when absent.
     */
    private int changed_rank;
    private List<HiCoinsB> users;
    public int getCurrent_rank() {
        return current_rank;
    }

    public void setCurrent_rank(int current_rank) {
        this.current_rank = current_rank;
    }

    public int getChanged_rank() {
        return changed_rank;
    }

    public void setChanged_rank(int changed_rank) {
        this.changed_rank = changed_rank;
    }

    public void setUsers(List<HiCoinsB> users) {
        this.users = users;
    }

    public List<HiCoinsB> getUsers() {
        return users;
    }


}
