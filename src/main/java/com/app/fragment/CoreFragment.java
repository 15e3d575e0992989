/*
 * Shows at most one progress dialog at a time and reports request outcomes as toasts. The finish,
 * failure and no-network callbacks of BaseView2 hide the dialog first, and the dialog is also
 * dismissed when the view is destroyed.
 */
package com.app.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.app.core.R;
import com.app.toast.ToastUtil;
import com.app.view.BaseView2;

/**
 * Fragment counterpart of CoreActivity: progress dialog, toasts and the request callbacks of
 * BaseView2.
 */
public abstract class CoreFragment extends Fragment implements BaseView2 {

    private ProgressDialog proDialog = null;

    public void showProgress(String msg) {
        showProgress(msg, false);
    }

    public void showProgress(String msg, boolean cancelable) {
        // No dialog is created without a live activity, so a later hideProgress finds nothing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Dismisses any dialog already showing, so only the new one remains.
        hideProgress();
        proDialog = new ProgressDialog(getActivity());
        proDialog.setMessage(msg);
        proDialog.setCancelable(cancelable);
        proDialog.setCanceledOnTouchOutside(cancelable);
        proDialog.show();
    }

    public void hideProgress() {
        if (proDialog != null && proDialog.isShowing()) {
            proDialog.dismiss();
        }
        proDialog = null;
    }

    @Override
    public void showToast(int resId) {
        if (getActivity() != null) {
            ToastUtil.getInstance().showToast(getActivity(), resId);
        }
    }

    @Override
    public void showToast(String text) {
        if (getActivity() != null) {
            ToastUtil.getInstance().showToast(getActivity(), text);
        }
    }

    @Override
    public void startRequestData() {
    }

    @Override
    public void requestDataFinish() {
        hideProgress();
    }

    @Override
    public void requestDataFail(String message) {
        hideProgress();
        // An empty or null message falls back to the generic request-failure string.
        if (TextUtils.isEmpty(message)) {
            showToast(R.string.error_request_fail);
        } else {
            showToast(message);
        }
    }

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    @Override
    public void netUnable() {
        netUnablePrompt();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog that is still open when the view goes away.
        hideProgress();
        super.onDestroyView();
    }
}
