package com.app.service;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.app.model.protocol.bean.NotifiesItemB;
import com.app.widget.NotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The status-bar notices of pushed messages (NotifyManager's push notifications), remembered per
 * sending user so that opening a chat can take that user's notices away.
 */
public class NotificationBarManager extends NotifyManager {

    private final NotificationManager manager;
    private final Map<Integer, List<Integer>> idsByUser = new HashMap<Integer, List<Integer>>();

    public NotificationBarManager(Context context, int idLimit, int iconResId) {
        super(context, idLimit, iconResId);
        manager = (NotificationManager) context.getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Shows the message; with sound and vibration only while the app is in the background.
     */
    public synchronized void addMessage(NotifiesItemB item, boolean isBack) {
        // The returned id is what gets remembered and cancelled later. Sound and vibration both
        // follow isBack.
        int id = showPushNotification(-1, item.getTitle(), String.valueOf(item.getBody()),
                item.getTitle(), item.getIcon_url(), isBack, isBack, true);
        // Messages without a readable numeric user id are grouped under 0.
        int userId = userId(item);
        List<Integer> ids = idsByUser.get(userId);
        if (ids == null) {
            ids = new ArrayList<Integer>();
            idsByUser.put(userId, ids);
        }
        // An id already in the list is not added a second time.
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }

    private static int userId(NotifiesItemB item) {
        if (TextUtils.isEmpty(item.getToUserId())) {
            return 0;
        }
        try {
            return Integer.parseInt(item.getToUserId().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Takes away the notices of one user's messages.
     */
    public synchronized void removeOneNotification(int userId) {
        // The user's list is dropped too, so that user's later messages start a new list.
        List<Integer> ids = idsByUser.remove(userId);
        if (ids != null) {
            for (Integer id : ids) {
                manager.cancel(id);
            }
        }
    }

    /**
     * -1 takes all notices away, any other value the notice of that id.
     */
    public synchronized void removeNotification(int id) {
        if (id == -1) {
            // The per-user lists are cleared so they keep no ids of cancelled notices.
            idsByUser.clear();
            cancelAll();
        } else {
            // The id stays in its user's list until that user's notices are removed or all are
            // cleared.
            manager.cancel(id);
        }
    }
}
