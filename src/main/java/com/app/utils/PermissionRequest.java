/*
 * Asks the system for runtime permissions from a support fragment and reports one combined answer.
 * The builder gathers the fragment, the permission names and the callback, and request() then
 * checks which are still missing; when none are, it calls onGranted at once. Otherwise it adds a
 * child fragment without a view, which asks for the missing ones when it starts. That fragment
 * then removes itself and calls onGranted only if every answer was a grant, else onDenied.
 */
package com.app.utils;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions on behalf of a screen part:
 * with(fragment).permissions(...).callback(cb).request() asks for those not granted yet and tells cb
 * onGranted() when all are granted, else onDenied().
 */
public class PermissionRequest {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    private static final String TAG = "com.app.utils.PermissionRequest";
    /**
     * Marks the results of this helper's requests so that other results reaching the fragment are
     * ignored; it fits in the lower 16 bits that support fragments allow for request codes.
     */
    private static final int REQUEST_CODE = 0x5051;

    private final Fragment fragment;
    /**
     * Starts empty, so request() with no permissions set finds nothing missing and calls onGranted
     * straight away.
     */
    private String[] permissions = new String[0];
    private PermissionCallback callback;

    private PermissionRequest(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PermissionRequest with(Fragment fragment) {
        return new PermissionRequest(fragment);
    }

    public PermissionRequest permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionRequest callback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Asks now.
     */
    public void request() {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // requireContext throws IllegalStateException when the fragment is not attached, so
            // request() must run while it is.
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        FragmentManager manager = fragment.getChildFragmentManager();
        RequestFragment request = new RequestFragment();
        request.callback = callback;
        request.pending = missing.toArray(new String[0]);
        // The commit runs now, so the fragment is added before request() returns, and allowing
        // state loss lets it commit even after the host saved its state.
        manager.beginTransaction().add(request, TAG).commitNowAllowingStateLoss();
    }

    /**
     * A fragment without a view that makes the system request and receives its answer.
     */
    public static class RequestFragment extends Fragment {

        PermissionCallback callback;
        String[] pending;

        @Override
        public void onStart() {
            super.onStart();
            if (pending != null) {
                requestPermissions(pending, REQUEST_CODE);
                // Clearing pending stops a later onStart, for example when the screen comes back,
                // from asking a second time.
                pending = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            // An empty result array, which the system gives when the request was interrupted,
            // counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            PermissionCallback cb = callback;
            // The callback is taken and cleared before it is called, so one result reaches it only
            // once.
            callback = null;
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (cb != null) {
                if (granted) {
                    cb.onGranted();
                } else {
                    cb.onDenied();
                }
            }
        }
    }
}
