/*
 * Base for payment flows. Subclasses supply the progress, success, failure and cancel tips. This
 * class handles the progress dialog on AppCore's current activity, a cached sdk_result value, and
 * an intent with action action.com.google.web.load whose WebForm carries a URL.
 */
package com.app.model;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.CoreActivity;
import com.app.controller.ManagerLocator;
import com.app.controller.AppCore;
import com.app.model.form.PayForm;
import com.app.model.form.WebForm;
import com.app.model.protocol.PaymentsP;

public abstract class PayManager {

    protected AppCore appController = null;
    protected CoreActivity currentActivity = null;
    protected PayForm payForm = null;
    protected PaymentsP payment = null;

    public PayManager() {
        appController = ManagerLocator.getAppController();
    }

    public abstract void startProcess();

    public abstract void showSuccessTip();

    public abstract void showFailTip();

    public abstract void showCancelTip();

    /**
     * The subclass's startProcess runs before the form is stored and currentActivity is refreshed
     * from AppCore. This base version always returns false.
     */
    public boolean pay(PayForm payForm) {
        startProcess();
        this.payForm = payForm;
        setCurrentActivity();
        return false;
    }

    /**
     * Reads payForm.showTip and payment's result URL without null checks, so both must be set
     * beforehand. A result broadcast goes out only when that URL is non-empty.
     */
    public void success() {
        stopProcess();
        if (payForm.showTip) {
            showSuccessTip();
        }
        appController.putCache("sdk_result", (Object) "success");
        if(!TextUtils.isEmpty(payment.getResult_url())){
            sendResultBroadcast();
        }
    }

    /**
     * Unlike success, a null payment is tolerated here: the cache cleanup and tip still happen,
     * and the broadcast is skipped.
     */
    public void fail() {
        stopProcess();
        appController.removeCache("wxpay_appid");
        if (payForm.showTip) {
            showFailTip();
        }
        if(payment!=null && !TextUtils.isEmpty(payment.getResult_url())){
            appController.putCache("sdk_result", (Object) "success");
            sendResultBroadcast();
        }
    }

    public void cancel() {
        showCancelTip();
        webViewRefresh();
    }

    protected void setCurrentActivity() {
        currentActivity = (CoreActivity) appController.getCurrentActivity();
    }

    protected void startProcess(int messageId) {
        if (currentActivity != null) {
            currentActivity.showProgress(currentActivity.getString(messageId), true);
        }
    }

    protected void stopProcess() {
        if (currentActivity != null) {
            currentActivity.hideProgress();
        }
    }

    protected void showToast(int resId) {
        Toast.makeText(currentActivity, resId, Toast.LENGTH_LONG).show();
    }

    protected void sendResultBroadcast(){
        // The stored result URL is first passed through getConfigValue, and the text it returns
        // becomes the WebForm URL.
        sendBroadcast(appController.getConfigValue(payment.getResult_url()));
    }

    protected void webViewRefresh() {
        sendBroadcast("");
    }

    private void sendBroadcast(String url){
        Intent intent = new Intent();
        intent.setAction("action.com.google.web.load");
        WebForm form = new WebForm();
        form.setUrl(url);
        appController.startIntent(intent, form);
    }
}
