// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMClient.
// The real SDK talks to the chat server through native code; here the "server" is this process:
// a user logs in with the name it is given, and every message, conversation, group and black list
// is kept in memory and handed to the listeners registered in this process.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String TAG = "EMClient";
    private static EMClient instance;

    private Context context;
    private EMOptions options = new EMOptions();
    private boolean debugMode;
    private String currentUser;
    private boolean loggedIn;
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager(this);
    private final EMContactManager contactManager = new EMContactManager(this);
    private final EMGroupManager groupManager = new EMGroupManager(this);
    private Handler mainHandler;

    public static synchronized EMClient getInstance() {
        if (instance == null) {
            instance = new EMClient();
        }
        return instance;
    }

    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (options != null) {
            this.options = options;
        }
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        EMLog.debugMode = debugMode;
    }

    public EMOptions getOptions() {
        return options;
    }

    /** Logs the given user in; only an empty name or password is refused. */
    public void login(String username, String password, EMCallBack callback) {
        // Any non-empty name and password log in here; the SDK checks the account on the server
        // and fails on a wrong password.
        if (TextUtils.isEmpty(username)) {
            if (callback != null) {
                callback.onError(EMError.INVALID_USER_NAME, "username is empty");
            }
            return;
        }
        if (TextUtils.isEmpty(password)) {
            if (callback != null) {
                callback.onError(EMError.INVALID_PASSWORD, "password is empty");
            }
            return;
        }
        synchronized (this) {
            currentUser = username;
            loggedIn = true;
        }
        EMLog.d(TAG, "login: " + username);
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        // unbindToken is ignored here; the SDK unbinds the device's push token when it is true.
        synchronized (this) {
            loggedIn = false;
            currentUser = null;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public int logout(boolean unbindToken) {
        logout(unbindToken, null);
        return EMError.EM_NO_ERROR;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return loggedIn;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /** Where attachments of this process live. */
    public File getStorageRoot() {
        File root = context != null ? new File(context.getFilesDir(), "hyphenate")
                : new File(System.getProperty("java.io.tmpdir"), "hyphenate");
        root.mkdirs();
        return root;
    }

    /** Runs a delivery the way the SDK does: later, not inside the caller's own call. */
    synchronized void post(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
