/*
 * One callback for a successful third-party login, carrying the user detail.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.UserDetailP;

public interface ThirdLoginView extends BaseView {
    void usersThirdLoginSuccess(UserDetailP userDetailP);
}
