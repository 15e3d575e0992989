/*
 * Shows another user's room profile with its name, level, avatar, label, country, topic and ID,
 * and lets the viewer follow the room or join and leave its family. Views are looked up in
 * onCreateContent. addViewAction wires the clicks and asks the presenter for the room's data. The
 * presenter answers through the RoomInfoView callbacks: dataSuccess fills the screen and stores
 * roomInfo, and later callbacks flip its follow and family flags. Join and avatar clicks do
 * nothing until roomInfo is set. Leaving returns the current follow state to the caller.
 */
package com.app.lib.chatroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.RoomInfoForm;
import com.app.presenter.ImageLoadPresenter;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.RoomInfoView;
import com.app.lib.chatroom.presenter.RoomManagePresenter;
import com.app.model.protocol.RoomUpdateP;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;

/**
 * 房间资料他人时展示信息
 */

public class RoomInfoOtherActivity extends BaseActivity implements View.OnClickListener, RoomInfoView {
    /**
     * Created lazily by getPresenter; every load, follow, join and quit request in this screen
     * goes through it.
     */
    private RoomManagePresenter presenter;
    private LinearLayout avatarLayout, nameLayout, labelLayout, countryLayout, topicLayout, idLayout, followLayout, joinLayout;
    private TextView nameText, labelText, topicText, idText, followText, joinText, topicDescText, segmentText;
    private ImageView countryImage, topicArrow, joinIcon, followIcon;
    private CircleImageView avatarImage;
    private FrameLayout topicDescLayout;
    private ProgressBar segmentProgress;
    /**
     * Passed in by the caller; its roomId keys every presenter request, and when it is null no
     * room data is loaded.
     */
    private RoomInfoForm roomForm;
    /**
     * Last room data from dataSuccess; followSuccess, joinFamily and unJoinFamily change its flags
     * in place so that finishWithResult reports the current state.
     */
    private RoomBasicInfoB roomInfo;
    private ImageLoadPresenter imageLoader;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base setup so that the findViewById lookups below can find
        // their views.
        setContentView(R.layout.activity_roominfoother);
        super.onCreateContent(savedInstanceState);
        //赋值UI
        avatarLayout = (LinearLayout) findViewById(R.id.ll_room_avatar);
        nameLayout = (LinearLayout) findViewById(R.id.ll_room_name);
        labelLayout = (LinearLayout) findViewById(R.id.ll_room_label);
        countryLayout = (LinearLayout) findViewById(R.id.ll_room_country);
        topicLayout = (LinearLayout) findViewById(R.id.ll_room_topic);
        idLayout = (LinearLayout) findViewById(R.id.ll_room_id);
        nameText = (TextView) findViewById(R.id.tv_room_name);
        avatarImage = (CircleImageView) findViewById(R.id.iv_room_avatar);
        labelText = (TextView) findViewById(R.id.tv_room_label);
        countryImage = (ImageView) findViewById(R.id.iv_room_country);
        topicText = (TextView) findViewById(R.id.tv_room_topic);
        idText = (TextView) findViewById(R.id.tv_room_id_other);
        followLayout = (LinearLayout) findViewById(R.id.ll_room_follow);
        joinLayout = (LinearLayout) findViewById(R.id.ll_room_join);
        followText = (TextView) findViewById(R.id.tv_follow_room_other);
        joinText = (TextView) findViewById(R.id.tv_join_room);
        topicArrow = (ImageView) findViewById(R.id.iv_room_topic_arrow);
        topicDescLayout = (FrameLayout) findViewById(R.id.fl_room_topic_desc);
        followIcon = (ImageView) findViewById(R.id.iv_follow_room);
        topicDescText = (TextView) findViewById(R.id.tv_room_topic_desc);
        joinIcon = (ImageView) findViewById(R.id.iv_room_join);

        segmentText = (TextView) findViewById(R.id.tv_room_segment);
        segmentProgress = (ProgressBar) findViewById(R.id.progress_room_segment);

        setTitle(getString(R.string.room_info));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title back arrow and the system back key both go through finishWithResult,
                // so the caller gets the follow state either way.
                finishWithResult();
            }
        });

        imageLoader = new ImageLoadPresenter(R.drawable.icon_photo_default);
        roomForm = (RoomInfoForm) getParam();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // If any of these views is missing from the inflated layout, the screen closes instead of
        // being set up half way.
        if (topicDescText == null || segmentText == null || segmentProgress == null || idText == null || nameText == null){
            finish();
            return;
        }

        avatarImage.setCornerRadius(8,8);
        // Lets a long topic description scroll inside its text view.
        topicDescText.setMovementMethod(ScrollingMovementMethod.getInstance());

        followLayout.setOnClickListener(this);
        joinLayout.setOnClickListener(this);
        topicArrow.setOnClickListener(this);
        avatarImage.setOnClickListener(this);

        // With no form there is no roomId, so the screen stays empty and nothing is requested.
        if (null != roomForm) {
            presenter.loadRoomInfo(roomForm.roomId);
        }
    }

    @Override
    public RoomManagePresenter getPresenter() {
        if (null == presenter) {
            presenter = new RoomManagePresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ll_room_follow) {
            // Sends the follow toggle; the button itself changes only when followSuccess comes
            // back.
            presenter.followRoom(roomForm.roomId);
        } else if (id == R.id.ll_room_join) {

            if (null == roomInfo){
                return;
            }

            // A member is asked to confirm leaving; anyone else goes through the presenter's room
            // dialog, and joining is confirmed in showDialog.
            if (roomInfo.isIs_family()) {
                showUunJoinFamily();
            } else {
                presenter.showRoomDialog(roomForm.roomId);
            }
        } else if (id == R.id.iv_room_topic_arrow) {
            // Switches the description between VISIBLE and INVISIBLE and swaps the arrow to match;
            // any other visibility, such as GONE, is left as it is.
            if (topicDescLayout.getVisibility() == View.VISIBLE) {
                topicDescLayout.setVisibility(View.INVISIBLE);
                topicArrow.setImageResource(R.drawable.icon_room_topic_arrow_down);
            } else if (topicDescLayout.getVisibility() == View.INVISIBLE) {
                topicDescLayout.setVisibility(View.VISIBLE);
                topicArrow.setImageResource(R.drawable.icon_room_topic_arrow_up);
            }
        } else if (id == R.id.iv_room_avatar) {
            if (null == roomInfo){
                return;
            }

            // The enlarged dialog uses the full image URL, while the header loads the small one.
            if (!TextUtils.isEmpty(roomInfo.getImage_url())){
                DialogHelper.getInstance().showBigAvatarDialog(this,roomInfo.getImage_url());
            }
        }
    }

    @Override
    public void dataSuccess(RoomBasicInfoB bean) {

        // Stored before the view checks so that the click handlers and finishWithResult can work
        // even if the screen then closes.
        roomInfo = bean;

        if (null == nameText){
            finish();
            return;
        }

        String avatar_url = bean.getImage_small_url();
        String nickName = bean.getName();
        int userId = bean.getUid();
        String labelName = bean.getRoom_label_name();
        String countryUrl = bean.getCountry_image_url();
        String topic = bean.getTopic();
        String description = bean.getTopic_description();
        if (null != nameText && !TextUtils.isEmpty(nickName)){
            nameText.setText(nickName);
        }

        if (null != segmentText){
            // Shows the level with a prefix; for example, level 7 reads "LV.7".
            segmentText.setText("LV."+bean.getLevel());
        }

        if (null != segmentProgress){
            segmentProgress.setMax(100);
            // The bar runs from 0 to 100 and the experience scale is cast to int, so a scale of
            // 42.7 shows as 42.
            segmentProgress.setProgress((int) bean.getCurrent_level_have_experience_scale());
        }

        if (null != idText){
            // The room ID field shows the bean's uid as plain text.
            idText.setText(userId + "");
        }

        if (!TextUtils.isEmpty(avatar_url) && null != avatarImage) {
            // Each optional field is applied only when it is non-empty, so an empty value keeps
            // whatever the layout already shows.
            imageLoader.loadImageNoCache(avatar_url, avatarImage, R.drawable.icon_photo_default);
        }

        if (!TextUtils.isEmpty(countryUrl)) {
            imageLoader.loadImageNoCache(countryUrl, countryImage, R.drawable.icon_photo_default);
        }

        if (null != labelText && !TextUtils.isEmpty(labelName)) {
            // The label gets a "#" prefix; for example, "music" shows as "#music".
            labelText.setText("#" + labelName);
        }

        if (null != topicText && !TextUtils.isEmpty(topic)){
            topicText.setText(topic);
        }

        if (null != topicDescText && !TextUtils.isEmpty(description)){
            topicDescText.setText(description);
        }

        // The follow and family buttons are always redrawn from the fresh bean so that they match
        // the server state.
        if (bean.isIs_follow()) {
            updateFollowButton(true);
        } else {
            updateFollowButton(false);
        }

        if (bean.isIs_family()) {
            updateFamilyButton(true);
        } else {
            updateFamilyButton(false);
        }
    }

    @Override
    public void onBackPressed(){
        finishWithResult();
    }

    /**
     * Sets result code 100 with the "isFollow" extra only once room data has loaded; before that
     * it just finishes without setting a result.
     */
    private void finishWithResult(){

        if (null != roomInfo) {
            Intent intent = new Intent();
            intent.putExtra("isFollow",roomInfo.isIs_follow());
            setResult(100, intent);
        }

        finish();
    }

    @Override
    public void followSuccess() {
        // Does nothing until dataSuccess has stored the room.
        if (null == roomInfo) {
            return;
        }
        // The button is drawn for the opposite of the stored flag and then the flag is flipped, so
        // both end in the same state; for example, a stored true draws "follow" and becomes false.
        if (roomInfo.isIs_follow()) {
            updateFollowButton(false);
        } else {
            updateFollowButton(true);
        }
        roomInfo.setIs_follow(!roomInfo.isIs_follow());
    }

    @Override
    public void updateRoomInfo(RoomUpdateP roomUpdateP) {

    }

    @Override
    public void getRoomBonus() {

    }

    @Override
    public void joinFamily() {
        updateFamilyButton(true);
        // Keeps the stored flag in step with the button so that the next join click opens the
        // leave dialog.
        roomInfo.setIs_family(true);
    }

    @Override
    public void unJoinFamily() {
        updateFamilyButton(false);
        // Clearing the flag makes the next join click go through the presenter's room dialog
        // again.
        roomInfo.setIs_family(false);
    }

    /**
     * 更新关注按钮
     *
     * @param followed 是否已关注
     */
    private void updateFollowButton(boolean followed) {
        // Returns quietly if the follow views were not found.
        if (null == followLayout || null == followText || null == followIcon){
            return;
        }
        // Followed shows a white button with gray text and the unfollow label; not followed shows
        // a blue button with white text and the follow label.
        if (followed) {
            followLayout.setBackgroundResource(R.drawable.shape_rect_round_white_solid);
            followText.setTextColor(getResources().getColor(R.color.gray_6D7886));
            followText.setText(R.string.person_unfollow);
            followIcon.setImageResource(R.drawable.icon_room_unfollow);
        } else {
            followLayout.setBackgroundResource(R.drawable.shape_rect_round_blue_006bff_solid);
            followText.setTextColor(getResources().getColor(R.color.white_normal));
            followText.setText(R.string.person_attention);
            followIcon.setImageResource(R.drawable.icon_room_follow);
        }

    }

    private void updateFamilyButton(boolean family) {
        if (null == joinLayout || null == joinText || null == joinIcon){
            return;
        }
        // Same two looks as the follow button: a member sees the white leave style, and anyone
        // else sees the blue join style.
        if (family) {
            joinLayout.setBackgroundResource(R.drawable.shape_rect_round_white_solid);
            joinText.setTextColor(getResources().getColor(R.color.gray_6D7886));
            joinText.setText(getString(R.string.room_info_un_join_family));
            joinIcon.setImageResource(R.drawable.icon_room_unjoin);
        } else {
            joinLayout.setBackgroundResource(R.drawable.shape_rect_round_blue_006bff_solid);
            joinText.setTextColor(getResources().getColor(R.color.white_normal));
            joinText.setText(getString(R.string.room_info_join_family));
            joinIcon.setImageResource(R.drawable.icon_room_join);
        }
    }

    @Override
    public void showGoldInsufficient(){
        // Leaves the low-gold prompt to the core controller.
        ControllerProvider.getCoreController().showgoldInsufficient(this);
    }

    /**
     * Shows the presenter's message with cancel and confirm buttons; only confirm acts, by asking
     * the presenter to join this room's family.
     */
    @Override
    public void showDialog(String params) {

        DialogHelper.getInstance().showMessageDialog(RoomInfoOtherActivity.this, params, getString(R.string.txt_cancel),
                getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onResult(Object o) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        presenter.joinFamily(roomForm.roomId);
                    }
                });
    }

    /**
     * Asks the user to confirm leaving the family; on confirm the presenter quits, and
     * unJoinFamily then updates the button.
     */
    public void showUunJoinFamily(){
        DialogHelper.getInstance().showMessageDialog(RoomInfoOtherActivity.this, getString(R.string.room_info_un_join_family), getString(R.string.txt_cancel),
                getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                    @Override
                    public void onResult(Object o) {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        presenter.quitFamily(roomForm.roomId);
                    }
                });
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Closes any dialog opened through the shared DialogHelper once this screen is no longer
        // visible.
        DialogHelper.getInstance().dismissDialog();
    }
}
