/*
 * Phone-binding screen: the user picks a country, which sets the area code, requests an SMS code
 * for the number, then confirms with that code and, if the account has no password yet, a new
 * password. The country picker answers through onActivityResult. The presenter answers the code
 * request through getAuthCode, which stores the token and starts a 60-second resend countdown.
 * bindPhone needs the area code, the token and the typed code, and success closes the screen.
 */
package com.talvovan.voice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.presenter.BasePresenter;
import com.app.model.protocol.bean.AccountInfoB;
import com.app.utils.RouteUrls;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.BindPhonePresenter;
import com.talvovan.voice.view.PhoneBindView;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener, PhoneBindView {

    private LinearLayout countryLayout;
    private TextView countryText;
    private TextView areaCodeText;
    private EditText phoneEdit;
    private EditText authCodeEdit;
    private EditText passwordEdit;
    private TextView sendCodeText;
    private TextView confirmText;

    private BindPhonePresenter presenter;
    /**
     * 0 means no country is chosen yet, and both send and confirm stop until a picker result sets
     * it.
     */
    private int areaCode;
    /**
     * Null until a code request succeeds. Confirm refuses to bind while it is empty.
     */
    private String authToken;
    private long lastSendTime;
    private UserForm form;
    /**
     * False while the countdown runs, which blocks new send requests.
     */
    private boolean canSend = true;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        countryLayout = (LinearLayout) findViewById(R.id.ll_bind_phone_country);
        countryText = (TextView) findViewById(R.id.tv_bind_phone_country);
        areaCodeText = (TextView) findViewById(R.id.tv_bind_phone_area_code);
        phoneEdit = (EditText) findViewById(R.id.et_bind_phone_number);
        authCodeEdit = (EditText) findViewById(R.id.et_bind_phone_auth_code);
        sendCodeText = (TextView) findViewById(R.id.tv_bind_phone_send);
        passwordEdit = (EditText) findViewById(R.id.et_bind_phone_password);
        confirmText = (TextView) findViewById(R.id.tv_bind_phone_confirm);
        setTitle(getString(R.string.bind_account_phone));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        if (getParam() != null) {
            form = (UserForm) getParam();
            // With an existing password the field is hidden, and confirm skips the password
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
            presenter = new BindPhonePresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        sendCodeText.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bind_phone_confirm:
                String mobile = phoneEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                // Checks run in a fixed order and stop at the first failure, so only one message
                // shows: number, password, country, requested code, typed code.
                if (TextUtils.isEmpty(mobile)) {
                    showToast(getString(R.string.login_input_phone_num));
                    return;
                }
                if (!form.havePassword) {
                    if (TextUtils.isEmpty(password)) {
                        showToast(getString(R.string.registered_no_password));
                        return;
                    }
                    // The length is measured after trimming, so "  abc  " counts as 3 and is
                    // refused.
                    if (password.trim().length() < 6) {
                        showToast(getString(R.string.password_must_not_be_less_6));
                        return;
                    }
                }
                if (areaCode == 0) {
                    showToast(getString(R.string.registered_no_country));
                    return;
                }
                if (TextUtils.isEmpty(authToken)) {
                    showToast(getString(R.string.send_auth_code));
                    return;
                }
                String authCode = authCodeEdit.getText().toString();
                if (TextUtils.isEmpty(authCode)) {
                    showToast(getString(R.string.input_auth_code));
                    return;
                }
                // The area code goes out as a decimal string, so 86 becomes "86". The password is
                // sent as the field's text even when the field is hidden.
                presenter.bindPhone(mobile, password, authCode, authToken, areaCode + "");
                break;
            case R.id.tv_bind_phone_send:
                // 2-second double-tap guard. Each dropped tap also moves the window, so taps 1.5 s
                // apart keep being dropped.
                if (System.currentTimeMillis() - lastSendTime < 2000) {
                    lastSendTime = System.currentTimeMillis();
                    return;
                }
                lastSendTime = System.currentTimeMillis();
                if (!canSend) {
                    return;
                }
                if (areaCode == 0) {
                    showToast(getString(R.string.registered_country));
                    return;
                }
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.registered_no_email);
                } else {
                    // Here the area code is passed as an int, unlike the string sent by bindPhone.
                    presenter.requestVerifyCode(phone, "binding", areaCode);
                }
                break;
            case R.id.ll_bind_phone_country:
                UserDetailForm userDetailForm = new UserDetailForm();
                // The form marks the picker as SMS registration, and the picker's answer comes
                // back in onActivityResult.
                userDetailForm.isSMSRegister = true;
                goToForResult(CountryAreaCodeActivity.class, userDetailForm,
                        RouteUrls.defaultLevel);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is read as a country pick, since the picker is the only screen this class
        // starts for a result. A missing area_code extra gives 0, which keeps the no-country guard
        // active. A chosen 86 shows as "+86".
        if (resultCode == RESULT_OK) {
            String code = data.getStringExtra("country_name");
            areaCode = data.getIntExtra("area_code", 0);
            // The previous country name stays when the result carries none.
            if (!TextUtils.isEmpty(code)) {
                countryText.setText(code);
            }
            areaCodeText.setText("+" + areaCode);
        }
    }

    @Override
    public void bindPhoneSuccess(AccountInfoB data) {
        finish();
    }

    @Override
    public void getAuthCode(String token) {
        this.authToken = token;
        showToast(getString(R.string.auth_code_send_mobile_hint));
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
