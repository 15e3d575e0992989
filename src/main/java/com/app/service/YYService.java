package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's main service (AppConfig.service): runs YYServiceMain, which handles the music
 * downloads and the pushed messages, and hands it every command it is started with.
 */
public class YYService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        YYServiceMain.instance().initService(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            YYServiceMain.instance().onStartCommand(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        YYServiceMain.instance().onDestroyService();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
