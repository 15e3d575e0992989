/*
 * A plain listener, not a BaseView, for PK entry, avatar clicks and the finished result.
 */
package com.app.lib.chatroom.view;

import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.PkUserB;

public interface PkActionListener {

    void pkEntrance();

    void pkAvatarClick(PkUserB pkUserB);

    void pkFinish(PkActionInfoP p);
}
