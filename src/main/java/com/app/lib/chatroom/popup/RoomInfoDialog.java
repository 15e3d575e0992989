/*
 * Shows one room's profile (photo, flag, name, ID, member count, label, level progress) in a
 * DialogFragment that fills the screen with a transparent window and bottom gravity. Callers pass
 * the data through showRoomInfo, which stores roomInfo before showing. onCreateView then binds the
 * views and fills them from that field, so the data must be set before the dialog's view is
 * created. Taps on follow, join, settings or members go to the RoomInfoListener, which is followed
 * by a cancel, and a tap on the backdrop layout cancels too. Owner controls or visitor controls
 * are chosen by comparing the room id with the current user's room id.
 */
package com.app.lib.chatroom.popup;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;

public class RoomInfoDialog extends DialogFragment implements View.OnClickListener {

    FrameLayout contentLayout;
    TextView nicknameText, idText, membersText, levelText, typeText;
    ProgressBar levelProgress;
    ImageView countryFlag;
    LinearLayout mainSettingsLayout, otherLayout, followLayout, joinLayout;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      Bundle savedInstanceState) {
        // Inflated without a parent. Clearing the dim flag keeps the room behind visible at full
        // brightness.
        View view = inflater.inflate(R.layout.dialog_room_info, null, false);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        bindViews(view);

        return view;
    }

    private void bindViews(View view) {
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_dialog_room);
        countryFlag = (ImageView) view.findViewById(R.id.img_dialog_room_info_countries);
        nicknameText = (TextView) view.findViewById(R.id.txt_dialog_room_info_nickname);
        idText = (TextView) view.findViewById(R.id.txt_dialog_room_info_id);
        membersText = (TextView) view.findViewById(R.id.txt_dialog_room_info_members);
        typeText = (TextView) view.findViewById(R.id.txt_dialog_room_info_type);
        levelProgress = (ProgressBar) view.findViewById(R.id.progress_dialog_room_info_segment);
        levelText = (TextView) view.findViewById(R.id.txt_dialog_room_info_level);
        mainSettingsLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_room_info_main_setings);
        otherLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_room_info_other);
        followLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_room_info_follow);
        joinLayout = (LinearLayout) view.findViewById(R.id.ll_dialog_room_info_join);
        photo = (CircleImageView) view.findViewById(R.id.img_dialog_room_info_photo);
        joinIcon = (ImageView) view.findViewById(R.id.img_dialog_room_info_join);
        followIcon = (ImageView) view.findViewById(R.id.img_dialog_room_info_follow);
        joinText = (TextView) view.findViewById(R.id.txt_dialog_room_info_join);
        followText = (TextView) view.findViewById(R.id.txt_dialog_room_info_follow);

        // The loader must exist before fillRoomInfo runs at the end of this method, since it loads
        // both images.
        imageLoader = new ImageLoadPresenter(R.drawable.icon_photo_default);
        photo.setBorderSize(4, 4);
        // following step allows users to escape the popup
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });

        followLayout.setOnClickListener(this);
        joinLayout.setOnClickListener(this);
        mainSettingsLayout.setOnClickListener(this);
        membersText.setOnClickListener(this);

        // Uses whatever showRoomInfo stored; a null roomInfo leaves the layout's defaults.
        fillRoomInfo(roomInfo);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        Drawable d = new ColorDrawable(Color.parseColor("#00000000"));
        window.setBackgroundDrawable(d);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }


    /**
     * On API 21 and up the dialog window draws behind a transparent status bar; on older versions
     * the translucent-status flag is used instead.
     */
    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getDialog().getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction()
                    .remove(this);
            ft.commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The data is stored before show so that bindViews, run during view creation, fills the views
     * with it; the fragment tag is "roominfo".
     */
    public void showRoomInfo(FragmentManager manager, RoomBasicInfoB roomBasicInfoB) {
        this.roomInfo = roomBasicInfoB;
        this.show(manager, "roominfo");
    }

    ImageLoadPresenter imageLoader;
    CircleImageView photo;
    TextView joinText, followText;
    ImageView joinIcon, followIcon;
    RoomBasicInfoB roomInfo;

    /**
     * Empty image URLs, names and labels leave the previous content in place. Progress uses a
     * fixed max of 100 and casts the experience scale to int, so a fractional value is truncated,
     * e.g. 37.8 becomes 37.
     */
    private void fillRoomInfo(RoomBasicInfoB info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.getImage_small_url()))
                imageLoader.loadImage(info.getImage_small_url(), photo, R.drawable.icon_photo_default);
            if (!TextUtils.isEmpty(info.getCountry_image_url()))
                imageLoader.loadImage(info.getCountry_image_url(), countryFlag, R.drawable.icon_home_null);
            if (!TextUtils.isEmpty(info.getName()))
                nicknameText.setText(info.getName());
            idText.setText("ID:" + info.getUid());
            levelProgress.setMax(100);
            levelProgress.setProgress((int) info.getCurrent_level_have_experience_scale());
            membersText.setText(getString(R.string.txt_family_member) + ":" + info.getFamily_user_num());
            if (!TextUtils.isEmpty(info.getRoom_label_name()))
                typeText.setText("#" + info.getRoom_label_name());
            levelText.setText("LV." + info.getLevel());
            // Equal ids mean the current user owns this room: the settings block shows and the
            // follow/join block hides; otherwise the reverse.
            if (info.getId() == ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {
                mainSettingsLayout.setVisibility(View.VISIBLE);
                otherLayout.setVisibility(View.GONE);
            } else {
                mainSettingsLayout.setVisibility(View.GONE);
                otherLayout.setVisibility(View.VISIBLE);
            }
            setFollowState(info.isIs_follow());
            setFamilyState(info.isIs_family());
        }

    }

    private RoomInfoListener listener;

    public void setListener(RoomInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onAction(v);
            getDialog().cancel();
        }
    }

    public interface RoomInfoListener {
        void onAction(View v);
    }

    /**
     * Only the not-following branch sets the text color; the following branch keeps whatever color
     * the label already has. setFamilyState below follows the same pattern.
     */
    public void setFollowState(boolean isFollow) {
        if (isFollow) {
            followText.setText(R.string.person_unfollow);
            followIcon.setImageResource(R.drawable.icon_room_unfollow);
        } else {
            followText.setTextColor(getResources().getColor(R.color.white_normal));
            followText.setText(R.string.person_attention);
            followIcon.setImageResource(R.drawable.icon_room_follow);
        }
    }

    public void setFamilyState(boolean isFamily) {
        if (isFamily) {
            joinText.setText(getString(R.string.room_info_un_join_family));
            joinIcon.setImageResource(R.drawable.icon_room_unjoin);
        } else {
            joinText.setTextColor(getResources().getColor(R.color.white_normal));
            joinText.setText(getString(R.string.room_info_join_family));
            joinIcon.setImageResource(R.drawable.icon_room_join);
        }
    }
}
