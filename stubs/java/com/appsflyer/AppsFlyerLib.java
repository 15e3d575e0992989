// Stand-in for the AppsFlyer Android SDK 4.x (com.appsflyer:af-android-sdk, an attribution service
// that reports to the network): com.appsflyer.AppsFlyerLib. It records the customer id and every
// event it is given, in this process only.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static AppsFlyerLib instance;

    /** One event handed to trackEvent. */
    public static class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }
    }

    private String customerUserId;
    private final List<TrackedEvent> events = new ArrayList<>();

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    public synchronized void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // The copied event stays in this list and nothing is reported, unlike the SDK.
        events.add(new TrackedEvent(eventName, eventValues == null
                ? new HashMap<String, Object>() : new HashMap<>(eventValues)));
    }

    public synchronized void setCustomerUserId(String id) {
        this.customerUserId = id;
    }
}
