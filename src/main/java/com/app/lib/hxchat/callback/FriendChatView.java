/*
 * View callbacks that receive friend-message and chat-detail results, each as a CommomsResultP
 * reply.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;
import com.app.model.protocol.CommomsResultP;

public interface FriendChatView extends BaseView {

    void friendMessage(CommomsResultP commomsResultP);

    void chatsDetail(CommomsResultP resultP);

}
