/*
 * Receives the chosen gift quantity as a GiftNumInfo through selectNum.
 */
package com.app.view;

import com.app.model.protocol.bean.GiftNumInfo;

public interface ChatView {
    void selectNum(GiftNumInfo giftNumInfo);
}
