/*
 * Callbacks that show a user's detail, CustomsUserB data and store data, each arriving through its
 * own separate call.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CustomsUserB;

public interface UserInfoView extends BaseView {
    void showUserDetail(UserDetailP userDetailP);
    void showCustomsUser(CustomsUserB customsUserB);
    void showStore(StoreP storeP);
}
