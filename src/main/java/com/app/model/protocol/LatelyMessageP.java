/*
 * List response holding recent message entries; the users field is package-private, so classes in
 * this package can read it without the getter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.LatelyMessageB;

import java.util.List;

public class LatelyMessageP extends BaseListProtocol {


    List<LatelyMessageB> users;

    public List<LatelyMessageB> getUsers() {
        return users;
    }

    public void setUsers(List<LatelyMessageB> users) {
        this.users = users;
    }
}
