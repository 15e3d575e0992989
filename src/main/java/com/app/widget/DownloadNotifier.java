/*
 * Shows one status-bar notification per download and updates it as the download progresses.
 * showDownloadNotification builds the Notification and its custom RemoteViews the first time an id
 * is seen and caches it in downloadNotifications under the download id. On every call it passes
 * that Notification to updateDownloadProgress, which rewrites texts and progress bar for the
 * current status and reposts under the same id. The cache lets later calls update one notification
 * instead of stacking new ones; cancelDownloadNotification and cancelAll remove entries from the
 * status bar and the cache together.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.core.R;
import com.app.download.DownloadInfo;
import com.app.util.DisplayUtil;
import com.app.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;

public class DownloadNotifier {
    public final int baseId = 10000;
    private Context context;
    private NotificationManager notificationManager;
    private HashMap<Integer, Notification> downloadNotifications = null;
    private HashMap<Integer, Notification> pushNotifications = null;
    private int idLimit = 0;//max number of notifications
    private int iconResId = -1;//icon of notifications
    private int initialValue = -1;//default picture of avatar
    private int nextId = baseId;//next notification id
    private Vibrator vibrator = null;
    long[] vibratePattern = new long[]{100, 300};

    public DownloadNotifier(Context ctx, int idLimit, int iconResId) {
        // The application context is kept so the notifier does not hold on to the Activity or
        // Service that created it.
        this.context = ctx.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.idLimit = idLimit;
        this.iconResId = iconResId;
        this.initialValue = ManagerLocator.getAppCore().getSystemConfig().notificationImg;
        // A failure to get the vibrator service leaves vibrator null instead of failing
        // construction.
        try {
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
            vibrator = null;
        }
    }

    /**
     * Get next id to use for notification.
     */
    private int nextNotificationId() {
        if (pushNotifications == null) {
            pushNotifications = new HashMap<Integer, Notification>();
        }

        // Ids wrap within baseId+1 to baseId+idLimit: with idLimit 3 they run 10001, 10002, 10003,
        // then the counter resets to 10000 and yields 10001 again. An idLimit of 0 or less never
        // wraps.
        if (idLimit > 0 && nextId >= baseId + idLimit) {
            nextId = baseId;
        }

        nextId++;
        LogUtil.d("push", "id" + nextId);

        return nextId;
    }

    /**
     * cancel all of notification
     */
    public void cancelAll() {
        // The map exists only after a download notification was shown or cancelled; before that
        // there is nothing to cancel.
        if (downloadNotifications != null) {
            Iterator<Integer> iterator = this.downloadNotifications.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                notificationManager.cancel(key);
            }
            this.downloadNotifications.clear();
        }
    }

    /**
     * Display a download notification
     */
    public void showDownloadNotification(DownloadInfo downloadInfo) {
        initDownloadMap();
        // Keyed by download id, so the same Notification and RemoteViews are reused across
        // progress updates.
        Notification notification = downloadNotifications.get(downloadInfo.getId());
        if (notification == null) {
            notification = new Notification();
            // An icon resource of -1 selects the platform download icon, both for the status-bar
            // icon and for the image in the layout.
            if (downloadInfo.getIconRes() == -1) {
                notification.icon = android.R.drawable.stat_sys_download;
            } else {
                notification.icon = downloadInfo.getIconRes();
            }
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_down);
            if (downloadInfo.getIconRes() == -1) {
                views.setImageViewResource(R.id.img_icon, android.R.drawable.stat_sys_download);
            } else {
                views.setImageViewResource(R.id.img_icon, downloadInfo.getIconRes());
            }
            if (!TextUtils.isEmpty(downloadInfo.getIconUrl())) {
                // The loaded bitmap is only written into the views; it reaches the status bar with
                // the next notify for this download.
                ManagerLocator.getImageLoader().loadBitmap(downloadInfo.getIconUrl(), new DataCallback() {
                    @Override
                    public void dataCallback(Object data) {
                        applyBitmap((Bitmap)data);
                    }

                    public void applyBitmap(Bitmap bmp) {
                        views.setImageViewBitmap(R.id.img_icon, bmp);
                    }
                });
            }
            String title = context.getString(R.string.notify_down) + downloadInfo.getName();
            views.setTextViewText(R.id.txt_download_name, title);
            notification.contentView = views;
            notification.tickerText = title;

            //action to open the file after download completed
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            // Tapping hands the saved file to ACTION_VIEW as an Android package archive through a
            // file URI.
            intent.setDataAndType(Uri.parse("file://" + downloadInfo.getSavePath()), "application/vnd.android.package-archive");
            // The download id as request code keeps a separate PendingIntent for each download.
            notification.contentIntent = PendingIntent.getActivity(context, downloadInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            downloadNotifications.put(downloadInfo.getId(), notification);
        }

        updateDownloadProgress(downloadInfo, notification);
    }

    private void initDownloadMap() {
        if (downloadNotifications == null) {
            downloadNotifications = new HashMap<Integer, Notification>();
        }
    }

    /**
     * Update download progress
     */
    private void updateDownloadProgress(DownloadInfo downloadInfo, Notification notification) {
        // Only notifications that carry a content view are updated and posted.
        if (notification.contentView != null) {
            // Status 32 shows the failure title in red and blanks time and speed; the progress bar
            // stays where it was.
            if (downloadInfo.getStatus() == 32) {
                String title = context.getString(R.string.notify_down_fail) +  downloadInfo.getName();
                notification.contentView.setTextViewText(R.id.txt_download_name, title);
                notification.contentView.setTextColor(R.id.txt_download_name, Color.RED);
                notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, "");
                notification.contentView.setTextViewText(R.id.txt_update_notification_speed, "");
            } else {
                // Status 16 shows the success title with the install hint in the remaining-time
                // slot; other statuses show time and speed only while speed is positive.
                if (downloadInfo.getStatus() == 16) {
                    String title = context.getString(R.string.notify_down_success) +  downloadInfo.getName();
                    notification.contentView.setTextViewText(R.id.txt_download_name, title);
                    notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, context.getString(R.string.notify_down_install));
                    notification.contentView.setTextViewText(R.id.txt_update_notification_speed, "");
                } else if (downloadInfo.getSpeed() > 0) {
                    // Remaining size divided by speed: total 10,000,000, downloaded 4,000,000 and
                    // speed 200,000 give 30, which is formatted with the second and minute labels.
                    int remainTime = (int)((downloadInfo.getTotalSize() - downloadInfo.getDownloadedSize()) / downloadInfo.getSpeed());
                    String remainTimeTxt = DisplayUtil.formatRemainingTime(remainTime, context.getString(R.string.notify_time_second), context.getString(R.string.notify_time_minute));
                    notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, remainTimeTxt);
                    String speed = DisplayUtil.formatSpeed(downloadInfo.getSpeed());
                    notification.contentView.setTextViewText(R.id.txt_update_notification_speed, speed);
                }

                // Multiplying by 100 before the integer division keeps the percentage from
                // truncating to 0: 4,000,000 of 10,000,000 gives 40.
                int current = (int)(downloadInfo.getDownloadedSize() * 100 / downloadInfo.getTotalSize());
                notification.contentView.setProgressBar(R.id.pgb_update_notification, 100, current, false);
            }

            // Posting under the same id replaces the shown notification in place.
            notificationManager.notify(downloadInfo.getId(), notification);
        }
    }

    /**
     * remove download progress notification
     */
    public void cancelDownloadNotification(DownloadInfo downloadInfo) {
        // The map is created first so remove works even when nothing was shown yet.
        initDownloadMap();
        notificationManager.cancel(downloadInfo.getId());
        downloadNotifications.remove(downloadInfo.getId());
    }

}
