// Stand-in for the Baidu LBS location SDK 7.x: com.baidu.location.BDAbstractLocationListener.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
