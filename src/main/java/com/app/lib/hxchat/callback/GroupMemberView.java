/*
 * View callbacks for loaded member data and for a successful add; the add callback also passes
 * back a TextView and the added group entry.
 */
package com.app.lib.hxchat.callback;

import android.widget.TextView;

import com.app.view.BaseView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;

public interface GroupMemberView extends BaseView {

    void getDataSucess(GroupChatP groupChatP);

    void addSucess(TextView reset, GroupChatB groupChatB);
}
