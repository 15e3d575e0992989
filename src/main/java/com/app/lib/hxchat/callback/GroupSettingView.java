/*
 * BaseView2 callbacks for group settings: data loaded, a setting saved, the group quit, and a move
 * to the main screen for a given group.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView2;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;

public interface GroupSettingView extends BaseView2 {
    void dataSuccess(GroupChatP groupChatP);

    void settingSuccess();

    void quitSuccess();

    void gotoMain(GroupChatB group);
}
