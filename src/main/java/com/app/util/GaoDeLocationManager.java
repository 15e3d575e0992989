/*
 * Wraps the AMap location client. startLocation builds a new client with the options from
 * createOption, sets this object as its listener and starts it, and stopLocation stops and
 * destroys that client. The SDK reports each fix to onLocationChanged. A successful fix is stored
 * in RuntimeData as a latitude/longitude pair and passed to the callback, and a failed one passes
 * null. Only the callback given to the latest startLocation is notified.
 */
package com.app.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;

/**
 * 高德定位服务
 */
public class GaoDeLocationManager implements AMapLocationListener {

	// 定位接口
	private AMapLocationClient locationClient = null;
	// 定位参数
	private AMapLocationClientOption locationOption = null;
	// 定位回调接口
	private DataCallback<double[]> callback = null;

	private Context context;

	public GaoDeLocationManager(Context context) {
		this.context = context;
	}

	/**
	 * 开始定位
	 */
	public void startLocation(DataCallback<double[]> callback) {
		// Each call replaces the stored callback and creates a fresh client and option set.
		this.callback = callback;

		locationClient = new AMapLocationClient(context);
		locationOption = createOption();
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(this);
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		// Does nothing when no client exists. The callback field is kept, but no fixes arrive
		// until startLocation runs again.
		if (null != locationClient) {
			locationClient.stopLocation();
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

	/**
	 * 初始化 定位参数
	 */
	private AMapLocationClientOption createOption() {
		// Sets continuous high-accuracy mode without GPS-first, a 30000 ms HTTP timeout and 250000
		// ms (250 s) between fixes. Address info, Wi-Fi scanning and the location cache are on,
		// and sensors are off. setLocationProtocol is called on the class, not on this option
		// object.
		AMapLocationClientOption option = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setGpsFirst(false);
		option.setHttpTimeOut(30 * 1000);
		option.setInterval(250 * 1000);
		option.setNeedAddress(true);
		option.setOnceLocation(false);
		option.setOnceLocationLatest(false);
		// 设置定位请求协议为HTTP
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		option.setSensorEnable(false);
		option.setWifiScan(true);
		option.setLocationCacheEnable(true);

		return option;
	}

	/**
	 * 定位结果回调
	 */
	@Override
	public void onLocationChanged(AMapLocation arg0) {
		// A null result is ignored, and the callback is not called.
		if (arg0 != null) {
			StringBuffer sb = null;
			// A zero from getErrorCode() takes the success path. Any other value is logged and the callback
			// receives null.
			if (arg0.getErrorCode() == 0) {
				sb = new StringBuffer();
				/*
				 * 解析定位结果
				 */
				if (LogUtil.DEBUG) {
					// The detail text is built only when LogUtil.DEBUG is set; otherwise sb stays
					// empty and the log line carries no details.
					sb.append("定位成功" + "\n");
					sb.append("定位类型: " + arg0.getLocationType() + "\n");
					sb.append("经    度    : " + arg0.getLongitude() + "\n");
					sb.append("纬    度    : " + arg0.getLatitude() + "\n");
					sb.append("精    度    : " + arg0.getAccuracy() + "米" + "\n");
					sb.append("提供者    : " + arg0.getProvider() + "\n");
					sb.append("速    度    : " + arg0.getSpeed() + "米/秒" + "\n");
					sb.append("角    度    : " + arg0.getBearing() + "\n");
					// 获取当前提供定位服务的卫星个数
					sb.append("星    数    : " + arg0.getSatellites() + "\n");
					sb.append("国    家    : " + arg0.getCountry() + "\n");
					sb.append("省            : " + arg0.getProvince() + "\n");
					sb.append("市            : " + arg0.getCity() + "\n");
					sb.append("城市编码 : " + arg0.getCityCode() + "\n");
					sb.append("区            : " + arg0.getDistrict() + "\n");
					sb.append("区域 码   : " + arg0.getAdCode() + "\n");
					sb.append("地    址    : " + arg0.getAddress() + "\n");
					sb.append("兴趣点    : " + arg0.getPoiName() + "\n");
				}

				LogUtil.e("XX", "搞的定位:" + sb);

				// Order is latitude first, then longitude, both for RuntimeData.updateLocation and
				// for the callback.
				double[] location = { arg0.getLatitude(), arg0.getLongitude() };
				RuntimeData.getInstance().updateLocation(location);
				if (callback != null) {
					callback.dataCallback(location);
				}
				
			} else {
				sb = new StringBuffer();
				sb.append("定位失败" + "\n");
				sb.append("错误码:" + arg0.getErrorCode() + "\n");
				sb.append("错误信息:" + arg0.getErrorInfo() + "\n");
				sb.append("错误描述:" + arg0.getLocationDetail() + "\n");

				LogUtil.logError("XX", "搞的定位错误:" + sb);
				if (callback != null) {
					callback.dataCallback(null);
				}
			}

			sb.toString();
		}
	}
}
