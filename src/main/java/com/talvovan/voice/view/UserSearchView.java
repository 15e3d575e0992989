/*
 * One callback that delivers the UserSearchP results of a user search.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.UserSearchP;

public interface UserSearchView extends BaseView {
    void SearchSuccess(UserSearchP userSearchP);
}
