/*
 * Adds to BaseListProtocol a list of CoinsB users, a CurrentUser record and an updated_at value.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CoinsB;
import com.app.model.protocol.bean.CurrentUser;

import java.util.List;

/**
 * 金币行为
 */
public class CoinsP extends BaseListProtocol {

    private List<CoinsB> users;
    private CurrentUser current_user;
    /**
     * Held as a long, so values beyond int range fit; this class fixes no unit for it.
     */
    private long updated_at;

    public List<CoinsB> getUsers() {
        return users;
    }

    public void setUsers(List<CoinsB> users) {
        this.users = users;
    }

    public CurrentUser getCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(CurrentUser current_user) {
        this.current_user = current_user;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }
}
