/*
 * BaseView2 callbacks for loading group data and for confirming a delete.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView2;
import com.app.model.protocol.GroupChatP;

public interface GroupDeleteView extends BaseView2 {

    void getDataSucess(GroupChatP groupChatP);

    void delSucess();
}
