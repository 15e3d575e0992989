/*
 * Base screen class. On creation it derives a layout from the class name, sets it as the content
 * view, and builds an optional presenter and widget. After that it forwards lifecycle, key,
 * new-intent and activity-result events to the registered widgets, the attached fragment and the
 * presenter. Startup runs from checkPermissions through appStart and getTemplate and ends in the
 * startFinish hook, which subclasses override; retry dialogs, the permission result and the
 * network callback can each re-enter that path. Shared helpers keep a single progress dialog, show
 * toasts and two-button dialogs, and poll with a Handler timer until the network comes back. The
 * static isBack flag is set in onStop and onDestroy and cleared in onResume, and each change is
 * reported to a configured service.
 */
package com.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.core.R;
import com.app.fragment.ActivityFragment;
import com.app.fragment.ActivityHost;
import com.app.view.ActivityResultListener;
import com.app.ui.DialogClickListener;
import com.app.toast.ToastUtil;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayUtil;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.PathUtils;
import com.app.widget.CoreWidget;
import com.app.widget.NetCallback;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public abstract class CoreActivity extends AppCompatActivity implements
        ActivityHost, NetCallback {
    /**
     * Set to the runtime class name in onCreate and used as the log tag, for example in the error
     * log of onCreateContent.
     */
    protected String TAG = "";
    // xml文件名
    protected String XMLName = null;

    /**
     * Receives activity results and is destroyed and cleared in onDestroy; it is set by
     * onBeforeCreate from getPresenter or the widget, or later through setPresenter.
     */
    private BasePresenter presenter = null;

    /**
     * The single progress dialog. showProcess replaces it and hideProgress always drops the
     * reference, so a non-null value means a dialog was shown and not yet hidden, which onKeyUp
     * relies on.
     */
    private ProgressDialog proDialog = null;

    /**
     * The widget returned by onCreateWidget; it is also registered in widgetSet so it receives all
     * forwarded events.
     */
    private CoreWidget iWidget = null;

    /**
     * Created lazily by registerWidget. Lifecycle, key and intent events are sent to each member,
     * and onDestroy clears and nulls the set so later loops are skipped.
     */
    private Set<CoreWidget> widgetSet = null;

    // 上一个activity返回时监听
    private ActivityResultListener activityResult = null;

    /**
     * Request code sent by checkPermissions and matched in onRequestPermissionsResult.
     */
    private final int PERMS_REQUEST_CODE = 200;
    private onRequestPermissionsResult onRequestPermissionInterface = null;
    /**
     * Set when the user is sent to this app's settings page; onResume then clears it and runs
     * checkPermissions again so startup continues after the user returns.
     */
    private boolean isCheckPermission = false;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // A failure while restoring saved state is swallowed so the activity still attaches itself
        // to the app core below.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
        }
        ManagerLocator.getAppCore().attachActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = this.getClass().getName();
        // Window features must be requested before any content exists, so this runs ahead of
        // super.onCreate and onCreateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XMLName = getClass().getName().toLowerCase();
        // Order matters here: the presenter is chosen before super.onCreate, and the content view
        // is set before onAfterCreate so that widgets and addViewAction can find their views.
        onBeforeCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setRequestedOrientation();
        onCreateContent(savedInstanceState);
        onAfterCreate(savedInstanceState);
    }

    /**
     * Hook that locks the screen to portrait; subclasses override it to choose another orientation
     * or no lock.
     */
    protected void setRequestedOrientation() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * A presenter from an existing widget takes precedence over the one from getPresenter.
     */
    protected void onBeforeCreate(Bundle savedInstanceState) {
        presenter = getPresenter();
        if (iWidget != null) {
            presenter = iWidget.getPresenter();
        }
    }

    protected void onAfterCreate(Bundle savedInstanceState) {
        // The widget is created after the content view is set. A null widget is neither registered
        // nor given the intent, and addViewAction still runs.
        iWidget = onCreateWidget();
        registerWidget(iWidget);
        if (iWidget != null) {
            iWidget.initWithIntent(getIntent());
        }
        addViewAction();
    }

    /**
     * Startup step that may re-enter itself through the 500 ms poll, the retry dialogs, the server
     * switch and netCallback.
     */
    public void appStart() {
        // When dynamic tabs come from a zip and dist/app.json is missing, the theme version is
        // reset to "0" and startup goes on without waiting for parsed data.
        if (RuntimeData.getInstance().getAppConfig().isDynamicTab()
                && RuntimeData.getInstance().getAppConfig().isUseZip()) {
            if (!FileUtil.exists(PathUtils.getRootPath() + "/dist/app.json")) {
                RuntimeData.getInstance().setThemeVersion("0");
            } else {
                // While the parsed data is still null this shows progress and tries again after a
                // short delay.
                if (DisplayUtil.getParsedData() == null) {
                    // Each poll calls showProgress again, which hides the previous dialog first,
                    // so only one progress dialog is ever visible.
                    showProgress(R.string.the_data_is_being_parsed);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appStart();
                        }
                    }, 500);
                    // Ends this pass; the posted Runnable starts a fresh pass once the delay has
                    // passed.
                    return;
                }
            }
        }
        // With a usable network, an activated session goes straight to template loading with isAct
        // true; otherwise the activation request runs first.
        if (RuntimeData.getInstance().isNetUsable) {
            if (RuntimeData.getInstance().isAct()) {
                getTemplate(true);
            } else {
                // An error result shows the retry/exit dialog. Success marks the session as
                // activated, stores the returned sid and loads templates with isAct false.
                ManagerLocator.getAppCore().requestResult(new DataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP object) {
                        if (object != null) {
                            if (!object.isErrorNone()) {
                                showMessagenetUnale(object.getError_reason());
                            } else {
                                RuntimeData.getInstance().setAct(true);
                                ManagerLocator.getAppCore().getEventHandler().updateSid(object.getSid(), null);
                                getTemplate(false);
                            }
                        } else {
                            // A null result with configured ips switches the server through
                            // initServerUrl and starts over; without ips the user gets the
                            // retry/exit dialog.
                            if (RuntimeData.getInstance().getAppConfig().ips != null
                                    && RuntimeData.getInstance().getAppConfig().ips.length > 0) {
                                RuntimeData.getInstance().initServerUrl();
                                appStart();
                            } else {
                                showMessagenetUnale(getString(R.string.check_the_network_and_retry));
                            }
                        }
                    }
                });
            }
        } else {
            // Offline without a Weex adapter, netUnable(this) asks to turn the network on, and
            // netCallback later reruns appStart.
            if (ManagerLocator.getAppCore().getEventHandler().getWeexAdapter() == null) {
                netUnable(this);
            } else {
                // With an adapter the app can start offline using the cached activation flag, but
                // only if the zip-based tab file is present.
                if (RuntimeData.getInstance().getAppConfig().isDynamicTab()
                        && RuntimeData.getInstance().getAppConfig().isUseZip()) {
                    if (!FileUtil.exists(PathUtils.getRootPath() + "/dist/app.json")) {
                        showMessagenetUnale(getString(R.string.check_the_network_and_retry));
                        return;
                    }
                }
                startFinish(RuntimeData.getInstance().isAct());
            }
        }
    }


    /**
     * The retry button maps to index 0 and restarts appStart; the other button exits the app core
     * and then ends the process with System.exit.
     */
    private void showMessagenetUnale(String message) {
        showMessageDialog(getString(R.string.txt_prompt),
                message, getString(R.string.txt_retry),
                getString(R.string.sign_out), CoreActivity.this, new DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            appStart();
                        } else {
                            ManagerLocator.getAppCore().exit();
                            System.exit(0);
                        }
                    }
                });
    }

    /**
     * 获取模版
     */
    private void getTemplate(final boolean isAct) {
        // Without a Weex adapter there are no templates to load, so startup finishes at once.
        if (ManagerLocator.getAppCore().getEventHandler().getWeexAdapter() == null) {
            startFinish(isAct);
        } else {
            // The protocol URL request is not awaited. Only the theme callback below decides when
            // startFinish runs, and the URLs are stored whenever a successful result arrives.
            ManagerLocator.getAppCore().requestProtocolUrls(new DataCallback<ProtocolUrlListP>() {
                @Override
                public void dataCallback(ProtocolUrlListP object) {
                    super.dataCallback(object);
                    if (object != null && object.isErrorNone()) {
                        RuntimeData.getInstance().getWeexAdapter().setProtocolUrls(object.getProtocol_urls());
                    }
                }
            });
            // When the theme load fails, a one-button retry dialog appears (its negative label is
            // empty, so that button is omitted) and getTemplate runs again with the same isAct.
            ManagerLocator.getAppCore().getEventHandler().getTheme(true, new DataCallback<Boolean>() {
                @Override
                public void dataCallback(Boolean b) {
                    super.dataCallback(b);
                    if (b) {
                        startFinish(isAct);
                    } else {
                        showMessageDialog(getString(R.string.txt_prompt),
                                getString(R.string.network_suck_please_try_again), getString(R.string.txt_retry),
                                "", CoreActivity.this, new DialogClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        getTemplate(isAct);
                                    }
                                });
                    }
                }
            });
        }
    }

    /**
     * SDK_INT above 22 means runtime permissions. If any of storage write, phone state or audio
     * recording is missing, all three are requested together and startup continues in
     * onRequestPermissionsResult; otherwise appStart runs at once.
     */
    public void checkPermissions() {
        if (Build.VERSION.SDK_INT > 22) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO}, PERMS_REQUEST_CODE);
            } else {
                appStart();
            }
        } else {
            appStart();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the code sent by checkPermissions is handled.
        if (requestCode == PERMS_REQUEST_CODE) {
            // Stays false for an empty result array, which the platform delivers when the request
            // is interrupted, so that case counts as a refusal.
            boolean allGranted = false;
            if (grantResults.length > 0) {
                allGranted = true;
                // Stops at the first denial; for example, the results {granted, denied, granted}
                // give false at the second entry.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    if (onRequestPermissionInterface != null) {
                        onRequestPermissionInterface.storageAccepted();
                    }
                    appStart();
                } else {
                    LogUtil.error("6.0获取权限失败!");
                    if (onRequestPermissionInterface != null) {
                        onRequestPermissionInterface.storageRefuse();
                    }
                }
            } else if (onRequestPermissionInterface != null) {
                onRequestPermissionInterface.storageRefuse();
            }
            // Only refusals fall through to the explanation dialog below.
            if (allGranted) {
                return;
            }
            // The text is built by re-checking the current grants. If storage and phone state are
            // both denied, it becomes no_accesso_your_authority + memory_card + txt_and +
            // txt_telephone + permission + please_go_to_the_application. If neither of those two
            // is denied (for example, only audio was refused), it is just the last string.
            String msg = "";
            if (Build.VERSION.SDK_INT > 22) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    msg = getString(R.string.memory_card);
                }
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    if (!TextUtils.isEmpty(msg)) {
                        msg += getString(R.string.txt_and);
                    }
                    msg += getString(R.string.txt_telephone);
                }
            }
            if (!TextUtils.isEmpty(msg)) {
                msg = getString(R.string.no_accesso_your_authority) + msg + getString(R.string.permission);
            }
            msg += getString(R.string.please_go_to_the_application);
            // Single-button dialog. Tapping it opens this app's details page in system settings
            // and sets isCheckPermission so that onResume checks again.
            showMessageDialog(getString(R.string.failure_to_apply_for_permission), msg, getString(R.string.go_open),
                    "", CoreActivity.this, new DialogClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            isCheckPermission = true;
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    });
        }
    }

    /**
     * The optional listener is told of acceptance before appStart runs, or of refusal before the
     * settings dialog is shown.
     */
    public void setOnRequestPermissionInterface(onRequestPermissionsResult onRequestPermissionInterface) {
        this.onRequestPermissionInterface = onRequestPermissionInterface;
    }

    /**
     * Both callbacks report on the whole three-permission request, not on storage alone.
     */
    public interface onRequestPermissionsResult {
        void storageAccepted();

        void storageRefuse();
    }

    /**
     * End of the startup path and empty here; subclasses override it. isAct is true when the
     * session was already activated, false right after a fresh activation, and the cached flag
     * when starting offline.
     */
    protected void startFinish(boolean isAct) {
    }

    /**
     * Uses the custom-layout branch of showProcess with the process_dialog_ios layout.
     */
    protected void showStartProcess(boolean cancelable) {
        showProcess(getString(R.string.txt_loading), R.layout.process_dialog_ios,
                cancelable);
    }

    protected void error(String error) {
        hideProgress();
    }

    /**
     * 注册构件
     */
    protected void registerWidget(CoreWidget widget) {
        // Null widgets and widgets already in the set are ignored, so each widget receives every
        // event once.
        if (widgetSet == null) {
            widgetSet = new HashSet<CoreWidget>();
        }
        if (widget != null && !widgetSet.contains(widget)) {
            widgetSet.add(widget);
        }
    }

    /**
     * Replaces the presenter that receives activity results and the onDestroy call.
     */
    public void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The goTo overloads all lead to the four-argument form, passing null for a missing form and
     * -1 for missing flags; the app core performs the navigation.
     */
    public void goTo(Class<? extends Activity> activity) {
        goTo(activity, null);
    }

    public void goTo(Class<? extends Activity> activity, int flags) {
        goTo(activity, null, flags);
    }

    public void goTo(Class<? extends Activity> activity, Form form) {
        goTo(activity, form, -1);
    }

    public void goTo(Class<? extends Activity> activity, Form form, int flags) {
        ManagerLocator.getAppCore().goTo(this, activity, form, false, flags);
    }

    public void goToForResult(Class<? extends Activity> activity, Form params,
                              int requestCode) {
        Intent intent = new Intent();
        // The form is stored as a Serializable under the key "param"; a null form adds no extras.
        if (params != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", params);
            intent.putExtras(bundle);
        }
        intent.setClass(this, activity);
        startActivityForResult(intent, requestCode);
    }

    public void goToForResult(Class<? extends Activity> activity,
                              int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        startActivityForResult(intent, requestCode);
    }

    public void goToForResult(Class<? extends Activity> activity, String str,
                              int requestCode) {
        Intent intent = new Intent();
        // A null or empty string adds no extras, so the target sees no "param" entry.
        if (str != null && !str.equals("")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("param", str);
            intent.putExtras(bundle);
        }
        intent.setClass(this, activity);
        startActivityForResult(intent, requestCode);
    }

    /**
     * T is inferred from the caller and the cast is unchecked, so a type mismatch shows up as a
     * ClassCastException where the value is used.
     */
    public <T> T getParam() {
        Intent intent = this.getIntent();
        return ManagerLocator.getAppCore().getParam(intent);
    }

    /**
     * Static, so all instances share it; each onCreateContent writes it again.
     */
    public static String packageName;

    protected void onCreateContent(Bundle savedInstanceState) {
        try {
            packageName = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0).packageName;

            // Looks up the layout id by reflection on the app's R.layout class. Example:
            // com.app.activity.MainActivity gives XMLName com.app.activity.mainactivity, then
            // mainactivity, then main once every "activity" is removed, and finally activity_main,
            // whose int value is passed to setContentView.
            Class<?> cls = Class.forName(packageName + ".R$layout");
            XMLName = "activity_" + XMLName.substring(XMLName.lastIndexOf(".") + 1).replace("activity", "");
            LogUtil.debug("XX", "XMLName:" + XMLName);
            Field field = cls.getDeclaredField(XMLName);
            this.setContentView(field.getInt(null));
        } catch (Exception e) {
            // A missing field or any other failure is only logged, and the activity is left
            // without a content view; subclasses can override this method to set their own.
            LogUtil.error(TAG, "onCreateContent error : " + e.toString());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Default hook with no presenter; subclasses override it.
     */
    protected BasePresenter getPresenter() {
        return null;
    }

    /**
     * Default hook with no widget; subclasses override it.
     */
    protected CoreWidget onCreateWidget() {
        return null;
    }

    protected String getResString(int id) {
        return getString(id);
    }

    /**
     * 显示进度条
     */
    public void showProcess(String msg, int layoutResID, boolean cancelable) {
        // Nothing is shown while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // Any earlier dialog is hidden first, so there is at most one progress dialog.
        hideProgress();
        proDialog = new ProgressDialog(this);
        proDialog.setMessage(msg);
        proDialog.setCancelable(cancelable);
        proDialog.setCanceledOnTouchOutside(cancelable);
        proDialog.show();
        // With -1 the stock ProgressDialog is kept. Any other id replaces the content after
        // show(), because the stock layout is installed when the dialog is first shown; the empty
        // ColorDrawable makes the window background transparent.
        if (layoutResID != -1 && proDialog != null) {
            Window window = proDialog.getWindow();
            ColorDrawable dw = new ColorDrawable();
            window.setBackgroundDrawable(dw);
            proDialog.setContentView(layoutResID);
            if (!TextUtils.isEmpty(msg)) {
                // The message is copied into the custom layout only if that layout has a view with
                // the message id.
                TextView tv_message = (TextView) proDialog.findViewById(R.id.message);
                if (tv_message != null) {
                    tv_message.setText(msg);
                    tv_message.setVisibility(View.VISIBLE);
                }
            }
            // The spinner's drawable is cast to Animatable and started, so any layout with
            // spinnerImageView must give it an animatable drawable.
            ImageView spinnerImageView = (ImageView) proDialog.findViewById(R.id.spinnerImageView);
            if (spinnerImageView != null) {
                ((Animatable) spinnerImageView.getDrawable()).start();
            }
        }
    }

    protected void showProgress(int resStrID) {
        showProgress(getResString(resStrID));
    }

    protected void showProgress(int resStrID, boolean cancelable) {
        showProgress(getResString(resStrID), cancelable);
    }

    public void showProgress(String msg) {
        showProcess(msg, -1, false);
    }

    public void showProgress(String msg, boolean cancelable) {
        showProcess(msg, -1, cancelable);
    }

    public void hideProgress() {
        // Dismissal is skipped while finishing, but the reference is dropped at the end in every
        // case, so later calls see no dialog.
        if (proDialog != null && proDialog.isShowing()) {
            try {
                if (!isFinishing()) {
                    proDialog.dismiss();
                    proDialog = null;
                }
            } catch (Exception e) {
                if (LogUtil.isDebug) {
                    e.printStackTrace();
                }
            }
        }
        proDialog = null;
    }

    /**
     * Asks every registered widget to cancel its work; the dialog itself is left alone.
     */
    public void cancelProgress() {
        if (widgetSet != null) {
            for (CoreWidget iw : widgetSet) {
                iw.cancel();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        LogUtil.info("ansen", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // The listener set through setActivityResult sees the result first, then the presenter,
        // then the superclass.
        if (activityResult != null) {
            activityResult.onActivityResult2(requestCode, resultCode, data);
        }
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stored so that later getIntent and getParam calls read the new intent; it is then
        // forwarded to the widgets and the fragment.
        setIntent(intent);
        if (widgetSet != null) {
            for (CoreWidget iw : widgetSet) {
                iw.onNewIntent(intent);
            }
        }
        if (fragment != null) {
            fragment.onNewIntent(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Toasts and the progress dialog do not outlast the visible screen. The analytics page end
        // uses the same class-name tag as the page start in onResume.
        cancelToast();
        MobclickAgent.onPageEnd(getActivityTAG());
        MobclickAgent.onPause(this);
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget iw : widgetSet) {
                iw.onPause();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as the current one before the analytics and widget calls.
        RuntimeData.getInstance().setCurrentActivity(this);
        MobclickAgent.onPageStart(getActivityTAG());
        MobclickAgent.onResume(this);
        // isBack is true on the first resume after launch (its initial value) and after checkBack
        // saw the app go to the background. In both cases the flag is cleared and the service
        // hears back=false once per return to the foreground; the call runs on a separate thread.
        new Thread() {
            @Override
            public void run() {
                if (isBack) {
                    isBack = false;
                    sendBackIntentToService(false);
                }
            }

        }.start();
        if (widgetSet != null) {
            for (CoreWidget iw : widgetSet) {
                iw.onResume();
            }
        }
        // The user is coming back from the settings page opened by the permission dialog, so the
        // check runs again.
        if (isCheckPermission) {
            isCheckPermission = false;
            checkPermissions();
        }
    }

    @Override
    public void finish() {
        // The progress dialog is hidden while the activity is not yet finishing, because
        // hideProgress skips dismissal once it is.
        hideProgress();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is told this screen is going away, pending polls stop, the presenter is
        // destroyed and released, and then widgets get onDestroy before the set is dropped.
        if (activityResult != null) {
            activityResult.onDismiss();
        }
        cancelTimer();
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        // Checking here as well as in onStop catches the app leaving the foreground through this
        // screen's destruction.
        checkBack();
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget iw : widgetSet) {
                iw.onDestroy();
            }
            widgetSet.clear();
            widgetSet = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop re-checks whether the whole app has moved to the background.
        checkBack();
        hideProgress();
        if (widgetSet != null) {
            for (CoreWidget iw : widgetSet) {
                iw.onStop();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (widgetSet != null) {
            for (CoreWidget iw : widgetSet) {
                iw.onRestart();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (widgetSet != null) {
            for (CoreWidget iw : widgetSet) {
                iw.onStart();
            }
        }
    }

    /**
     * Every widget gets the event even after one has consumed it, and the result is true if any
     * widget returned true. HashSet iteration gives no fixed order among widgets.
     */
    protected boolean onKeyDownWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) {
            return false;
        }
        boolean result = false;
        for (CoreWidget iw : widgetSet) {
            if (result) {
                iw.onKeyDown(keyCode, event);
            } else {
                result = iw.onKeyDown(keyCode, event);
            }
        }
        return result;
    }

    /**
     * Same rule as onKeyDownWidget: all widgets see the event, and the result is true if any of
     * them consumed it.
     */
    protected boolean onKeyUpWidget(int keyCode, KeyEvent event) {
        if (widgetSet == null) {
            return false;
        }
        boolean result = false;
        for (CoreWidget iw : widgetSet) {
            if (result) {
                iw.onKeyUp(keyCode, event);
            } else {
                result = iw.onKeyUp(keyCode, event);
            }
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Widgets come first, then the fragment only if no widget consumed the key, then the
        // platform default.
        boolean result = onKeyDownWidget(keyCode, event);
        if (!result && fragment != null) {
            result = fragment.onKeyDown(keyCode, event);
        }
        if (result) {
            return result;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A key-up while a progress dialog is recorded is consumed: the dialog is hidden, widgets
        // cancel their work, and the key (Back, for example) goes no further.
        boolean result = false;
        if (proDialog != null) {
            result = true;
            hideProgress();
            cancelProgress();
        }
        if (!result) {
            result = onKeyUpWidget(keyCode, event);
        }
        if (!result && fragment != null) {
            result = fragment.onKeyUp(keyCode, event);
        }
        if (result) {
            return result;
        }
        return super.onKeyUp(keyCode, event);
    }

    // 应用是否处于后台
    public static boolean isBack = true;

    /**
     * Only the move from foreground to background is handled here. When isBack is false and the
     * app is now in the background, the flag flips and the service gets back=true once; onResume
     * handles the reverse move.
     */
    private void checkBack() {
        if (!isBack) {
            isBack = DisplayUtil.isAppInBackground(this);
            if (isBack) {
                sendBackIntentToService(true);
            }
        }
        if (LogUtil.isDebug) {
            LogUtil.info("back", java.lang.Boolean.toString(isBack));
        }
    }

    /**
     * 退出到后台
     *
     * @param isBack true为退到后台
     */
    public void sendBackIntentToService(boolean isBack) {
        // The target is the service class from the app config, given the back flag and type 1.
        Intent intentCall = new Intent();
        intentCall.setClass(
                this,
                RuntimeData.getInstance().getAppConfig().service);
        intentCall.putExtra("back", isBack);
        intentCall.putExtra("type", 1);
        startService(intentCall);
    }

    public void showToast(int text) {
        showToast(getResString(text));
    }

    public void showToast(String text) {
        ToastUtil.getInstance().showToast(this, text);
    }

    protected void cancelToast() {
        ToastUtil.getInstance().cancelToast();
    }

    /**
     * 上一个activity返回时监听
     */
    public ActivityResultListener getActivityResult() {
        return activityResult;
    }

    /**
     * 上一个activity返回时监听
     */
    public void setActivityResult(ActivityResultListener activityResult) {
        this.activityResult = activityResult;
    }

    protected void addViewAction() {
    }

    public void requestDataFinish() {
        hideProgress();
    }

    public void startRequestData() {
    }

    /**
     * Ends the progress and shows the error, a default text when it is empty.
     */
    public void requestDataFail(String error) {
        // The progress dialog is closed before the toast so the error is not hidden behind it.
        hideProgress();
        if (TextUtils.isEmpty(error)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(error);
        }
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void netUnable() {
        netUnablePrompt();
    }

    public String getActivityTAG() {
        return this.getClass().getName();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the app's locale before any resources are read.
        super.attachBaseContext(DisplayUtil.wrapLocale(newBase));
    }

    private ActivityFragment fragment;

    public ActivityFragment getFragment() {
        return fragment;
    }

    public void setFragment(ActivityFragment fragment) {
        this.fragment = fragment;
        // A non-null fragment gets this activity as its host; it then also receives new intents
        // and key events that widgets did not consume.
        if (fragment != null) {
            fragment.attachHost(this);
        }
    }

    /**
     * 要去检查网络是否能用 开启网络
     */
    public void netUnable(final NetCallback callback) {
        // With the network up, the callback runs at once and no dialog appears. Otherwise the
        // positive button turns the network on and starts polling with a limit of 10 checks, while
        // the negative button only closes the dialog.
        if (ManagerLocator.getAppCore().isNetworkAvailable()) {
            if (callback != null) {
                callback.netCallback();
            }
            return;
        }
        hideProgress();
        showMessageDialog(R.string.dialog_title_err_net, R.string.net_unable,
                R.string.btn_open_net, R.string.btn_open_net_cancel, this, new DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == 0) {
                            ManagerLocator.getAppCore().openNet();
                            showOpenNetToast(
                                    R.string.net_unable_opening_net,
                                    10, callback);
                        }
                    }
                });
    }

    /**
     * 网络可用后的回调
     */
    @Override
    public void netCallback() {
        // Network is back, so startup resumes from the beginning.
        appStart();
    }

    private Handler handler = null;
    private Runnable runnable = null;
    private int timerCount = 0;

    /**
     * Removes the pending check and resets the count so a new poll starts from zero; onDestroy
     * calls it so no check runs after the screen is gone.
     */
    private void cancelTimer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    /**
     * The Handler binds to the looper of the calling thread, which is the UI thread when started
     * from a dialog click, so handleMessage may touch views. It is built once and reused.
     */
    private void initTimer() {
        cancelTimer();
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 1 means the network came back, 2 means the check limit was reached,
                    // and 3 means the app is still waiting and shows the progress toast whose
                    // resource id is in arg1.
                    switch (msg.what) {
                        case 1:// 网络已开启
                            cancelTimer();
                            showToast(R.string.net_unable_open_net_success);
                            Object object = msg.obj;
                            if (object != null && object instanceof NetCallback) {
                                ((NetCallback) object).netCallback();
                            }
                            break;
                        case 2:// 超时 提示开启系统设置
                            cancelTimer();
                            cancelToast();
                            showMessageDialog(R.string.dialog_title_err_net,
                                    R.string.net_unable_prompt,
                                    R.string.net_unable_open_netsetting,
                                    R.string.btn_open_net_cancel, CoreActivity.this,
                                    new DialogClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            if (which == 0) {
                                                openNetSetting();
                                            }
                                        }
                                    });
                            break;
                        case 3:
                            // 正在开启toast提示
                            ToastUtil.getInstance().showToast(CoreActivity.this, msg.arg1);
                            break;
                    }
                }
            };
        }
    }

    /**
     * 正在开启中的toast
     */
    protected void showOpenNetToast(final int msgResId, final int out_time,
                                    final NetCallback callback) {
        initTimer();
        if (runnable == null) {
            // Built only on the first call and then reused, so the msgResId, out_time and callback
            // from that call stay in effect for later polls.
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Each run checks once and reschedules itself every 3000 ms while the network
                    // is down. With out_time 10, checks run at 0, 3, …, 27 s, and the tenth failed
                    // check sends message 2 instead of rescheduling.
                    if (ManagerLocator.getAppCore().isNetworkAvailable()) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = callback;
                        handler.sendMessage(message);
                    } else {
                        timerCount++;
                        Message message = handler.obtainMessage();
                        if (timerCount >= out_time) {
                            message.what = 2;
                        } else {
                            message.what = 3;
                            message.arg1 = msgResId;
                            handler.postDelayed(this, 3000);
                        }
                        handler.sendMessage(message);
                    }
                }
            };
        }
        // The first check runs as soon as the looper reaches it.
        handler.postDelayed(runnable, 0);
    }

    protected void openNetSetting() {
        Intent intent = null;
        // SDK_INT above 10 uses the public wireless-settings action; older versions target the
        // settings component directly.
        if (Build.VERSION.SDK_INT > 10) {
            intent = new Intent(
                    android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        } else {
            intent = new Intent();
            ComponentName comp = new ComponentName("com.android.settings",
                    "com.android.settings.WirelessSettings");
            intent.setComponent(comp);
            intent.setAction("android.intent.action.VIEW");
        }
        startActivity(intent);
    }

    /**
     * 显示对话框
     */
    public void showMessageDialog(String title, String message,
                                  String buttonA, String buttonB, Context context,
                                  final DialogClickListener callback) {
        // Nothing is shown while finishing. The dialog cannot be cancelled with Back or an outside
        // touch, so a button must close it.
        if (isFinishing()) {
            return;
        }
        final Builder builder = new Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setCancelable(false);

        // A button is added only for a non-empty label. The callback gets 0 for the positive
        // button and 1 for the negative one, whatever the platform's which value is.
        if (!TextUtils.isEmpty(buttonA)) {
            builder.setPositiveButton(buttonA,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 通过反射将mShowing置为true
                            try {
                                // The field is looked up on the dialog's superclass. Any failure
                                // is only printed, and the callback still runs.
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onClick(dialog, 0);
                        }
                    });
        }

        if (!TextUtils.isEmpty(buttonB)) {
            builder.setNegativeButton(buttonB,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 通过反射将mShowing置为true
                            try {
                                Field field = dialog.getClass().getSuperclass()
                                        .getDeclaredField("mShowing");
                                field.setAccessible(true);
                                field.set(dialog, true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            callback.onClick(dialog, 1);
                        }
                    });
        }
        // From API 17 the dialog is created and shown directly; below that, creation is posted to
        // the UI thread. In both cases the button texts are set to black after show().
        if (Build.VERSION.SDK_INT >= 17) {
            AlertDialog dialog = builder.create();
            dialog.show();
            dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                }
            });
        }

    }

    /**
     * 显示对话框
     */
    private void showMessageDialog(int title, int message, int positive,
                                   int negative, Context context, DialogClickListener callback) {
        // Any id above -1 is resolved to text, while -1 gives an empty label so that button is
        // left out. Title and message are always resolved.
        String positiveStr = positive > -1 ? context.getString(positive) : "";
        String negativeStr = negative > -1 ? context.getString(negative) : "";
        showMessageDialog(context.getString(title),
                context.getString(message), positiveStr, negativeStr, context, callback);
    }
}
