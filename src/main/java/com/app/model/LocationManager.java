/*
 * Wraps a LocationService with a Baidu location listener. start stores a callback, builds the
 * service once, registers the listener, applies the default options and starts it. Each fix is
 * passed to the callback and saved into RuntimeData.
 */
package com.app.model;

import android.content.Context;

import com.app.controller.DataCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDAbstractLocationListener;

public class LocationManager {

    private LocationService locationService;

    public BDAbstractLocationListener myListener = null;

    private Context context = null;

    private DataCallback<double[]> dataCallback = null;

    public LocationManager(Context context) {
        this.context = context;
    }

    public void start(DataCallback<double[]> dataCallback) {
        this.dataCallback = dataCallback;
        // Any error while building or starting the service is caught and only printed, so the
        // caller gets no failure signal.
        try {
            if(locationService==null)
                locationService = new LocationService(context);
            locationService.registerListener(mListener);
            locationService.setLocationOption(locationService.getDefaultLocationClientOption());
            locationService.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Index 0 is latitude and index 1 longitude. The second array holds the province at 0
            // and the city at 1. The callback runs before RuntimeData is updated.
            double[] loc = new double[2];
            String[] cityProvince = new String[2];
            loc[0] = location.getLatitude();
            loc[1] = location.getLongitude();
            cityProvince[0] = location.getProvince();
            cityProvince[1] = location.getCity();
            dataCallback.dataCallback(loc);
            RuntimeData.getInstance().updateLocation(loc);
            RuntimeData.getInstance().updateCityProvince(cityProvince);
        }
    };
}
