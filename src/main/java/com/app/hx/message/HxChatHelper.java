/*
 * Sets up the Hyphenate (HuanXin) chat client for the app process. init goes ahead only in the
 * process named after the package, and only once. It initializes the SDK with fixed options,
 * creates the notification manager and a filter that allows everything, then registers connection,
 * contact and message listeners. Incoming ordinary and command messages become notifications
 * unless chat settings are muted. A disconnect caused by a login on another device finishes the
 * current activity and exits the app. Login and logout go straight to the SDK, and logout clears
 * the contact-listener flag so the listener can be added again.
 */
package com.app.hx.message;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.form.MessageChatForm;
import com.app.hx.R;
import com.app.hx.config.ChatActivities;
import com.app.hx.config.ChatSettings;
import com.app.chat.constants.ChatNotificationManager;
import com.app.hx.messaging.MessageUtils;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GroupChatB;
import com.app.util.LogUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.util.EMLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HxChatHelper {


    /**
     * Set once init has finished the SDK setup; a later init call still updates ChatActivities and
     * then returns early.
     */
    private boolean initialized = false;
    private static HxChatHelper instance;
    /**
     * The static context keeps the first context ever passed in; later calls to init do not
     * replace it.
     */
    private static Context context;
    /**
     * Assigned in init before registerListeners runs, which the message listener relies on when it
     * calls isMuted.
     */
    private ChatSettings chatSettings;
    protected EMMessageListener messageListener = null;
    /**
     * The no-argument Handler binds to the current thread's Looper, so the first getInstance call
     * must happen on a thread that has one, such as the main thread.
     */
    protected Handler handler = new Handler();

    private ChatNotificationManager notificationManager = null;
    /**
     * Null until init has run to its end.
     */
    private LocalBroadcastManager broadcastManager;
    private HxChatHelper() {
        // hide the default constructor
    }

    /**
     * Returns the ChatSettings singleton rather than the field, so it works before init has
     * assigned chatSettings.
     */
    public ChatSettings getChatSettings() {
        return ChatSettings.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls create only one helper.
     */
    public static synchronized HxChatHelper getInstance() {
        if (instance == null) {
            instance = new HxChatHelper();
        }
        return instance;
    }

    /**
     * this function will initialize the HuanXin SDK
     *
     * @param context
     * @param options
     */
    public void init(Context context, HashMap<String, Object> options) {
        if (HxChatHelper.context == null) {
            HxChatHelper.context = context;
        }
        // Runs on every call, even when the process check or the initialized flag below makes init
        // return early.
        ChatActivities.getInstance().init(options);

        // The pid finds this process in the running-process list so its name can be compared with
        // the package name.
        int pid = android.os.Process.myPid();
        String processAppName = getProcessName(pid);
        // if there is application has remote service, application:onCreate() maybe called twice
        // this check is to make sure SDK will initialized only once
        // return if process name is not application's name since the package name is the default process name
        if (processAppName == null || !processAppName.equalsIgnoreCase(HxChatHelper.context.getPackageName())) {

            LogUtil.d("ECApplication", "error........");
            return;
        }
        if (initialized) {
            LogUtil.d("ECApplication", "isInit...error........");
            return;
        }

        // EMClient is initialized first because the listener registration below adds listeners
        // through its chat and contact managers.
        EMClient.getInstance().init(HxChatHelper.context, buildOptions());
        chatSettings = ChatSettings.getInstance();
        initNotifications();
        initMessageFilter();
        // SDK debug logging follows the app's LogUtil.debug flag.
        EMClient.getInstance().setDebugMode(LogUtil.debug);
        initialized = true;
        registerListeners();
        broadcastManager = LocalBroadcastManager.getInstance(HxChatHelper.context);
    }

    private EMOptions buildOptions() {
        EMOptions options = new EMOptions();
        // set if accept the invitation automatically
        options.setAcceptInvitationAlways(false);
        // set if you need read ack
        options.setRequireAck(true);
        // set if you need delivery ack
        options.setRequireDeliveryAck(false);

        // With auto-login on, the SDK can restore the previous session when it initializes,
        // without a call to login.
        options.setAutoLogin(true);

        return options;
    }

    /**
     * Creates the manager lazily, because message callbacks may arrive before init has created
     * it.
     */
    public ChatNotificationManager getNotificationManager() {
        initNotifications();
        return notificationManager;
    }

    /**
     * Builds the manager only once; it receives the static context, which stays null until init
     * has stored one.
     */
    private void initNotifications() {
        if (notificationManager == null) {
            notificationManager = new ChatNotificationManager();
            notificationManager.init(context);
            // The provider supplies real values only for the display text and the launch intent;
            // for title and summary it returns null, and for the icon resource it returns 0.
            notificationManager.setNotificationProvider(new ChatNotificationManager.NotificationProvider() {


                @Override
                public String getTitle(EMMessage message) {
                    return null;
                }

                @Override
                public String getDisplayText(EMMessage message) {
                    // For text messages, each bracketed token of two or three characters is
                    // replaced with the chat_message_emoji string: "Hi [ok]" is changed, "Hi
                    // [smile]" is not.
                    String messageText = MessageUtils.getMessageDigest(message, context);
                    if (message.getType() == EMMessage.Type.TXT) {
                        messageText = messageText.replaceAll("\\[.{2,3}\\]", context.getString(R.string.chat_message_emoji));
                    }
                    String from = "";
                    // If either attribute read throws, the exception is logged and from stays
                    // empty.
                    try {
                        message.getStringAttribute("chat_from_avatar");
                        from = message.getStringAttribute("chat_from_nick_name");
                    } catch (Exception e) {
                        LogUtil.log("sz", e.toString());
                    }
                    // Example: nickname "Nick" and text "hi" give "Nick: hi"; with no nickname the
                    // sender id is used, as in "u123: hi".
                    if (!TextUtils.isEmpty(from))
                        return from + ": " + messageText;
                    else
                        return message.getFrom() + ": " + messageText;
                }

                @Override
                public String getSummaryText(EMMessage message, int fromUsersNum, int messageNum) {
                    return null;
                }

                @Override
                public int getIconRes(EMMessage message) {
                    return 0;
                }

                @Override
                public Intent getLaunchIntent(EMMessage message) {
                    // Admin messages open the system chat. Messages with a positive
                    // extra_group_chat_id open the group chat, carrying a GroupChatB built from
                    // that id, the conversation id and the group name. Any other message opens the
                    // one-to-one chat.
                    MessageChatForm messageChatForm = new MessageChatForm();
                    Intent intent;
                    if (MessageUtils.isAdminMessage(message)) {
                        intent = new Intent(context, ChatActivities.systemChatActivity);
                    } else if (message.getIntAttribute("extra_group_chat_id", -1) > 0) {
                        intent = new Intent(context, ChatActivities.groupChatActivity);
                        GroupChatB groupChatB = new GroupChatB();
                        groupChatB.setId(message.getIntAttribute("extra_group_chat_id", 0));
                        groupChatB.setGroup_id(message.conversationId());
                        groupChatB.setName(message.getStringAttribute("extra_group_name", ""));
                        messageChatForm.setGroupChat(groupChatB);
                    } else {
                        intent = new Intent(context, ChatActivities.chatActivity);
                    }
                    message.getChatType();
                    String from = "";
                    String from_avatar = "";
                    // If only the nickname read throws, the avatar already read is kept; if the
                    // avatar read throws, both stay empty.
                    try {
                        from_avatar = message.getStringAttribute("chat_from_avatar");
                        from = message.getStringAttribute("chat_from_nick_name");
                    } catch (Exception e) {
                        LogUtil.log("sz", e.toString());
                    }
                    // The sender id is used as the target even for group messages.
                    messageChatForm.toUserId = message.getFrom();
                    messageChatForm.toUserAvatar = from_avatar;
                    messageChatForm.toNickName = from;

                    Bundle bundle = new Bundle();
                    // The form travels as a Serializable extra under the key "param".
                    bundle.putSerializable("param", messageChatForm);
                    intent.putExtras(bundle);
                    return intent;
                }
            });
        }
    }

    protected void initMessageFilter() {
        // Every check returns true, so this filter never blocks notification, sound or vibration;
        // muting is handled by chatSettings.isMuted in the message listener.
        ChatSettings.getInstance().setChatFilter(new ChatSettings.ChatFilter() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean isNotifyAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isSoundAllowed(EMMessage message) {
                return true;
            }

            @Override
            public boolean isVibrateAllowed(EMMessage message) {
                return true;
            }
        });
    }

    /**
     * Returns null when no running process has the given pid, and init then aborts. Without a
     * process list (the system may give none) the name is this process's own.
     */
    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            // On API 28 and later the framework gives this process's name directly; below that,
            // null is returned and init stops.
            return android.os.Build.VERSION.SDK_INT >= 28 ? android.app.Application.getProcessName() : null;
        }
        Iterator<RunningAppProcessInfo> i = l.iterator();
        // A linear scan; the first entry whose pid matches supplies the name.
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            try {
                if (info.pid == pid) {
                    return info.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    protected void registerListeners() {
        // Only the disconnect path acts; onConnected just logs.
        connectionListener = new EMConnectionListener() {

            @Override
            public void onDisconnected(final int errorCode) {
                EMLog.d(XX, "onDisconnect" + errorCode);
                // With no current activity there is nothing to post to the UI thread, so the
                // disconnect is dropped, even one caused by a login on another device.
                if (RuntimeData.getInstance().getCurrentActivity() == null) {
                    return;
                }
                // The runnable reads the current activity again when it runs, because it may have
                // changed or become null after posting.
                RuntimeData.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes other than the two checked here fall through with no action.
                        if (errorCode == EMError.USER_REMOVED) {
                            // nothing is done when the account has been removed
                        } else if (errorCode == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                            // logged in on another device: close the current page and exit
                            if (RuntimeData.getInstance().getCurrentActivity() != null)
                                RuntimeData.getInstance().getCurrentActivity().finish();
                            ControllerProvider.getCoreController().appExit();
                        }
                    }
                });
            }

            @Override
            public void onConnected() {
                EMLog.d(XX, "onConnected");
            }
        };
        // The connection listener is added first; the contact listener is added only while
        // contactListenerAdded is false.
        EMClient.getInstance().addConnectionListener(connectionListener);
        registerContactListener();
        registerMessageListener();
    }

    protected void registerMessageListener() {
        // Read, delivery and recall events are ignored, and changes are only logged.
        messageListener = new EMMessageListener() {

            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                for (EMMessage message : messages) {
                    LogUtil.log(XX, "环杏:HXHelper:onMessageReceived:" + message.toString());
                    if (!chatSettings.isMuted()) {
                        // Uses the lazy getter rather than the field, so a manager exists even if
                        // none was created yet.
                        getNotificationManager().onNewMessage(message);
                    }
                }
            }

            @Override
            public void onCmdMessageReceived(List<EMMessage> messages) {
                LogUtil.log(XX, "环杏:receive command message");
                for (EMMessage message : messages) {
                    // Command messages go through the same notification path as ordinary ones.
                    if (!chatSettings.isMuted()) {
                        getNotificationManager().onNewMessage(message);
                    }
                }

            }

            @Override
            public void onMessageRead(List<EMMessage> messages) {
            }

            @Override
            public void onMessageDelivered(List<EMMessage> message) {
            }

            @Override
            public void onMessageRecalled(List<EMMessage> list) {

            }

            @Override
            public void onMessageChanged(EMMessage message, Object change) {
                LogUtil.log(XX, "change:");
                LogUtil.log(XX, "change:" + change);
            }
        };

        // Each call adds a new listener to the SDK; the field keeps only the latest one.
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    public void registerContactListener(){
        // The flag stops setContactListener from being called again until logout resets it.
        if (!contactListenerAdded) {
            EMClient.getInstance().contactManager().setContactListener(new HxContactListener());
            contactListenerAdded = true;
        }
    }

    public void logout() {
        // Passes unbind=true to the SDK logout and discards success, progress and error results.
        logoutWithCallback(true, new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * Called after both logout outcomes, so the contact listener can be registered again whether
     * logout succeeded or failed.
     */
    synchronized void resetContactFlag() {
        contactListenerAdded = false;
    }

    /**
     * Logs under tag XX with a fixed prefix; the context argument is not used.
     */
    void logInfo(String s, Context context) {
        LogUtil.e(XX, "环杏:" + s);
    }


    /**
     * Log tag shared by every listener in this class.
     */
    protected static final String XX = "XX";
    EMConnectionListener connectionListener;
    /**
     * Guards registerContactListener; false until the first registration and cleared again by
     * resetContactFlag.
     */
    private boolean contactListenerAdded;


    /**
     * Delegates to the SDK; the result arrives through callBack.
     */
    public void login(final String username, final String password, EMCallBack callBack) {
        EMClient.getInstance().login(username, password, callBack);
    }


    public void logoutWithCallback(boolean unbind, final EMCallBack callback) {
        // Wraps the caller's callback so the contact flag is reset on both success and error
        // before forwarding; a null callback is allowed.
        EMClient.getInstance().logout(unbind, new EMCallBack() {
            @Override
            public void onSuccess() {
                resetContactFlag();
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String message) {
                resetContactFlag();
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    public void logoutStub(boolean unbind, final Object callback) {
    }

    /**
     * Only logs contact events with the username, plus the reason for invitations; no state
     * changes.
     */
    public class HxContactListener implements EMContactListener {
        @Override
        public void onContactInvited(String username, String reason) {
            //收到好友邀请
            LogUtil.log(XX, "环杏:收到好友邀请: " + username + ",reason:" + reason);
        }

        @Override
        public void onFriendRequestAccepted(String username) {
            //好友请求被同意
            LogUtil.log(XX, "环杏:好友请求被同意: " + username);
        }

        @Override
        public void onFriendRequestDeclined(String username) {
            //好友请求被拒绝
            LogUtil.log(XX, "环杏:好友请求被拒绝: " + username);
        }

        @Override
        public void onContactDeleted(final String username) {
            //被删除时回调此方法
            LogUtil.log(XX, "环杏:被删除时回调此方法: " + username);

        }


        @Override
        public void onContactAdded(String username) {
            //增加了联系人时回调此方法
            LogUtil.log(XX, "环杏:增加了联系人时回调此方法: " + username);
        }
    }
}
