package com.app.presenter;

import android.text.TextUtils;

import com.app.view.BaseView2;

/**
 * Base of the presenters that talk to the server: keeps the view and shows replies on it.
 */
public class ProtocolPresenter extends BasePresenter {

    private BaseView2 view;

    public ProtocolPresenter(BaseView2 view) {
        this.view = view;
    }

    @Override
    public BaseView2 getView() {
        return view;
    }

    public void showToast(String text) {
        // Empty texts and a missing view are silently ignored.
        if (!TextUtils.isEmpty(text) && getView() != null) {
            getView().showToast(text);
        }
    }

    /**
     * Behaves exactly like showToast.
     */
    public void showToast2(String text) {
        showToast(text);
    }

    public void showToastRes(int resId) {
        if (getView() != null) {
            getView().showToast(resId);
        }
    }
}
