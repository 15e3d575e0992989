/*
 * View callbacks for loaded group data and for a successful add, each receiving a GroupChatP.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;
import com.app.model.protocol.GroupChatP;

public interface GroupAddView extends BaseView {
    void getDataSucess(GroupChatP groupChatP);

    void addSucess(GroupChatP groupChatP);
}
