/*
 * Callbacks that give a view its chat-SDK conversations, a CommomsResultP result and the latest
 * message, and that remove one conversation by its list position.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.LatelyMessageP;
import com.hyphenate.chat.EMConversation;

import java.util.List;

public interface ConversationView extends BaseView {
    void showConversations(List<EMConversation> conversations);
    void showCommons(CommomsResultP commomsResultP);
    void showLatelyMessage(LatelyMessageP latelyMessageP);
    void removeConversation(int position);
}
