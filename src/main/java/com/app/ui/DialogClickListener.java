package com.app.ui;

import android.content.DialogInterface;

/**
 * Button callback of CoreActivity/CoreLaunchActivity message dialogs: which is 0 for the first
 * (positive) button and 1 for the second.
 */
public interface DialogClickListener {
    /**
     * Compare which against 0 and 1, not against the DialogInterface button constants.
     */
    void onClick(DialogInterface dialog, int which);
}
