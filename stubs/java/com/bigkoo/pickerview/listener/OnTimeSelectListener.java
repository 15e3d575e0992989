// Stand-in for OnTimeSelectListener of Android-PickerView (com.bigkoo.pickerview), which no
// registry serves. Only the members the app calls, written from its calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
