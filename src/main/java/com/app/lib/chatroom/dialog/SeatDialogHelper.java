/*
 * Builds and shows full-screen seat dialogs for a chat room, one layout per seat situation: an
 * empty seat, a seated user, the current user's own seat, and cards with different action sets.
 * Each show method cancels whatever dialog the shared singleton holds, inflates a fresh layout and
 * fills it from one LiveSeatB: name, ID with a sex icon, avatar, peerage art, medals via
 * addMedals, and a hat image or GIF via loadGifImage. It then registers the helper as click
 * listener on the root and the action views, shows the dialog and stretches its window to the
 * display size. Every click is forwarded unchanged to the single callback given to setCallback, so
 * the caller decides what each view does.
 */
package com.app.lib.chatroom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.utils.RoomLevelResUtils;
import com.app.model.protocol.bean.HatGiftB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.UserMedals;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.DisplayUtil;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import java.util.ArrayList;
import java.util.List;

/**
  * 座位弹窗辅助类
  */
public class SeatDialogHelper implements View.OnClickListener {

    /**
     * Created on the first getInstance call and then kept, so the dialog and callback fields below
     * are shared by every caller of the helper.
     */
    private static SeatDialogHelper instance;
    /**
     * The one dialog the helper currently owns; each show method cancels it and replaces it, so at
     * most one dialog from this helper is on screen. dismissDialog does not clear it, so it may
     * still point at a cancelled dialog.
     */
    private Dialog dialog;
    /**
     * Receives clicks from every dialog the helper builds; while it is null, clicks are dropped.
     * It outlives individual dialogs because the helper is a singleton.
     */
    private ViewClickCallback callback;

    /**
     * The check and the creation are not synchronised, so a single instance is only guaranteed
     * when every call comes from one thread, such as the UI thread.
     */
    public static SeatDialogHelper getInstance() {
        if (instance == null) {
            instance = new SeatDialogHelper();
        }
        return instance;
    }

    /**
     * 设置勋章信息
     */
    public void addMedals(Activity activity, LinearLayout layoutMedal, List<UserMedals> userMedals, ImageLoadPresenter imageLoadPresenter) {
        // One new ImageView per medal, so index i in this list matches medal i. Views are appended
        // to layoutMedal without clearing it, so a second call on the same layout would show each
        // medal twice. The show methods each pass a freshly inflated layout.
        List<ImageView> medalsimages = new ArrayList<>();
        for (int i = 0; i < userMedals.size(); i++) {
            medalsimages.add(new ImageView(activity));
            UserMedals medals = userMedals.get(i);
            // A remote small image takes priority. Without one, a bundled icon is looked up
            // through ResourceUtils from the prefix and the medal, but only when the level is not
            // -1. A medal with neither still gets an empty 20dp slot.
            if (!TextUtils.isEmpty(medals.getImage_small_url())) {
                // 从服务器下载勋章显示
                imageLoadPresenter.loadImageNoCache(medals.getImage_small_url(), medalsimages.get(i));
            } else {
                // 显示等级勋章
                if (medals.getLevel() != -1) {
                    medalsimages.get(i).setImageResource(ResourceUtils.getMedalIconId(activity,
                            "icon_medal_room_", userMedals.get(i)));
                }

            }
            // Each medal gets a fixed 20dp square, converted to pixels; on a 3x density screen
            // that is 60px. The left margin of 3 is raw pixels, not dp, so the gap looks smaller
            // on denser screens.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) DisplayUtil
                    .dipToPx(activity, 20.0F), (int) DisplayUtil.dipToPx(activity, 20.0F));
            lp.leftMargin = 3;
            layoutMedal.addView(medalsimages.get(i), lp);
        }
    }

    /**
     * Shows a user card whose only actions are send-gift and view-info. The seat must be non-null;
     * every field is filled in before the dialog is shown.
     */
    public void showNormalUserDialog(Activity activity, LiveSeatB seat, ImageLoadPresenter imageLoadPresenter) {
        dismissDialog();
        // The custom_dialog2 style is applied when the dialog is built. The layout is inflated
        // with a null parent, so its root layout params are dropped and the sizing after show()
        // decides the final size.
        dialog = new Dialog(activity, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.pop_liveroom_normal_user, null);
        TextView room_diag_name = (TextView) layout.findViewById(R.id.room_diag_name);
        TextView room_diag_id = (TextView) layout.findViewById(R.id.room_diag_id);
        CircleImageView circleimag_normal_imag = (CircleImageView) layout.findViewById(R.id.circleimag_normal_imag);
        TextView txt_send_gift = (TextView) layout.findViewById(R.id.txt_send_gift);
        TextView txt_checkuser_info = (TextView) layout.findViewById(R.id.txt_checkuser_info);
        ImageView roomDecorate = (ImageView) layout.findViewById(R.id.imag_room_dialog_wheat_decorate);
        LinearLayout layout_room_dialog_medal = (LinearLayout) layout.findViewById(R.id.layout_room_dialog_medal);
        ImageView imageDiagPeerageLevel = (ImageView) layout.findViewById(R.id.image_diag_peerage_level);
        ImageView mImageTop = layout.findViewById(R.id.image_room_top);
        // Medals are added only for a non-empty list. A null list skips addMedals, which calls
        // size() on its list and would fail on null.
        if (seat.getUser_medals() != null && seat.getUser_medals().size() > 0) {
            addMedals(activity, layout_room_dialog_medal, seat.getUser_medals(), imageLoadPresenter);
        }
        // The root view is registered as well, so taps on the card background also reach the
        // callback, which has to tell it apart from the buttons.
        layout.setOnClickListener(this);
        txt_send_gift.setOnClickListener(this);
        txt_checkuser_info.setOnClickListener(this);

        room_diag_name.setText(seat.getNickname());
        // The label is "ID:" followed by the uid, so uid 12345 shows ID:12345. Sex codes 0, 1 and
        // 2 each put an icon at the start of the text; any other value keeps the layout's default.
        room_diag_id.setText("ID:" + seat.getUid());
        if (seat.getSex() == 0) {
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_detail_women, 0, 0, 0);
        } else if (seat.getSex() == 1) {
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_detail_man, 0, 0, 0);
        }else if (seat.getSex()==2){
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_neutral_rect, 0, 0, 0);
        }
        // An empty avatar URL falls back to the round default avatar. Otherwise img_load_default
        // is passed as the placeholder for the network load.
        if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
            imageLoadPresenter.loadImageNoCache(seat.getAvatar_small_url(), circleimag_normal_imag, R.drawable.img_load_default);
        } else {
            circleimag_normal_imag.setImageResource(R.drawable.avatar_default_round);
        }
        // A peerage level of 0 or below leaves the small badge and the top banner as the layout
        // defines them. A positive level chooses both drawables from that level.
        if (seat.getPeerage_level() > 0) {
            imageDiagPeerageLevel.setImageResource(ResourceUtils.getNobilitySmallIconId(activity, seat.getPeerage_level()));
            mImageTop.setImageResource(RoomLevelResUtils.getCardTopIdentifier(activity, seat.getPeerage_level()));
        }
        //帽子信息
        HatGiftB user_hat_gift = seat.getUser_hat_gift();
        // A hat of type "image" is loaded as a static picture through the presenter, and type
        // "gif" goes to loadGifImage. Any other type, or an empty URL for the chosen type, leaves
        // the hat view untouched. The view is made visible before loading starts.
        if (user_hat_gift != null) {
            //帽子类型，image图片  gif gif图片
            if (TextUtils.equals(user_hat_gift.getRender_type(), "image")) {
                if (!TextUtils.isEmpty(user_hat_gift.getImage_url())) {
                    roomDecorate.setVisibility(View.VISIBLE);
                    imageLoadPresenter.loadImageNoCache(user_hat_gift.getImage_url(), roomDecorate);
                }
            } else if (TextUtils.equals(user_hat_gift.getRender_type(), "gif")) {
                if (!TextUtils.isEmpty(user_hat_gift.getDynamic_image_url())) {
                    roomDecorate.setVisibility(View.VISIBLE);
                    loadGifImage(activity, user_hat_gift.getDynamic_image_url(), roomDecorate);
                }
            }
        }
        // The window attributes are changed after show(), once the dialog's window is set up.
        // Width and height are set to the display's full pixel size, so the dialog covers the
        // whole screen whatever the style's default size is.
        dialog.setContentView(layout);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
    }

    //空位置弹窗展示
    public void showEmptySeatDialog(Activity activity, boolean musicPermission, LiveSeatB seat) {
        dismissDialog();
        dialog = new Dialog(activity, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.room_dialog_empty_wheat, null);
        TextView mTxtSetUser = layout.findViewById(R.id.txt_setuseru);
        TextView mCloseSeat = layout.findViewById(R.id.txt_liveroom_seat_close);
        TextView mOpenSeat = layout.findViewById(R.id.txt_liveroom_seat_open);
        TextView mTxtMute = layout.findViewById(R.id.txt_seat_mute);
        TextView mTxtUnMute = layout.findViewById(R.id.txt_seat_unmute);
        TextView txt_music_permissions = layout.findViewById(R.id.txt_music_permissions);
        TextView mTxtSetup = layout.findViewById(R.id.txt_setup);
        if (musicPermission) {
            txt_music_permissions.setEnabled(false);
            txt_music_permissions.setVisibility(View.INVISIBLE);
        } else {
            txt_music_permissions.setEnabled(true);
            txt_music_permissions.setVisibility(View.VISIBLE);
        }
        // The label follows the seat's current state: when music is allowed it offers to close the
        // permission, otherwise to open it.
        if (seat.isCan_play_music()) {
            txt_music_permissions.setText(R.string.close_the_permissions_of_music);
        } else {
            txt_music_permissions.setText(R.string.open_the_permissions_of_music);
        }
        // Exactly one of the mute and unmute views is visible. A seat whose microphone flag is
        // true shows txt_seat_mute.
        if (seat.isMicrophone()) {
            mTxtMute.setVisibility(View.VISIBLE);
            mTxtUnMute.setVisibility(View.GONE);

        } else {
            mTxtMute.setVisibility(View.GONE);
            mTxtUnMute.setVisibility(View.VISIBLE);

        }

        // Status 0 shows the open button and hides close; any other status shows close. Both stay
        // registered for clicks, so the callback gets whichever one is visible.
        if (seat.getStatus() == 0) {
            mOpenSeat.setVisibility(View.VISIBLE);
            mCloseSeat.setVisibility(View.GONE);

        } else {
            mOpenSeat.setVisibility(View.GONE);
            mCloseSeat.setVisibility(View.VISIBLE);
        }
        // Nothing here changes the seat. The callback has to perform each action and, when needed,
        // close the panel through dismissDialog.
        mTxtSetUser.setOnClickListener(this);
        mCloseSeat.setOnClickListener(this);
        mOpenSeat.setOnClickListener(this);
        mTxtMute.setOnClickListener(this);
        mTxtUnMute.setOnClickListener(this);
        txt_music_permissions.setOnClickListener(this);
        mTxtSetup.setOnClickListener(this);
        layout.setOnClickListener(this);
        dialog.setContentView(layout);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
    }


    /**
     * Builds the panel for an occupied seat: the same profile fields as showNormalUserDialog plus
     * mute, two leave actions, open/close and music. Unlike the other profile dialogs, it hides
     * the hat view first, so the hat only appears when a hat URL is found. With no avatar URL it
     * shows img_load_default rather than the round default.
     */
    public void showWheatDialog(Activity activity, boolean musicPermission, LiveSeatB seat, ImageLoadPresenter imageLoadPresenter) {
        dismissDialog();
        dialog = new Dialog(activity, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.room_dialog_wheat, null);
        TextView room_diag_name = (TextView) layout.findViewById(R.id.room_diag_name);
        TextView room_diag_id = (TextView) layout.findViewById(R.id.room_diag_id);
        CircleImageView circleimag_normal_imag = (CircleImageView) layout.findViewById(R.id.circleimag_normal_imag);
        TextView txt_send_gift = (TextView) layout.findViewById(R.id.txt_send_gift);
        TextView txt_checkuser_info = (TextView) layout.findViewById(R.id.txt_checkuser_info);
        TextView unablemute = (TextView) layout.findViewById(R.id.txt_seat_mute);
        TextView mute = (TextView) layout.findViewById(R.id.txt_seat_unmute);
        TextView tv_leave = (TextView) layout.findViewById(R.id.txt_seat_setuser_leave);
        TextView tv_leaveroom = (TextView) layout.findViewById(R.id.txt_seat_setuser_leaveroom);
        TextView txt_liveroom_seat_close = (TextView) layout.findViewById(R.id.txt_liveroom_seat_close);
        TextView txt_liveroom_seat_open = (TextView) layout.findViewById(R.id.txt_liveroom_seat_open);
        TextView txt_music_permissions = (TextView) layout.findViewById(R.id.txt_music_permissions);
        ImageView mImageDiagPeerageLevel = (ImageView) layout.findViewById(R.id.image_diag_peerage_level);
        ImageView mRoomDecorate = (ImageView) layout.findViewById(R.id.imag_room_dialog_wheat_decorate);
        LinearLayout layout_room_dialog_medal = (LinearLayout) layout.findViewById(R.id.layout_room_dialog_medal);
        ImageView mImageTop = layout.findViewById(R.id.image_room_top);
        //隐藏帽子装饰控件
        mRoomDecorate.setVisibility(View.GONE);
        if (seat.getUser_medals() != null && seat.getUser_medals().size() > 0) {
            addMedals(activity, layout_room_dialog_medal, seat.getUser_medals(), imageLoadPresenter);
        }
        room_diag_name.setText(seat.getNickname());
        room_diag_id.setText("ID:" + seat.getUid());
        if (seat.getSex() == 0) {
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_detail_women, 0, 0, 0);
        } else if (seat.getSex() == 1) {
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_detail_man, 0, 0, 0);
        }else if (seat.getSex()==2){
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_neutral_rect, 0, 0, 0);
        }
        if (seat.getPeerage_level() > 0) {
            mImageDiagPeerageLevel.setImageResource(ResourceUtils.getNobilitySmallIconId(activity, seat.getPeerage_level()));
            mImageTop.setImageResource(RoomLevelResUtils.getCardTopIdentifier(activity, seat.getPeerage_level()));
        }
        // A missing avatar URL shows img_load_default here, the same image used as the loading
        // placeholder.
        if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
            imageLoadPresenter.loadImageNoCache(seat.getAvatar_small_url(), circleimag_normal_imag, R.drawable.img_load_default);
        } else {
            circleimag_normal_imag.setImageResource(R.drawable.img_load_default);
        }
        //帽子信息
        HatGiftB user_hat_gift = seat.getUser_hat_gift();
        if (user_hat_gift != null) {
            //帽子类型，image图片  gif gif图片
            if (TextUtils.equals(user_hat_gift.getRender_type(), "image")) {
                if (!TextUtils.isEmpty(user_hat_gift.getImage_url())) {
                    mRoomDecorate.setVisibility(View.VISIBLE);
                    imageLoadPresenter.loadImageNoCache(user_hat_gift.getImage_url(), mRoomDecorate);
                }
            } else if (TextUtils.equals(user_hat_gift.getRender_type(), "gif")) {
                if (!TextUtils.isEmpty(user_hat_gift.getDynamic_image_url())) {
                    mRoomDecorate.setVisibility(View.VISIBLE);
                    loadGifImage(activity, user_hat_gift.getDynamic_image_url(), mRoomDecorate);
                }
            }
        }

        if (seat.isMicrophone()) {
            unablemute.setVisibility(View.VISIBLE);
            mute.setVisibility(View.GONE);

        } else {
            unablemute.setVisibility(View.GONE);
            mute.setVisibility(View.VISIBLE);

        }

        if (seat.getStatus() == 0) {
            txt_liveroom_seat_open.setVisibility(View.VISIBLE);
            txt_liveroom_seat_close.setVisibility(View.GONE);

        } else {
            txt_liveroom_seat_open.setVisibility(View.GONE);
            txt_liveroom_seat_close.setVisibility(View.VISIBLE);

        }
        // Here a true musicPermission removes the toggle with GONE, which frees its space, unlike
        // the empty-seat panel, which uses INVISIBLE.
        if (musicPermission) {
            txt_music_permissions.setVisibility(View.GONE);
        } else {
            txt_music_permissions.setVisibility(View.VISIBLE);
        }
        if (seat.isCan_play_music()) {
            txt_music_permissions.setText(R.string.close_the_permissions_of_music);
        } else {
            txt_music_permissions.setText(R.string.open_the_permissions_of_music);
        }
        layout.setOnClickListener(this);
        txt_send_gift.setOnClickListener(this);
        txt_checkuser_info.setOnClickListener(this);
        // The local variable mute is bound to txt_seat_unmute and unablemute to txt_seat_mute. The
        // callback only sees the view, so it should match on ids rather than on these variable
        // names.
        mute.setOnClickListener(this);
        tv_leave.setOnClickListener(this);
        tv_leaveroom.setOnClickListener(this);
        txt_liveroom_seat_close.setOnClickListener(this);
        txt_liveroom_seat_open.setOnClickListener(this);
        txt_music_permissions.setOnClickListener(this);
        unablemute.setOnClickListener(this);
        dialog.setContentView(layout);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Builds a user card with send-gift, view-info, a seat-up action, a speaking toggle and a
     * leave-room action. showOne controls the layout_two block, and showUp shows and enables
     * seat-up. seatOffline lists the user ids whose speaking toggle should read as unmute; it must
     * be non-null.
     */
    public void showTopicDialog(Activity activity, LiveSeatB seat, boolean showOne, boolean showUp, List<Integer> seatOffline, ImageLoadPresenter mPresenter) {
        dismissDialog();
        dialog = new Dialog(activity, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.room_dialog_onclick_topic, null);
        TextView room_diag_name = (TextView) layout.findViewById(R.id.room_diag_name);
        TextView room_diag_id = (TextView) layout.findViewById(R.id.room_diag_id);
        CircleImageView circleimag_normal_imag = (CircleImageView) layout.findViewById(R.id.circleimag_normal_imag);
        TextView txt_send_gift = (TextView) layout.findViewById(R.id.txt_send_gift);
        TextView txt_checkuser_info = (TextView) layout.findViewById(R.id.txt_checkuser_info);
        TextView txt_setuserup = (TextView) layout.findViewById(R.id.txt_setuserup);
        TextView txt_prohibit_speaking = (TextView) layout.findViewById(R.id.txt_prohibit_speaking);
        TextView setUsertxt_seat_setuser_leaveroom = (TextView) layout.findViewById(R.id.txt_seat_setuser_leaveroom);
        LinearLayout layout_room_dialog_medal = (LinearLayout) layout.findViewById(R.id.layout_room_dialog_medal);
        ImageView roomDecorate = (ImageView) layout.findViewById(R.id.imag_room_dialog_wheat_decorate);
        ImageView imageDiagPeerageLevel = (ImageView) layout.findViewById(R.id.image_diag_peerage_level);
        ImageView mImageTop = layout.findViewById(R.id.image_room_top);
        if (seat.getUser_medals() != null && seat.getUser_medals().size() > 0) {
            addMedals(activity, layout_room_dialog_medal, seat.getUser_medals(), mPresenter);
        }
        room_diag_name.setText(seat.getNickname());
        room_diag_id.setText("ID:" + seat.getUid());
        if (seat.getSex() == 0) {
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_detail_women, 0, 0, 0);
        } else if (seat.getSex() == 1) {
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_detail_man, 0, 0, 0);
        }else if (seat.getSex()==2){
            room_diag_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_neutral_rect, 0, 0, 0);
        }
        View layout_two = layout.findViewById(R.id.layout_two);
        if (showOne) {
            layout_two.setVisibility(View.VISIBLE);
        } else {
            // When showOne is false, GONE removes the layout_two block and its space entirely.
            layout_two.setVisibility(View.GONE);
        }
        // When hidden, seat-up is both disabled and INVISIBLE, so the row keeps its spacing and
        // the action cannot be tapped.
        if (showUp) {
            txt_setuserup.setEnabled(true);
            txt_setuserup.setVisibility(View.VISIBLE);
        } else {
            txt_setuserup.setEnabled(false);
            txt_setuserup.setVisibility(View.INVISIBLE);
        }
        // Membership is checked with getUser_id, not with the getUid value shown on the ID label.
        // A listed user gets the unmute text with the release icon above it; anyone else gets the
        // mute text and icon.
        if (seatOffline.contains(seat.getUser_id())) {
            txt_prohibit_speaking.setText(R.string.txt_liveroom_unmute_msg);
            txt_prohibit_speaking.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.icon_room_release_mute), null, null);
        } else {
            txt_prohibit_speaking.setText(R.string.txt_liveroom_mute_msg);
            txt_prohibit_speaking.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.icon_room_mute), null, null);
        }
        // As in the occupied-seat panel, an empty avatar URL shows img_load_default.
        if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
            mPresenter.loadImageNoCache(seat.getAvatar_small_url(), circleimag_normal_imag, R.drawable.img_load_default);
        } else {
            circleimag_normal_imag.setImageResource(R.drawable.img_load_default);
        }
        if (seat.getPeerage_level() > 0) {
            mImageTop.setImageResource(RoomLevelResUtils.getCardTopIdentifier(activity,seat.getPeerage_level()));
            imageDiagPeerageLevel.setImageResource(ResourceUtils.getNobilitySmallIconId(activity, seat.getPeerage_level()));
        }
        //帽子信息
        HatGiftB user_hat_gift = seat.getUser_hat_gift();
        if (user_hat_gift != null) {
            //帽子类型，image图片  gif gif图片
            if (TextUtils.equals(user_hat_gift.getRender_type(), "image")) {
                if (!TextUtils.isEmpty(user_hat_gift.getImage_url())) {
                    roomDecorate.setVisibility(View.VISIBLE);
                    mPresenter.loadImageNoCache(user_hat_gift.getImage_url(), roomDecorate);
                }
            } else if (TextUtils.equals(user_hat_gift.getRender_type(), "gif")) {
                if (!TextUtils.isEmpty(user_hat_gift.getDynamic_image_url())) {
                    roomDecorate.setVisibility(View.VISIBLE);
                    loadGifImage(activity, user_hat_gift.getDynamic_image_url(), roomDecorate);
                }
            }
        }
        layout.setOnClickListener(this);
        txt_send_gift.setOnClickListener(this);
        txt_checkuser_info.setOnClickListener(this);
        txt_setuserup.setOnClickListener(this);
        txt_prohibit_speaking.setOnClickListener(this);
        setUsertxt_seat_setuser_leaveroom.setOnClickListener(this);
        dialog.setContentView(layout);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
    }

    //点击自己弹窗展示
    public void showAnchorSelfDialog(Activity activity, LiveSeatB seat, ImageLoadPresenter imageLoadPresenter) {
        // A null seat returns before anything else runs, so any dialog already showing stays open.
        // The other show methods have no such check.
        if (seat == null) {
            return;
        }
        dismissDialog();
        dialog = new Dialog(activity, R.style.custom_dialog2);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layout = inflater.inflate(R.layout.pop_liveroom_anchorself, null);
        TextView txt_seat_leave = (TextView) layout.findViewById(R.id.txt_seat_leave);
        TextView txt_checkuser_info = (TextView) layout.findViewById(R.id.txt_checkuser_info);
        TextView txt_name = layout.findViewById(R.id.room_diag_name);
        TextView txt_id = layout.findViewById(R.id.room_diag_id);
        ImageView imageDiagPeerageLevel = (ImageView) layout.findViewById(R.id.image_diag_peerage_level);
        CircleImageView mAvatar = layout.findViewById(R.id.circleimag_normal_imag);
        ImageView mRoomDecorate = (ImageView) layout.findViewById(R.id.imag_room_dialog_wheat_decorate);
        ImageView mImageTop = layout.findViewById(R.id.image_room_top);
        LinearLayout layout_room_dialog_medal = (LinearLayout) layout.findViewById(R.id.layout_room_dialog_medal);
        if (seat.getUser_medals() != null && seat.getUser_medals().size() > 0) {
            addMedals(activity, layout_room_dialog_medal, seat.getUser_medals(), imageLoadPresenter);
        }
        txt_name.setText(seat.getNickname());
        txt_id.setText("ID:" + seat.getUid());
        if (seat.getSex() == 0) {
            txt_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_detail_women, 0, 0, 0);
        } else if (seat.getSex() == 1) {
            txt_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_user_detail_man, 0, 0, 0);
        }else if (seat.getSex()==2){
            txt_id.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_neutral_rect, 0, 0, 0);
        }
        if (!TextUtils.isEmpty(seat.getAvatar_small_url())) {
            imageLoadPresenter.loadImageNoCache(seat.getAvatar_small_url(), mAvatar, R.drawable.img_load_default);
        } else {
            mAvatar.setImageResource(R.drawable.avatar_default_round);
        }
        if (seat.getPeerage_level() > 0) {
            imageDiagPeerageLevel.setImageResource(ResourceUtils.getNobilitySmallIconId(activity, seat.getPeerage_level()));
            mImageTop.setImageResource(RoomLevelResUtils.getCardTopIdentifier(activity, seat.getPeerage_level()));
        }
        //帽子信息
        HatGiftB user_hat_gift = seat.getUser_hat_gift();
        if (user_hat_gift != null) {
            //帽子类型，image图片  gif gif图片
            if (TextUtils.equals(user_hat_gift.getRender_type(), "image")) {
                if (!TextUtils.isEmpty(user_hat_gift.getImage_url())) {
                    mRoomDecorate.setVisibility(View.VISIBLE);
                    imageLoadPresenter.loadImageNoCache(user_hat_gift.getImage_url(), mRoomDecorate);
                }
            } else if (TextUtils.equals(user_hat_gift.getRender_type(), "gif")) {
                if (!TextUtils.isEmpty(user_hat_gift.getDynamic_image_url())) {
                    mRoomDecorate.setVisibility(View.VISIBLE);
                    loadGifImage(activity, user_hat_gift.getDynamic_image_url(), mRoomDecorate);
                }
            }
        }
        txt_seat_leave.setOnClickListener(this);
        txt_checkuser_info.setOnClickListener(this);
        layout.setOnClickListener(this);
        dialog.setContentView(layout);
        dialog.show();
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth();
        p.height = d.getHeight();
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Only a dialog that is showing gets cancelled. cancel also runs any cancel listener, though
     * none is set here. The field keeps its old reference until the next show call overwrites it.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // There is no filtering: every registered view, including each dialog's root, is passed
        // straight through to the callback.
        if (callback != null) {
            callback.onViewClicked(v);
        }
    }

    /**
     * Loads an animated hat into imageView. The caller has already made the view visible.
     */
    private void loadGifImage(Context mContext, String url, ImageView imageView) {
        // Glide is used only when Util.isOnMainThread() returns true; when it returns false the hat view has
        // already been made VISIBLE by the caller but receives no image.
        if (Util.isOnMainThread()) {
            // Using the application context ties the request to the app lifecycle instead of the
            // activity's, so it is not paused or cleared with the activity. DiskCacheStrategy.ALL
            // keeps both the source and the 70x70 result, and dontAnimate skips the fade-in. The
            // second argument of GlideDrawableImageViewTarget is the GIF loop limit, so the
            // animation repeats up to 100000 times instead of using the file's own loop count.
            Glide.with(mContext.getApplicationContext())
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false lets Glide continue its own failure handling on the
                            // target; no error drawable is configured here.
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets the target set the drawable on the view and
                            // start the GIF playing.
                            return false;
                        }
                    })
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .override(70, 70)
                    .into(new GlideDrawableImageViewTarget(imageView, 100000));
        }
    }

    /* 清除gif图片 */
    protected void clearImage(ImageView imageView) {
        // Detaching the callback stops an animating drawable from invalidating this view. Then the
        // image and background are removed, Glide.clear cancels any pending request for the view
        // and releases its resource, and the view is hidden.
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            drawable.setCallback(null);
        }
        imageView.setImageDrawable(null);
        imageView.setBackgroundDrawable(null);
        Glide.clear(imageView);
        imageView.setVisibility(View.GONE);
    }

    /**
     * The single hook for all dialog clicks. The argument is the clicked View typed as Object, so
     * implementers cast it before reading its id.
     */
    public interface ViewClickCallback {
        void onViewClicked(Object targeView);
    }

    /**
     * 点击回调
     */
    public void setCallback(ViewClickCallback callback) {
        // Replaces any earlier callback, and passing null silences every dialog. Because the
        // helper is shared, the last caller to set it receives clicks from all dialogs.
        this.callback = callback;
    }
}
