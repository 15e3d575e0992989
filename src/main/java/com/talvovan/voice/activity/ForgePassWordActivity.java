/*
 * Resets a forgotten password with a code sent by email. The user enters an email and asks for a
 * code, which goes to RegisterPresenter.sendEmailCode with "retrieve_password". On success,
 * sendEmail stores the returned token and starts a 60-second countdown that blocks further
 * requests. The confirm button checks the email, both passwords (at least 6 characters), the code
 * and that a token exists, then submits everything in a RegisterB through registerUser. On success
 * the saved password preference is blanked and the screen closes.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter;
import com.app.model.ActivityManager;
import com.app.model.protocol.bean.RegisterB;
import com.app.util.PreferenceUtil;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.RegisterPresenter;
import com.talvovan.voice.view.EmailVerifyView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgePassWordActivity extends BaseActivity implements View.OnClickListener, EmailVerifyView {

    private EditText emailInput, newPasswordInput, confirmPasswordInput,authCodeInput;
    private TextView confirmButton,sendCodeButton;
    private LinearLayout inputAuthLayout, passwordLayout, confirmPasswordLayout;
    private ImageView showPasswordIcon, showConfirmPasswordIcon;
    RegisterB registerParam;
    RegisterPresenter presenter;
    /**
     * Set by sendEmail; empty until a code has been requested successfully, and confirm refuses to
     * submit without it.
     */
    private String emailToken;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Registered with ActivityManager, which keeps this screen in its shared list of
        // activities.
        ActivityManager.getInstance().addActivity(this);
        setTitle(getString(R.string.registered_forget_password));
        initViews();
    }

    private void initViews() {
        emailInput = (EditText) findViewById(R.id.et_email);
        newPasswordInput = (EditText) findViewById(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_new_password);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        inputAuthLayout = (LinearLayout) findViewById(R.id.ll_input_auth_code);
        authCodeInput = (EditText) findViewById(R.id.input_auth_code);
        sendCodeButton = (TextView) findViewById(R.id.tv_send_auth_code);

        passwordLayout = (LinearLayout) findViewById(R.id.ll_forget_input_password);
        confirmPasswordLayout = (LinearLayout) findViewById(R.id.ll_forget_confirm_password);
        showPasswordIcon = (ImageView) findViewById(R.id.iv_show_password);
        showConfirmPasswordIcon = (ImageView) findViewById(R.id.iv_show_confirm_password);
        bindFocusBackground(inputAuthLayout, authCodeInput);
        bindFocusBackground(passwordLayout, newPasswordInput);
        bindFocusBackground(confirmPasswordLayout, confirmPasswordInput);
        bindClearIconVisibility(newPasswordInput, showPasswordIcon);
        bindClearIconVisibility(confirmPasswordInput, showConfirmPasswordIcon);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RegisterPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        confirmButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        showConfirmPasswordIcon.setOnClickListener(this);
        showPasswordIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Read on every click, the eye icons included, since both main actions need it.
        String email=emailInput.getText().toString().trim();
        switch (view.getId()) {
            case R.id.iv_show_confirm_password:
                togglePasswordVisibility(confirmPasswordInput, showConfirmPasswordIcon);
                break;
            case R.id.iv_show_password:
                togglePasswordVisibility(newPasswordInput, showPasswordIcon);
                break;
            case R.id.tv_send_auth_code:
                // Blocked while the 60-second countdown runs.
                if(!canSendCode)return;
                // Sending a code needs a valid address, unlike confirm below, which only checks
                // that the field is not empty.
                if (TextUtils.isEmpty(email) || !isEmail(email)) {
                    showToast(R.string.registered_no_email);
                    return;
                }
                // Disabled until the answer comes (requestDataFinish), which stops duplicate
                // requests while one is in flight.
                sendCodeButton.setClickable(false);
                presenter.sendEmailCode(email, "retrieve_password");
                break;
            case R.id.tv_confirm:
                String newPassword = newPasswordInput.getText().toString().trim();
                String confirmPassword = confirmPasswordInput.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    showToast(R.string.registered_no_email);
                    return;
                }
                if (TextUtils.isEmpty(newPassword)) {
                    showToast(R.string.forget_new_password);
                    return;
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    showToast(R.string.forget_qd_new_password);
                    return;
                }
                // Length is counted after trimming, so "  12345 " counts as 5 and is rejected.
                if (newPassword.trim().length() < 6 || confirmPassword.trim().length() < 6) {
                    showToast(R.string.password_must_not_be_less_6);
                    return;
                }
                // Not trimmed, unlike the passwords.
                String code=authCodeInput.getText().toString();
                if(TextUtils.isEmpty(code)){
                    showToast(R.string.input_auth_code);
                    return;
                }
                // A code can only be checked together with the token from a successful send.
                if(TextUtils.isEmpty(emailToken)){
                    showToast(R.string.send_auth_code);
                    return;
                }

                registerParam = new RegisterB();
                registerParam.setLogin_name(email);
                registerParam.setNew_password(newPassword.trim());
                registerParam.setConfirm_new_password(confirmPassword.trim());
                registerParam.setAuth_code(code);
                registerParam.setEmail_token(emailToken);

                // The reset is submitted through registerUser, using the new-password fields.
                presenter.registerUser(registerParam);
                break;
        }
    }

    private void togglePasswordVisibility(EditText editText, ImageView imageView) {
        // The icon's selected state is the only record of whether the text is shown; the cursor is
        // put back at the end after the type change.
        if (imageView.isSelected()) {
            imageView.setSelected(false);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editText.setSelection(editText.length());
        } else {
            imageView.setSelected(true);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editText.setSelection(editText.length());
        }
    }

    /**
     * Highlights the row container while its field has focus and restores the normal shape when
     * focus leaves.
     */
    private static void bindFocusBackground(final View target, EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    target.setBackgroundResource(R.drawable.shape_tab_registered_selected);
                } else {
                    target.setBackgroundResource(R.drawable.shape_tab_registered);
                }
            }
        });
    }

    /**
     * 判断是否是邮箱
     */
    public static boolean isEmail(String email) {
        // Null or empty input fails before the pattern is built.
        if (null == email || "".equals(email))
            return false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"); // 简单匹配
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public void dataSucceed() {
        // Blanks the stored password, since the old one no longer applies after the reset.
        PreferenceUtil.getInstance().putString("password","");
        showToast(getString(R.string.change_password_hint));
        finish();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Any answer to the send-code request, failed or not, lets the code be asked for again.
        sendCodeButton.setClickable(true);
    }

    @Override
    public void sendEmail(String token) {
        // Re-enabled here too; from now on the countdown gates further requests through
        // canSendCode.
        sendCodeButton.setClickable(true);
        this.emailToken=token;
        showToast(R.string.send_auth_code_success_hint);
        countDownTimer.start();
    }

    private void bindClearIconVisibility(EditText editText, final ImageView clearImageView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The eye icon shows only while its field has text and hides once the field is
                // emptied.
                if (s.length() > 0) {
                    clearImageView.setVisibility(View.VISIBLE);
                } else {
                    clearImageView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Cleared on each tick and set back when the countdown ends; the send-code click checks it
     * first.
     */
    private boolean canSendCode=true;
    /**
     * Runs 60 000 ms in 1 000 ms steps: with 59 000 ms left, the label shows "59s" in place of
     * #1#.
     */
    CountDownTimer countDownTimer=new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            canSendCode=false;
            long time=millisUntilFinished/1000;
            String text= getString(R.string.regain_auth_code).replace("#1#",time+"s");
            sendCodeButton.setText(text);
        }

        @Override
        public void onFinish() {
            canSendCode=true;
            sendCodeButton.setText(getString(R.string.send_auth_code));
        }
    };

    @Override
    public void getAuthCode(String s) {

    }
}
