// Stand-in for the Baidu LBS location SDK 7.x (vendor jar + native libraries, not served): com.baidu.location.LocationClient.
// Baidu's positioning service is not here: a fix is the device's last known location from
// android.location.LocationManager (GPS, then network), reported to the listeners on start and
// every scan span after; with no known location nothing is reported. No address lookup is done,
// so province and city stay null.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            if (location != null) {
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Gives only 0 or 1. Baidu's SDK also returns 2 when no listener is registered and 6 when
     * requests come too close together.
     */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = currentLocation();
                if (location != null) {
                    for (BDAbstractLocationListener listener : listeners) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
        return 0;
    }

    private BDLocation currentLocation() {
        android.location.LocationManager manager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location last = null;
        try {
            last = manager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        // Baidu's SDK would still call the listeners here, with a BDLocation carrying an error
        // locType. This stub skips them instead.
        if (last == null) {
            return null;
        }
        BDLocation location = new BDLocation();
        location.setLatitude(last.getLatitude());
        location.setLongitude(last.getLongitude());
        location.setRadius(last.getAccuracy());
        location.setTime(last.getTime());
        location.setLocType(android.location.LocationManager.GPS_PROVIDER.equals(last.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        return location;
    }
}
