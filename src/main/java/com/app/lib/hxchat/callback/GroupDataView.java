/*
 * View callback that receives loaded group data as a GroupChatP.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;
import com.app.model.protocol.GroupChatP;

public interface GroupDataView extends BaseView {
    void getDataSucess(GroupChatP groupChatP);
}
