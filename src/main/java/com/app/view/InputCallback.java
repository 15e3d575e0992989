/*
 * Reports an untyped result, a finish or a cancel from an input flow.
 */
package com.app.view;

public interface InputCallback {
    void onResult(Object res);
    void onFinish();
    void onCancel();
}
