/*
 * Callbacks for verification success and for the message strings from auth-code and email sends.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;

public interface EmailVerifyView extends BaseView {

    void dataSucceed();

    void getAuthCode(String msg);

    void sendEmail(String msg);

}
