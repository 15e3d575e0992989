/*
 * Wraps one static Baidu LocationClient shared by every LocationService instance, and serialises
 * its creation, start and stop on a static lock. The first instance creates the client and sets
 * the default options. Later instances reuse it, so their options take effect only through
 * setLocationOption.
 */
package com.app.model;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The Baidu location client of the app (one per process), with the app's usual options:
 * high accuracy, GPS on, a fix every 3 s, with address.
 */
public class LocationService {

    private static LocationClient client;
    private static final Object lock = new Object();
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        synchronized (lock) {
            if (client == null) {
                // The application context keeps the shared client from holding on to an activity.
                client = new LocationClient(context.getApplicationContext());
                client.setLocOption(getDefaultLocationClientOption());
            }
        }
    }

    public boolean registerListener(BDAbstractLocationListener listener) {
        if (listener == null) {
            return false;
        }
        client.registerLocationListener(listener);
        return true;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * Options can't change while locating: they are set when the client is stopped.
     */
    public boolean setLocationOption(LocationClientOption option) {
        // A null option is refused and reported as false.
        if (option == null) {
            return false;
        }
        if (client.isStarted()) {
            client.stop();
        }
        // The client is left stopped after a change, so start must be called again to resume
        // locating.
        client.setLocOption(option);
        return true;
    }

    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setCoorType("bd09ll");
            // The scan span is in milliseconds, so a fix comes every 3000 ms.
            defaultOption.setScanSpan(3000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setOpenGps(true);
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            // start and stop check the state first, so repeated calls do nothing.
            if (!client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client.isStarted()) {
                client.stop();
            }
        }
    }
}
