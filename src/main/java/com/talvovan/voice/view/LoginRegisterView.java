/*
 * Callbacks for a completed login or registration and for the auth-code and email message strings.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.LoginRegistP;

public interface LoginRegisterView extends BaseView {
    void loginSuccess(LoginRegistP registP);

    void getAuthCode(String msg);

    void sendEmail(String msg);
}
