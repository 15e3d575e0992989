/*
 * Callbacks that hand account info to a view, either after loading or after a third-party bind.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.AccountInfoB;

public interface AccountBindView extends BaseView {
    void dataSuccess(AccountInfoB accountInfoB);
    void thirdAccountBindSuccess(AccountInfoB accountInfoB);
}
