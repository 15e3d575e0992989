/*
 * Holds the call history rows of the reply in one list field; the setter keeps the given list as
 * is, without copying or checking it, so a missing list stays null.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.CallHistoriesB;
import java.util.List;

/**
 * Reply of GET /api/call_histories.
 */
public class CallHistoriesP extends BaseListProtocol {

    private List<CallHistoriesB> call_histories;

    public List<CallHistoriesB> getCall_histories() {
        return call_histories;
    }

    public void setCall_histories(List<CallHistoriesB> call_histories) {
        this.call_histories = call_histories;
    }
}
