/*
 * View callback that shows group information from a GroupChatP.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;
import com.app.model.protocol.GroupChatP;

public interface GroupInfoView extends BaseView {
    void showGroupInfo(GroupChatP groupChatP);
}
