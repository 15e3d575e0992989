/*
 * Gift click callback carrying an int level, the view and GiftB.
 */
package com.app.listener;

import android.view.View;

import com.app.model.protocol.bean.GiftB;

public interface GiftClickListener {
	public void onGiftClick(int level, View v, GiftB gift);
}
