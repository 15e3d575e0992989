/*
 * Fetches the current user's details, the user menus and the customs users for a UserInfoView
 * through ServerApi. Each reply handler first calls requestDataFinish. It then passes a successful
 * result to the matching show method, or the server's error_reason to showToast. The menu request
 * uses a callback created once with the presenter and reused on every loadStores call.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.CustomsUserB;
import com.app.model.protocol.bean.StoreB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.UserInfoView;

import java.util.ArrayList;
import java.util.List;

public class StorePresenter extends ProtocolPresenter {
   private UserInfoView view;
   private ServerApi controller;
   /**
    * Created empty in the constructor and returned as is by getStoreList.
    */
   private List<StoreB> storeList;
   private DataCallback<StoreP> storeCallback = new DataCallback() {
      @Override
      public void dataCallback(Object result) {
         this.handleStore((StoreP)result);
      }

      public void handleStore(StoreP storeP) {
         StorePresenter.this.view.requestDataFinish();
         // This uses a plain null check instead of checkCallbackData, so a null reply only ends
         // the loading state.
         if(storeP != null) {
            if(storeP.getError() == storeP.ERROR_NONE) {
               StorePresenter.this.view.showStore(storeP);
            } else {
               StorePresenter.this.view.showToast(storeP.getError_reason());
            }
         }

      }
   };

   public List<StoreB> getStoreList() {
      return this.storeList;
   }

   public StorePresenter(UserInfoView view) {
      super(view);
      this.view = view;
      this.controller = ControllerProvider.getDataHelper();
      this.storeList = new ArrayList();
   }

   /**
    * There is no startRequestData here, yet the handler still calls requestDataFinish.
    */
   public void loadUserInfo() {
      this.controller.refreshCurrentUser(new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleUserInfo((UserDetailP)result);
         }

         public void handleUserInfo(UserDetailP user) {
            super.dataCallback(user);
            StorePresenter.this.view.requestDataFinish();
            if(StorePresenter.this.checkCallbackData(user, true)) {
               if(user.getError() == user.ERROR_NONE) {
                  StorePresenter.this.view.showUserDetail(user);
               } else {
                  StorePresenter.this.view.showToast(user.getError_reason());
               }
            }

         }
      });
   }

   public void loadStores() {
      this.view.startRequestData();
      // The same storeCallback instance handles every menu reply, so overlapping calls all report
      // to the same handler.
      this.controller.fetchUserMenus(this.storeCallback);
   }

   public void loadCustomsUser() {
      this.view.startRequestData();
      this.controller.fetchCustomsUsers(new DataCallback() {
         @Override
         public void dataCallback(Object customsUserB) {
            this.handleCustomsUser((CustomsUserB)customsUserB);
         }

         public void handleCustomsUser(CustomsUserB customsUserB) {
            super.dataCallback(customsUserB);
            // The loading state ends before the check, for every reply.
            StorePresenter.this.view.requestDataFinish();
            if(StorePresenter.this.checkCallbackData(customsUserB, true)) {
               if(customsUserB.isErrorNone()) {
                  StorePresenter.this.view.showCustomsUser(customsUserB);
               } else {
                  StorePresenter.this.view.showToast(customsUserB.getError_reason());
               }
            }

         }
      });
   }
}
