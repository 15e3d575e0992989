/*
 * Callbacks for loaded user data and for a user removed by uid.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.UserP;

public interface UserRemoveView extends BaseView {
    void dataSuccess(UserP userP);
    void removeSuccess(int uid);
}
