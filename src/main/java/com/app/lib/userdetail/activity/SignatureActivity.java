/*
 * Lets the user edit their signature and save it as the monologue of their user detail. The screen
 * needs a UserForm as its parameter. It prefills the input from that form's signature, cut to 60
 * characters, and asks UserDetailPresenter for the user detail, which arrives through dataChange.
 * Saving copies the trimmed input into that stored detail and passes it to the presenter, whose
 * success callback closes the screen. A text watcher keeps the "n/60" counter in step with the
 * input.
 */
package com.app.lib.userdetail.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.UserForm;
import com.app.lib.userdetail.R;
import com.app.lib.userdetail.presenter.UserDetailPresenter;
import com.app.lib.userdetail.view.UserDetailView;
import com.app.model.ActivityManager;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.UserDetailP;

public class SignatureActivity extends BaseActivity implements
        View.OnClickListener, UserDetailView {


    EditText signatureInput;
    TextView signatureCount;

    Button saveButton;

    ImageView backButton;
    TextView titleText;
    TextView saveView;

    /**
     * Screen parameter; when it is absent, the activity finishes at once in onCreateContent.
     */
    UserForm userForm=null;
    /**
     * Null until the fetch started in onCreateContent reports through dataChange.
     */
    UserDetailP userDetail;

    UserDetailPresenter presenter;

    @Override
    protected void onCreateContent(Bundle paramBundle) {
        setContentView(R.layout.activity_signature);
        super.onCreateContent(paramBundle);
        ActivityManager.getInstance().addActivity(this);

         userForm=(UserForm)getParam();
        if(userForm==null)
        {
            finish();
            return;
        }

        setTitle(getResString(R.string.signature));
        initViews();
        presenter.fetchUserDetail();


    }

    @Override
    public UserDetailPresenter getPresenter() {

        if(presenter == null)
        {
            presenter = new UserDetailPresenter(this);
        }

        return presenter;
    }

    public void updateSignature()
    {

        // Pressing save before the user detail has arrived does nothing, because there is no
        // object to put the monologue into.
        if(userDetail == null)
        {
            return;
        }

        // Leading and trailing spaces are dropped, so "  hi " is saved as "hi".
        userDetail.setMonologue(signatureInput.getText().toString().trim());

        presenter.saveUserDetail(userDetail);
    }

    @Override
    public void dataChange(UserDetailP userDetailP) {
        userDetail = userDetailP;
    }

    @Override
    public void updateSuccess() {
        // Reached only after a checked, error-free save reply, so the screen closes only once the
        // server has accepted the new signature.
        finish();
    }

    @Override
    public void getCountries(CountryListP countryListP) {

    }

    @Override
    public  void startRequestData()
    {
        super.startRequestData();
    }

    private void initViews() {
        signatureInput = (EditText) findViewById(R.id.edt_signature);
        signatureCount = (TextView) findViewById(R.id.tv_signature_num);

        backButton = (ImageView) findViewById(R.id.btn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        saveView = (TextView) findViewById(R.id.btn_go);

        titleText.setText(getString(R.string.signature));
        saveView.setText(getString(R.string.txt_save));
        saveView.setVisibility(View.VISIBLE);
        saveView.setTextColor(getResources().getColor(R.color.blue));

        if(userForm!=null)
        {
            if(!TextUtils.isEmpty(userForm.signature))
            {
                // A longer signature is cut to its first 60 characters, so a 75-character one
                // becomes 60 and the counter reads "60/60".
                if(userForm.signature.length()>60)
                    userForm.signature=userForm.signature.substring(0, 60);

                if(!TextUtils.isEmpty(userForm.signature))
                {
                    signatureInput.setText(userForm.signature);
                    signatureCount.setText(userForm.signature.length() + "/60");
                    // Puts the cursor after the last character, so typing continues at the end.
                    signatureInput.setSelection(userForm.signature.length());
                }
            }
        }

    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        bindListeners();
    }

    private void bindListeners() {

        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);


        signatureInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Counts the trimmed text, so "  ab  " shows "2/60", which matches the length
                // updateSignature would save.
                String signature = signatureInput.getText().toString().trim()
                        ;
                int len = signature.length();
                signatureCount.setText(len + "/60");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // btn_go is the save label that initViews binds to saveView.
        if(id==R.id.btn_go)
        {

            updateSignature();

        }else if(id==R.id.btn_back)
        {
            finish();
        }

    }
}
