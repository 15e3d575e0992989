/*
 * A broadcast receiver that adds nothing of its own and passes each broadcast to the
 * NoticeMessageReceiver handling.
 */
package com.talvovan.voice.receiver;

import android.content.Context;
import android.content.Intent;

import com.app.receiver.NoticeMessageReceiver;

public class LiveReceiver extends NoticeMessageReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

}
