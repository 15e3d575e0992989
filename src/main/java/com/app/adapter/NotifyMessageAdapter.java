/*
 * Keeps one app-wide queue of NotifiesItemB notifications and shows it as list rows, either all of
 * them or a single one depending on the expanded flag. allMessages holds every queued item, and
 * visibleMessages is the shown subset, rebuilt by the add, expand, collapse and remove calls
 * before each notifyDataSetChanged. An item with no target user shows a title and body. An item
 * with a target user shows an avatar, name and type. A tap opens the item's client URL or jumps to
 * the current call info, and a small drag removes the item. setActivity must be called before rows
 * are drawn, and setListener before adding or removing messages, since those paths read the stored
 * references directly.
 */
package com.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.baseProduct.R;
import com.app.controller.ControllerProvider;
import com.app.form.CallInfoForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.NotifiesItemB;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;
import com.app.widget.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NotifyMessageAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {

    private ImageLoadPresenter imageLoader;
    private List<NotifiesItemB> visibleMessages;
    private List<NotifiesItemB> allMessages;
    /**
     * When true, visibleMessages mirrors allMessages; when false it holds one item.
     */
    private boolean expanded = false;
    private MessageListener listener;
    /**
     * Held weakly so the shared adapter does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityRef;
    private Context context;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with later moves to detect a drag.
     */
    private float downX;
    private float downY;
    /**
     * Set once a drag has removed a message, so the remaining moves of that gesture return early.
     */
    private boolean swiped = false;

    //防止多次点击快速跳转
    private boolean enabled = true;

    /**
     * onClick clears this flag after it starts a navigation, so callers must set it back to true
     * to accept taps again.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * The holder class is initialized on the first getInstance call, which creates exactly one
     * instance.
     */
    private static class InstanceHolder {
        static final NotifyMessageAdapter instance = new NotifyMessageAdapter();
    }

    public static NotifyMessageAdapter getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the adapter.
     */
    private NotifyMessageAdapter() {
        imageLoader = new ImageLoadPresenter(0);
        visibleMessages = new ArrayList<NotifiesItemB>();
        allMessages = new ArrayList<NotifiesItemB>();
    }


    public void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public interface MessageListener {
        void onClickMsg();

        void onRemoveMsg();

        void onRemove();

        void onAdd();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * The listener is stored both strongly and weakly. Because the strong field also holds it, the
     * weak reference does not clear while it is set. Add, remove and click callbacks use the weak
     * reference, while the swipe callback uses the strong field.
     */
    public void setListener(MessageListener lis) {
        this.listener = lis;
        listenerRef = new WeakReference<MessageListener>(lis);
    }

    private WeakReference<MessageListener> listenerRef;

    /**
     * Appends to the queue, then rebuilds the shown list: every message when expanded, otherwise
     * only the newest. For example, with A and B queued and collapsed, adding C shows only C.
     */
    public void addMessage(NotifiesItemB message) {
        allMessages.add(message);
        visibleMessages.clear();
        if (expanded) {
            visibleMessages.addAll(allMessages);
        } else {
            visibleMessages.add(message);
        }
        if (listenerRef.get() != null) listenerRef.get().onAdd();
        notifyDataSetChanged();
    }

    public boolean hasMessages() {
        return allMessages.size() > 0;
    }

    /**
     * Returns the target user of the oldest queued message, or an empty string when the queue is
     * empty.
     */
    public String getFirstUserId() {
        if (allMessages.size() > 0) {
            return allMessages.get(0).getToUserId();
        }
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Indexes visibleMessages, matching getCount rather than the full queue.
        return visibleMessages.get(position);
    }

    @Override
    public int getCount() {
        return visibleMessages.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Once the activity is gone, the passed view (or a new row when none is passed) is returned
        // with its tag cleared.
        if (activityRef.get() == null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_message, parent, false);
            }
            convertView.setTag(null);
            return convertView;
        }
        // Rows are inflated from the activity's context while it is still alive.
        LayoutInflater inflater = LayoutInflater.from(activityRef.get());
        NotifiesItemB message = visibleMessages.get(position);
        MessageViewHolder holder;
        // A null tag marks a row from the activity-gone branch, so such rows are inflated again
        // rather than cast to a holder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new MessageViewHolder();
            convertView = inflater.inflate(R.layout.item_layout_message, parent, false);
            convertView.setTag(null);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.txt_name);
            holder.bodyView = (TextView) convertView
                    .findViewById(R.id.txt_body);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.headView = (CircleImageView) convertView
                    .findViewById(R.id.img_head);
            holder.redLayout = (LinearLayout) convertView.findViewById(R.id.ll_red);
            holder.gameLayout = (RelativeLayout) convertView.findViewById(R.id.rl_game);
            holder.typeView = convertView.findViewById(R.id.tv_type);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        // An empty target user selects the plain notice layout. Otherwise the user layout with
        // avatar, name and type is shown.
        if (TextUtils.isEmpty(message.getToUserId())) {
            holder.redLayout.setVisibility(View.VISIBLE);
            holder.gameLayout.setVisibility(View.GONE);
            // An empty title hides the title view, but the view still carries the message tag that
            // clicks read.
            if (TextUtils.isEmpty(message.getTitle())) {
                holder.titleView.setVisibility(View.GONE);
            } else {
                holder.titleView.setText(message.getTitle() + "");
                holder.titleView.setVisibility(View.VISIBLE);
            }
            holder.bodyView.setText(message.getBody() + "");
            holder.titleView.setTag(message);
        } else {
            holder.redLayout.setVisibility(View.GONE);
            holder.gameLayout.setVisibility(View.VISIBLE);
            holder.nameView.setText(message.getTitle());
            // Sets a fixed border color with width 4 on every bind of the avatar.
            holder.headView.setBorder(Color.parseColor("#FF3B85"), 4);
            // The icon URL wins over the image URL. With neither, the avatar keeps whatever the
            // reused row held.
            if (!TextUtils.isEmpty(message.getIcon_url())) {
                imageLoader.loadImage(message.getIcon_url(), holder.headView);
            } else if (!TextUtils.isEmpty(message.getImage_url())) {
                imageLoader.loadImage(message.getImage_url(), holder.headView);
            }
            holder.typeView.setText(message.getMessageType());
        }
        // Sets the body for both layouts.
        holder.bodyView.setText(message.getBody() + "");

        View root = convertView.findViewById(R.id.layout_root);

        // Both onClick and onTouch reach the message through this tag on txt_name, so it is set
        // for every row.
        holder.titleView.setTag(message);
        // The adapter itself handles clicks and touches on every row root.
        root.setOnClickListener(this);
        root.setOnTouchListener(this);

        return convertView;
    }

    /**
     * Drops the top shown message from both lists. On an empty list it still fires onRemove and
     * refreshes.
     */
    public void removeFirst() {
        if (visibleMessages.size() > 0) {
            NotifiesItemB message = visibleMessages.remove(0);
            allMessages.remove(message);
        }
        if (listenerRef.get() != null) listenerRef.get().onRemove();
        notifyDataSetChanged();
    }

    /**
     * Shows every queued message in arrival order and marks the adapter expanded.
     */
    public void expandAll() {
        visibleMessages.clear();
        visibleMessages.addAll(allMessages);
        notifyDataSetChanged();
        expanded = true;
    }

    /**
     * Shows only the newest message. The queue must not be empty here, because indexing size() - 1
     * on an empty list throws.
     */
    public void collapse() {
        visibleMessages.clear();
        visibleMessages.add(allMessages.get(allMessages.size() - 1));
        notifyDataSetChanged();
        expanded = false;
    }

    /**
     * Drops the bottom shown message from both lists without calling the listener.
     */
    public void removeLast() {
        if (visibleMessages.size() > 0) {
            NotifiesItemB message = visibleMessages.remove(visibleMessages.size() - 1);
            allMessages.remove(message);
        }
        notifyDataSetChanged();
    }


    /**
     * Removes the message by equality from both lists. For example, while collapsed, showing C
     * with A, B and C queued, removing C leaves A and B, and A is then shown.
     */
    public void removeMessage(NotifiesItemB message) {
        allMessages.remove(message);
        visibleMessages.remove(message);
        if (visibleMessages.size() <= 0) {
            //如果没有可显示的，就显示记录里面第一条
            if (allMessages.size() > 0) {
                visibleMessages.add(allMessages.get(0));
            }
        }
        if (listenerRef.get() != null) listenerRef.get().onRemove();
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views so reused rows skip the findViewById lookups.
     */
    private class MessageViewHolder {
        private TextView titleView, bodyView, nameView, typeView;
        private CircleImageView headView;
        private LinearLayout redLayout;
        private RelativeLayout gameLayout;
    }

    @Override
    public void onClick(View view) {
        // The message is read from the tag that getView placed on the row's title view.
        TextView textView = (TextView) view.findViewById(R.id.txt_name);
        NotifiesItemB message = (NotifiesItemB) textView.getTag();
        if (!enabled) return;
        if (message != null) {
            // A message without a target user opens its client URL and then blocks further taps.
            // Without a URL, a release build does nothing.
            if (TextUtils.isEmpty(message.getToUserId())) {
                if (TextUtils.isEmpty(message.getClient_url())) {
                    if (LogUtil.isDebug) {
                        ControllerProvider.getCoreController().openWeex("http://sports.sina.com.cn/basketball/nba/2018-05-14/doc-ihapkuvk1838797.shtml");
                    }
                    return;
                }
                ControllerProvider.getCoreController().openWeex(message.getClient_url());
                enabled = false;
            } else {
                // A message with a target user notifies the listener and leaves the queue. Taps
                // are blocked only when a current call info exists and the jump to it is made.
                if (listenerRef.get() != null) {
                    listenerRef.get().onClickMsg();
                }
                removeMessage(message);
                CallInfoForm callInfoForm = FRuntimeData.getInstance().getCallInfoForm_now();
                if (callInfoForm != null) {
                    enabled = false;
                    ControllerProvider.getCoreController().getIjumpControllerImpl().jumpToCallInfo(callInfoForm);
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new press resets swiped and records the start point.
                swiped = false;
                this.downY = event.getRawY();
                this.downX = event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (swiped) return true;
                float deltaY = event.getRawY();
                float deltaX = event.getRawX();
                // A move of 5 pixels or more on either axis counts as a swipe. For example, a
                // press at (100, 200) followed by a move to (103, 206) differs by 6 on Y, so the
                // message is removed.
                if ((Math.abs(downY - deltaY) >= 5) || (Math.abs(downX - deltaX) >= 5)) {
                    TextView textView = (TextView) v.findViewById(R.id.txt_name);
                    NotifiesItemB message = (NotifiesItemB) textView.getTag();
                    if (message != null) {
                        swiped = true;
                        removeMessage(message);
                        if (listener != null) {
                            listener.onRemoveMsg();
                        }
                    }

                    // Consumes the move even when no message was tagged, so the drag is not passed
                    // on.
                    return true;
                }
                break;
        }

        // Returning false for presses and small moves lets the view's own click handling run, so a
        // tap still reaches onClick.
        return false;
    }
}
