/*
 * Edits a room's name and returns it to the caller. The current name comes from the passed form,
 * and a counter shows the length out of 24 as the user types. Save returns the text under
 * "room_name" with RESULT_OK, but only when it is non-empty. The title back arrow leaves at once
 * when the field is empty or unchanged, and asks for confirmation when it differs from the
 * original name.
 */
package com.app.lib.chatroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.form.RoomInfoForm;
import com.app.lib.chatroom.R;
import com.app.widget.DialogHelper;

public class RoomNameActivity extends BaseActivity {

    private EditText nameEdit;
    private TextView countText;
    private RoomInfoForm form;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(getString(R.string.room_name));
        nameEdit = (EditText) findViewById(R.id.et_room_name);
        countText = (TextView) findViewById(R.id.tv_room_num);

        // This may be null. The back handler then treats the original name as null.
        form = (RoomInfoForm) getParam();
        if (null != form){
            nameEdit.setText(form.roomName);
        }

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Updated on every edit; for example, 5 characters read "5/24".
                countText.setText(s.length() + "/24");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is treated as nothing to save, so the screen closes without a
                // prompt.
                if(TextUtils.isEmpty(nameEdit.getText().toString())){
                    finish();
                    return;
                }

                // Any difference from the starting name, including edits made with no form at all,
                // opens the leave confirmation.
                if (!TextUtils.equals(form == null ? null : form.roomName, (nameEdit.getText().toString()))){
                    showDialog(getString(R.string.settings_ok_to_exit));
                    return;
                }

                finish();
            }
        });

        setRightText(getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank input is refused with a toast and the screen stays open.
                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                    showToast(getResString(R.string.find_enter_valid_room_name));
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("room_name", nameEdit.getText().toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed(){
        // The system back key keeps the default behaviour, so unlike the title back arrow it
        // closes without comparing names.
        super.onBackPressed();
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Closes any leave confirmation still showing once the screen is no longer visible.
        DialogHelper.getInstance().dismissDialog();
    }

    /**
     * Only confirm acts: it closes the screen without setting a result, which drops the edit.
     */
    public void showDialog(String params) {
        DialogHelper.getInstance().showMessageDialog(RoomNameActivity.this, params, getString(R.string.txt_cancel),
                getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onResult(Object o) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
    }
}
