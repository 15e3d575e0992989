/*
 * One callback that hands SysnotifyChatP message data to the view.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.SysnotifyChatP;

public interface SystemMsgView extends BaseView {
    void getSystemMsg(SysnotifyChatP chatP);
}
