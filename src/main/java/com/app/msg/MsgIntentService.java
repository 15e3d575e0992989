/*
 * Receives callbacks from the push SDK's GTIntentService and turns the useful ones into
 * PushMsgManager calls: a non-empty client id goes to updateCid, and the raw bytes of a
 * transmitted message go to enqueueRaw. Command results are routed by action code to two handlers
 * that only log a readable summary, and the notification arrival and click callbacks only log
 * their fields. isServiceRunning is a standalone static helper that checks the running-service
 * list for a class name.
 */
package com.app.msg;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.app.util.LogUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.util.List;

public class MsgIntentService extends GTIntentService {
    private final static String TAG = "MsgIntentService";
    private boolean enabled = false;

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {
        LogUtil.e(TAG, "onReceiveCommandResult -> ");
    }

    /**
     * Asks ActivityManager for at most 100 running services and compares each service component's
     * class name with className exactly; returns false on an empty list or when no entry matches,
     * so a service outside those 100 reads as not running.
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        LogUtil.e(TAG, " -------> " + clientid);
        // Empty ids are only logged; non-empty ones go to updateCid with a fixed channel label,
        // the same call MsgReceiver makes for its client-id action.
        if (!TextUtils.isEmpty(clientid)) {
            PushMsgManager.getInstance().updateCid(clientid, "getui");
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // The payload is decoded with the platform default charset only for logging; enqueueRaw
        // receives the original byte array, and a null payload is logged as null and skipped.
        String data = payload != null ? new String(payload) : null;
        LogUtil.log("tester", "推送内容:" + data);
        LogUtil.e(TAG, " -------> " + "推送内容" + data);
        if (payload != null) {
            PushMsgManager.getInstance().enqueueRaw(payload);
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtil.e(TAG, "onNotificationMessageArrived -> " + "appid = " + gtNotificationMessage.getAppid() + "\ntaskid = " + gtNotificationMessage.getTaskId() + "\nmessageid = " + gtNotificationMessage.getMessageId() + "\npkg = "
                + gtNotificationMessage.getPkgName() + "\ncid = " + gtNotificationMessage.getClientId() + "\ntitle = " + gtNotificationMessage.getTitle() + "\ncontent = " + gtNotificationMessage.getContent());

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
        LogUtil.e(TAG, "onNotificationMessageClicked -> " + "appid = " + gtNotificationMessage.getAppid() + "\ntaskid = " + gtNotificationMessage.getTaskId() + "\nmessageid = " + gtNotificationMessage.getMessageId() + "\npkg = "
                + gtNotificationMessage.getPkgName() + "\ncid = " + gtNotificationMessage.getClientId() + "\ntitle = " + gtNotificationMessage.getTitle() + "\ncontent = " + gtNotificationMessage.getContent());

    }

    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        LogUtil.e(TAG, "onReceiveCommandResult -> " + gtCmdMessage);
        int action = gtCmdMessage.getAction();
        // The message is cast to the subtype that matches its action code before being handled;
        // any other action code is only logged above.
        if (action == 10009) {
            // 设置标签的反馈
            handleSetTagResult((SetTagCmdMessage) gtCmdMessage);
        } else if (action == 10006) {
            // 第三方通道推送的回执信息
            handleFeedbackResult((FeedbackCmdMessage) gtCmdMessage);
        }
    }

    /**
     * handle set tag result
     */
    private void handleSetTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
        String msg = "设置标签失败, 未知异常";
        // The code string is parsed to an int and mapped to a log text; the initial text covers
        // any code outside the listed cases, and 20005 maps to that same text.
        switch (Integer.valueOf(code)) {
            case 0:
                msg = "设置标签成功";
                break;

            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                msg = "设置标签失败, 标签重复";
                break;

            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                msg = "设置标签失败, 未知异常";
                break;

            case 20006:
                msg = "设置标签失败, tag 为空";
                break;

            case 20008:
                msg = "还未登陆成功";
                break;

            case 20009:
                msg = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                msg = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        // Only logs the outcome; nothing else is told whether setting the tag succeeded.
        LogUtil.e(TAG, "settag result sn = " + sn + ", code = " + code + ", text = "
                + msg);
    }

    /**
     * handle feedback result
     */
    private void handleFeedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        // The receipt fields are gathered only to be logged on one line.
        LogUtil.e(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    private void buildMessage(String obj, int what) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
    }

}
