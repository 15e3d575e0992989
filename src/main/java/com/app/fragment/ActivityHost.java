package com.app.fragment;

import android.app.Activity;

/**
 * The activity side an ActivityFragment talks back to.
 */
public interface ActivityHost {
    /**
     * The activity the fragment is hosted by.
     */
    Activity getActivity();
}
