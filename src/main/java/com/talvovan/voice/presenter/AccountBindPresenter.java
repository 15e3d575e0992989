/*
 * Shows the user's account info and binds a third-party account, on behalf of an AccountBindView.
 * Both requests go through the ServerApi taken from ControllerProvider. Each reply is cast to
 * AccountInfoB and passed to checkCallbackData, and only a reply that passes reaches the view: the
 * data on success, or the server's error_reason as a toast.
 */
package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.bean.AccountInfoB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.AccountBindView;

public class AccountBindPresenter extends ProtocolPresenter {
   private AccountBindView view;
   private ServerApi controller;

   public AccountBindPresenter(AccountBindView view) {
      super(view);
      this.view = view;
      // The controller is looked up once, so every request this presenter makes goes through the
      // same ServerApi reference.
      this.controller = ControllerProvider.getDataHelper();
   }

   public void loadAccountInfo() {
      this.controller.fetchAccountInfo(new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleAccountInfo((AccountInfoB)result);
         }

         public void handleAccountInfo(AccountInfoB accountInfoB) {
            super.dataCallback(accountInfoB);
            if(AccountBindPresenter.this.checkCallbackData(accountInfoB, false)) {
               if(accountInfoB.isErrorNone()) {
                  AccountBindPresenter.this.view.dataSuccess(accountInfoB);
               } else if(!TextUtils.isEmpty(accountInfoB.getError_reason())) {
                  AccountBindPresenter.this.view.showToast(accountInfoB.getError_reason());
               }
            }

         }
      });
   }

   /**
    * type and openid are passed to bindThirdPartyAccount unchanged. Unlike loadAccountInfo, the
    * toast check below is not an else branch, so a successful reply that carries a reason calls
    * both thirdAccountBindSuccess and showToast.
    */
   public void bindThirdAccount(String type, String openid) {
      this.controller.bindThirdPartyAccount(type, openid, new DataCallback() {
         @Override
         public void dataCallback(Object o) {
            this.handleBindResult((AccountInfoB)o);
         }

         public void handleBindResult(AccountInfoB accountInfoB) {
            super.dataCallback(accountInfoB);
            if(AccountBindPresenter.this.checkCallbackData(accountInfoB, false)) {
               if(accountInfoB.isErrorNone()) {
                  AccountBindPresenter.this.view.thirdAccountBindSuccess(accountInfoB);
               }

               // the server may send a message on success as well as on failure
               if(!TextUtils.isEmpty(accountInfoB.getError_reason())) {
                  AccountBindPresenter.this.view.showToast(accountInfoB.getError_reason());
               }
            }

         }
      });
   }
}
