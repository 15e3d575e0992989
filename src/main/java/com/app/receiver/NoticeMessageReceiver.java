/*
 * Reacts to two broadcasts: connectivity changes, which go to DisplayUtil.onNetworkChanged, and
 * the app's own notification action. For a notification it reads a NotificationForm from the
 * "param" extra and then takes one of three paths. It relaunches the app when no current activity
 * is recorded, brings an existing task forward when the form carries no URL, and otherwise opens
 * the URL through AppUtils. The NotifyManager built for the call then has cancelAll run on it.
 */
package com.app.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.controller.ManagerLocator;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.utils.AppUtils;
import com.app.util.DisplayUtil;
import com.app.util.LogUtil;
import com.app.widget.NotifyManager;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class NoticeMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i("jdoe","NoticeMessageReceiver:"+intent.toString());
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

            DisplayUtil.onNetworkChanged(context);

        } else if(intent.getAction().equals(context.getPackageName() + ".action.notification")){
            handleNoticeIntent(context,intent);
        }
    }

    /**
     * The NotifyManager is built from the app config's count and icon resource; its cancelAll runs
     * on both paths, whether or not a usable form arrived.
     */
    private void handleNoticeIntent(Context context, Intent intent){
        NotifyManager notify = new NotifyManager(
                context,
                RuntimeData.getInstance().getAppConfig().notificationCount,
                RuntimeData.getInstance().getAppConfig().iconResourceId);
        NotificationForm data = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            Serializable formData = bundle.getSerializable("param");
            if (formData != null){
                try {
                    // A Serializable of another type fails the cast here; data stays null and only
                    // the log line below runs.
                    data = ((NotificationForm) formData);
                }catch (Exception e){
                    data = null;
                }
            }
        }
        if (data!=null){
            openNotification(context,data.getType(),data);
        }else{
            LogUtil.d("XX","pushAction:form==null");
        }
        notify.cancelAll();
    }


    /**
     * 打开通知
     */
    protected void openNotification(Context context, int type, NotificationForm params) {
        LogUtil.e("XX", "NotificationReceiver: " + params.getClient_url());

        // No recorded activity is taken to mean the app's activities are gone. The launch intent
        // restarts the app, and the URL is not opened on this path.
        if (RuntimeData.getInstance().getCurrentActivity() == null) {
            LogUtil.w("XX","NotificationReceiver:APP已被回收");
            Intent intentStartApp = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            if (intentStartApp == null) {
                LogUtil.d("XX", "APP not found!");
            }else {
                context.startActivity(intentStartApp);
            }
        } else {
            if (TextUtils.isEmpty(params.getClient_url())) {//如果地址为空，则把应用调到前台
                bringAppToFront(context);
            } else {
                AppUtils.openUrl(params.getClient_url());
            }
        }

    }

    /**
     * 打开APP
     */
    private static void bringAppToFront(Context context) {
        // Scans up to 100 running tasks and acts on the first one whose top activity belongs to
        // this package. From API 11 that task is moved to the front; below that its top activity
        // class is restarted with NEW_TASK and SINGLE_TOP.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);

        boolean bFind = false;
        ActivityManager.RunningTaskInfo runningTaskInfo;

        Iterator<ActivityManager.RunningTaskInfo> itr = tasks.iterator();
        while (itr.hasNext()) {
            runningTaskInfo = itr.next();

            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                bFind = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    am.moveTaskToFront(runningTaskInfo.id, 0);
                } else {
                    try {
                        // The top activity class is looked up by name. If it is not found, the
                        // exception is only printed, and since bFind is already true no fallback
                        // launch happens.
                        Intent RunningActivity = new Intent(context, Class.forName(runningTaskInfo.topActivity.getClassName()));
                        RunningActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(RunningActivity);
                    } catch (ClassNotFoundException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            }
        }

        // No task of this package was found, so the configured start activity is launched as a
        // MAIN/LAUNCHER entry. NEW_TASK is required because a receiver's context is not an
        // Activity.
        if (!bFind) {
            Intent intent = new Intent(context, ManagerLocator.getAppCore().getAppConfig().startActivity);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            context.startActivity(intent);
        }
    }
}
