/*
 * Shows a full-screen medal dialog that the caller fills through setNobility. A tap on the number
 * text builds a NotifyForm carrying the stored targetId, passes it to the jump controller's
 * showNotify and closes the dialog. A tap on the manager layout only closes it. If setNobility
 * never received a positive type, the form carries targetId 0, the int default.
 */
package com.app.lib.userdetail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.NotifyForm;
import com.app.lib.userdetail.R;
import com.app.utils.ResourceUtils;

public class NobilityDialog extends Dialog {
	private ImageView medalImage;
	private TextView nameText;
	private TextView numberText;
	private FrameLayout managerLayout;
	private Context context;
	private int targetId;

	public NobilityDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_nobility);
		medalImage = (ImageView) findViewById(R.id.iv_nobility_manager);
		nameText = (TextView) findViewById(R.id.tv_nobility_name);
		numberText = (TextView) findViewById(R.id.tv_nobility_number);
		managerLayout = (FrameLayout) findViewById(R.id.fl_nobility_manager);
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Both values are -1 (MATCH_PARENT), so the dialog fills the window.
		attrs.height = -1;
		attrs.width = -1;
		// Taps outside do not close it; the two click handlers below dismiss it.
		setCanceledOnTouchOutside(false);
		numberText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NotifyForm form = new NotifyForm();
				form.setId(targetId);
				ControllerProvider.getCoreController().getIjumpControllerImpl()
						.showNotify(form);
				NobilityDialog.this.dismiss();
			}
		});
		managerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NobilityDialog.this.dismiss();
			}
		});
	}

	public void setNobility(int type, String name) {
		// A type of 0 or less leaves both the previous icon and targetId unchanged.
		if (type > 0) {
			targetId = type;
			medalImage.setImageResource(ResourceUtils.getNobilityIconId(
					context, type));
		}
		if (!TextUtils.isEmpty(name)) {
			// The "{#name#}" placeholder in the template is replaced by the name, so "Medal of
			// {#name#}" with "Duke" becomes "Medal of Duke".
			nameText.setText(context.getString(R.string.txt_dialog_nobility_medal)
					.replace("{#name#}", name));
		} else {
			// A null or empty name clears the text instead of showing the raw template.
			nameText.setText("");
		}
	}
}
