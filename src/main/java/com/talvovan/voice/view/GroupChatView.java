/*
 * Callbacks that show group chat data, either as a summary or as detail.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.GroupChatP;

public interface GroupChatView extends BaseView {
    void showGroupChat(GroupChatP groupChatP);
    void showGroupChatDetail(GroupChatP groupChatP);
}
