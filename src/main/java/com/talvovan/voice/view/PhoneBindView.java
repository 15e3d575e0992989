/*
 * Callbacks for a successful phone bind with account info and for an auth-code message.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.AccountInfoB;

public interface PhoneBindView extends BaseView {
    void bindPhoneSuccess(AccountInfoB accountInfoB);
    void getAuthCode(String message);
}
