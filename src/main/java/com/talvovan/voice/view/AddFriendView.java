/*
 * Callbacks for fetched user data and for a successful friend add.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.UserP;

public interface AddFriendView extends BaseView {
    void getsuccess(UserP userP);

    void usersAddFriendSucces();
}
