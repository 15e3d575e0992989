/*
 * Callbacks for the room user list: the loaded data, and a removal reported by room_user_id.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.LiveUserP;

public interface LiveUserView extends BaseView {
    void dataSuccess(LiveUserP liveUserP);

    void removeSuccess(int room_user_id);
}
