/*
 * Callbacks UserDetailPresenter reports to: the fetched user detail, the country list and a
 * successful save.
 */
package com.app.lib.userdetail.view;

import com.app.view.BaseView2;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.UserDetailP;

public interface UserDetailView extends BaseView2 {


    void dataChange(UserDetailP userDetailP);

    void getCountries(CountryListP countryListP);

     void updateSuccess();
}
