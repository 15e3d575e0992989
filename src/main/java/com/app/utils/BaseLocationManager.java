/*
 * Checks the location permissions and chooses providers by them: GPS and network with the fine
 * permission, network alone with only the coarse one. It then answers from the first cached fix it
 * finds. Without one, it asks the first enabled provider for a single live update on the main
 * looper. Every fix goes through deliver, which stores it in RuntimeData before passing it to the
 * callback.
 */
package com.app.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.util.LogUtil;

/**
 * One position fix from the device's own location service, handed on as {latitude, longitude}
 * (and kept in RuntimeData); null when the app may not locate or no provider is on.
 */
public class BaseLocationManager {

    /**
     * The application context, so a manager kept by a screen does not hold on to that screen.
     */
    private final Context context;

    public BaseLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    @SuppressWarnings("MissingPermission")
    public void requestLocation(final DataCallback<double[]> callback) {
        // Stops only when neither fine nor coarse is granted; either one is enough to go on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.warn("BaseLocationManager", "no location permission");
            callback.dataCallback(null);
            return;
        }
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            callback.dataCallback(null);
            return;
        }
        // GPS needs the fine permission, so with coarse alone only the network provider is tried.
        String[] providers = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER};
        for (String provider : providers) {
            // A cached fix is used at once, however old, and GPS comes first when both providers
            // are tried.
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last, callback);
                return;
            }
        }
        for (String provider : providers) {
            if (manager.isProviderEnabled(provider)) {
                // Only the first enabled provider is asked, and no timeout is set, so the callback
                // waits until that provider reports.
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        deliver(location, callback);
                    }

                    @Override
                    public void onStatusChanged(String p, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String p) {
                    }

                    @Override
                    public void onProviderDisabled(String p) {
                    }
                }, Looper.getMainLooper());
                return;
            }
        }
        // Reached when there is no cached fix and no provider is enabled.
        callback.dataCallback(null);
    }

    private void deliver(Location location, DataCallback<double[]> callback) {
        // Index 0 is latitude and index 1 is longitude; the same array goes to RuntimeData and to
        // the callback.
        double[] loc = {location.getLatitude(), location.getLongitude()};
        RuntimeData.getInstance().updateLocation(loc);
        callback.dataCallback(loc);
    }
}
