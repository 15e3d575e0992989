/*
 * Loads and saves a user detail for a UserDetailView, uploads album photos and fetches the country
 * list. Each method builds an anonymous DataCallback, hands it to the ApiController singleton, and
 * runs checkCallbackData on the reply before reporting to the view. Saving and uploading call
 * startRequestData before the request and requestDataFinish in the callback. saveAlbums follows a
 * successful upload with fetchUserDetail, so the reloaded detail reaches the view through
 * dataChange.
 */
package com.app.lib.userdetail.presenter;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.lib.userdetail.view.UserDetailView;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.BasePresenter;

import java.util.List;

public class UserDetailPresenter extends BasePresenter {
    UserDetailView view;
    ApiController apiController;

    private UserDetailP userDetail;



    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
        apiController = ApiController.getInstance();
        // Fills userDetail from the controller's cached current user at construction;
        // loadCachedUser can refresh it later.
        loadCachedUser();
    }

    public void loadCachedUser() {
        userDetail = apiController.getCurrentUser();
    }


    @Override
    public BaseView2 getView() {
        return view;
    }

    /**
     * Fetches the user from the server; an error reply goes to requestDataFail with the server's
     * reason.
     */
    public void fetchUserDetail() {
        DataCallback userDetailCallback = new DataCallback()
        {
            @Override
            public void dataCallback(Object _o)
            {
                UserDetailP result = (UserDetailP)_o;
                handleUserDetail(result);
            }

            public void handleUserDetail(UserDetailP userInfoP)
            {
                // A rejected reply returns here without any view call.
                if (!checkCallbackData(userInfoP, false))
                    return;

                if(userInfoP.isErrorNone())
                {
                    // dataChange comes before requestDataFinish, so the view already has the data
                    // when loading ends.
                    view.dataChange(userInfoP);
                    view.requestDataFinish();
                }else {
                    view.requestDataFail(userInfoP.getError_reason());
                }
            }
        };


        apiController.fetchUserDetail(userDetailCallback);
    }

    public void fetchCountries() {
        DataCallback getCountriesCallback = new DataCallback() {

            @Override
            public void dataCallback(Object object) {
                CountryListP countryListP = (CountryListP) object;
                this.handleCountries(countryListP);
            }

            public void handleCountries(CountryListP countryListP) {
                // The reply goes to the base DataCallback before it is checked.
                super.dataCallback(countryListP);

                if(!checkCallbackData(countryListP, true)) {
                    return;
                }

                if(countryListP.isErrorNone()) {
                    view.getCountries(countryListP);
                    view.requestDataFinish();
                }else {
                    view.requestDataFail(countryListP.getError_reason());
                }
            }


        };

        apiController.fetchCountryList(getCountriesCallback, false);
    }

    public void saveUserDetail(UserDetailP userInfoP) {

        // Same as saveUserDetailWithFlag with mobileFlag false.
        saveUserDetailWithFlag(userInfoP, false);
    }

    public void saveUserDetailWithFlag(UserDetailP userInfoP, boolean mobileFlag) {
        // Loading starts before the request. Both outcomes of an accepted reply end it, but a
        // reply rejected by checkCallbackData returns without ending it.
        view.startRequestData();

        DataCallback userSaveCallback = new DataCallback()
        {
            @Override
            public void dataCallback(Object _o)
            {
                UserDetailP result = (UserDetailP)_o;
                handleSaveResult(result);
            }

            public void handleSaveResult(UserDetailP userInfoP)
            {
                if (!checkCallbackData(userInfoP, false))
                    return;

                // On error the loading state is ended and a toast is shown.
                if(userInfoP.isErrorNone())
                {
                    view.requestDataFinish();
                    // requestDataFinish runs before updateSuccess, which closes the screen in
                    // SignatureActivity.
                    view.updateSuccess();
                }else
                {
                    view.requestDataFinish();
                    view.showToast(userInfoP.getError_reason());
                }
            }
        };

        apiController.saveUserDetailFlag(userInfoP, mobileFlag, userSaveCallback);
    }

    /**
     * Uploads the photos picked for the album, then loads the user again so that the album shows them.
     */
    public void saveAlbums(List<String> paths) {
        view.startRequestData();
        apiController.uploadAlbumPhotos(paths, new DataCallback<AlbumP>() {
            @Override
            public void dataCallback(AlbumP p) {
                // Loading ends before the reply is checked; a successful upload starts a new
                // fetchUserDetail.
                view.requestDataFinish();
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        fetchUserDetail();
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }
}
