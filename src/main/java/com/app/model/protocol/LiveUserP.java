/*
 * List response built on BaseListProtocol, holding user entries, manager entries of the same
 * LiveUserB type and a family total kept as text.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LiveUserB;

import java.util.List;

/*
 * 直播间内连麦用户列表
 */
public class LiveUserP extends BaseListProtocol {

    private List<LiveUserB> users;
    /**
     * A String, so summing or comparing totals requires parsing first.
     */
    private String family_total;

    public String getFamily_total() {
        return family_total;
    }

    public void setFamily_total(String family_total) {
        this.family_total = family_total;
    }

    public List<LiveUserB> getManagers() {
        return managers;
    }

    public void setManagers(List<LiveUserB> managers) {
        this.managers = managers;
    }

    private List<LiveUserB> managers;

    public List<LiveUserB> getUsers() {
        return users;
    }

    public void setUsers(List<LiveUserB> users) {
        this.users = users;
    }

}
