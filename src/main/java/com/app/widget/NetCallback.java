/*
 * Callback with one method that takes and returns nothing.
 */
package com.app.widget;

public interface NetCallback {
    public void netCallback();
}
