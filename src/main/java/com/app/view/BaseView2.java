/*
 * Callbacks a screen gets across a data request: start, failure with a message, finish, two
 * network-unavailable states and toasts.
 */
package com.app.view;

public interface BaseView2 {
    void startRequestData();

    /**
     * 发生错误时调用
     */
    void requestDataFail(String message);

    void requestDataFinish();

    void netUnablePrompt();

    void netUnable();

    /**
     * 显示toast
     */
    void showToast(int resId);

    /**
     * 显示toast
     */
    void showToast(String text);
}
