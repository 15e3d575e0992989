/*
 * A Dialog subclass that uses the dialog style unless another theme is given. show and onCreate
 * only delegate to Dialog.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.app.baseProduct.R;

public class LiveBaseDiaolog extends Dialog implements DialogInterface {
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;

    public static class DialogHolder {
        private LiveBaseDiaolog dialog;

    }

    /**
     * Cancels the dialog, which is the default action for both button listeners below.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancel();
        }
    };

    /**
     * Java runs field initializers in source order, so cancelListener is already set here and both
     * button listeners start out as cancel actions.
     */
    private View.OnClickListener leftClickListener = cancelListener;
    private View.OnClickListener rightClickListener = cancelListener;

    public LiveBaseDiaolog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    public LiveBaseDiaolog(@NonNull Context context) {
        this(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        super.show();
    }
}
