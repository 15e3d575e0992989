// Stand-in for the Baidu LBS location SDK 7.x (vendor jar + native libraries, not served): com.baidu.location.BDLocation.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    /**
     * Stored only: this stub has no getLocType or getRadius, though Baidu's BDLocation offers
     * both.
     */
    private int locType;
    private double latitude;
    private double longitude;
    private float radius;
    private String province;
    private String city;
    private long time;

    public BDLocation() {
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
