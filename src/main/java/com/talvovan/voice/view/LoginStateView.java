/*
 * Callbacks for a login that yields user detail and for a completed logout.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.UserDetailP;

public interface LoginStateView extends BaseView {
    void loginSuccess(UserDetailP permissionP);
    public void logoutSuccess();
}
