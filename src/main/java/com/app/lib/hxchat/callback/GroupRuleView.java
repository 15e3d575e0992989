/*
 * View callbacks for group rule screens, covering loaded group data and the result of creating a
 * rule.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.GroupChatP;

public interface GroupRuleView extends BaseView {
    void getDataSucceed(GroupChatP groupChatP);

    void createRule(CreateRuleP createRuleP);
}
