/*
 * Email-binding screen: the user requests a verification code for an address, then confirms with
 * that code and, if the account has no password yet, a new password. When the presenter sends the
 * code it returns a token through getEmailToken, which also starts a 60-second countdown that
 * blocks resending. bindEmail needs that token, and success closes the screen. The password field
 * is shown only when the incoming form says the account has no password.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.bean.AccountInfoB;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.BindEmailPresenter;
import com.talvovan.voice.view.EmailBindView;

import java.util.regex.Pattern;

public class BindEmailActivity extends BaseActivity implements View.OnClickListener, EmailBindView {

    private EditText emailEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    private TextView sendCodeText;
    private TextView confirmText;
    /**
     * Null until a code request succeeds. Confirm refuses to bind while it is empty.
     */
    private String emailToken;
    /**
     * Turned false by the countdown ticks and back to true when the countdown finishes. While
     * false, send taps are ignored.
     */
    private boolean canSend = true;

    private BindEmailPresenter presenter;
    /**
     * Time of the last send tap, used for the 2-second double-tap guard.
     */
    private long lastSendTime;
    private UserForm form;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_email);
        super.onCreateContent(savedInstanceState);
        emailEdit = (EditText) findViewById(R.id.et_bind_email);
        authCodeEdit = (EditText) findViewById(R.id.et_bind_email_auth_code);
        sendCodeText = (TextView) findViewById(R.id.tv_bind_email_send);
        passwordEdit = (EditText) findViewById(R.id.et_bind_email_password);
        confirmText = (TextView) findViewById(R.id.tv_bind_email_confirm);
        setTitle(getString(R.string.bind_account_email));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (getParam() != null) {
            form = (UserForm) getParam();
            // With an existing password the field is hidden, and confirm then skips the password
            // checks.
            if (form.havePassword) {
                passwordEdit.setVisibility(View.GONE);
            } else {
                passwordEdit.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new BindEmailPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        sendCodeText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    public static boolean isEmail(String email) {
        if (email == null || "".equals(email))
            return false;
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"; //复杂匹配
        return Pattern.compile(regex).matcher(email).matches();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_email_send://发送验证码
                // A tap within 2 s of the previous one is dropped and also moves the timestamp, so
                // taps 1.5 s apart keep being dropped.
                if (System.currentTimeMillis() - lastSendTime < 2000) {
                    lastSendTime = System.currentTimeMillis();
                    return;
                }
                lastSendTime = System.currentTimeMillis();
                if (!canSend) {
                    return;
                }
                String email = emailEdit.getText().toString();
                if (!TextUtils.isEmpty(email) && isEmail(email)) {
                    presenter.sendEmailVerify(email, "binding");
                } else {
                    showToast(R.string.registered_no_email);
                }
                break;
            case R.id.tv_bind_email_confirm://绑定
                String em = emailEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (!TextUtils.isEmpty(em) && isEmail(em)) {
                    // Password rules apply only when the account has none: the password must be
                    // non-empty and at least 6 characters after trimming, so "  abc  " fails with
                    // 3.
                    if (!form.havePassword) {
                        if (TextUtils.isEmpty(password)) {
                            showToast(R.string.registered_no_password);
                            return;
                        }
                        if (password.trim().length() < 6) {
                            showToast(R.string.password_must_not_be_less_6);
                            return;
                        }
                    }
                    // A code must have been requested in this screen. A typed code without a token
                    // is refused.
                    if (TextUtils.isEmpty(emailToken)) {
                        showToast(getString(R.string.send_auth_code));
                        return;
                    }
                    String autoCode = authCodeEdit.getText().toString();
                    if (TextUtils.isEmpty(autoCode)) {
                        showToast(getString(R.string.input_auth_code));
                        return;
                    }
                    // The password is sent even when its field is hidden, as whatever text the
                    // field holds.
                    presenter.bindEmail(em, password, "email", autoCode, emailToken);
                } else {
                    showToast(R.string.registered_no_email);
                }
                break;
        }

    }


    @Override
    public void bindEmailSuccess(AccountInfoB data) {
        finish();
    }

    @Override
    public void getEmailToken(String data) {
        this.emailToken = data;
        showToast(getString(R.string.send_auth_code_success_hint));
        // The countdown starts only once a token arrives, so a failed request leaves sending open.
        countDownTimer.start();
    }

    /**
     * 倒计时器
     */
    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            canSend = false;
            String text = getString(R.string.regain_auth_code);
            long second = millisUntilFinished / 1000;
            text = text.replace("#1#", second + "s");
            sendCodeText.setText(text);
        }

        @Override
        public void onFinish() {
            canSend = true;
            sendCodeText.setText(getString(R.string.send_auth_code));
        }
    };

}
