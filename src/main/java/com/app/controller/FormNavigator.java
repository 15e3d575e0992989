/*
 * Declares the view-side navigation surface that controllers drive with Form objects: adding,
 * showing, hiding, replacing and binding forms, opening them from an Activity with a request code,
 * and switching loading, empty, error, notify and dialog states. Most members are abstract, so an
 * implementation supplies them. The four default methods add no behaviour of their own; each
 * forwards to one abstract method.
 */
package com.app.controller;

import android.app.Activity;

import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.form.NotifyForm;
import com.app.form.UserDetailForm;
import com.app.model.form.Form;

public interface FormNavigator {

    void addForm(Form p_form);

    void removeForm(Form p_form);

    void showForm(Form p_form);

    void hideForm(Form p_form);

    void updateForm(Form p_form);

    void refreshView();

    void replaceForm(Form p_form);

    void finishView();

    void openFormWithAnimation(Activity p_activity, Form p_form, int intentCode);

    void startFormForResult(Activity p_activity, Form p_form, int intentCode);

    void openFormForResult(Activity p_activity, Form p_form, int intentCode);

    void clearView();

    void bindForm(Form p_form);

    void unbindForm(Form p_form);

    void onBackPressed();

    void showCallInfo(CallInfoForm p_form);

    void hideCallInfo(CallInfoForm p_form);

    void showLoading();

    void hideLoading();

    void showUserDetail(UserDetailForm p_form);

    void showMessageChat(MessageChatForm p_form);

    void showEmpty();

    void showError();

    void showNotify(NotifyForm p_form);

    void dismissDialog();

    void submitForm(Form p_form);

    void validateForm(Form p_form);

    void resetForm(Form p_form);

    // ---- other names callers use for the navigations above

    default void openUserDetail(UserDetailForm p_form) {
        // Forwards unchanged, so behaviour changes belong in showUserDetail, not here.
        showUserDetail(p_form);
    }

    default void jumpTo(NotifyForm p_form) {
        // Same forwarding as openUserDetail, targeting showNotify.
        showNotify(p_form);
    }

    default void jumpToCallInfo(CallInfoForm p_form) {
        // Forwards to showCallInfo; hideCallInfo has no alias.
        showCallInfo(p_form);
    }

    default void openCreateRoom() {
        // Calls finishView and nothing else, so it acts exactly as finishing the current view.
        finishView();
    }

}
