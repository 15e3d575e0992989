/*
 * Receives the loaded PK history through a single successData callback.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.PkHistoryP;

public interface PkHistoryView extends BaseView {
    void successData(PkHistoryP pkHistoryP);
}
