/*
 * Phone-number sign-up screen: it collects a phone number, a password, a country with its dialling
 * area code, and an SMS verification code, then submits them through LoginPresenter.register.
 * Picking a country in CountryActivity returns the name, id and area code in onActivityResult. A
 * code request needs that area code, and the getAuthCode callback stores the SMS token and starts
 * a 60-second countdown that blocks repeat requests through codeSendable. Registration is refused
 * until a token exists and a code has been typed. loginSuccess signs in to signalling, saves
 * preferences, logs one analytics event and opens PerfectCustomerActivity.
 */
package com.talvovan.voice.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.UserDetailForm;
import com.app.model.ActivityManager;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LoginRegistP;
import com.app.utils.RouteUrls;
import com.app.utils.AppUtils;
import com.app.util.PreferenceUtil;
import com.appsflyer.AppsFlyerLib;
import com.talvovan.voice.R;
import com.talvovan.voice.view.LoginRegisterView;
import com.talvovan.voice.presenter.LoginPresenter;
import com.io.agoralib.AgoraHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class RegisteredWithPhoneActivity extends BaseActivity implements View.OnClickListener, LoginRegisterView {

    private TextView registerButton, areaCodeText, sendAuthCodeButton;
    private ImageView showPasswordIcon;
    private EditText passwordInput, phoneInput, authCodeInput;
    private TextView countryText, termsText, policyText;
    private int countryId;
    /**
     * 0 means no country has been picked yet, and the send-code branch refuses to request an SMS
     * while it is 0.
     */
    private int areaCode;
    private String countryName;
    private LoginPresenter presenter;
    private LinearLayout passwordLayout, authCodeLayout, phoneLayout;
    /**
     * Cleared on each countdown tick and set again when the countdown finishes.
     */
    private boolean codeSendable = true;
    /**
     * Null until getAuthCode stores the token from a successful SMS request. Registration checks
     * it before anything is submitted.
     */
    private String smsToken;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        setTitle(R.string.registered_registered);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        registerButton = (TextView) findViewById(R.id.txt_registered_registered);
        passwordInput = (EditText) findViewById(R.id.txt_registered_password);
        phoneInput = (EditText) findViewById(R.id.txt_registered_with_phone);
        countryText = (TextView) findViewById(R.id.txt_registered_country);
        termsText = (TextView) findViewById(R.id.txt_registered_protocol_terms);
        policyText = (TextView) findViewById(R.id.txt_registered_protocol_policy);
        areaCodeText = (TextView) findViewById(R.id.tv_register_area_code);
        authCodeInput = (EditText) findViewById(R.id.et_input_auth_code);
        sendAuthCodeButton = (TextView) findViewById(R.id.tv_send_auth_code);
        showPasswordIcon = (ImageView) findViewById(R.id.iv_show_password);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_input_password);
        authCodeLayout = (LinearLayout) findViewById(R.id.ll_input_auth_code);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_register_with_phone);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        countryText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        policyText.setOnClickListener(this);
        termsText.setOnClickListener(this);
        sendAuthCodeButton.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
        // Each input's focus swaps the background of the layout around it.
        bindFocusBackground(passwordLayout, passwordInput);
        bindFocusBackground(authCodeLayout, authCodeInput);
        bindFocusBackground(phoneLayout, phoneInput);
        hideEditTextPicture(this, passwordInput, registerButton);
    }

    /**
     * 验证邮箱格式
     *
     * @param strEmail
     * @return
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        return (!TextUtils.isEmpty(strEmail) && Pattern.compile(strPattern).matcher(strEmail).matches());
    }

    @Override
    public LoginPresenter getPresenter() {
        // onClick calls the presenter field with no null check, so this must already have run when
        // clicks arrive.
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_registered_protocol_terms) {
            showToast(getResString(R.string.registered_protocol_terms));
            AppUtils.openUrl("url://m/product_channels/user_agreement");
        } else if (view.getId() == R.id.txt_registered_protocol_policy) {
            showToast(getResString(R.string.registered_protocol_policy));
            AppUtils.openUrl("url://m/product_channels/privacy_agreement");
        } else if (view.getId() == R.id.txt_registered_registered) {
            String phone = phoneInput.getText().toString();
            String password = passwordInput.getText().toString();
            // The phone number is checked only for being non-empty; it is sent as typed, without
            // the area code.
            if (TextUtils.isEmpty(phone)) {
                showToast(R.string.login_input_phone_num);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast(R.string.registered_no_password);
                return;
            }
            // Counts trimmed characters. For example, " 12345 " trims to 5 and is rejected, and
            // the trimmed password is what gets submitted.
            if (password.trim().length() < 6) {
                showToast(R.string.password_must_not_be_less_6);
                return;
            }
            if (TextUtils.isEmpty(countryText.getText().toString().trim())) {
                showToast(R.string.registered_no_country);
                return;
            }
            // Checked before the code itself, so a user who never requested a code is told to send
            // one rather than to type one.
            if (TextUtils.isEmpty(smsToken)) {
                showToast(R.string.send_auth_code);
                return;
            }
            String code = authCodeInput.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToast(R.string.input_auth_code);
                return;
            }
            // The country id and area code go as ints, together with the untrimmed code and the
            // stored SMS token; success arrives through loginSuccess.
            presenter.register(phone, password.trim(), countryId, areaCode, code, smsToken);
        } else if (view.getId() == R.id.txt_registered_country) {
            UserDetailForm userDetailForm = new UserDetailForm();
            // The form passed to CountryActivity carries this flag, and this screen reads
            // area_code from the result it returns.
            userDetailForm.isSMSRegister = true;
            goToForResult(CountryActivity.class, userDetailForm, RouteUrls.defaultLevel);
        } else if (view.getId() == R.id.tv_send_auth_code) {
            if (!codeSendable) {
                return;
            }
            // The SMS request needs the dialling code, so a country must be picked before a code
            // can be sent.
            if (areaCode == 0) {
                showToast(getString(R.string.registered_country));
                return;
            }
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                showToast(R.string.login_input_phone_num);
                return;
            }
            // On success, the presenter calls getAuthCode with a token, which starts the cooldown.
            presenter.sendMobileCode(phone, "register", areaCode);

        } else if (view.getId() == R.id.iv_show_password) {
            // The icon's selected state records whether the password is shown. A tap flips it,
            // swaps the input type, and puts the cursor back at the end of the text.
            if (showPasswordIcon.isSelected()) {
                showPasswordIcon.setSelected(false);
                passwordInput.setInputType(129);
                passwordInput.setSelection(passwordInput.length());
            } else {
                showPasswordIcon.setSelected(true);
                passwordInput.setInputType(145);
                passwordInput.setSelection(passwordInput.length());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and the extras are read without a null check. Missing int
        // keys read as 0, which leaves areaCode in its "not picked" state.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();// 存放数据
            countryName = bundle.getString("country_name");
            countryText.setText(countryName);
            countryId = data.getExtras().getInt("country_id");
            areaCode = data.getExtras().getInt("area_code");
            areaCodeText.setVisibility(View.VISIBLE);
            // The area code is shown with a plus sign; for example, an area code of 44 is shown as
            // "+44". The label becomes visible on the first successful pick.
            areaCodeText.setText("+" + areaCode);
        }

    }

    /**
     * 60 000 ms in total with a tick every 1 000 ms. For example, 15 000 ms left gives 15, so
     * "#1#" becomes "15s" in the button text.
     */
    CountDownTimer countDownTimer = new CountDownTimer(1000 * 60, 1000) {
        @Override
        public void onTick(long l) {
            codeSendable = false;
            long sec = l / 1000;
            String text = getString(R.string.regain_auth_code).replace("#1#", sec + "s");
            sendAuthCodeButton.setText(text);
        }

        @Override
        public void onFinish() {
            codeSendable = true;
            sendAuthCodeButton.setText(getString(R.string.send_auth_code));
        }
    };

    @Override
    public void sendEmail(String authToken) {


    }

    @Override
    public void getAuthCode(String smsToken) {
        this.smsToken = smsToken;
        showToast(getString(R.string.auth_code_send_mobile_hint));
        countDownTimer.start();
    }

    /**
     * The show-password icon is visible only while the field has text. The register button's text
     * color switches between two values at 6 characters of raw length, while onClick judges the
     * trimmed length. beforeTextChanged resets the color on every edit, and the next two callbacks
     * set it from the new length.
     */
    public void hideEditTextPicture(RegisteredWithPhoneActivity activity, EditText passwordInput, final TextView registerButton) {
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                registerButton.setTextColor(Color.parseColor("#99FFFFFF"));
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    showPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    showPasswordIcon.setVisibility(View.GONE);
                }
                if (passwordInput.getText().length() < 6) {
                    registerButton.setTextColor(Color.parseColor("#99FFFFFF"));

                } else {
                    registerButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (passwordInput.getText().length() < 6) {
                    registerButton.setTextColor(Color.parseColor("#99FFFFFF"));
                } else {
                    registerButton.setTextColor(Color.parseColor("#FFFFFFFF"));
                }
            }
        });
    }

    /**
     * Swaps the given layout's background between the selected and normal shapes as the input
     * gains or loses focus.
     */
    private static void bindFocusBackground(final View view, EditText input) {
        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.shape_tab_registered_selected);
                } else {
                    view.setBackgroundResource(R.drawable.shape_tab_registered);
                }
            }
        });
    }

    @Override
    public void loginSuccess(LoginRegistP p) {
        // The signalling login uses the app id, key and user id from the server response.
        AgoraHelper.getInstance(this).loginSignalWithAccount(p.getApp_id(), p.getSignaling_key(), p.getId() + "");
        PreferenceUtil.getInstance().putBoolean("perfect_customer", false);
        // The login name saved is the trimmed phone number without its area code. The password is
        // saved empty, alongside the country id and name.
        PreferenceUtil.getInstance().putString("login_name", phoneInput.getText().toString().trim());
        PreferenceUtil.getInstance().putString("password", "");
        PreferenceUtil.getInstance().putString("country_id", countryId + "");
        PreferenceUtil.getInstance().putString("country", countryName);

        Map<String, Object> logEvent2 = new HashMap<>();
        logEvent2.put("af_customer_user_id", p.getId());
        // Logs one event carrying the new user's id.
        AppsFlyerLib.getInstance().trackEvent(this.getApplicationContext(), "90002", logEvent2);
        FRuntimeData.getInstance().setRoomUserForm(null);

        goTo(PerfectCustomerActivity.class);
    }

}
