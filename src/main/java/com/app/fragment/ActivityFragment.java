package com.app.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * Fragment a CoreActivity hosts (CoreActivity.setFragment); the activity hands it key events
 * its widgets left unhandled and new intents.
 */
public class ActivityFragment extends Fragment {

    private ActivityHost host;

    public void attachHost(ActivityHost host) {
        // host stays null until the activity calls this.
        this.host = host;
    }

    /**
     * True when the event was consumed.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default false, so the activity goes on handling the key itself.
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }
}
