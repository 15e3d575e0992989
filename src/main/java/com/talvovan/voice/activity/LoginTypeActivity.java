/*
 * Offers every way in: Google, Twitter, Facebook and Instagram accounts, the password login, and
 * the two sign-up screens. Google and Twitter report through a ThirdLoginCallback tagged with the
 * platform name. Facebook reports through a callback on its shared instance, and Instagram returns
 * through the controller that finds this screen in FRuntimeData. All four end in
 * ThirdLoginPresenter.thirdLogin, and its reply picks profile completion or the home screen.
 */
package com.talvovan.voice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.BaseForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.utils.AppUtils;
import com.b.a.GoogleLogin;
import com.b.a.LoginCallback;
import com.b.a.LoginProvider;
import com.b.a.LoginProviderFactory;
import com.b.a.TwitterLogin;
import com.example.facebook.FacebookLogin;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.ThirdLoginPresenter;
import com.talvovan.voice.view.ThirdLoginView;

/**
 * Login chooser: Google, Twitter, Facebook and Instagram accounts, phone or e-mail with password,
 * and sign-up by e-mail or phone.
 */
public class LoginTypeActivity extends BaseActivity implements View.OnClickListener, ThirdLoginView {
    /**
     * Made lazily by getPresenter; the callbacks below use the field directly.
     */
    private ThirdLoginPresenter presenter;
    /**
     * The Google and Twitter helpers stay null until their button is tapped; they are kept in
     * fields so onActivityResult can hand them the result.
     */
    private GoogleLogin googleLogin;
    private LoginProvider twitterLogin;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Kept so the Instagram web login (AppController.shouldOverrideUrlLoading) finds this screen.
        FRuntimeData.getInstance().setLoginTypeActivity(this);
        findViewById(R.id.tv_login_google).setOnClickListener(this);
        findViewById(R.id.tv_login_twitter).setOnClickListener(this);
        findViewById(R.id.tv_login_facebook).setOnClickListener(this);
        findViewById(R.id.tv_login_instagram).setOnClickListener(this);
        findViewById(R.id.tv_login_account).setOnClickListener(this);
        findViewById(R.id.tv_login_register_email).setOnClickListener(this);
        findViewById(R.id.tv_login_register_phone).setOnClickListener(this);
        // Facebook's reply does not go through ThirdLoginCallback: its extra value fills the
        // openid slot, the platform comes from the Facebook helper, and the avatar and user name
        // are sent empty.
        FacebookLogin.getInstance().setUserInfoCallback(new FacebookLogin.UserInfoCallback() {
            @Override
            public void onUserInfo(String platform, String accessToken, String extra) {
                presenter.thirdLogin(extra, platform, accessToken, "", "");
            }
        });
    }

    @Override
    public ThirdLoginPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ThirdLoginPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login_google) {
            // A fresh helper is built on each tap with the web client id from resources; "gplus"
            // is the platform name sent to the server.
            googleLogin = new GoogleLogin(this, getString(R.string.default_web_client_id));
            googleLogin.signIn(new ThirdLoginCallback("gplus"));
        } else if (id == R.id.tv_login_twitter) {
            // The Twitter provider comes from the factory by its tag, gets its callback, and then
            // starts authorisation, in that order.
            twitterLogin = LoginProviderFactory.createProvider(this, TwitterLogin.TAG);
            twitterLogin.setCallback(new ThirdLoginCallback("twitter"));
            twitterLogin.authorize();
        } else if (id == R.id.tv_login_facebook) {
            // Passes this activity to the shared instance; the outcome arrives through the
            // callback set in onCreateContent.
            FacebookLogin.getInstance().login(this);
        } else if (id == R.id.tv_login_instagram) {
            // The authorisation page redirects to app://ins_login?access_token=..., which
            // AppController hands to this screen's presenter.
            AppUtils.openUrl("url://m/users/third_auth_url?type=ins");
        } else if (id == R.id.tv_login_account) {
            goTo(LoginActivity.class);
        } else if (id == R.id.tv_login_register_email) {
            goTo(RegisteredActivity.class);
        } else if (id == R.id.tv_login_register_phone) {
            goTo(RegisteredWithPhoneActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to each login helper that exists: Twitter and Google only after their
        // button has created them, Facebook's shared instance every time. Only after that does the
        // base class get it.
        if (twitterLogin != null) {
            twitterLogin.onActivityResult(requestCode, resultCode, data);
        }
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        if (googleLogin != null) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A new account (is_register) completes its profile first; a known one goes home.
     */
    @Override
    public void usersThirdLoginSuccess(UserDetailP userDetailP) {
        // Clears the runtime room-user form, as the password login also does before entering the
        // home screen.
        FRuntimeData.getInstance().setRoomUserForm(null);
        BaseForm form = new BaseForm();
        form.isOpenNewTask = true;
        if (userDetailP.isIs_register()) {
            goTo(PerfectCustomerActivity.class, form);
        } else {
            goTo(MainActivity.class, form);
        }
        // Closing the chooser keeps back navigation from returning to it after login.
        finish();
    }

    /**
     * Hands the account of one platform to the third-party login.
     */
    private class ThirdLoginCallback implements LoginCallback {
        /**
         * Either "gplus" or "twitter", the platform name passed to thirdLogin.
         */
        private final String platform;

        ThirdLoginCallback(String platform) {
            this.platform = platform;
        }

        @Override
        public void onResult(boolean successful, ThirdLogin data) {
            // A success flag with null data is treated like a failure and shows the same toast.
            if (successful && data != null) {
                presenter.thirdLogin(data.getOpenid(), platform, data.getAccess_token(),
                        data.getHeadimgurl(), data.getUserName());
            } else {
                showToast(R.string.login_failure);
            }
        }

        @Override
        public void onFailure(Throwable t, String strMsg) {
            showToast(R.string.login_failure);
        }

        /**
         * Cancelling shows nothing and leaves the user on the chooser.
         */
        @Override
        public void onCancel() {
        }
    }
}
