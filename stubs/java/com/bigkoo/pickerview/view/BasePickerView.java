// Stand-in for BasePickerView of Android-PickerView (com.bigkoo.pickerview), which no registry
// serves: a panel at the bottom of the screen holding the picker's wheels under either the
// caller's custom layout or a plain cancel/submit bar. Only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public abstract class BasePickerView {

    protected final Context context;
    private final Dialog dialog;
    protected final LinearLayout contentContainer;

    protected BasePickerView(Context context) {
        this.context = context;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(0xFFFFFFFF);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentContainer);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The bar over the wheels: the caller's own layout when it gave one, else cancel and submit
     * buttons (submit hands the choice back, then the panel closes).
     */
    protected void addTopBar(View customLayout, String cancelText, String submitText) {
        if (customLayout != null) {
            contentContainer.addView(customLayout, 0);
            return;
        }
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(cancelText != null ? cancelText : context.getString(android.R.string.cancel));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button submit = new Button(context);
        submit.setText(submitText != null ? submitText : context.getString(android.R.string.ok));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(v);
                dismiss();
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        contentContainer.addView(bar, 0);
    }

    /** Hands the current choice to the caller's listener. */
    protected abstract void submit(View clickView);

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
