/*
 * Keeps the FloatWindow singleton in step with the service's life. onCreate initializes it with
 * the application, each start command shows it with the "data" UserForm's avatar URL and room id
 * plus the current activity's class, and onDestroy hides it.
 */
package com.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.app.form.UserForm;
import com.app.model.RuntimeData;
import com.app.widget.FloatWindow;

public class FloatWindowService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FloatWindow.getInstance().init(getApplication());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped. Otherwise the "data" extra and RuntimeData's current activity
        // must both be non-null, since fields and getClass are read from them.
        if (intent != null){
            UserForm user = (UserForm)intent.getSerializableExtra("data");
            FloatWindow.getInstance().show(user.avatar_url,
                    user.room_id,
                    RuntimeData.getInstance().getCurrentActivity().getClass());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        FloatWindow.getInstance().hide();
    }
}
