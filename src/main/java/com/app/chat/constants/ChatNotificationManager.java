/*
 * Shows a single status-bar notice for incoming chat messages and rings or vibrates for them. init
 * must run first: it keeps the application context, gets the notification service and, on Android
 * O and later, creates the high-importance channel. Until then onNewMessage does nothing. Each
 * accepted message adds its sender and itself to running totals. On Android M and later these
 * totals start again once the notice has left the status bar. The notice is then rebuilt from the
 * provider's texts or app defaults and replaces the last one under the same id. Last, ring applies
 * the two-second throttle and the ringer mode.
 */
package com.app.chat.constants;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.app.hx.config.ChatSettings;
import com.app.util.LogUtil;
import com.hyphenate.chat.EMMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * The status-bar notice of new chat messages: one notice for all unread messages, its texts and
 * the screen it opens given by the NotificationProvider; sound and vibration as the chat filter
 * allows (at most one ring every two seconds).
 */
public class ChatNotificationManager {

    /**
     * Supplies the texts, icon and tap target for each message. An empty string, a zero icon or a
     * null intent falls back to the app name, the sender, the app icon and the app's launch
     * intent.
     */
    public interface NotificationProvider {
        String getTitle(EMMessage message);

        String getDisplayText(EMMessage message);

        /**
         * fromUsersNum and messageNum are the distinct senders and the messages counted since the
         * totals last restarted.
         */
        String getSummaryText(EMMessage message, int fromUsersNum, int messageNum);

        int getIconRes(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    private static final String TAG = "ChatNotificationManager";
    private static final String CHANNEL_ID = "chat_message";
    /**
     * One id for every notice, so each new notice replaces the previous one; it is also the
     * PendingIntent request code.
     */
    private static final int NOTIFY_ID = 0x155;
    /**
     * In milliseconds; ring attempts closer together than this are skipped.
     */
    private static final long RING_INTERVAL = 2000;

    private Context context;
    private NotificationManager notificationManager;
    private NotificationProvider provider;
    private final Set<String> fromUsers = new HashSet<String>();
    private int messageCount;
    /**
     * Time of the last ring attempt. It is set before the silent-mode check, so a silenced attempt
     * still starts a new interval.
     */
    private long lastRingTime;

    public void init(Context context) {
        this.context = context.getApplicationContext();
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no notification service no channel is made, and showNotification returns early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public void setNotificationProvider(NotificationProvider provider) {
        this.provider = provider;
    }

    /**
     * A message arrived: notice it as far as the chat filter allows.
     */
    public synchronized void onNewMessage(EMMessage message) {
        if (context == null || message == null) {
            return;
        }
        ChatSettings.ChatFilter filter = ChatSettings.getInstance().getChatFilter();
        // A null filter lets every message through. A disabled filter, or one refusing this
        // message, drops it with no notice, no count and no ring.
        if (filter != null && (!filter.isEnabled() || !filter.isNotifyAllowed(message))) {
            return;
        }
        // Before M the active notices cannot be listed, so the totals there only grow. Example: A
        // sends two messages, the notice is dismissed, then B sends one; the totals restart at 1
        // sender, 1 message instead of 2 and 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && notificationManager != null && !isNoticeShown()) {
            fromUsers.clear();
            messageCount = 0;
        }
        // The set ignores repeats: three messages from one user give 1 sender and 3 messages.
        fromUsers.add(message.getFrom());
        messageCount++;
        showNotification(message);
        ring(message, filter);
    }

    private boolean isNoticeShown() {
        // Matches on the id alone, ignoring any tag.
        for (StatusBarNotification sbn : notificationManager.getActiveNotifications()) {
            if (sbn.getId() == NOTIFY_ID) {
                return true;
            }
        }
        return false;
    }

    private void showNotification(EMMessage message) {
        if (notificationManager == null) {
            return;
        }
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        String title = appName;
        String text = message.getFrom();
        int icon = context.getApplicationInfo().icon;
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (provider != null) {
            // Each provider getter whose value is taken is called twice, once to test it and once
            // to use it.
            if (!TextUtils.isEmpty(provider.getTitle(message))) {
                title = provider.getTitle(message);
            }
            if (!TextUtils.isEmpty(provider.getDisplayText(message))) {
                text = provider.getDisplayText(message);
            }
            // A non-empty summary takes the place of the display text.
            String summary = provider.getSummaryText(message, fromUsers.size(), messageCount);
            if (!TextUtils.isEmpty(summary)) {
                text = summary;
            }
            if (provider.getIconRes(message) != 0) {
                icon = provider.getIconRes(message);
            }
            Intent launch = provider.getLaunchIntent(message);
            if (launch != null) {
                intent = launch;
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        if (intent != null) {
            // Needed because the activity is started from the application context rather than from
            // an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Android 12 and later require a PendingIntent to declare its mutability.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, NOTIFY_ID, intent, flags));
        }
        Notification notification = builder.build();
        notificationManager.notify(NOTIFY_ID, notification);
    }

    private void ring(EMMessage message, ChatSettings.ChatFilter filter) {
        long now = System.currentTimeMillis();
        // Example: attempts at 1000 ms and 2500 ms; the second is 1500 ms later, under 2000, so it
        // is skipped. lastRingTime stays 1000, so an attempt at 3100 ms rings.
        if (now - lastRingTime < RING_INTERVAL) {
            return;
        }
        lastRingTime = now;
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Silent mode blocks both vibration and sound. Vibrate mode still lets the vibration
        // through, but not the sound, which needs normal mode.
        if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        if (filter == null || filter.isVibrateAllowed(message)) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null && vibrator.hasVibrator()) {
                // No delay, buzz 180 ms, pause 80 ms, buzz 120 ms; -1 plays the pattern once.
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
        }
        if ((filter == null || filter.isSoundAllowed(message))
                && (audio == null || audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL)) {
            try {
                android.media.Ringtone ringtone = RingtoneManager.getRingtone(context,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                if (ringtone != null) {
                    ringtone.play();
                }
            } catch (RuntimeException e) {
                LogUtil.warn(TAG, e.toString());
            }
        }
    }
}
