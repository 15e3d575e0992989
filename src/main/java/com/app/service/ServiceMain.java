package com.app.service;

import android.content.Context;
import android.content.Intent;

import com.app.msg.MessageListener;

/**
 * The work of the app's main service, kept apart from the android Service (YYService) that
 * hosts it: set up once, then told each command the service gets and each pushed message.
 */
public abstract class ServiceMain implements MessageListener<byte[]> {

    /** "type" of the command CoreActivity sends when the app goes to or comes from the background. */
    public static final int TYPE_BACKGROUND = 1;

    /**
     * Called once from the hosting service's onCreate, before any command arrives.
     */
    protected abstract void initService(Context context);

    /**
     * A background/foreground notice (type 1) goes to aroundChange; subclasses handle their own
     * types after calling this.
     */
    public void onStartCommand(Intent intent) {
        // The default is -1 when the extra is missing, so such intents do nothing here.
        if (intent.getIntExtra("type", -1) == TYPE_BACKGROUND) {
            aroundChange(intent);
        }
    }

    /**
     * The app went to the background or came back ("back" extra).
     */
    protected abstract void aroundChange(Intent intent);

    /**
     * Called from the hosting service's onDestroy, before the websocket and push queue stop.
     */
    protected abstract void onDestroyService();
}
