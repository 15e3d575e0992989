/*
 * Keeps a process-wide list of registered activities and finishes those of a given class on
 * request. addActivity records an activity and hooks the lifecycle callbacks into its Application,
 * whose onActivityDestroyed then removes it. Every method that touches the list is synchronized.
 */
package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of screens that registered themselves with addActivity, so that a later step can
 * close them by class (e.g. the rank and user lists once a room is left). A screen leaves the
 * stack when it is destroyed.
 */
public class ActivityManager {

    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();
    private Application application;

    /**
     * Only onActivityDestroyed is used; the interface requires the other callbacks.
     */
    private final Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeActivity(activity);
        }
    };

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        // Null and already listed activities are ignored, so registering twice keeps one entry.
        if (activity == null || activities.contains(activity)) {
            return;
        }
        Application app = activity.getApplication();
        // The callbacks are registered once per Application; when a different one appears, the old
        // registration is dropped first so only one Application holds them.
        if (app != null && app != application) {
            if (application != null) {
                application.unregisterActivityLifecycleCallbacks(lifecycle);
            }
            application = app;
            application.registerActivityLifecycleCallbacks(lifecycle);
        }
        activities.add(activity);
    }

    private synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Closes every registered screen of this class.
     */
    public synchronized void finishActivity(Class<? extends Activity> cls) {
        // An explicit iterator allows removing while walking the list. The class must match
        // exactly, so subclasses are left open. The destroy callback that follows then finds
        // nothing left to remove.
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                it.remove();
                // Screens that are already finishing are only dropped from the list.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
