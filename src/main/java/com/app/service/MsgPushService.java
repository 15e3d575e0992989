package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui push SDK runs in (given to PushManager.initialize); the SDK does its work
 * there, the app adds nothing of its own.
 */
public class MsgPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service cannot be bound; it is only started.
        return null;
    }
}
