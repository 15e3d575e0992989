/*
 * Response protocol with a can_lock flag and an expire_at long. Only can_lock has accessors here.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class ExpireAtB  extends BaseProtocol
{
    private boolean can_lock;

    private long expire_at;

    public boolean isCan_lock() {
        return can_lock;
    }

    public void setCan_lock(boolean can_lock) {
        this.can_lock = can_lock;
    }


}
