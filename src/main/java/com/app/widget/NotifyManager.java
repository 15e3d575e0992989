/*
 * Posts push-message notifications with avatar images and keeps download-progress notifications in
 * step with their downloads. showPushNotification takes an id from a wrapping counter and builds
 * or reuses a Notification with a custom layout stored in pushNotifications. notifyWithAvatar then
 * sets the avatar, either from a configured resource at once or from an image fetched on an
 * AsyncTask, and hands off to postNotification, which sets texts, sound, vibration, lights and a
 * broadcast tap action and posts it. The download methods keep a second map keyed by download id
 * so repeated progress calls update one notification.
 */
package com.app.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.app.baseProduct.R;
import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.download.DownloadInfo;
import com.app.form.NotifyForm;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.util.DisplayUtil;
import com.app.util.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

public class NotifyManager {
    /**
     * nextId starts at this value and is incremented before use, so the first push id is 10001.
     */
    public final int baseId = 10000;
    private Context context;
    private NotificationManager notificationManager;
    private HashMap<Integer, Notification> downloadNotifications = null;
    private HashMap<Integer, Notification> pushNotifications = null;
    private NotifyForm notifyForm = null;
    private int idLimit = 0;//max number of notifications
    private int iconResId = -1;//icon of notifications
    private int defaultAvatarRes = -1;//default picture of avatar
    private int nextId = baseId;//next notification id
    private Vibrator vibrator = null;
    /**
     * Pattern for Vibrator.vibrate: wait 100 ms, then vibrate for 300 ms.
     */
    long[] vibratePattern = new long[]{100, 300};

    public NotifyManager(Context ctx, int idLimit, int iconResId) {
        // The application context keeps this manager from holding the caller's Activity.
        this.context = ctx.getApplicationContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.idLimit = idLimit;
        this.iconResId = iconResId;
        this.defaultAvatarRes = ManagerLocator.getAppCore().getSystemConfig().notificationImg;
        // A failed vibrator lookup leaves vibrator null, and postNotification then falls back to
        // the default vibration flag.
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
        // pushNotifications is created here, so showPushNotification must call this before reading
        // the map.
        if (pushNotifications == null) {
            pushNotifications = new HashMap<Integer, Notification>();
        }

        // Wraps within baseId+1 to baseId+idLimit: idLimit 3 gives 10001, 10002, 10003, then 10001
        // again; a limit of 0 or less never wraps.
        if (idLimit > 0 && nextId >= baseId + idLimit) {
            nextId = baseId;
        }

        nextId++;
        LogUtil.d("push", "id" + nextId);

        return nextId;
    }

    public int showPushNotification(int layoutId, String title, String desc, String tips, String imgUrl, boolean sound, boolean viberate, boolean light) {
        // This creates only the download map; the push map is created inside nextNotificationId on
        // the next line.
        initDownloadMap();
        // Shadows the field of the same name; this id is both the post id and the method's result.
        int nextId = nextNotificationId();
        //has existed?
        Notification notification = pushNotifications.get(nextId);
        // A new id is absent unless the counter wrapped; then the earlier Notification for that id
        // is reused with its existing layout and the given layoutId is ignored.
        if (notification == null) {
            notification = new Notification();
            notification.icon = iconResId;
            // -1 selects the built-in push_notify layout.
            if (layoutId == -1) {
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.push_notify);
            } else {
                notification.contentView = new RemoteViews(context.getPackageName(), layoutId);
            }
            pushNotifications.put(nextId, notification);
        }
        notifyWithAvatar(title, desc, tips, imgUrl, nextId, notification, sound, viberate, light);
        return nextId;
    }

    public void notifyWithAvatar(String title, String desc, String ticker, String imgUrl, final int notifyId, final Notification notification, final boolean sound, final boolean viberate, final boolean light) {
        // A configured avatar resource, any value above -1, takes priority and skips downloading;
        // the notification is posted at once.
        if (defaultAvatarRes > -1) {
            notification.contentView.setImageViewResource(R.id.img_push_notify_avatar, defaultAvatarRes);
            postNotification(title, desc, ticker, notifyId, notification, sound, viberate, light);
        } else {
            if (!TextUtils.isEmpty(imgUrl)) {
                try {
                    String url;
                    // imgUrl is resolved through RuntimeData before the fetch starts.
                    url = RuntimeData.getInstance().getURL(imgUrl);
                    new ImageLoadTask(url, new BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            // A failed fetch delivers null, so the app icon from the system config
                            // stands in.
                            if (bitmap == null) {
                                notification.contentView.setImageViewResource(R.id.img_push_notify_avatar, ManagerLocator.getAppCore().getSystemConfig().iconResourceId);
                            } else {
                                notification.contentView.setImageViewBitmap(R.id.img_push_notify_avatar, bitmap);
                            }
                            // Called from onPostExecute on the main thread once the fetch ends, so
                            // the notification appears after the download.
                            postNotification(title, desc, ticker, notifyId, notification, sound, viberate, light);
                        }
                    }).execute();
                } catch (Exception e) {
                    if (LogUtil.debug) {
                        e.printStackTrace();
                    }
                    // Reached when resolving the URL or starting the task throws; the app icon
                    // stands in and the notification is posted at once.
                    notification.contentView.setImageViewResource(R.id.img_push_notify_avatar, ManagerLocator.getAppCore().getSystemConfig().iconResourceId);
                    postNotification(title, desc, ticker, notifyId, notification, sound, viberate, light);
                }
            }
        }
    }

    private void postNotification(String title, String desc, String tips, int notifyId, final Notification notification, final boolean sound, final boolean viberate, final boolean light) {
        // An empty title or desc posts nothing, while the Notification stays in pushNotifications.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(desc)) {
            return;
        }
        //get title and desc
        Spanned titleSpan = Html.fromHtml(title);
        Spanned descSpan = Html.fromHtml(desc);

        // Both texts were parsed as HTML, so markup in them shows as styled text.
        notification.contentView.setTextViewText(R.id.txt_push_notify_title, titleSpan);
        notification.contentView.setTextViewText(R.id.txt_push_notify_desc, descSpan);

        // An empty tips leaves any earlier ticker text in place.
        if (!TextUtils.isEmpty(tips)) {
            notification.tickerText = tips;
        }

        //notify when new message comes
        if (sound) {
            // Points the sound at the raw notify_sound resource in this app's package.
            notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_sound);
        }

        // The default vibration is used only when no Vibrator service was obtained; otherwise the
        // Vibrator plays vibratePattern once.
        if (viberate) {
            if (vibrator != null) {
                vibrator.vibrate(vibratePattern, -1);
            } else {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            }
        }

        // Lights use the platform default through the defaults bit mask, alongside any vibration
        // bit set above.
        if (light) {
            notification.defaults |= Notification.DEFAULT_LIGHTS;
        }

        // The timestamp is refreshed on every post, including reuse of an id.
        notification.when = System.currentTimeMillis();

        //send broadcast when click notification
        Intent intent = new Intent(context.getPackageName() + ".action.notification");
        if (notifyForm != null) {
            Bundle data = new Bundle();
            data.putSerializable("param", notifyForm);
            intent.putExtras(data);
        }
        // Tapping sends a broadcast whose action is the package name plus .action.notification.
        // notifyId as request code keeps one PendingIntent per notification; because these intents
        // differ only in extras, a shared request code would let FLAG_UPDATE_CURRENT overwrite
        // another notification's extras.
        notification.contentIntent = PendingIntent.getBroadcast(this.context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Show notification
        try {
            // A failing notify is caught; its stack trace is printed only when LogUtil.debug is
            // set.
            LogUtil.d("push", "id===" + notifyId);
            notificationManager.notify(notifyId, notification);
        } catch (Exception e) {
            if (LogUtil.debug) {
                e.printStackTrace();
            }
        }
    }

    /**
     * cancel all of notification
     */
    public void cancelAll() {
        // Cancels each tracked push id and empties the map.
        if (pushNotifications != null) {
            Iterator<Integer> iterator = this.pushNotifications.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                notificationManager.cancel(key);
            }
            this.pushNotifications.clear();
        }
        // Removes every notification this app posted, downloads included, while
        // downloadNotifications keeps its entries, so a later showDownloadNotification for the
        // same id reuses the cached Notification.
        notificationManager.cancelAll();
    }

    public void handleNotifyItem(NotifiesItemB notify, int position) {
    }

    /**
     * Display a download notification
     */
    public void showDownloadNotification(DownloadInfo downloadInfo) {
        initDownloadMap();
        // Cached by download id so all progress calls for one download share one Notification.
        Notification notification = downloadNotifications.get(downloadInfo.getId());
        if (notification == null) {
            notification = new Notification();
            // An icon resource of -1 falls back to the platform download icon, in the status bar
            // and in the layout.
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
                // The bitmap is only set on the views; it shows after the next notify for this id.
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
            // Tapping offers the saved file to ACTION_VIEW as an Android package archive.
            intent.setDataAndType(Uri.parse("file://" + downloadInfo.getSavePath()), "application/vnd.android.package-archive");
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
        if (notification.contentView != null) {
            // Status 32 gives a red failure title and empty time and speed, and leaves the
            // progress bar untouched.
            if (downloadInfo.getStatus() == 32) {
                String title = context.getString(R.string.notify_down_fail) +  downloadInfo.getName();
                notification.contentView.setTextViewText(R.id.txt_download_name, title);
                notification.contentView.setTextColor(R.id.txt_download_name, Color.RED);
                notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, "");
                notification.contentView.setTextViewText(R.id.txt_update_notification_speed, "");
            } else {
                // Status 16 shows the success title and the install hint; otherwise time and speed
                // appear only when speed is positive.
                if (downloadInfo.getStatus() == 16) {
                    String title = context.getString(R.string.notify_down_success) +  downloadInfo.getName();
                    notification.contentView.setTextViewText(R.id.txt_download_name, title);
                    notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, context.getString(R.string.notify_down_install));
                    notification.contentView.setTextViewText(R.id.txt_update_notification_speed, "");
                } else if (downloadInfo.getSpeed() > 0) {
                    // Remaining size over speed: total 5,000,000, done 2,000,000 at speed 100,000
                    // gives 30.
                    int remainTime = (int)((downloadInfo.getTotalSize() - downloadInfo.getDownloadedSize()) / downloadInfo.getSpeed());
                    String remainTimeTxt = DisplayUtil.formatRemainingTime(remainTime, context.getString(R.string.notify_time_second), context.getString(R.string.notify_time_minute));
                    notification.contentView.setTextViewText(R.id.txt_update_notification_remaining_time, remainTimeTxt);
                    String speed = DisplayUtil.formatSpeed(downloadInfo.getSpeed());
                    notification.contentView.setTextViewText(R.id.txt_update_notification_speed, speed);
                }

                // Percentage by integer division after multiplying by 100: 2,000,000 of 5,000,000
                // gives 40.
                int current = (int)(downloadInfo.getDownloadedSize() * 100 / downloadInfo.getTotalSize());
                notification.contentView.setProgressBar(R.id.pgb_update_notification, 100, current, false);
            }

            // Same id as before, so the shown notification is replaced in place.
            notificationManager.notify(downloadInfo.getId(), notification);
        }
    }

    /**
     * remove download progress notification
     */
    public void cancelDownloadNotification(DownloadInfo downloadInfo) {
        initDownloadMap();
        // The map is created first so remove works even when nothing was shown.
        notificationManager.cancel(downloadInfo.getId());
        downloadNotifications.remove(downloadInfo.getId());
    }

    /**
     * Receives the fetched bitmap, or null when the request or the decoding failed.
     */
    interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
        private String url;
        BitmapCallback callback;

        public ImageLoadTask(String url, BitmapCallback callback) {
            this.url = url;
            this.callback = callback;
        }

        /**
         * The varargs are ignored and the URL comes from the constructor. A GET with 5-second
         * connect and read timeouts runs off the main thread; only HTTP 200 is decoded, and any
         * exception yields null.
         */
        protected Bitmap doInBackground(String... urlStr) {
            Bitmap bitmap = null;

            try {
            /* 建立URL联机 */
                URL url = new URL(this.url);
            /* 打开URL联机 */
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            /* 设定请求方法与相关请求属性 */
                conn.setRequestMethod("GET");
                conn.setReadTimeout(5000);
                conn.setConnectTimeout(5000);

                conn.connect();

                if (conn.getResponseCode() == 200) {
                    InputStream inputStream = conn.getInputStream();
                    // decodeStream returns null for data it cannot decode, which the callback
                    // treats like a failed fetch.
                    bitmap = BitmapFactory.decodeStream(inputStream);
                    Log.i("", "网络请求成功");
                } else {
                    Log.v("tag", "网络请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return bitmap;
        }

        /**
         * Runs on the main thread after doInBackground and passes its result to the callback
         * unchanged.
         */
        protected void onPostExecute(Bitmap bitmap) {
            this.deliverBitmap(bitmap);
        }

        protected void deliverBitmap(Bitmap bitmap) {
            this.callback.onBitmapLoaded(bitmap);
        }
    }

}
