/*
 * Launch-activity base that runs deferred startup on the main thread once creation is done,
 * forwards an external deep link into the app, and gives subclasses network-failure handling. When
 * the presenter reports no network, a non-cancelable dialog lets the user retry. Retrying starts a
 * repeating handler task that polls the presenter every 1200 ms and shows a toast each tick. The
 * task then either reports success through netCanUse or, after a tick limit, offers to open the
 * system network settings. The handler, runnable and tick counter are shared fields, reset by
 * cancelTimer and stopped in onDestroy.
 */
package com.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.ManagerLocator;
import com.app.core.R;
import com.app.ui.DialogClickListener;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;

public abstract class CoreLaunchActivity extends CoreActivity {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Posting to the decor view runs the startup steps on the main thread after the current
        // creation work, in a fixed order: reset isInit, lazy init, permission check, SDK hook,
        // then scheme handling.
        this.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                RuntimeData.getInstance().isInit = false;
                //延迟初始化
                RuntimeData.getInstance().initLazy();
                checkPermissions();
                // 注册sdk
                registerSDK();
                processAndroidScheme();
            }
        });
    }

    /**
     * 处理安卓外部唤起协议xCode://url
     */
    private void processAndroidScheme() {
        Intent i = getIntent();
        String scheme = i.getScheme();
        String data = i.getDataString();
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(data)) {
            return;
        }
        if (scheme.equals(ManagerLocator.getAppCore().getAppConfig().xCode)) {
            String result = data.replace(scheme + "://", "app://");
            ManagerLocator.getAppCore().getEventHandler().openWeex(result);
        }
    }

    /**
     * 注册第三方sdk
     */
    public void registerSDK() {

    }

    public void netUnable() {
        BasePresenter basePresenter = getPresenter();
        if (null == basePresenter) {
            return;
        }
        if (basePresenter.isNetAvailable()) {
            return;
        }
        hideProgress();
        openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable, R.string.btn_open_net, R.string.btn_open_net_cancel,
                this, new DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // openNetSettingDialog passes 0 for the positive button and 1 for the
                        // negative, always with a null dialog, so the dismiss check here never
                        // runs; the retry path stops the presenter and starts a 10-tick toast
                        // poll.
                        if (which == 0) {
                            getPresenter().onStop();
                            showToast(R.string.net_unable_opening_net, 10);
                        }
                    }
                });
    }

    private void openNetSettingDialog(int titleId, int msgId, int okId, int cancelId, Context context, final DialogClickListener clickListener) {

        // Nothing is shown once the activity is finishing; the dialog is non-cancelable, so the
        // user must pick a button.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msgId);
        builder.setTitle(titleId);
        builder.setCancelable(false);
        builder.setPositiveButton(okId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Only the positive callback is guarded, so an exception from it is printed rather
                // than thrown, while one from the negative callback propagates.
                try {
                    clickListener.onClick(null, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                clickListener.onClick(null, 1);
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    private Handler handler = null;

    /**
     * Ticks of the poll since the last cancelTimer, compared with the requested length.
     */
    private int timerCount = 0;

    /**
     * 不固定时间长度的toast，秒为单位
     *
     * @param msgId
     */
    protected void showToast(final int msgId, final int leghtSeconds_User) {
        initTimer();
        // The runnable is built only once, so it keeps the message and length given on the first
        // call; later calls just restart it from tick zero.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    BasePresenter basePresenter = getPresenter();
                    if (null == basePresenter) {
                        return;
                    }
                    if (basePresenter.isNetAvailable()) {
                        cancelTimer();
                        showToast(R.string.net_unable_open_net_success);
                        netCanUse();
                        return;
                    }
                    timerCount++;
                    // With a length of 10, ticks run at 0, 1200, 2400 ms and so on; ticks 1 to 9
                    // show the toast, and tick 10, at 10800 ms, stops the poll and offers the
                    // network settings.
                    if (timerCount >= leghtSeconds_User) {
                        cancelTimer();
                        cancelToast();
                        openNetSettingDialog(R.string.dialog_title_err_net, R.string.net_unable_prompt, R.string.net_unable_open_netsetting,
                                R.string.btn_open_net_cancel, CoreLaunchActivity.this, new DialogClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        if (which == 0) {
                                            openNetSetting();
                                        }
                                    }
                                });
                    } else {
                        showToast(msgId);
                        handler.postDelayed(this, 1200);
                    }

                }
            };
        }
        handler.postDelayed(runnable, 0);
    }

    /**
     * Hook called once the poll sees the network back; empty here.
     */
    protected void netCanUse() {

    }

    private Runnable runnable = null;

    private void initTimer() {
        cancelTimer();
        if (handler == null) {
            handler = new Handler();
        }

    }

    private void cancelTimer() {
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        timerCount = 0;
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick keeps the runnable from showing toasts or dialogs after the
        // activity is destroyed.
        cancelTimer();
        super.onDestroy();
    }

    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    /**
     * 请求失败时结束进度条并提示错误，内容为空时显示默认提示
     *
     * @param error 错误返回内容
     */
    public void requestDataFail(String error) {

        hideProgress();
        if (TextUtils.isEmpty(error)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(error);
        }
    }


    public void startRequestData() {
    }
}
