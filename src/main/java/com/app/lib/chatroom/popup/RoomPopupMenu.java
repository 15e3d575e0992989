/*
 * A process-wide room popup menu with three variants: a host menu, a plain exit menu and a notice
 * popup. Each show call inflates a fresh layout into a new PopupWindow that replaces the stored
 * one. Clicks on menu items go through onClick to one MenuClickListener, which gets the clicked
 * View and tells items apart by id. The notice popup instead closes itself when tapped. dismiss
 * and isShowing act only on the most recently created window.
 */
package com.app.lib.chatroom.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.lib.chatroom.R;

/**
 *   直播间弹出菜单
 */
public class RoomPopupMenu implements View.OnClickListener {

    /**
     * Created lazily with no synchronization, so getInstance relies on being called from one
     * thread, such as the UI thread.
     */
    private static  RoomPopupMenu instance;
    /**
     * Overwritten by each show call; an earlier window that is still showing is no longer
     * reachable through dismiss.
     */
    private PopupWindow popupWindow;
    /**
     * One callback serves every variant's items; when it is null, item taps do nothing.
     */
    private MenuClickListener callback;

    public static RoomPopupMenu getInstance() {
        if (instance == null) {
            instance=new RoomPopupMenu();
        }
        return instance;
    }
    /**
     * 房主退出按钮
     */
    public void showHostMenu(Context context,  boolean timerDisable,
            boolean isRoomLocked,View parentView) {
        View layout = View.inflate(context, R.layout.pop_liveroom_host_exit, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set so the outside-touch setting actually dismisses the popup
        // on tap.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        TextView lockRoom = (TextView) layout.findViewById(R.id.btn_lock_room);
        TextView unlockRoom = (TextView) layout.findViewById(R.id.btn_unlock_room);
        TextView openToptic = (TextView) layout.findViewById(R.id.btn_switch_toptic_open);
        TextView closeToptic = (TextView) layout.findViewById(R.id.btn_switch_toptic_coles);
        TextView information = (TextView) layout.findViewById(R.id.btn_sinformation_room);
        TextView backgroud = (TextView) layout.findViewById(R.id.btn_member_room);
        View roomUpgrade=layout.findViewById(R.id.btn_room_upgrade);
        // Exactly one of lock and unlock is visible, chosen by the room's current lock state.
        if (isRoomLocked) {
            lockRoom.setVisibility(View.GONE);
            unlockRoom.setVisibility(View.VISIBLE);
        } else {
            lockRoom.setVisibility(View.VISIBLE);
            unlockRoom.setVisibility(View.GONE);
        }
        // When timerDisable is true the close item is visible and the open item is hidden;
        // otherwise the reverse.
        if (timerDisable) {
            closeToptic.setVisibility(View.VISIBLE);
            openToptic.setVisibility(View.GONE);
        } else {
            closeToptic.setVisibility(View.GONE);
            openToptic.setVisibility(View.VISIBLE);
        }
        openToptic.setOnClickListener(this);
        closeToptic.setOnClickListener(this);
        information.setOnClickListener(this);
        backgroud.setOnClickListener(this);
        roomUpgrade.setOnClickListener(this);
        lockRoom.setOnClickListener(this);
        unlockRoom.setOnClickListener(this);
        popupWindow.showAsDropDown(parentView);
    }

    /**
     * 一般退出按钮
     */
    public void showExitMenu(Context context,View parentView) {
        View layout = View.inflate(context, R.layout.pop_liveroom_exit, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Unlike the host menu, this window and the notice window are focusable, so they take key
        // events such as Back while open.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击菜单外区域消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);

        TextView report = (TextView) layout.findViewById(R.id.btn_report_room);
        TextView background = (TextView) layout.findViewById(R.id.btn_member_room);
        report.setOnClickListener(this);
        background.setOnClickListener(this);
        popupWindow.showAsDropDown(parentView);
    }


    /**
     * 弹出公告
     * @param context
     */
    public void showNotice(Context context,View parentView,String title,String content ){
        View layout = View.inflate(context, R.layout.pop_liveroom_notice, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击菜单外区域消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        TextView txtNoticeTitle = (TextView) layout.findViewById(R.id.txt_notice_title);
        TextView txtNoticeContext = (TextView)layout.findViewById(R.id.txt_notice_context);

        // An empty or null title or content leaves the text defined in the layout unchanged.
        if(!TextUtils.isEmpty(title)){
            txtNoticeTitle.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            txtNoticeContext.setText(content);
        }

        // A tap anywhere on the notice body dismisses it; no callback is sent.
        layout.findViewById(R.id.layout_notice_all).setOnClickListener(listener);

        popupWindow.showAsDropDown(parentView);
    }
    public void dismiss() {
        // Null-safe, and does nothing if the current window is already hidden.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing(){
        if (popupWindow!=null){
            return popupWindow.isShowing();
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        if (callback != null) {
            callback.onSelected(v);
        }

    }

    public void setCallback(MenuClickListener callback) {
        this.callback = callback;
    }

    /**
     * obj is the clicked View from onClick.
     */
    public interface MenuClickListener {
        void onSelected(Object obj);
    }

}
