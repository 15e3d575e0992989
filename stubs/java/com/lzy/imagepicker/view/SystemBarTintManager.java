// Stand-in for SystemBarTintManager of the image picker library (com.lzy.imagepicker): tints the
// status bar of the preview screens. Only the members the picker screens call.
package com.lzy.imagepicker.view;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

public class SystemBarTintManager {

    private final Activity activity;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintResource(int res) {
        // Sets the window's bar colour, from Lollipop on only; the library tints a view of its own
        // behind the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, res));
        }
    }
}
