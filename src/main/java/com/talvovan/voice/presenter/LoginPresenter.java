/*
 * Handles sign-in and sign-up for a LoginRegisterView. It requests e-mail and SMS verification
 * codes and submits the registration calls to ServerApi. Tokens from the code requests
 * (email_token, sms_token) go to the view through sendEmail and getAuthCode. Each reply handler
 * calls requestDataFinish before it looks at the reply, then reports success through the view or
 * shows the server's error_reason.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.bean.EmailVerifyB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.LoginRegisterView;

public class LoginPresenter extends ProtocolPresenter {
   private LoginRegisterView view;
   private ServerApi controller;

   public LoginPresenter(LoginRegisterView view) {
      super(view);
      this.view = view;
      this.controller = ControllerProvider.getDataHelper();
   }

   /**
    * All six values go to registerByEmail in order. Both this method and register end in
    * loginSuccess on success, so the view sees one outcome for either path. Unlike register, this
    * method does not call startRequestData itself.
    */
   public void login(String username, String password, String codetoken, String mobilenumber, String code, String country) {
      this.controller.registerByEmail(username, password, codetoken, mobilenumber, code, country, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleLogin((LoginRegistP)result);
         }

         public void handleLogin(LoginRegistP loginRegistP) {
            super.dataCallback(loginRegistP);
            // requestDataFinish runs before the check, so the loading state ends for any reply,
            // rejected or not.
            LoginPresenter.this.view.requestDataFinish();
            if(LoginPresenter.this.checkCallbackData(loginRegistP, true)) {
               if(loginRegistP.getError() == loginRegistP.ERROR_NONE) {
                  LoginPresenter.this.view.loginSuccess(loginRegistP);
               } else {
                  LoginPresenter.this.view.showToast(loginRegistP.getError_reason());
               }
            }

         }
      });
   }

   public void sendEmailCode(String emailaddress, String emcode) {
      this.controller.fetchEmailVerify(emailaddress, emcode, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleEmailVerify((EmailVerifyB)result);
         }

         public void handleEmailVerify(EmailVerifyB emailVerifyB) {
            super.dataCallback(emailVerifyB);
            LoginPresenter.this.view.requestDataFinish();
            if(LoginPresenter.this.checkCallbackData(emailVerifyB, true)) {
               if(emailVerifyB.getError() == emailVerifyB.ERROR_NONE) {
                  LoginPresenter.this.view.sendEmail(emailVerifyB.getEmail_token());
               } else {
                  // A failed e-mail code request is reported through requestDataFail, whereas the
                  // other handlers here use showToast.
                  LoginPresenter.this.view.requestDataFail(emailVerifyB.getError_reason());
               }
            }

         }
      });
   }

   /**
    * The code_id and rcode numbers are forwarded unchanged to registerByMobile.
    */
   public void register(String emailaddress, String code, int code_id, int rcode, String emcode, String username) {
      // This call pairs with the requestDataFinish in handleRegister.
      this.view.startRequestData();
      this.controller.registerByMobile(emailaddress, code, code_id, rcode, emcode, username, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleRegister((LoginRegistP)result);
         }

         public void handleRegister(LoginRegistP loginRegistP) {
            super.dataCallback(loginRegistP);
            LoginPresenter.this.view.requestDataFinish();
            if(LoginPresenter.this.checkCallbackData(loginRegistP, true)) {
               if(loginRegistP.getError() == loginRegistP.ERROR_NONE) {
                  LoginPresenter.this.view.loginSuccess(loginRegistP);
               } else {
                  LoginPresenter.this.view.showToast(loginRegistP.getError_reason());
               }
            }

         }
      });
   }

   /**
    * zoom, phonenumber and seed are passed to fetchMobileVerifyCode unchanged.
    */
   public void sendMobileCode(String zoom, String phonenumber, int seed) {
      this.view.startRequestData();
      this.controller.fetchMobileVerifyCode(zoom, phonenumber, seed, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleMobileCode((MobileVerifyCodeP)result);
         }

         public void handleMobileCode(MobileVerifyCodeP mobileVerifyCodeP) {
            super.dataCallback(mobileVerifyCodeP);
            LoginPresenter.this.view.requestDataFinish();
            // This uses a plain null check instead of checkCallbackData, so a null reply leads to
            // no view call beyond requestDataFinish.
            if(mobileVerifyCodeP != null) {
               if(mobileVerifyCodeP.getError() == mobileVerifyCodeP.ERROR_NONE) {
                  LoginPresenter.this.view.getAuthCode(mobileVerifyCodeP.getSms_token());
               } else {
                  LoginPresenter.this.view.showToast(mobileVerifyCodeP.getError_reason());
               }
            }

         }
      });
   }
}
