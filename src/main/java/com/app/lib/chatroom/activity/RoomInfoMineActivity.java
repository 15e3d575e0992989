/*
 * Shows and edits the settings of one chat room: name, avatar, label, country, topic, who may be
 * pulled onto a seat, the gold needed to apply for a seat, and a claimable bonus. addViewAction
 * asks the presenter to load the room, and dataSuccess copies the result into both fields and
 * views. Each edit either opens another screen, whose reply arrives in onActivityResult, or a
 * dialog; then it updates the matching field and calls submitRoomInfo, which sends the update
 * through the presenter. The reply arrives in updateRoomInfo, which sends the changed values as a
 * message on the live room's Agora channel.
 */
package com.app.lib.chatroom.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.CropActivity;
import com.app.activity.DefaultCameraActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.form.RoomInfoForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.presenter.ImageLoadPresenter;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.dialog.SeatUpDialog;
import com.app.lib.chatroom.view.RoomInfoView;
import com.app.lib.chatroom.presenter.RoomManagePresenter;
import com.app.model.FRuntimeData;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.RoomUpdateP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.RoomInfo;
import com.app.utils.AppUtils;
import com.app.utils.RouteUrls;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间信息页面
 */
public class RoomInfoMineActivity extends DefaultCameraActivity implements
		View.OnClickListener, RoomInfoView {

	/**
	 * Type codes passed to submitRoomInfo; only avatar, name, label and country add their own
	 * parameter, while the seat rule, apply gold and topic are sent on every submit.
	 */
	private static final int ACTION_AVATAR = 0;
	private static final int ACTION_NAME = 1;
	private static final int ACTION_LABEL = 2;
	private static final int ACTION_COUNTRY = 3;
	private static final int ACTION_TOPIC = 4;
	private static final int ACTION_SEAT_UP = 5;
	private static final int ACTION_MEMBER_COST = 6;

	/**
	 * Request codes that onActivityResult uses to tell the name, topic and label editor results
	 * apart.
	 */
	private static final int REQUEST_ROOM_NAME = 100;
	private static final int REQUEST_TOPIC = 120;
	private static final int REQUEST_LABEL = 130;
	private LinearLayout roomAvatarLayout;
	private LinearLayout roomNameLayout;
	private LinearLayout roomLabelLayout;
	private LinearLayout roomCountryLayout;
	private LinearLayout roomTopicLayout;
	private LinearLayout seatUpLayout;
	private LinearLayout memberCostLayout;

	private TextView roomNameText;
	private CircleImageView roomAvatarView;
	private TextView roomLabelText;
	private ImageView roomCountryImage;
	private TextView roomTopicText;
	private TextView seatUpText;
	private TextView memberCostText;
	private LinearLayout bonusLayout;
	private TextView bonusHintText;

	/**
	 * Local copies of room values; dataSuccess fills them, editors overwrite them, and
	 * submitRoomInfo reads them to build each request.
	 */
	private String roomName;
	private String avatarUrl;
	private String countryImageUrl;
	private int labelId;

	//主题自定义部分
	private String topicTitle;
	private String topicDesc;

	//是否可抱麦
	private int canUpSeat;

	//申请上麦条件
	private int applyGold;

	//财神爷
	private int familyBonus;

	//房间等级图标
	private ImageView levelDetailsImage;

	//国家ID
	private int countryId;
	/**
	 * Stays null until dataSuccess runs, and onClick ignores every tap while it is null.
	 */
	private RoomBasicInfoB roomInfo;

	private SeatUpDialog seatUpDialog;
	/**
	 * Reused for each submit and cleared at the start, so values from an earlier request are never
	 * resent.
	 */
	private List<NameValuePair> params;

	private ImageLoadPresenter imageLoader;
	private RoomInfoForm roomForm;

	//房间ID
	private TextView roomIdText;
	//房间等级
	private TextView segmentText;
	//等级进度条
	private ProgressBar segmentProgress;
	private Dialog bonusDialog;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		// The layout is set before the superclass call, so the base class setup runs with these
		// views already in place.
		setContentView(R.layout.activity_roominfomine);
		super.onCreateContent(savedInstanceState);

		roomAvatarLayout = (LinearLayout) findViewById(R.id.ll_room_avatar_mine);
		roomNameLayout = (LinearLayout) findViewById(R.id.ll_room_name_mine);
		roomLabelLayout = (LinearLayout) findViewById(R.id.ll_room_label_mine);
		roomCountryLayout = (LinearLayout) findViewById(R.id.ll_room_country_mine);
		roomTopicLayout = (LinearLayout) findViewById(R.id.ll_room_topic_mine);
		seatUpLayout = (LinearLayout) findViewById(R.id.ll_room_seat_up_mine);
		memberCostLayout = (LinearLayout) findViewById(R.id.ll_room_member_cost_mine);

		roomNameText = (TextView) findViewById(R.id.tv_room_name_mine);
		roomAvatarView = (CircleImageView) findViewById(R.id.iv_room_avatar_mine);
		roomLabelText = (TextView) findViewById(R.id.tv_room_label_mine);
		roomCountryImage = (ImageView) findViewById(R.id.iv_room_country_mine);
		roomTopicText = (TextView) findViewById(R.id.tv_room_topic_mine);
		seatUpText = (TextView) findViewById(R.id.tv_room_seat_up_mine);
		memberCostText = (TextView) findViewById(R.id.tv_room_member_cost_mine);
		bonusLayout = (LinearLayout) findViewById(R.id.ll_room_bonus_mine);
		bonusHintText = (TextView) findViewById(R.id.tv_bonus_hint_mine);
		levelDetailsImage = (ImageView) findViewById(R.id.img_room_level_details);

		roomIdText = (TextView) findViewById(R.id.tv_room_id_mine);
		segmentText = (TextView) findViewById(R.id.tv_room_segment_mine);
		segmentProgress = (ProgressBar) findViewById(R.id.progress_room_segment_mine);

		setTitle(getString(R.string.room_info));
		setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RoomInfoMineActivity.this.finish();
			}
		});

		imageLoader = new ImageLoadPresenter(R.drawable.icon_photo_default);

		// The form passed by the caller carries the room id; if it is absent, addViewAction never
		// loads the room.
		roomForm = (RoomInfoForm) getParam();

	}

	@Override
	protected void addViewAction() {
		super.addViewAction();
		// If the layout lacks these views, the screen closes instead of failing later when
		// dataSuccess writes to them.
		if (roomAvatarLayout == null || roomNameLayout == null
				|| roomLabelLayout == null || segmentText == null
				|| segmentProgress == null) {
			finish();
			return;
		}
		roomAvatarLayout.setOnClickListener(this);
		roomNameLayout.setOnClickListener(this);
		roomLabelLayout.setOnClickListener(this);
		roomCountryLayout.setOnClickListener(this);
		roomTopicLayout.setOnClickListener(this);
		seatUpLayout.setOnClickListener(this);
		memberCostLayout.setOnClickListener(this);
		bonusLayout.setOnClickListener(this);
		levelDetailsImage.setOnClickListener(this);
		if (roomForm == null) {
			return;
		} else {
			// presenter is assigned only in getPresenter, so getPresenter must have run before
			// this line.
			presenter.loadRoomInfo(roomForm.roomId);
		}

	}

	private RoomManagePresenter presenter;

	@Override
	public RoomManagePresenter getPresenter() {
		if (presenter == null) {
			presenter = new RoomManagePresenter(this);
		}
		return presenter;
	}

	@Override
	public void onClick(View v) {
		if (roomInfo == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.ll_room_avatar_mine) {// 头像
			changeAvatar();
		} else if (id == R.id.ll_room_name_mine) {// 房间名
			RoomInfoForm roomNameForm = new RoomInfoForm();
			if (!TextUtils.isEmpty(roomName)) {
				roomNameForm.roomName = roomName;
			} else {
				roomNameForm.roomName = "";
			}
			// The current name is passed in, with an empty string instead of null, so the name
			// editor starts from it; the reply arrives under REQUEST_ROOM_NAME.
			goToForResult(RoomNameActivity.class, roomNameForm,
					REQUEST_ROOM_NAME);
		} else if (id == R.id.ll_room_label_mine) {// 房间标签
			goToForResult(RoomLabelActivity.class,
					REQUEST_LABEL);
		} else if (id == R.id.ll_room_topic_mine) {// 主题
			if (roomInfo == null) {
				return;
			}

			RoomInfoForm topicForm = new RoomInfoForm();
			if (!TextUtils.isEmpty(topicTitle)) {
				topicForm.roomTopicTitle = topicTitle;
			} else {
				topicForm.roomTopicTitle = "";
			}

			if (!TextUtils.isEmpty(topicDesc)) {
				topicForm.roomTopicDesc = topicDesc;
			} else {
				topicForm.roomTopicDesc = "";
			}
			topicForm.isRoomDetails = true;
			goToForResult(RoomTopicActivity.class, topicForm,
					REQUEST_TOPIC);
		} else if (id == R.id.ll_room_country_mine) {// 国家
			// The country picker replies under RouteUrls.defaultLevel, and onActivityResult reads
			// country_id and country_image from that reply.
			ControllerProvider.getCoreController().getIjumpControllerImpl()
					.openFormForResult(this, new UserDetailForm(), RouteUrls.defaultLevel);
		} else if (id == R.id.ll_room_seat_up_mine) {// 是否允许抱人
			// Rooms below level 4 cannot change this setting, so only a toast is shown; a level 4
			// room gets the dialog.
			if (roomInfo.getLevel() < 4) {
				showToast(R.string.txt_may_pick_participants);
				return;
			}

			// The dialog is built once and reused; option one stores 0 and option two stores 1 in
			// canUpSeat, updates the label and submits.
			if (seatUpDialog == null) {
				seatUpDialog = new SeatUpDialog(this,
						new SeatUpDialog.OnOptionSelectedListener() {
							@Override
							public void onFirstOptionSelected() {
								canUpSeat = 0;
								seatUpText
										.setText(getString(R.string.room_seat_up_everyone));
								submitRoomInfo(ACTION_SEAT_UP);
							}

							@Override
							public void onSecondOptionSelected() {
								canUpSeat = 1;
								seatUpText
										.setText(getString(R.string.room_seat_up_member));
								submitRoomInfo(ACTION_SEAT_UP);
							}
						});
			}
			seatUpDialog.show();
		} else if (id == R.id.ll_room_member_cost_mine) {// 成员申请上麦条件
			DialogHelper.getInstance().showApplyGoldDialog(this,
					new DialogHelper.DialogActionListener() {
						@Override
						public void onConfirm() {

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onResult(Object result) {
							// The dialog's result is cast to Integer and becomes the new
							// apply_i_gold value sent by submitRoomInfo.
							applyGold = (Integer) result;
							submitRoomInfo(ACTION_MEMBER_COST);
						}
					});
		} else if (id == R.id.ll_room_bonus_mine) {// 财神爷
			// a bonus waiting is claimed here; else the row shows the list of bonuses
			if (familyBonus > 0) {
				presenter.getRoomBonus(roomInfo.getId());
			} else {
				AppUtils.openUrl("url://m/rooms/room_bonus_list");
			}
		} else if (id == R.id.img_room_level_details) {// 房间等级详情
			if (roomInfo == null) {
				return;
			}

			if (!TextUtils.isEmpty(roomInfo.getLevel_introduction_url())) {
				AppUtils.openUrl(roomInfo.getLevel_introduction_url());
			}
		}
	}

	@Override
	public void gotoDefault() {
		// Its reply is matched in onActivityResult by a result code of 1111 carrying a userIcon
		// extra.
		ControllerProvider.getCoreController().getIjumpControllerImpl()
				.startFormForResult(this, new UserForm(), 1111);
	}

	/**
	 * 更换头像
	 */
	private void changeAvatar() {
		// The callback receives the picked picture as a string; it is shown at once and then
		// uploaded as image_file, and an empty string does nothing.
		takePicture(new DataCallback() {
			@Override
			public void dataCallback(Object object) {
				String pictureUrl = (String) object;
				setAvatar(pictureUrl);
			}

			public void setAvatar(String pictureUrl) {
				if (!TextUtils.isEmpty(pictureUrl)) {
					Uri imageUri = Uri.parse(pictureUrl);
					roomAvatarView.setImageURI(imageUri);
					avatarUrl = pictureUrl;
					submitRoomInfo(ACTION_AVATAR);
				}
			}
		}, CropActivity.class, 0);
	}

	/**
	 * 显示房间信息
	 */
	@Override
	public void dataSuccess(RoomBasicInfoB roomBasicInfoB) {
		// Stored before the view check, so clicks work from here on.
		this.roomInfo = roomBasicInfoB;

		if (segmentText == null) {
			finish();
			return;
		}

		roomName = roomBasicInfoB.getName();
		countryImageUrl = roomBasicInfoB.getCountry_image_url();
		labelId = roomBasicInfoB.getRoom_label_id();
		topicTitle = roomBasicInfoB.getTopic();
		topicDesc = roomBasicInfoB.getTopic_description();
		applyGold = roomBasicInfoB.getApply_i_gold();
		// A value of 0 shows the everyone label and any other value shows the member label.
		canUpSeat = roomBasicInfoB.getCan_up_seat();

		if (segmentText != null) {
			segmentText.setText("LV." + roomBasicInfoB.getLevel());
		}

		if (segmentProgress != null) {
			segmentProgress.setMax(100);
			// The bar runs 0 to 100 and the cast drops any fraction, so a scale of 37.8 shows as
			// 37.
			segmentProgress.setProgress((int) roomBasicInfoB.getCurrent_level_have_experience_scale());
		}

		if (roomIdText != null) {
			roomIdText.setText("" + roomBasicInfoB.getUid());
		}

		if (roomNameText != null && !TextUtils.isEmpty(roomName)) {
			roomNameText.setText(roomName);
		}

		if (roomAvatarView != null
				&& !TextUtils.isEmpty(roomBasicInfoB.getImage_url())) {
			// The avatar and country images load without cache, so a changed picture on the server
			// is not hidden by an old copy.
			roomAvatarView.setCornerRadius(8, 8);
			imageLoader.loadImageNoCache(roomBasicInfoB.getImage_url(),
					roomAvatarView, R.drawable.icon_photo_default);
		}

		if (roomCountryImage != null && !TextUtils.isEmpty(countryImageUrl)) {
			imageLoader.loadImageNoCache(countryImageUrl, roomCountryImage,
					R.drawable.icon_photo_default);
		}

		if (roomLabelText != null
				&& !TextUtils.isEmpty(roomBasicInfoB.getRoom_label_name())) {
			roomLabelText.setText("#" + roomBasicInfoB.getRoom_label_name());
		}

		if (roomTopicText != null && !TextUtils.isEmpty(topicTitle)) {
			roomTopicText.setText(topicTitle);
		}

		if (seatUpText != null) {
			if (canUpSeat == 0) {
				seatUpText.setText(getString(R.string.room_seat_up_everyone));
			} else {
				seatUpText.setText(getString(R.string.room_seat_up_member));
			}
		}
		// Decides the bonus row action in onClick: a value above 0 claims, while 0 opens the bonus
		// list.
		familyBonus = roomBasicInfoB.getFamily_bonus();

		if (memberCostText != null) {
			memberCostText.setText("" + applyGold);
		}
	}

	/**
	 * 修改房间数据
	 * 
	 * @param roomUpdateP
	 */
	@Override
	public void updateRoomInfo(RoomUpdateP roomUpdateP) {
		// Holds only the fields the server returned as non-empty, so receivers of the message get
		// just those values.
		RoomInfo roomInfo = new RoomInfo();
		if (!TextUtils.isEmpty(roomUpdateP.getTopic())) {
			roomTopicText.setText(roomUpdateP.getTopic());
		}
		if (roomUpdateP == null) {
			return;
		}
		// Image URLs are added only when the returned URL differs from the local avatarUrl that
		// was uploaded.
		if (!TextUtils.isEmpty(roomUpdateP.getImage_url())
				&& !TextUtils.equals(avatarUrl, roomUpdateP.getImage_url())) {
			roomInfo.setImage_url(roomUpdateP.getImage_url());
			roomInfo.setImage_big_url(roomUpdateP.getImage_big_url());
			roomInfo.setImage_small_url(roomUpdateP.getImage_small_url());
		}

		if (!TextUtils.isEmpty(roomUpdateP.getTopic())) {
			roomInfo.setTopic(roomUpdateP.getTopic());
		}

		if (!TextUtils.isEmpty(roomUpdateP.getTopic_description())) {
			roomInfo.setTopic_description(roomUpdateP.getTopic_description());
		}

		if (!TextUtils.isEmpty(roomUpdateP.getName())) {
			roomInfo.setName(roomUpdateP.getName());
		}

		if (!TextUtils.isEmpty(roomUpdateP.getCountry_image_url())) {
			roomInfo.setCountry_image_url(roomUpdateP.getCountry_image_url());
		}

		// 发送房间信息到声网
		sendRoomInfoToAgora(roomInfo);
		// The apply gold label shows the local value that was just submitted, not a value read
		// from the reply.
		memberCostText.setText("" + applyGold);
	}

	@Override
	public void followSuccess() {

	}


	@Override
	public void joinFamily() {

	}

	@Override
	public void unJoinFamily() {

	}

	@Override
	public void showDialog(String gold) {

	}

	@Override
	public void showGoldInsufficient() {

	}

	/**
	 * 领取财神爷奖励
	 */
	@Override
	public void getRoomBonus() {
		// The dialog shows the amount with a plus sign, so a bonus of 50 shows as +50, and it is
		// cancelled after 1000 ms.
		bonusDialog = DialogHelper.getInstance().showFamilyBonusDialog(this,
				"+" + familyBonus);
		// Reset so that the next tap on the bonus row opens the list instead of claiming again.
		familyBonus = 0;
		bonusHintText.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				bonusDialog.cancel();
			}
		}, 1000);
	}

	/**
	 * 更新房间信息
	 * 
	 * @param type
	 */
	private void submitRoomInfo(int type) {
		// The list is cleared before the roomInfo check, so an early return leaves it empty.
		if (params == null) {
			params = new ArrayList<>();
		} else {
			params.clear();
		}
		if (roomInfo == null) {
			return;
		}
		// Every request carries the room id first; for example, with a label id of 7, apply gold
		// of 0, seat rule 1 and no topic, the request is id, room_label_id=7, apply_i_gold=0,
		// can_up_seat=1, topic="" and topic_description="".
		params.add(new NameValuePair("id", "" + roomInfo.getId()));

		switch (type) {
		case ACTION_AVATAR:
			if (!TextUtils.isEmpty(avatarUrl)) {
				// The third argument marks this pair as a file to upload, not a plain text value.
				params.add(new NameValuePair("image_file", avatarUrl, true));
			}
			break;
		case ACTION_NAME:
			// The name is read back from the text view, which onActivityResult set just before
			// this call, and an empty name stops the submit with a toast.
			String newName = roomNameText.getText().toString().trim();
			if (TextUtils.isEmpty(newName)) {
				showToast(getResString(R.string.find_enter_valid_room_name));
				return;
			}
			params.add(new NameValuePair("name", newName));
			break;
		case ACTION_LABEL:
			// A label id or country id of 0 or less is left out, while the seat, gold and topic
			// values are still sent.
			if (labelId > 0) {
				params.add(new NameValuePair("room_label_id", "" + labelId));
			}
			break;
		case ACTION_COUNTRY:
			if (countryId > 0) {
				params.add(new NameValuePair("country_id", "" + countryId));
			}
			break;
		}

		params.add(new NameValuePair("apply_i_gold", "" + applyGold));
		params.add(new NameValuePair("can_up_seat", "" + canUpSeat));

		// Null or empty topic values go out as empty strings, so the topic parameters are always
		// present.
		if (!TextUtils.isEmpty(topicTitle)) {
			params.add(new NameValuePair("topic", topicTitle));
		} else {
			params.add(new NameValuePair("topic", ""));
		}

		if (!TextUtils.isEmpty(topicDesc)) {
			params.add(new NameValuePair("topic_description", topicDesc));
		} else {
			params.add(new NameValuePair("topic_description", ""));
		}

		presenter.updateRoom(params);
	}

	/**
	 * 发送房间信息到声网
	 * 
	 * @param roomInfo
	 */
	private void sendRoomInfoToAgora(RoomInfo roomInfo) {
		AgroaMsg msg = new AgroaMsg();
		msg.roomInfo = roomInfo;
		// The message is the changed RoomInfo plus the modify-room action, serialized as JSON with
		// Gson and sent on the channel named by the current live room data.
		msg.action = AgroaMsg.ActionType.MODIFYROOM.getVelue();
		Gson gson = new Gson();
		AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(
				FRuntimeData.getInstance().getLiveRoomInfoP()
						.getChannel_name(), gson.toJson(msg));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful replies that carry data are handled; each branch stores the new value
		// locally, updates its view and submits it.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == RouteUrls.defaultLevel) {
				countryId = data.getExtras().getInt("country_id");
				countryImageUrl = data.getStringExtra("country_image");
				imageLoader.loadImage(countryImageUrl, roomCountryImage);
				submitRoomInfo(ACTION_COUNTRY);
			} else if (requestCode == REQUEST_LABEL) {
				labelId = data.getIntExtra("label_id", 0);
				String labelName = data.getStringExtra("label_name");
				roomLabelText.setText("#" + labelName);
				submitRoomInfo(ACTION_LABEL);
			} else if (requestCode == REQUEST_ROOM_NAME) {
				roomName = data.getStringExtra("room_name");
				roomNameText.setText(roomName);
				submitRoomInfo(ACTION_NAME);
			} else if (requestCode == REQUEST_TOPIC) {
				topicTitle = data.getStringExtra("topic_title");
				topicDesc = data.getStringExtra("topic_desc");
				submitRoomInfo(ACTION_TOPIC);
			}
		} else if (resultCode == 1111 && data != null) {
			if (!TextUtils.isEmpty(data.getStringExtra("userIcon"))) {
				String pictureUrl = data.getStringExtra("userIcon");
				roomAvatarView.setImageURI(Uri.parse(pictureUrl));
				avatarUrl = pictureUrl;
				submitRoomInfo(ACTION_AVATAR);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Closes any dialog DialogHelper is still showing once the screen is no longer visible.
		DialogHelper.getInstance().dismissDialog();
	}
}
