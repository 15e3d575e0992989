/*
 * A request-view callback that receives a group chat list to display.
 */
package com.talvovan.voice.view;

import com.app.view.RequestView;
import com.app.model.protocol.GroupChatP;

public interface GroupChatListView extends RequestView {
    void showGroupChatList(GroupChatP groupChatListP);
}
