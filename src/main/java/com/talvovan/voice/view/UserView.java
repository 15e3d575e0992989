package com.talvovan.voice.view;

import com.app.view.RequestView;
import com.app.model.protocol.UserP;

/**
 * Delivers a loaded user through RequestView.
 */
public interface UserView extends RequestView {
    void showUser(UserP userP);
}
