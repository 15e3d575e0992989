// Stand-in for Umeng analytics 8.0.0 (com.umeng.umsdk:analytics, reports to the network):
// com.umeng.analytics.MobclickAgent. It records the pages and events it is given, in this process only.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    private static final List<String> pages = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();
    private static final List<Map<String, String>> eventValues = new ArrayList<>();
    private static int resumed;

    public static synchronized void onPageStart(String page) {
        pages.add("start:" + page);
    }

    public static synchronized void onPageEnd(String page) {
        pages.add("end:" + page);
    }

    /**
     * Only raises a counter, so no session time is measured, unlike the SDK.
     */
    public static synchronized void onResume(Context context) {
        resumed++;
    }

    public static synchronized void onPause(Context context) {
        resumed--;
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
        eventValues.add(new HashMap<String, String>());
    }

    public static synchronized void onEvent(Context context, String eventId, Map<String, String> values) {
        events.add(eventId);
        eventValues.add(values == null ? new HashMap<String, String>() : new HashMap<>(values));
    }
}
