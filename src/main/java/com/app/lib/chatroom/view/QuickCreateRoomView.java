/*
 * Callbacks for quick room creation: the new room's summary, or showGoldInSufficient.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.LiveSimpleP;

public interface QuickCreateRoomView extends BaseView {
    void quicklyCreateRoom(LiveSimpleP p);

    void showGoldInSufficient();
}
