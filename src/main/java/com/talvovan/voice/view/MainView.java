/*
 * Callbacks for a RequestView that receive OssConfigP config, user info, a single unread-message
 * flag, the results of the sign-in check and the sign-in report, and the registerHX result.
 */
package com.talvovan.voice.view;

import com.app.view.RequestView;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.SignInP;
import com.app.model.protocol.UserDetailP;

public interface MainView extends RequestView{

    void getOssConfigSuccess(OssConfigP ossConfigP);
    void getUserInfoSuccess(UserDetailP userDetailP);
    void UnreadMessage(boolean isUnRead);
    void getUsersIsSignIn(SignInP signInP);

    void signInReportSuccess(SignInP signInP);
    void registerHXSuccess(LoginRegistP p);
}
