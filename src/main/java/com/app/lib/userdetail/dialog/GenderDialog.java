/*
 * Shows a bottom-anchored, full-width picker with male, female and "N/A" entries plus a cancel
 * entry, and reports each tap to a listener passed in at construction. The constructor stores the
 * context and listener, then builds the views; onClick maps the tapped view's id to one of four
 * listener callbacks. onClick never dismisses the dialog itself.
 */
package com.app.lib.userdetail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.lib.userdetail.R;

public class GenderDialog extends Dialog implements android.view.View.OnClickListener{

	Context context;
	private TextView firstText;
	private TextView secondText;
	private TextView thirdText;
	private TextView cancelText;
	private GenderSelectListener listener;

	public GenderDialog(Context context, GenderSelectListener listener) {
		super(context, R.style.dialog);
		this.context = context;
		this.listener = listener;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.layout_custom_dialog_ui);
		firstText = (TextView) findViewById(R.id.tv_item_first);
		secondText = (TextView) findViewById(R.id.tv_item_second);
		thirdText = (TextView) findViewById(R.id.tv_item_third);
		cancelText = (TextView) findViewById(R.id.tv_cancel);
		// The first two labels come from string resources, while the third is a fixed literal.
		firstText.setText(context.getString(R.string.male));
		secondText.setText(context.getString(R.string.female));
		thirdText.setText("N/A");
		cancelText.setText(context.getString(R.string.txt_cancel));
		firstText.setOnClickListener(this);
		secondText.setOnClickListener(this);
		thirdText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialog_anim);
		WindowManager.LayoutParams attrs = window.getAttributes();
		// In WindowManager.LayoutParams, -2 is WRAP_CONTENT and -1 is MATCH_PARENT, so the panel
		// fits its content in height and spans the full width.
		attrs.height = -2;
		attrs.width = -1;
		attrs.gravity = Gravity.BOTTOM;
		// A tap outside the panel cancels the dialog.
		this.setCanceledOnTouchOutside(true);
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each branch calls one callback; a view with any other id is ignored.
		if (id == R.id.tv_item_first) {
			listener.selectFirst();
		} else if (id == R.id.tv_item_second) {
			listener.selectSecond();
		} else if (id == R.id.tv_item_third) {
			listener.selectThird();
		} else if (id == R.id.tv_cancel) {
			listener.cancel();
		}
	}

	/**
	 * The callbacks follow the item order: first is the male label, second female, third "N/A",
	 * then cancel.
	 */
	public interface GenderSelectListener {
		public void selectFirst();

		public void selectSecond();
		
		public void selectThird();

		public void cancel();
	}
}
