package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.msg.PushMsgManager;
import com.app.websocket.WSManager;

/**
 * The app's main service (AppConfig.service): runs YYServiceMain, which handles the music
 * downloads and the pushed messages, and hands it every command it is started with. It starts
 * the message channels: the push queue (PushMsgManager) and the websocket (WSManager, which
 * connects once a user is logged in).
 */
public class YYService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Start order: first the service main, then the push queue, then the websocket.
        YYServiceMain.instance().initService(getApplicationContext());
        PushMsgManager.getInstance().onStart();
        WSManager.instance().init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; such an intent is not forwarded.
        if (intent != null) {
            YYServiceMain.instance().onStartCommand(intent);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // The service main is torn down first, then the channels in the reverse of their start
        // order.
        YYServiceMain.instance().onDestroyService();
        WSManager.instance().disConnect();
        PushMsgManager.getInstance().onStop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
