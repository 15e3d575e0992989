/*
 * Callbacks for starting a PK: the action info on success, and the seat the user selects.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.LiveSeatB;

public interface PkInitiateView extends BaseView {
    void pkInitiateSuccess(PkActionInfoP p);
    void pkSeatSelect(LiveSeatB liveSeatB);
}
