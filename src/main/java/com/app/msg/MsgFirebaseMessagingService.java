/*
 * Firebase messaging service whose only effect beyond logging is storing a newly issued push token
 * in RuntimeData.
 */
package com.app.msg;

import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MsgFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        LogUtil.e(TAG, "onMessageSent " + s);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogUtil.e(TAG, "Token: " + s);
        // An empty token is only logged, leaving any token already in RuntimeData untouched.
        if (!TextUtils.isEmpty(s)) {
            RuntimeData.getInstance().setGoogleToken(s);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogUtil.e(TAG, "onDeletedMessages");
    }
}
