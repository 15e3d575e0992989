/*
 * Logs the user in with an account name or phone number plus a password. The account field is
 * prefilled from the "login_name" preference, and both trimmed fields must be non-empty before
 * LoginPresenter2 is called. On success the account is saved back to that preference, the runtime
 * room-user form is cleared, and MainActivity opens with isOpenNewTask set while this screen
 * finishes.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.activity.BaseActivity;
import com.app.model.BaseForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.util.PreferenceUtil;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.LoginPresenter2;
import com.talvovan.voice.view.LoginStateView;

/**
 * Login with e-mail/account or phone number and password.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginStateView {
    private EditText accountInput;
    private EditText passwordInput;
    private LoginPresenter2 presenter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        accountInput = (EditText) findViewById(R.id.et_login_account);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        // Shows the account of the last successful login, which loginSuccess stores under the same
        // key.
        accountInput.setText(PreferenceUtil.getInstance().getString("login_name"));
        findViewById(R.id.tv_login_submit).setOnClickListener(this);
        findViewById(R.id.tv_login_forget_password).setOnClickListener(this);
    }

    @Override
    public LoginPresenter2 getPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter2(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_login_submit) {
            String account = accountInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            // Both fields are checked after trimming, account first, so at most one toast is shown
            // per tap.
            if (TextUtils.isEmpty(account)) {
                showToast(R.string.registered_no_email);
                return;
            }
            // A password of only spaces trims to empty and is refused here.
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.registered_no_password);
                return;
            }
            // A number alone is a phone number; anything else is the login name (e-mail).
            presenter.login(account, password, TextUtils.isDigitsOnly(account));
        } else if (v.getId() == R.id.tv_login_forget_password) {
            goTo(ForgePassWordActivity.class);
        }
    }

    @Override
    public void loginSuccess(UserDetailP userDetail) {
        // The field is read again here rather than taken from the reply, so the next visit shows
        // exactly what the user typed.
        PreferenceUtil.getInstance().putString("login_name", accountInput.getText().toString().trim());
        FRuntimeData.getInstance().setRoomUserForm(null);
        BaseForm form = new BaseForm();
        form.isOpenNewTask = true;
        // finish() right after means back from the home screen does not return to the login form.
        goTo(MainActivity.class, form);
        finish();
    }

    /**
     * Left empty because this screen only logs in.
     */
    @Override
    public void logoutSuccess() {
    }
}
