// Stand-in for OnOptionsSelectListener of Android-PickerView (com.bigkoo.pickerview), which no
// registry serves. Only the members the app calls, written from its calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
