/*
 * Callbacks for a successful email bind and for a returned email-token message string.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.AccountInfoB;

public interface EmailBindView extends BaseView {
    void bindEmailSuccess(AccountInfoB accountInfoB);
    void getEmailToken(String message);
}
