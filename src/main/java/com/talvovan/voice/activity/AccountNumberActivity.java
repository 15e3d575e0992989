/*
 * Account-number settings screen: it sets its title and a back button that closes it, and routes
 * taps on its email-verification and Facebook rows to this activity, where each tap only shows a
 * short toast.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.talvovan.voice.R;

public class AccountNumberActivity extends BaseActivity implements View.OnClickListener {

    private View emailVerificationLayout;
    private View facebookLayout;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.settings_account_number);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The rows are found here and not in onCreateContent, and this activity is their single
        // click listener.
        emailVerificationLayout = findViewById(R.id.ll_account_number_email_verification);
        facebookLayout = findViewById(R.id.ll_account_number_facebook);
        facebookLayout.setOnClickListener(this);
        emailVerificationLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rows are told apart by view id, and a tap on any other id does nothing.
        if (view.getId() == R.id.ll_account_number_email_verification) {
            showToast("你点击了账户");
        } else if (view.getId() == R.id.ll_account_number_facebook) {
            showToast("你点击了脸书");
        }
    }
}
