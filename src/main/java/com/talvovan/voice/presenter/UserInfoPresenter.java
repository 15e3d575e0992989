/*
 * Saves and reloads the user's profile and signs the user out, for a UserSettingsView. It extends
 * BasePresenter and returns its view through getView. After a successful save, the UserDetailP
 * returned by the server is stored with saveUserDetail before the view's saveFile is called. A
 * successful logout sets the login flag in RuntimeData to false before the view's loginOut.
 */
package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.model.RuntimeData;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView2;
import com.talvovan.voice.view.UserSettingsView;

public class UserInfoPresenter extends BasePresenter {
   UserSettingsView view;
   ApiController userController;

   public UserInfoPresenter(UserSettingsView view) {
      this.view = view;
      this.userController = ApiController.getInstance();
   }

   @Override
   public BaseView2 getView() {
      // Returns the same view that was given to the constructor.
      return this.view;
   }

   public void updateUserDetail(UserDetailP person) {
      this.view.startRequestData();
      // The detail is sent with the flag set to true; the reply arrives as a UserDetailP.
      this.userController.saveUserDetailFlag(person, true, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleUserDetail((UserDetailP)result);
         }

         public void handleUserDetail(UserDetailP userDetail) {
            if(UserInfoPresenter.this.checkCallbackData(userDetail, false)) {
               if(userDetail.isErrorNone()) {
                  // What is saved is the server's reply, not the person object that was passed in.
                  UserInfoPresenter.this.userController.saveUserDetail(userDetail);
                  UserInfoPresenter.this.view.saveFile();
               } else {
                  UserInfoPresenter.this.view.requestDataFail(userDetail.getError_reason());
               }
            }

            // This runs for every reply, so the loading state begun above always ends.
            UserInfoPresenter.this.view.requestDataFinish();
         }
      });
   }

   public void loadUserDetail() {
      this.userController.fetchUserDetail(new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleUserDetailLoad((UserDetailP)result);
         }

         public void handleUserDetailLoad(UserDetailP userDetailP) {
            if(UserInfoPresenter.this.checkCallbackData(userDetailP, false)) {
               if(userDetailP.isErrorNone()) {
                  if(userDetailP != null) {
                     UserInfoPresenter.this.view.dataChange(userDetailP);
                  }
               } else if(!TextUtils.isEmpty(userDetailP.getError_reason())) {
                  UserInfoPresenter.this.view.requestDataFail(userDetailP.getError_reason());
               }
            }

            UserInfoPresenter.this.view.requestDataFinish();
         }
      });
   }

   public void logout() {
      this.userController.logout(new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleLogout((GeneralResultP)result);
         }

         public void handleLogout(GeneralResultP logout) {
            super.dataCallback(logout);
            // The logout takes effect locally only when the server accepts it; on an error the
            // login flag stays as it was and the view gets no call.
            if(UserInfoPresenter.this.checkCallbackData(logout, true) && logout.isErrorNone()) {
               RuntimeData.getInstance().setLoginStatus(false);
               UserInfoPresenter.this.view.loginOut();
            }

         }
      });
   }
}
