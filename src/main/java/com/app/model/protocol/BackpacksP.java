/*
 * Adds a list of GiftB items to BaseListProtocol; the same GiftB type also backs the gift lists in
 * AnchorDetailP.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GiftB;

import java.util.List;

/**
 * 背包
 */

public class BackpacksP extends BaseListProtocol {

    private List<GiftB> backpacks;

    public List<GiftB> getBackpacks() {
        return backpacks;
    }

    public void setBackpacks(List<GiftB> backpacks) {
        this.backpacks = backpacks;
    }

}
