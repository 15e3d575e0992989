/*
 * Response holding a list of RManagerB entries under the key managers; the list is null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RManagerB;

import java.util.List;

public class RManagerP extends BaseProtocol{

    private List<RManagerB> managers;

    public List<RManagerB> getManagers() {
        return managers;
    }

    public void setManagers(List<RManagerB> managers) {
        this.managers = managers;
    }

}
