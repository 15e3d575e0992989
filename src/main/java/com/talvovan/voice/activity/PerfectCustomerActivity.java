/*
 * Collects a new user's profile (avatar, nickname, sex, birthday and signature) into one
 * UserDetailP and submits it through UserInfoPresenter. Clicks on the avatar, the birthday field,
 * the three sex rows and the submit button all go through onClick. The avatar comes from
 * takePicture with CropActivity or from the DefaultActivity result, the date comes from a wheel
 * picker, and sex comes from selectSex. The view callbacks work as follows: dataChange fills
 * fields from received profile data, saveFile moves on to RecommendActivity, and loginOut opens
 * LoginTypeActivity, which the title back arrow and the back key both reach through
 * presenter.logout. A press outside a focused EditText hides the soft keyboard.
 */
package com.talvovan.voice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.activity.DefaultCameraActivity;
import com.app.controller.DataCallback;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.model.ActivityManager;
import com.app.model.BaseForm;
import com.app.model.protocol.UserDetailP;
import com.app.widget.CircleImageView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.talvovan.voice.R;
import com.talvovan.voice.view.UserSettingsView;
import com.talvovan.voice.presenter.UserInfoPresenter;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 完善资料
 */
public class PerfectCustomerActivity extends DefaultCameraActivity implements View.OnClickListener, UserSettingsView {

    private CircleImageView photoView;
    private EditText nameEdit;
    private TextView cityText;
    private ImageView manImage, womanImage,neutralImage;
    private LinearLayout manLayout, womanLayout,neutralLayout;
    private Button submitButton;
    private EditText signatureEdit;
    private UserInfoPresenter presenter;
    private TimePickerView timePicker;
    private ImageLoadPresenter imageLoader;
    /**
     * Stays null until selectSex runs with 0, 1 or 2. Submit only checks that it is non-empty,
     * while the numeric code travels in userDetail.
     */
    private String sex = null;
    /**
     * Stays empty until the picker returns a date, and submit is refused while it is empty.
     */
    private String birthday = "";
    /**
     * Seeds the picker's initial selection and must stay in yyyy-MM-dd form, because
     * showBirthdayPicker reads it through parseDate with that pattern.
     */
    private String birthDate = "1970-01-01";
    /**
     * Collects every value that submit sends. It is created in onCreateContent, so it holds only
     * what this screen or dataChange has written into it.
     */
    private UserDetailP userDetail;


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setTransparentStatusbar();
        super.onCreateContent(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // Records the "updateinfo" analytics event; onDestroy records the same event again.
        MobclickAgent.onEvent(this, "updateinfo");
        // Must exist before any click arrives, since every handler and picker callback writes into
        // it.
        userDetail = new UserDetailP();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MobclickAgent.onEvent(PerfectCustomerActivity.this, "updateinfo");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached for touches that no view consumed. On a press it hides the keyboard of the
        // focused view, and the window-token check skips views that are not attached.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    private void initViews() {
        setTitle(R.string.personal_information);
        // The back arrow does not simply finish: it asks the presenter to log out, which leads to
        // loginOut and the login screen.
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.logout();
            }
        });
        // The round default avatar is the placeholder that dataChange's loads start from.
        imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);
        photoView = (CircleImageView) findViewById(R.id.img_perfect_photo);
        nameEdit = (EditText) findViewById(R.id.edt_perfect_name);
        womanImage = (ImageView) findViewById(R.id.img_perfect_woman);
        manImage = (ImageView) findViewById(R.id.img_perfect_man);
        cityText = (TextView) findViewById(R.id.txt_perfect_city);
        // The view named cityText is the birthday field: clicking it opens the date picker and the
        // picked date is submitted as the birthday.
        submitButton = (Button) findViewById(R.id.btn_perfect_success);
        //个人签名
        signatureEdit = (EditText) findViewById(R.id.edit_signature);

        neutralImage = (ImageView) findViewById(R.id.iv_perfect_neutral);
        neutralLayout = (LinearLayout) findViewById(R.id.ll_perfect_neutral);
        womanLayout = (LinearLayout) findViewById(R.id.ll_perfect_woman);
        manLayout = (LinearLayout) findViewById(R.id.ll_perfect_man);

        photoView.setOnClickListener(this);
        cityText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        neutralLayout.setOnClickListener(this);
    }


    /**
     * 关闭软件盘
     *
     * @param mEditText 输入框
     * @param mContext  上下文
     */
    public static void closeKeybord(EditText mEditText, Context mContext) {
        // Static, so any caller with an EditText and a Context can use it. It hides the keyboard
        // bound to that field's window.
        InputMethodManager imm = (InputMethodManager) mContext.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    private Date parseDate(String value) {
        Date date = null;
        // Returns null after printing the stack trace when the text does not match yyyy-MM-dd. For
        // example, "1990-05-20" gives 20 May 1990 at local midnight.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = df.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    private void showBirthdayPicker() {
        Calendar selectedDate = Calendar.getInstance();
        // birthDate is the starting position, so the picker reopens on the last picked date.
        selectedDate.setTime(parseDate(birthDate));

        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January. The earliest selectable day is 1
        // January 1971.
        startDate.set(1971, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Moves the upper bound eighteen years back from today, keeping the same month and day, so
        // no later birthday can be picked.
        endDate.set(endDate.get(Calendar.YEAR) - 18, endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH));

        // Builds a new picker on each call and assigns it before the custom layout's buttons use
        // it.
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                // One selected date is stored in three ways: birthDate to reopen the picker on it,
                // the field text and birthday as yyyy-MM-dd, and epoch seconds on userDetail.
                long birthdayTime = date.getTime();
                birthDate = df.format(date);

                cityText.setText(df.format(date));
                birthday = df.format(date);
                // Milliseconds divided by 1000 give seconds, which are cast to int. For example,
                // 86,400,000 ms becomes 86400.
                userDetail.setMillibirthday((int) (birthdayTime / 1000));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own finish and cancel views, so they have
                        // to be wired here.
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData hands the current wheel position to onTimeSelect.
                                // Cancel only dismisses and leaves every field unchanged.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .setDividerColor(0xFF444444)
                .setDate(selectedDate)
                .setContentTextSize(14)
                .setLineSpacingMultiplier(2.0f)
                .setCancelText(getString(R.string.txt_cancel))
                .setSubmitText(getString(R.string.txt_determine))
                .setRangDate(startDate, endDate)
                .setLabel(getString(R.string.year), getString(R.string.month)
                        , getString(R.string.day), "", "", "").build();

        timePicker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_perfect_city:
                showBirthdayPicker();
                break;
            case R.id.btn_perfect_success:

                // The nickname is trimmed. Blank input stores "", so the nickname check below
                // fails.
                String nickname = nameEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(nickname)) {
                    userDetail.setNickname(nickname);
                } else {
                    userDetail.setNickname("");
                }

                // The signature is tested trimmed but stored untrimmed, so surrounding spaces are
                // kept whenever other text is present.
                if (!TextUtils.isEmpty(signatureEdit.getText().toString().trim())) {
                    userDetail.setMonologue(signatureEdit.getText().toString());
                } else {
                    userDetail.setMonologue("");
                }
                // Checks run in the order avatar, nickname, sex, birthday, and only the first
                // failure is shown. The request is sent only when all four pass.
                if (TextUtils.isEmpty(userDetail.getAvatar_file())) {
                    showToast(getResString(R.string.upload_image));
                } else if (userDetail.getNickname().length() <= 0) {
                    showToast(getResString(R.string.in_nickname) + userDetail.getNickname());
                } else if (TextUtils.isEmpty(sex)) {
                    showToast(getResString(R.string.select_gender));
                } else if (TextUtils.isEmpty(birthday)) {
                    showToast(getResString(R.string.in_birthday));
                } else {
                    // The picked date is sent as the birthday in yyyy-MM-dd form.
                    userDetail.setBirthday(birthday);
                    presenter.updateUserDetail(userDetail);
                }
                break;
            case R.id.img_perfect_photo:
                // Hides the keyboard before the picture flow opens.
                closeKeybord(nameEdit, this);
                // takePicture is inherited from DefaultCameraActivity with CropActivity as the
                // crop step. Its callback receives the resulting path as a String.
                takePicture(new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        setAvatar((String) object);
                    }

                    public void setAvatar(String path) {
                        if (path != null) {
                            Uri uri = Uri.parse(path);
                            photoView.setImageURI(uri);
                            // Submit's avatar check reads this path. A null path leaves both the
                            // image and the value unchanged.
                            userDetail.setAvatar_file(path);
                        }
                    }
                }, CropActivity.class, 0);
                break;

            // The codes are 1 for the man row, 0 for the woman row and 2 for the neutral row,
            // matching selectSex.
            case R.id.ll_perfect_man:
                selectSex(1);
                break;
            case R.id.ll_perfect_woman:
                selectSex(0);

                break;

            case R.id.ll_perfect_neutral:
                selectSex(2);

                break;
            default:
                break;
        }
    }

    /**
     * Marks one of the three icons as selected, clears the other two, and writes the numeric code
     * to userDetail and a display string to sex. Any other code changes nothing, so earlier values
     * remain.
     */
    public void selectSex(int z) {
        if (1 == z) {
            manImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
            womanImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_selected));
            neutralImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_selected));
            userDetail.setSex(1);
            sex = getResString(R.string.male);
        }
        else if (0 == z) {
            sex = getResString(R.string.female);
            userDetail.setSex(0);
            neutralImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_selected));
            manImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_selected));
            womanImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
        }

        else if (2 == z) {
            // The neutral choice stores a fixed label rather than a resource string. Submit only
            // needs it to be non-empty.
            sex = "N/A";
            userDetail.setSex(2);
            manImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_selected));
            womanImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_no_selected));
            neutralImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_selected));
        }
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        showProgress(getString(R.string.txt_progress));
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        hideProgress();
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        hideProgress();
    }

    @Override
    public void saveFile() {
        // Shows a toast, opens RecommendActivity, and finishes this screen so back does not return
        // to the form.
        showToast(R.string.registered_rsuccess);
        goTo(RecommendActivity.class);
        finish();
    }

    @Override
    public void dataChange(UserDetailP data) {
        // Nickname and avatar are copied only when present, so blank incoming values leave the
        // fields as they are.
        if (!TextUtils.isEmpty(data.getNickname())) {
            nameEdit.setText(data.getNickname());
        }
        // The birthday field also shows "province-city" when both names are present. Only a
        // picked date is submitted as the birthday.
        if (!TextUtils.isEmpty(data.getProvince_name()) && !TextUtils.isEmpty(data.getCity_name())) {
            cityText.setText(data.getProvince_name() + "-" + data.getCity_name());
            userDetail.setProvince_name(data.getProvince_name());
            userDetail.setCity_name(data.getCity_name());
        } else {
            cityText.setText("");
        }
        if (!TextUtils.isEmpty(data.getAvatar_url())) {
            imageLoader.loadImage(data.getAvatar_url(),
                    photoView, R.drawable.img_default_photo);
            // A remote avatar URL counts as an avatar, so submit does not demand a new photo when
            // one already exists.
            userDetail.setAvatar_file(data.getAvatar_url());
        }
        // An incoming code outside 0 to 2 leaves the sex rows and sex as they were.
        selectSex(data.getSex());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back triggers logout and still falls through to the default key handling.
            presenter.logout();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void loginOut() {
        BaseForm param1 = new BaseForm();
        param1.isOpenNewTask = true;
        goTo(LoginTypeActivity.class, param1);
    }

    @Override
    public void gotoDefault() {
        // Request code 1111 is what onActivityResult matches to read the chosen icon.
        goToForResult(DefaultActivity.class, 1111);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily on the first call. The click handlers and the back key call presenter
        // directly and rely on it already being set.
        if (presenter == null) {
            presenter = new UserInfoPresenter(this);
        }
        return presenter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) { //把操作放在用户点击的时候
            View v = getCurrentFocus(); //得到当前页面的焦点,ps:有输入框的页面焦点一般会被输入框占据
            if (isShouldHideInput(v, ev)) { //判断用户点击的是否是输入框以外的区域
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); //获取系统服务
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //收起键盘
                }
            }
            // Press events still go through normal dispatch after the keyboard check.
            return super.dispatchTouchEvent(ev);
        }
        //其他事件先交给窗口分发，未处理时再交给onTouchEvent
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;//true隐藏
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only a non-empty "userIcon" extra from request 1111. The string becomes both the
        // displayed image URI and the avatar value that submit checks.
        if (requestCode == 1111 && data != null && !TextUtils.isEmpty(data.getStringExtra("userIcon"))) {
            String userIcon = data.getStringExtra("userIcon");
            Uri uri = Uri.parse(userIcon);
            photoView.setImageURI(uri);
            userDetail.setAvatar_file(userIcon);
        }
    }


}
