/*
 * Receives an activity's request code, result code and intent, plus a dismiss signal.
 */
package com.app.view;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult2(int requestCode, int resultCode, Intent data);

    void onDismiss();
}
