/*
 * A broadcast receiver that ignores the intent's contents and, for any broadcast it gets, sends
 * the connectivity-change action string as an event through the core controller.
 */
package com.talvovan.voice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.controller.ControllerProvider;

public class NetBrodCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ControllerProvider.getCoreController().sendEvent("android.net.conn.CONNECTIVITY_CHANGE");
    }

}
