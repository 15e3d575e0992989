// Stand-in for CustomListener of Android-PickerView (com.bigkoo.pickerview), which no registry
// serves: handed the inflated custom layout so the caller can wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
