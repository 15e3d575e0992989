/*
 * Registers itself for accelerometer events at game rate as soon as it is built, and calls an
 * OnShakeListener when x or y acceleration passes a fixed bound, at most once per second. Because
 * registration starts in the constructor, setOnShakeListener should be called before a strong
 * reading can arrive, since handleSensorEvent calls the stored listener directly. unregister stops
 * delivery.
 */
package com.app.listener;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

@TargetApi(3)
public class ShakeListener implements SensorEventListener {

	private static final int SHAKE_THRESHOLD = 70;
	private static final int SHAKE_INTERVAL_MS = 3000;

	private Context context;
	private float lastX;
	private float lastY;
	private float lastZ;
	/**
	 * Starts at 0, so the first qualifying reading always passes the one-second gap.
	 */
	private long lastShakeTime;

	private int shakeDirection = 0;

	private SensorManager sensorManager;
	private Sensor sensor;

	private OnShakeListener shakeListener;

	private long lastSampleTime;

	public ShakeListener(Context context) {
		this.context = context;
		register();
	}

	public void register() {
		sensorManager = (SensorManager) context.getSystemService(context.SENSOR_SERVICE);
		if (sensorManager != null) {
			sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		// The sensor is still null when there is no sensor service, so this guards both cases;
		// with no accelerometer nothing is registered and no events arrive.
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregister() {
		// Removes this listener from every sensor it was registered on.
		sensorManager.unregisterListener(this);
	}

	public void reset() {

	}

	public void setOnShakeListener(OnShakeListener shakeListener) {
		this.shakeListener = shakeListener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	// 重力感应
	@Override
	public void onSensorChanged(SensorEvent event) {
		handleSensorEvent(event);
	}

	public void handleSensorEvent(SensorEvent sensorEvent) {
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// 三个方向的重力加速度
			float x = sensorEvent.values[0];
			float y = sensorEvent.values[1];
			float z = sensorEvent.values[2];
			
			// 判断是否足够触发摇动
			if (Math.abs(x)>12 || Math.abs(y)>14) {
				Log.i("XYZ", Float.toString(x) + "  " + Float.toString(y) + " " + Float.toString(z));
				// A positive x records direction 4, and anything else records 3, including a
				// reading that passed on y alone.
				if (x>0) {
					shakeDirection = 4;
				} else {
					shakeDirection = 3;
				}

				// The gap must exceed 1000 ms. After a shake at t = 5000, a reading at 5800 is
				// dropped, but one at 6100 fires and moves lastShakeTime to 6100.
				if(System.currentTimeMillis() - lastShakeTime > 1000L){
					lastShakeTime = System.currentTimeMillis();
					// 触发摇动
					shakeListener.onShake();			
				}

			}
		}
	}

	public interface OnShakeListener {
		public void onShake();
	}
}
