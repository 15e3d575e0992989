// Stand-in for the Getui push SDK (com.getui:sdk, vendor repository only, native): com.igexin.sdk.PushManager.
// It records what the app registers; once the intent service is registered it reports the service
// pid, a client id for this installation and the online state to it, as the SDK does. Pushes
// reach the app only when a test hands one in through deliverMessage.
package com.igexin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {
    private static PushManager instance;

    private Class<?> userPushService;
    private Class<?> intentServiceClass;
    private GTIntentService intentService;
    private String clientId;
    private boolean turnedOn;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public synchronized void initialize(Context context, Class<?> userPushService) {
        this.userPushService = userPushService;
        this.turnedOn = true;
        if (clientId == null) {
            // This id is random and kept only in memory, so each process start gets a new one; the
            // Getui SDK gets its client id from its server.
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public synchronized void registerPushIntentService(final Context context, Class<?> serviceClass) {
        this.intentServiceClass = serviceClass;
        this.intentService = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GTIntentService service = service();
                if (service != null && turnedOn) {
                    service.onReceiveServicePid(context, Process.myPid());
                    service.onReceiveClientId(context, clientId);
                    service.onReceiveOnlineState(context, true);
                }
            }
        });
    }

    public synchronized void stopService(Context context) {
        turnedOn = false;
    }

    public synchronized String getClientid(Context context) {
        return clientId;
    }

    private synchronized GTIntentService service() {
        if (intentService == null && intentServiceClass != null) {
            try {
                intentService = (GTIntentService) intentServiceClass.newInstance();
            } catch (Exception e) {
                return null;
            }
        }
        return intentService;
    }

    /** Hands a pass-through push to the registered service; false when none is registered or push is off. */
    public boolean deliverMessage(Context context, GTTransmitMessage message) {
        GTIntentService service = service();
        if (service == null || !turnedOn) {
            return false;
        }
        if (message.getClientId() == null) {
            message.setClientId(clientId);
        }
        service.onReceiveMessageData(context, message);
        return true;
    }
}
