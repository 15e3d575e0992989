/*
 * Watches the accelerometer and reports strong shakes to one observer with a short vibration. The
 * constructor fetches the sensor and vibrator services from the context, start registers this
 * object for accelerometer events at normal rate, and stop unregisters it. Each reading is tested
 * against fixed limits, a direction is picked from the sign of x, and at most one report per
 * second gets through.
 */
package com.app.model;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

public class ShakeMonitor implements SensorEventListener {

    public final static int SHAKE_UP = 1;
    public final static int SHAKE_DOWN = 2;
    public final static int SHAKE_LEFT = 3;
    public final static int SHAKE_RIGHT = 4;
    public final static int SHAKE_FRONT = 5;
    public final static int SHAKE_BACK = 6;

    public interface IShakeObserver {
        public void shake(int direction);
    }

    private SensorManager mSensorManager;
    private IShakeObserver observer = null;
    private int direction = 0;

    private Vibrator vibrator;

    public void start() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public ShakeMonitor(Context context, IShakeObserver observer) {
        this.observer = observer;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    private long lastTime = 0;

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }

        //x
        float x = event.values[0];
        //y
        float y = event.values[1];
        //z
        float z = event.values[2];

        // Readings include gravity, so a phone at rest sits near 9.8 on one axis, under the 14
        // limit; any one axis over its limit counts, e.g. x=-3, y=15 passes on y.
        if (Math.abs(x) > 12 || Math.abs(y) > 14 || Math.abs(z) > 14) {
            // Only the sign of x sets the direction, even when y or z tripped the test: x=-3 or
            // x=0 gives SHAKE_LEFT.
            if (x > 0)
                direction = SHAKE_RIGHT;
            else
                direction = SHAKE_LEFT;

            long currTime = System.currentTimeMillis();
            // A shake within 1000 ms of the last reported one is dropped, with no observer call or
            // vibration.
            if (currTime - lastTime > 1000) {
                lastTime = currTime;
                observer.shake(direction);
                vibrator.vibrate(150); //震动时长
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
