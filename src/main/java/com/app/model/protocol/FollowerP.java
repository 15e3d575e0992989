/*
 * Adds a list of FollowerB users to BaseListProtocol; the list stays null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FollowerB;

import java.util.List;

/**
 * 关注用户，关注我用户
 */
public class FollowerP extends BaseListProtocol {

    private List<FollowerB> users;

    public List<FollowerB> getUsers() {
        return users;
    }

    public void setUsers(List<FollowerB> users) {
        this.users = users;
    }
}
