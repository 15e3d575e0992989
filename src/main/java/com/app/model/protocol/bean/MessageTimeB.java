/*
 * Carries one flag, true by default, until setNeedShow(false) clears it.
 */
package com.app.model.protocol.bean;

public class MessageTimeB {

    private boolean isNeedShow = true;

    public boolean isNeedShow() {
        return isNeedShow;
    }

    public void setNeedShow(boolean needShow) {
        isNeedShow = needShow;
    }
}
