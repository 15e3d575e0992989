/*
 * Account-binding screen: it loads the user's account info through the presenter, then shows for
 * each login method (phone, email and four third-party rows) whether it is bound, using the icon
 * colour and whether the row still takes taps. Phone and email taps open their bind screens and
 * pass along whether a password exists. Facebook, Google and Twitter taps run that provider's
 * login and hand the resulting token or id to the presenter to bind. A successful bind reloads the
 * account info, which redraws every row.
 */
package com.talvovan.voice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.bean.AccountInfoB;
import com.app.model.protocol.bean.ThirdLogin;
import com.b.a.GoogleLogin;
import com.b.a.LoginCallback;
import com.b.a.LoginProvider;
import com.b.a.LoginProviderFactory;
import com.b.a.TwitterLogin;
import com.example.facebook.FacebookLogin;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.AccountBindPresenter;
import com.talvovan.voice.view.AccountBindView;

public class BindAccountActivity extends BaseActivity implements View.OnClickListener, AccountBindView {

    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private LinearLayout googleLayout;
    private LinearLayout facebookLayout;
    private LinearLayout twitterLayout;
    private LinearLayout insLayout;

    private TextView phoneText;
    private TextView emailText;
    private AccountBindPresenter presenter;

    private ImageView phoneIcon;
    private ImageView emailIcon;
    private ImageView googleIcon;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView insIcon;

    /**
     * The activity-result guard also reads this field, so Google receives results only while a
     * sign-in is under way.
     */
    private GoogleLogin googleLogin;
    /**
     * Holds the provider made on the latest Twitter tap so that onActivityResult can pass results
     * to it. Each tap replaces it.
     */
    private LoginProvider twitterLogin;

    /**
     * Copied from the loaded account info and passed to the phone and email screens to decide
     * whether they ask for a new password. It stays false until the info arrives.
     */
    private boolean hasPassword = false;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_account);
        super.onCreateContent(savedInstanceState);

        phoneLayout = (LinearLayout) findViewById(R.id.ll_account_phone);
        emailLayout = (LinearLayout) findViewById(R.id.ll_account_email);
        googleLayout = (LinearLayout) findViewById(R.id.ll_account_google);
        facebookLayout = (LinearLayout) findViewById(R.id.ll_account_facebook);
        twitterLayout = (LinearLayout) findViewById(R.id.ll_account_twitter);
        insLayout = (LinearLayout) findViewById(R.id.ll_account_ins);

        phoneText = (TextView) findViewById(R.id.tv_account_phone);
        emailText = (TextView) findViewById(R.id.tv_account_email);

        phoneIcon = (ImageView) findViewById(R.id.iv_account_phone);
        emailIcon = (ImageView) findViewById(R.id.iv_account_email);
        googleIcon = (ImageView) findViewById(R.id.iv_account_google);
        facebookIcon = (ImageView) findViewById(R.id.iv_account_facebook);
        twitterIcon = (ImageView) findViewById(R.id.iv_account_twitter);
        insIcon = (ImageView) findViewById(R.id.iv_account_ins);
        setTitle(getString(R.string.setting_account_bind));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Relies on presenter already being built by getPresenter, the only place the field is
        // assigned. The reply comes back in dataSuccess.
        presenter.loadAccountInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to each provider, and each is expected to ignore codes it did not
        // start. Twitter and Google exist only after their rows were tapped, so they are
        // null-checked, while Facebook is reached through its shared instance.
        if (twitterLogin != null) {
            twitterLogin.onActivityResult(requestCode, resultCode, data);
        }
        FacebookLogin.getInstance().onActivityResult(requestCode, resultCode, data);
        if (googleLogin != null) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected BasePresenter getPresenter() {
        // Built on first call and reused afterwards, so every caller shares one presenter.
        if (presenter == null) {
            presenter = new AccountBindPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        // Uses the views looked up in onCreateContent, so those must be assigned before this runs.
        phoneLayout.setOnClickListener(this);
        emailLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        twitterLayout.setOnClickListener(this);
        insLayout.setOnClickListener(this);
        // Facebook login finishes through this callback, and the platform name and token it gives
        // are bound exactly as received.
        FacebookLogin.getInstance().setUserInfoCallback(new FacebookLogin.UserInfoCallback() {
            @Override
            public void onUserInfo(String platform, String accessToken, String extra) {
                presenter.bindThirdAccount(platform, accessToken);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_account_email://邮箱
                UserForm form = new UserForm();
                // The form carries only whether a password exists, which decides if the next
                // screen asks for one.
                form.havePassword = hasPassword;
                goTo(BindEmailActivity.class, form);
                break;
            case R.id.ll_account_facebook://脸书
                FacebookLogin.getInstance().login(this);
                break;
            case R.id.ll_account_google://谷歌
                bindGoogle();
                break;
            case R.id.ll_account_phone://电话
                UserForm userForm = new UserForm();
                userForm.havePassword = hasPassword;
                goTo(BindPhoneActivity.class, userForm);
                break;
            case R.id.ll_account_twitter://推特
                // Twitter goes through the generic provider factory, keyed by its tag.
                bindThirdParty(TwitterLogin.TAG);
                break;
            default:
                break;
        }
    }

    /**
     * The Google client and sign-in start on a tap while no sign-in is under way; googleLogin is
     * cleared when the sign-in ends, so the row can be tapped again.
     */
    private void bindGoogle() {
        if (googleLogin == null) {
            googleLogin = new GoogleLogin(this, getString(R.string.default_web_client_id));
            googleLogin.signIn(new LoginCallback() {
                @Override
                public void onResult(boolean state, ThirdLogin thirdLogin) {
                    googleLogin = null;
                    if (thirdLogin != null) {
                        // "gplus" is the same platform name that dataSuccess checks to colour the
                        // Google icon.
                        presenter.bindThirdAccount("gplus", thirdLogin.getAccess_token());
                    } else {
                        showToast(R.string.txt_bind_failure);
                    }
                }

                @Override
                public void onCancel() {
                    googleLogin = null;
                    showToast(R.string.txt_bind_cancel);
                }

                @Override
                public void onFailure(Throwable exception, String message) {
                    googleLogin = null;
                    showToast(R.string.txt_bind_failure);
                }
            });
        }
    }


    private void bindThirdParty(String tag) {
        // A new provider is created on every tap and replaces the previous one in the field.
        twitterLogin = LoginProviderFactory.createProvider(this, tag);
        // A tap starts authorization only when the provider is not already logged in. Otherwise it
        // logs out and binds nothing, so the next tap authorizes.
        if (!twitterLogin.isLoggedIn()) {
            twitterLogin.setCallback(new LoginCallback() {
                @Override
                public void onResult(boolean state, ThirdLogin thirdLogin) {
                    if (thirdLogin != null) {
                        // Twitter hands back the account id, which its login sends as well.
                        presenter.bindThirdAccount("twitter", thirdLogin.getOpenid());
                    } else {
                        showToast(R.string.txt_bind_failure);
                    }

                }

                @Override
                public void onCancel() {
                    showToast(R.string.txt_bind_cancel);
                }

                @Override
                public void onFailure(Throwable exception, String message) {
                    showToast(R.string.txt_bind_failure);
                }
            });
            // The callback is set before authorize so the outcome has somewhere to arrive.
            twitterLogin.authorize();
        } else {
            twitterLogin.logout();
        }
    }


    @Override
    public void dataSuccess(AccountInfoB data) {

        // 0 means no password, and any other value, for example 1, counts as having one.
        if (data.getIs_have_password() == 0) {
            hasPassword = false;
        } else {
            hasPassword = true;
        }
        // A bound phone shows its number with a coloured icon, and its row stops taking taps. An
        // empty one stays gray and tappable. The email block below follows the same rule.
        if (!TextUtils.isEmpty(data.getMobile())) {
            phoneText.setText(data.getMobile());
            phoneIcon.setImageResource(R.drawable.icon_account_phone);
            phoneLayout.setClickable(false);
        } else {
            phoneLayout.setClickable(true);
            phoneIcon.setImageResource(R.drawable.icon_account_phone_gray);
        }
        if (!TextUtils.isEmpty(data.getEmail())) {
            emailText.setText(data.getEmail());
            emailIcon.setImageResource(R.drawable.icon_account_email);
            emailLayout.setClickable(false);
        } else {
            emailIcon.setImageResource(R.drawable.icon_account_email_gray);
            emailLayout.setClickable(true);
        }
        // All third-party icons are reset to gray first, so after a reload at most one of them is
        // coloured.
        facebookIcon.setImageResource(R.drawable.icon_account_facebook_gray);
        twitterIcon.setImageResource(R.drawable.icon_account_twitter_gray);
        googleIcon.setImageResource(R.drawable.icon_account_google_gray);
        insIcon.setImageResource(R.drawable.icon_account_ins_gray);
        // Only one third-party name is stored, so binding any provider locks all four rows. The
        // switch then colours just the matching icon, and an unrecognised name leaves all four
        // gray.
        if (!TextUtils.isEmpty(data.getThird_name())) {
            facebookLayout.setClickable(false);
            twitterLayout.setClickable(false);
            googleLayout.setClickable(false);
            insLayout.setClickable(false);
            switch (data.getThird_name()) {
                case "facebook":
                    facebookIcon.setImageResource(R.drawable.icon_account_facebook);
                    break;
                case "twitter":
                    twitterIcon.setImageResource(R.drawable.icon_account_twitter);
                    break;
                case "gplus":
                    googleIcon.setImageResource(R.drawable.icon_account_google);
                    break;
                case "ins":
                    insIcon.setImageResource(R.drawable.icon_account_ins);
                    break;
            }
        } else {
            facebookLayout.setClickable(true);
            twitterLayout.setClickable(true);
            googleLayout.setClickable(true);
            insLayout.setClickable(true);
        }
    }

    @Override
    public void thirdAccountBindSuccess(AccountInfoB data) {
        // The returned data is not read. The screen refreshes by reloading the account info, which
        // ends in dataSuccess.
        presenter.loadAccountInfo();
    }
}
