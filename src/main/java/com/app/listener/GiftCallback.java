/*
 * Single-method callback that hands a GiftB to the implementer.
 */
package com.app.listener;

import com.app.model.protocol.bean.GiftB;

public interface GiftCallback {
	public void onGift(GiftB gift);
}
