/*
 * Callback that receives a chosen gift and its position.
 */
package com.app.panel;

import com.app.model.protocol.bean.GiftB;

public interface GiftListener {
    void sendGift(int position, GiftB gift);
}
