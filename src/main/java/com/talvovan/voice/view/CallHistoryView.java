/*
 * Callbacks for refreshed call-history data and for opening an Activity class with a Form.
 */
package com.talvovan.voice.view;

import android.app.Activity;

import com.app.view.BaseView2;
import com.app.model.form.Form;
import com.app.model.protocol.CallHistoriesP;

public interface CallHistoryView extends BaseView2{
    void dataChange(CallHistoriesP callHistoriesP);
    void goTo(Class<? extends Activity> classes, Form form);
}
