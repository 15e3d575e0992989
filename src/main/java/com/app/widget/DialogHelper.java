/*
 * Builds and shows modal dialogs, plus one drop-down popup, for room, input, sign-in and
 * moderation screens. Each show method inflates its own layout and fills its text views from the
 * given strings, with null or empty strings becoming empty text. Button taps are reported through
 * DialogActionListener or TextInputListener. One shared instance keeps the most recently created
 * dialog in the field dialog. Some show methods first cancel a dialog still showing there, and
 * many click handlers cancel their dialog and clear the field. showKickedOutDialog opens
 * showOnlineTimePopup, which reports a chosen duration in seconds through onResult.
 */
package com.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.baseProduct.R;
import com.app.controller.ManagerLocator;
import com.app.model.protocol.SignInResultP;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.utils.AppUtils;

/**
 * dialog辅助类
 */
public class DialogHelper {
	/**
	 * Created lazily on the first getInstance call, so every caller shares one helper and
	 * therefore one dialog field.
	 */
	private static DialogHelper instance;
	/**
	 * Latest dialog created by any show method. It is replaced on each show call and read by
	 * getDialog and dismissDialog. It may still point at a closed dialog when a handler did not
	 * clear it.
	 */
	private Dialog dialog;
	/**
	 * Set by showOnlineTimePopup. The option handlers dismiss the popup through this field.
	 */
	PopupWindow popupWindow;
	public static DialogHelper getInstance() {
		if (instance == null) {
			instance = new DialogHelper();
		}
		return instance;
	}

	/**
	 * Used by showTopicDialog. It receives the untrimmed text, and only when that text has at
	 * least one non-whitespace character.
	 */
	public interface TextInputListener {
		/****
		 * 确认输入的文字
		 */
		void onTextConfirmed(String text);
	}

	/**
	 * Read only by showTextInputDialog. When true, that dialog's input is switched to
	 * TYPE_CLASS_TEXT; when false (the default), the layout's own input type stays.
	 */
	private boolean inputEnabled;

	public boolean getInputEnabled() {
		return inputEnabled;
	}

	public void setInputEnabled(boolean inputEnabled) {
		this.inputEnabled = inputEnabled;
	}
	/**
	 * dialog基本功能操作
	 *
	 */
	public interface DialogActionListener {
		/***
		 *
		 * 确认
		 */
		void onConfirm();

		/***取消**/
		void onCancel();

		/***结果**/
		void onResult(Object object);

	}

	/**
	 * 显示对话框
	 */
	public void showRoomOutDialog(Context context, String title, String message, String cancle, String sure, final DialogActionListener listener) {
		// Any dialog already in the field is not cancelled here; it is simply overwritten.
		// outDialog pins this dialog so its handlers close the right one even after a later call
		// replaces the field.
		dialog = new Dialog(context, R.style.custom_dialog2);
		final Dialog outDialog = dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_out, null); //加载布局文件
		TextView title1 = (TextView) v.findViewById(R.id.txt_title);
		TextView txt_content = (TextView) v.findViewById(R.id.txt_content);
		TextView cancle_event = (TextView) v.findViewById(R.id.txt_cancle_event);
		TextView sure_event = (TextView) v.findViewById(R.id.txt_sure_event);
		View txt_middle_line = (View) v.findViewById(R.id.txt_middle_line);
		// An empty title hides the title view with GONE, so it takes no space in the layout.
		if(!TextUtils.isEmpty(title)) {
			title1.setText(TextUtils.isEmpty(title) ? "" : title);
		}else {
			title1.setVisibility(View.GONE);
		}
		// Hiding either button also hides the middle divider, so a lone button shows without a
		// separator.
		if(!TextUtils.isEmpty(cancle)) {
			cancle_event.setText(TextUtils.isEmpty(cancle) ? "" : cancle);
		}else {
			cancle_event.setVisibility(View.GONE);
			txt_middle_line.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(sure)) {
			sure_event.setText(TextUtils.isEmpty(sure) ? "" : sure);
		}else{
			sure_event.setVisibility(View.GONE);
			txt_middle_line.setVisibility(View.GONE);
		}
		txt_content.setText(TextUtils.isEmpty(message) ? "" : message);
		cancle_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel();
				}
				// Closes this handler's own dialog. The field is cleared only if it still holds
				// that dialog, so a newer dialog stays reachable through getDialog and
				// dismissDialog.
				outDialog.cancel();
				if (dialog == outDialog) {
					dialog = null;
				}
			}
		});

		sure_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm();
				}
				outDialog.cancel();
				if (dialog == outDialog) {
					dialog = null;
				}
			}
		});


		dialog.setContentView(v);
		// Outside touches do not close it, but the back key still can. That path calls no listener
		// method and leaves the field set.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}



	/**
	 * 显示对话框
	 */
	public void showTopicDialog(Context context, String titleText, String hit, String count, String content, String cancel, String sure, final DialogHelper.TextInputListener listener) {
		// Closes a dialog still showing from an earlier call before the field is replaced.
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_topic, null); //加载布局文件
		TextView title = (TextView) v.findViewById(R.id.txt_title);
		final EditText edit_content = (EditText) v.findViewById(R.id.edit_content);
		final TextView txt_number = (TextView) v.findViewById(R.id.txt_number);
		TextView cancle_event = (TextView) v.findViewById(R.id.txt_cancle_event);
		TextView sure_event = (TextView) v.findViewById(R.id.txt_sure_event);
		edit_content.setHint(hit);



		title.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
		edit_content.setText(TextUtils.isEmpty(content) ? "": content);
		// Places the cursor after any prefilled text.
		edit_content.setSelection(edit_content.getText().length());
		txt_number.setText(TextUtils.isEmpty(count) ? "" : count);
		cancle_event.setText(TextUtils.isEmpty(cancel) ? "" : cancel);
		sure_event.setText(TextUtils.isEmpty(sure) ? "" : sure);
		// Shows the full length of the prefilled text over 18, e.g. "abc" gives "3/18". This code
		// only displays the 18 and does not cut the input.
		txt_number.setText(edit_content.getText().length() + "/" + "18");
		cancle_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				dialog = null;
			}
		});
		sure_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String message = edit_content.getText().toString();
				// Blank or whitespace-only input closes the dialog without a callback. Otherwise
				// the listener gets the text untrimmed, e.g. " ab " stays " ab ".
				if (!TextUtils.isEmpty(message.trim())) {
					listener.onTextConfirmed(message);
				}
				dialog.cancel();
				dialog = null;
			}
		});

		edit_content.addTextChangedListener(new TextWatcher() { // 输入框文本改变事件进行监听
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Reads the whole field rather than the changed range. The count uses trimmed
				// length, so " ab " shows "2/18".
				String messge = edit_content.getText().toString();
				int number = messge.trim().length();
				txt_number.setText(number + "/" + "18");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		dialog.setContentView(v);
		// Back key and outside touch cannot close it, so only the two buttons end it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 显示对话框
	 */
	public void showRoomOutConfirmDialog(Context context, String title, String message, String cancle, String sure, final DialogActionListener listener) {
		// Closes a dialog still showing from an earlier call before the field is replaced.
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context, R.style.custom_dialog2);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_out, null); //加载布局文件
		TextView title1 = (TextView) v.findViewById(R.id.txt_title);
		TextView txt_content = (TextView) v.findViewById(R.id.txt_content);
		TextView cancle_event = (TextView) v.findViewById(R.id.txt_cancle_event);
		TextView sure_event = (TextView) v.findViewById(R.id.txt_sure_event);

		// The title is made visible only when non-empty; otherwise GONE removes its space.
		if (!TextUtils.isEmpty(title)) {
			title1.setVisibility(View.VISIBLE);
		}else{
			title1.setVisibility(View.GONE);
		}
		title1.setText(TextUtils.isEmpty(title) ? "" : title);
		txt_content.setText(TextUtils.isEmpty(message) ? "" : message);
		cancle_event.setText(TextUtils.isEmpty(cancle) ? "" : cancle);
		sure_event.setText(TextUtils.isEmpty(sure) ? "" : sure);
		cancle_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel();
				}
				dialog.cancel();
				dialog = null;
			}
		});

		sure_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm();
				}
				dialog.cancel();
				dialog = null;
			}
		});

		dialog.setContentView(v);
		dialog.setCancelable(false);
		// Not cancelable, so the dialog closes only through its buttons, which also clear the
		// field.
		dialog.show();
	}

	/**
	 * Wraps showRoomOutConfirmDialog with resource strings. Confirm routes url: a value starting
	 * with "url" goes to openWeex, any other non-empty value goes to openWebView, and null or
	 * empty opens a fixed app route through AppUtils. Cancel only closes the dialog.
	 */
	public void showRechargeDialog(Context context, final String url) {
		showRoomOutConfirmDialog(context, context.getString(R.string.settings_prompt), context.getString(R.string.txt_gift_gold), context.getString(R.string.find_cancel), context.getString(R.string.person_recharge), new DialogActionListener() {

			@Override
			public void onResult(Object object) {

			}



			@Override
			public void onConfirm() {
				if (!TextUtils.isEmpty(url)) {
					if (url.startsWith("url")) {
						ManagerLocator.getAppCore().getFunctionRouter().openWeex(url);
					} else {
						ManagerLocator.getAppCore().getFunctionRouter().openWebView(url,true);
					}
				} else {
					AppUtils.openUrl("url://m/products");
				}
			}

			@Override
			public void onCancel() {
			}


		});

	}

	/**
	 * 显示房间锁对话框
	 */
	public void showLockDialog(final Context context, String title, String hit, String content, boolean isShow, String wrongword, String cancel, String sure, final DialogActionListener listener) {
		// Closes a dialog still showing from an earlier call before the field is replaced.
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context, R.style.custom_dialog2);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_lock, null); //加载布局文件
		TextView txt_title = (TextView) v.findViewById(R.id.txt_title);
		final EditText edit_content = (EditText) v.findViewById(R.id.edit_content);
		TextView cancle_event = (TextView) v.findViewById(R.id.txt_cancle_event);
		TextView sure_event = (TextView) v.findViewById(R.id.txt_sure_event);
		final TextView wrong_password = (TextView) v.findViewById(R.id.wrong_password);
		edit_content.setHint(hit);
		txt_title.setText(TextUtils.isEmpty(title) ? "" : title);
		edit_content.setText(TextUtils.isEmpty(content) ? "" : content);
		cancle_event.setText(TextUtils.isEmpty(cancel) ? "" : cancel);
		sure_event.setText(TextUtils.isEmpty(sure) ? "" : sure);
		wrong_password.setText(TextUtils.isEmpty(wrongword) ? "" : wrongword);
		// INVISIBLE keeps the error line's space, so the dialog has the same height whether or not
		// the error text is shown.
		if (isShow) {
			wrong_password.setVisibility(View.VISIBLE);
		} else {
			wrong_password.setVisibility(View.INVISIBLE);
		}

		cancle_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel();
				}
				dialog.cancel();
				dialog = null;
			}
		});
		sure_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The sure button never calls onConfirm. onResult gets the entered text, or null
				// when the field is empty. The text is not trimmed, so spaces alone are passed on.
				if (!TextUtils.isEmpty(edit_content.getText())) {
					if (listener != null) {
						listener.onResult(edit_content.getText().toString());
					}
				} else {
					if (listener != null) {
						listener.onResult(null);
					}
				}
				dialog.cancel();
				dialog = null;
			}
		});

		// Window attributes are changed before the content is set and before show, so the dialog
		// is centered and sized to its content from the start.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();   //获取对话框当前的参数
		p.gravity = Gravity.CENTER;
		p.width = WindowManager.LayoutParams.WRAP_CONTENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;

		dialog.getWindow().setAttributes(p);     //设置生效
		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * 显示站内url链接的对话框
	 */
	public void showWebsiteDialog(Context context, String title, String message, String right, String wrong, final DialogHelper.DialogActionListener listener) {
		// Closes a dialog still showing from an earlier call before the field is replaced.
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context, R.style.custom_dialog2);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_website, null); //加载布局文件
		TextView friends_set_title = (TextView) v.findViewById(R.id.txt_title);
		TextView wrong_cancle = (TextView) v.findViewById(R.id.txt_wrong);
		TextView right_sure = (TextView) v.findViewById(R.id.txt_right);
		TextView word = (TextView) v.findViewById(R.id.wrong_password);
		friends_set_title.setText(TextUtils.isEmpty(title) ? "" : title);
		// The message is placed in the view with id wrong_password in this layout.
		word.setText(TextUtils.isEmpty(message) ? "" : message);
		wrong_cancle.setText(TextUtils.isEmpty(wrong) ? "" : wrong);
		right_sure.setText(TextUtils.isEmpty(right) ? "" : right);



		// This button closes the dialog without calling the listener.
		wrong_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.cancel();
				dialog = null;
			}
		});

		right_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm();
				}
				dialog.cancel();
				dialog = null;
			}
		});



		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.show();
	}



	/**
	 * 输入数字的弹窗
	 */
	public void showNumberInputDialog(final Context context, String title, String hit, int cancelBtn, String cancel, String sure, final DialogActionListener listener) {
		// Does not cancel a previous dialog; the field is just overwritten. The handlers close
		// numberDialog but never clear the field, so getDialog can still return this closed
		// dialog.
		dialog = new Dialog(context, R.style.custom_dialog2);
		final Dialog numberDialog = dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_lock, null);
		TextView cancle_event = (TextView) v.findViewById(R.id.txt_cancle_event);
		TextView sure_event = (TextView) v.findViewById(R.id.txt_sure_event);
		final EditText inputEt = (EditText) v.findViewById(R.id.edit_content);
		TextView txt_title = (TextView) v.findViewById(R.id.txt_title);
		txt_title.setText(!TextUtils.isEmpty(title)?title:"");
		cancle_event.setText(TextUtils.isEmpty(cancel)?"":cancel);
		sure_event.setText(TextUtils.isEmpty(sure)?"":sure);
		inputEt.setHint(TextUtils.isEmpty(hit)?"":hit);
		// TYPE_CLASS_NUMBER brings up a digit keyboard for the field.
		inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Any cancelBtn above zero hides cancel and widens confirm to the screen width with
		// 40-pixel side margins. Zero or a negative value keeps both buttons.
		if (cancelBtn>0){
			cancle_event.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(context),LinearLayout.LayoutParams.WRAP_CONTENT);

			layoutParams.setMargins(40,0,40,0);
			sure_event.setLayoutParams(layoutParams);
		}

		cancle_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel();
				numberDialog.cancel();
			}
		});
		sure_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the trimmed text, which may be empty, as the result instead of calling
				// onConfirm.
				listener.onResult(inputEt.getText().toString().trim());
				numberDialog.cancel();
			}
		});


		dialog.setContentView(v);
		// Cancelable, so back or an outside touch closes it without any listener call.
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * 文字输入弹窗
	 */
	public void showTextInputDialog(final Context context, String title, String message, String hit, int cancelBtn, String cancel, String sure, final DialogActionListener listener) {
		dialog = new Dialog(context, R.style.custom_dialog2);
		final Dialog inputDialog = dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_input_layout, null);
		TextView txt_title = (TextView) v.findViewById(R.id.txt_top_title);
		TextView txt_content = (TextView) v.findViewById(R.id.txt_center_message);
		Button cancle_event = (Button) v.findViewById(R.id.btn_cancle_event);
		Button sure_event = (Button) v.findViewById(R.id.btn_sure_event);
		final EditText inputEt = (EditText) v.findViewById(R.id.edit_input_message);
		// An empty title falls back to a fixed default title rather than empty text.
		txt_title.setText(TextUtils.isEmpty(title) ? "提示" : title);
		txt_content.setText(TextUtils.isEmpty(message) ? "" : message);
		cancle_event.setText(TextUtils.isEmpty(cancel) ? "" : cancel);
		sure_event.setText(TextUtils.isEmpty(sure) ? "" : sure);
		inputEt.setHint(TextUtils.isEmpty(hit) ? "" : hit);
		// Only switches the type when the flag was set beforehand with setInputEnabled. The flag
		// persists across calls on the shared instance.
		if (getInputEnabled()) {
			inputEt.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		// Same rule as the number dialog: any value above zero leaves a single full-width confirm
		// button.
		if (cancelBtn > 0) {
			cancle_event.setVisibility(View.GONE);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(40, 0, 40, 0);
			sure_event.setLayoutParams(layoutParams);
		}

		cancle_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel();
				inputDialog.cancel();
			}
		});
		sure_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onResult(inputEt.getText().toString().trim());
				inputDialog.cancel();
			}
		});
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 签到
	 */

	public void showSignInDialog(Context context, SignInResultP result, final DialogActionListener listener) {
		// result must be non-null because its getters are called directly. An empty tip or message
		// leaves the layout's own text in place.
		dialog = new Dialog(context, R.style.custom_dialog2);
		final Dialog signInDialog = dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_sign_in, null);
		Button sign_in = (Button) v.findViewById(R.id.btn_sign_in);
		TextView text = (TextView) v.findViewById(R.id.txt_get_money);
		View layout = (View) v.findViewById(R.id.layout_sign_in);
		TextView sign = (TextView) v.findViewById(R.id.txt_continuous_signin);
		if (!TextUtils.isEmpty(result.getTip())) {
			text.setText(result.getTip());
		}
		if (!TextUtils.isEmpty(result.getMessage())) {
			sign.setText(result.getMessage());
		}
		// Both the button and the surrounding layout confirm and close. dismiss is used, and the
		// field is cleared only if it still holds this dialog.
		sign_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm();
				signInDialog.dismiss();
				if (dialog == signInDialog) {
					dialog = null;
				}
			}
		});
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onConfirm();
				signInDialog.dismiss();
				if (dialog == signInDialog) {
					dialog = null;
				}
			}
		});
		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Returns the latest dialog or null. The dialog may already be closed, because not every
	 * handler clears the field.
	 */
	public Dialog getDialog() {
		return dialog;
	}

	/***
	 *
	 * 无标题的提示对话框
	 * @param message
	 * @param cancle
	 * @param sure
	 * @param listener
	 */
	public void showMessageDialog(Context context, String message, String cancle, String sure, final DialogActionListener listener) {
		// Closes a dialog still showing from an earlier call before the field is replaced.
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context, R.style.custom_dialog2);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_notitle, null); //加载布局文件
		TextView title1 = (TextView) v.findViewById(R.id.txt_title);
		TextView txt_content = (TextView) v.findViewById(R.id.txt_content);
		TextView cancle_event = (TextView) v.findViewById(R.id.txt_cancle_event);
		TextView sure_event = (TextView) v.findViewById(R.id.txt_sure_event);

		// The layout has no title; only the message and the two button labels are filled.
		txt_content.setText(TextUtils.isEmpty(message) ? "" : message);
		cancle_event.setText(TextUtils.isEmpty(cancle) ? "" : cancle);
		sure_event.setText(TextUtils.isEmpty(sure) ? "" : sure);

		cancle_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onCancel();
				}
				dialog.cancel();
				dialog = null;
			}
		});

		sure_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onConfirm();
				}
				dialog.cancel();
				dialog = null;
			}
		});

		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * 显示申请房间金币对话框
	 */
	public void showApplyGoldDialog(final Context context, final DialogHelper.DialogActionListener listener) {
		// Closes a dialog still showing from an earlier call before the field is replaced.
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_apply_gold, null); //加载布局文件
		TextView tv_confirm = (TextView) v.findViewById(R.id.tv_confirm);
		final EditText et_apply_gold = (EditText) v.findViewById(R.id.et_apply_gold);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input closes the dialog without a callback. Otherwise the parsed number is
				// passed to onResult as an Integer.
				String applyGold = et_apply_gold.getText().toString();
				if (!TextUtils.isEmpty(applyGold)) {
					int outPutGold = Integer.parseInt(applyGold);
					if (listener != null) {
						listener.onResult(outPutGold);
					}
				}
				dialog.cancel();
				dialog = null;
			}
		});
		et_apply_gold.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Caps typed values, e.g. "501" is replaced by "500". That setText calls this
				// method again with "500", which is not above 500, so the replacement happens only
				// once.
				if (!TextUtils.isEmpty(s.toString())) {
					if (Integer.parseInt(s.toString()) > 500) {
						et_apply_gold.setText(500 + "");
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * 家族结算
	 */
	public Dialog showFamilyBonusDialog(final Context context, String bonus) {
	
		// Closes a dialog still showing from an earlier call. The new dialog is returned so the
		// caller can hold and close it directly.
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context, R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_room_family_bonus, null); //加载布局文件
		TextView tv_bonus = (TextView) v.findViewById(R.id.tv_bonus);
		tv_bonus.setText(bonus);
		dialog.setContentView(v);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}
	/**
	 * A non-empty color is parsed with Color.parseColor, e.g. "#FF0000". A string it cannot parse
	 * throws IllegalArgumentException before the dialog is shown.
	 */
	public void showGroupDialog(Context context, String title, String message, String cancel, String sure, String color, final DialogActionListener listener) {
		dialog = new Dialog(context, R.style.custom_dialog2);
		final Dialog groupDialog = dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_group_layout, null);
		TextView txt_title = (TextView) v.findViewById(R.id.txt_top_title);
		TextView txt_content = (TextView) v.findViewById(R.id.txt_center_message);
		Button cancle_event = (Button) v.findViewById(R.id.btn_cancle_event);
		Button sure_event = (Button) v.findViewById(R.id.btn_sure_event);

		txt_title.setText(TextUtils.isEmpty(title)?"提示":title);
		txt_content.setText(TextUtils.isEmpty(message)?"":message);
		cancle_event.setText(TextUtils.isEmpty(cancel)?"":cancel);
		sure_event.setText(TextUtils.isEmpty(sure)?"":sure);
		if(!TextUtils.isEmpty(color)){
			sure_event.setTextColor(Color.parseColor(color));
		}


		cancle_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onCancel();
				}
				// Closes groupDialog but leaves the field pointing at it.
				groupDialog.cancel();
			}
		});
		sure_event.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener != null){
					listener.onConfirm();
				}
				groupDialog.cancel();
			}
		});
		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Uses the default dialog theme. Tapping the image closes the dialog, and cancelable lets back
	 * or an outside touch close it too. The dialog is returned to the caller.
	 */
	public Dialog showBigAvatarDialog(Context context, String url){
		dialog = new Dialog(context);
		final Dialog avatarDialog = dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_room_info_big_avatar,null);
		ImageView imageView = view.findViewById(R.id.iv_avatar);
		new ImageLoadPresenter(-1).loadImage(url,imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				avatarDialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.show();
		return dialog;
	}

	/**
	 * Cancels only a showing dialog. The field is kept, so getDialog still returns it afterwards.
	 */
	public void dismissDialog(){
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	/**
	 * Closes a dialog still showing from an earlier call before the field is replaced.
	 */
	public void showKickedOutDialog(final Context context,final DialogActionListener listener){
		if (null != dialog && dialog.isShowing()) {
			dialog.cancel();
			dialog = null;
		}
		dialog = new Dialog(context, R.style.custom_dialog2);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_user_kicked_out_time,null);
		final TextView datetime = (TextView)v.findViewById(R.id.txt_datetime);
		TextView cancel = (TextView)v.findViewById(R.id.txt_cancle_event);
		TextView sure = (TextView)v.findViewById(R.id.txt_sure_event);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				dialog = null;
			}
		});
		// Tapping the time text opens the duration popup below it. The popup's choice reaches this
		// same listener through onResult.
		datetime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOnlineTimePopup(context,datetime, listener);
			}
		});
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is cleared before onConfirm runs, so a dialog that onConfirm opens
				// through this helper stays in the field.
				dialog.cancel();
				dialog = null;
				listener.onConfirm();
			}
		});
		dialog.setContentView(v);
		dialog.setCancelable(false);
		dialog.show();
	}
	public void showOnlineTimePopup(final Context context, final TextView anchor, final DialogActionListener listener){
			
		
		View view = LayoutInflater.from(context).inflate(R.layout.pop_online_set_time,null);
		// The popup is as wide as the anchor and is focusable. The later calls leave it
		// outside-touchable with a transparent background, so a tap outside dismisses it.
		popupWindow = new PopupWindow(view, anchor.getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT,true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		// Fully transparent ARGB color, so only the inflated view is seen.
		ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(colorDrawable);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		// With clipping disabled, the popup may extend past the screen edges.
		popupWindow.setClippingEnabled(false);
		final TextView tmoninute = view.findViewById(R.id.txt_ten_minute);
		final TextView onehour = view.findViewById(R.id.txt_one_hour);
		final TextView oneday = view.findViewById(R.id.txt_one_day);
		final TextView onemonth = view.findViewById(R.id.txt_one_month);
		tmoninute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anchor.setText(tmoninute.getText().toString());
				// Each option copies its label into the anchor and reports seconds: 600 for ten
				// minutes, 3600 for an hour, 86400 for a day, and 60*60*24*30 = 2592000 for the
				// month option.
				listener.onResult(60 * 10);
				popupWindow.dismiss();
			}
		});
		onehour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anchor.setText(onehour.getText().toString());
				listener.onResult(60 * 60);
				popupWindow.dismiss();
			}
		});
		oneday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anchor.setText(oneday.getText().toString());
				listener.onResult(60 * 60 * 24);
				popupWindow.dismiss();
			}
		});
		onemonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				anchor.setText(onemonth.getText().toString());
				listener.onResult(60 * 60 * 24 * 30);
				popupWindow.dismiss();
			}
		});
		// showAsDropDown places the popup just below the anchor, aligned to its left edge.
		popupWindow.showAsDropDown(anchor);
	}


	/**
	 * 比赛规则
	 * @param rule
	 */
	public void showGameRuleDialog(Context context, String rule) {
		// Does not cancel a previous dialog; the field is overwritten. ruleDialog pins this dialog
		// for the close handler.
		dialog = new Dialog(context, R.style.custom_dialog2);
		final Dialog ruleDialog = dialog;
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.dialog_game_detail_rule, null); //加载布局文件
		ImageView closeImg = v.findViewById(R.id.iv_game_detail_rule_close);
		TextView hintTV = v.findViewById(R.id.tv_game_rule_hint);
		// An empty rule leaves the layout's own hint text.
		if(!TextUtils.isEmpty(rule)){
			hintTV.setText(rule);
		}
		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ruleDialog.dismiss();
				// The field is cleared only if no later dialog has replaced it.
				if (dialog == ruleDialog) {
					dialog = null;
				}
			}
		});
		dialog.setContentView(v);
		// Outside touches do not close it; the back key still can, and that leaves the field set.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
