// Stand-in for Firebase Cloud Messaging 17.x (support-library era, not served): com.google.firebase.messaging.FirebaseMessagingService.
// No Firebase connection exists here: a message or token reaches the service only when a test
// hands one in through these methods.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onNewToken(String token) {
    }
}
