/*
 * Callbacks that show user detail and LiveSimpleP data for a live view.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.UserDetailP;

public interface LiveView extends BaseView {
    void showLiveUserDetail(UserDetailP userDetailP);
    void showLiveSimple(LiveSimpleP liveSimpleP);
}
