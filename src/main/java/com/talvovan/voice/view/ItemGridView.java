/*
 * Callbacks to size grid items by width, height and spacing, show new user data, and clearFrid at
 * a position.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.UserP;

public interface ItemGridView extends BaseView {
	void changeItemUI(int width, int height, int spacing);

    void dataChanged(UserP p);

    void clearFrid(int position);
}
