/*
 * Loads recommended users and sends add-friend requests for an AddFriendView. Each request calls
 * startRequestData before it goes to the ServerApi, and the reply handler calls requestDataFinish,
 * so the view can show and hide its loading state around the call.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.AddFriendView;

public class FriendPresenter extends ProtocolPresenter {
   private AddFriendView view;
   private ServerApi controller;

   public FriendPresenter(AddFriendView view) {
      super(view);
      this.view = view;
      this.controller = ControllerProvider.getDataHelper();
   }

   public void loadUser() {
      this.view.startRequestData();
      this.controller.fetchRecommendedUsers(new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleUser((UserP)result);
         }

         public void handleUser(UserP userP) {
            super.dataCallback(userP);
            if(FriendPresenter.this.checkCallbackData(userP, false)) {
               // Any error code other than ERROR_NONE goes to showToast, even when the reason is
               // empty.
               if(userP.getError() == userP.ERROR_NONE) {
                  FriendPresenter.this.view.getsuccess(userP);
               } else {
                  FriendPresenter.this.view.showToast(userP.getError_reason());
               }

               // This sits inside the checkCallbackData branch, so when the check rejects the
               // reply the view gets startRequestData but never a matching requestDataFinish from
               // this method.
               FriendPresenter.this.view.requestDataFinish();
            }

         }
      });
   }

   public void addFriend(String id) {
      this.view.startRequestData();
      this.controller.addFriends(id, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleAddFriend((GeneralResultP)result);
         }

         public void handleAddFriend(GeneralResultP generalResultP) {
            super.dataCallback(generalResultP);
            // Here requestDataFinish runs before the check, so the loading state ends for every
            // reply, unlike in loadUser.
            FriendPresenter.this.view.requestDataFinish();
            if(FriendPresenter.this.checkCallbackData(generalResultP, false)) {
               if(generalResultP.isErrorNone()) {
                  FriendPresenter.this.view.usersAddFriendSucces();
               } else {
                  FriendPresenter.this.view.showToast(generalResultP.getError_reason());
               }
            }

         }
      });
   }
}
