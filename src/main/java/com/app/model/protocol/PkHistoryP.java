/*
 * Extends the base list response with a list of past PK records, returned as stored and null when
 * not set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.PkRecordB;

import java.util.List;

public class PkHistoryP extends BaseListProtocol {

    private List<PkRecordB> pk_histories;

    public List<PkRecordB> getPk_histories() {
        return pk_histories;
    }

    public void setPk_histories(List<PkRecordB> pk_histories) {
        this.pk_histories = pk_histories;
    }
}
