/*
 * View callbacks for loaded group data and for leaving the group.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;
import com.app.model.protocol.GroupChatP;

public interface GroupExitView extends BaseView {
    void getDataSucess(GroupChatP groupChatP);
    void exit();
}
