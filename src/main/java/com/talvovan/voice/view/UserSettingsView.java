/*
 * BaseView2 callbacks for saveFile, for logging out, and for changed user detail.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView2;
import com.app.model.protocol.UserDetailP;

public interface UserSettingsView extends BaseView2 {
    void saveFile();

    void loginOut();

    void dataChange(UserDetailP userDetailP);
}
