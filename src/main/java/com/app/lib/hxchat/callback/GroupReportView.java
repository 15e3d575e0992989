/*
 * View callbacks for a report screen: send confirmation, user data and group data results, showing
 * or hiding a no-group prompt, and a finished report that carries the operator, group, reason and
 * an enable flag.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;

public interface GroupReportView extends BaseView {
    void sendSuccess();

    void dataSuccess(UserP userP);

    void showNoGroupPrompt(boolean show);

    void reportSuccess(UserSimpleB operator, GroupChatB groupData, String reason, boolean isEnable);

    void getDataSuccess(GroupChatP groupChatP);
}
