/*
 * Runs a gift broadcast banner. It fills the given view with the sender, receiver, gift image,
 * count and room from a notice, then slides the view once across its parent and hides it. The
 * slide animation and its end listener are built once and reused for every notice. The click
 * listener is set again on each call, so a tap always refers to the latest notice. A tap reads the
 * room and user ids from the notice's client URL and asks the core controller to enter that room,
 * unless it is the room already open.
 */
package com.app.lib.chatroom.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.lib.chatroom.R;
import com.app.model.protocol.bean.GiftLightsB;
import com.app.model.protocol.bean.RoomNotice;
import com.app.presenter.ImageLoadPresenter;

public class GiftNoticeView {

	private View view;
	private TranslateAnimation slideAnimation;
	private TextView sendNameText;
	private TextView acceptNameText;
	private ImageView giftImage;
	private TextView giftNumText;
	private TextView roomIdText;
	private ImageLoadPresenter imageLoader;
	private int seatIndex;
	private Context context;
	private int currentRoomId;
	
	public GiftNoticeView(Context context,View view,ImageLoadPresenter imageLoader, int currentRoomId){
		this.view = view;
		this.imageLoader = imageLoader;
		this.currentRoomId = currentRoomId;
		sendNameText = (TextView)view.findViewById(R.id.txt_notify_send_name);
		acceptNameText = (TextView)view.findViewById(R.id.txt_notify_accept_name);
		giftImage = (ImageView)view.findViewById(R.id.image_notify_gift_url);
		giftNumText = (TextView)view.findViewById(R.id.image_notify_gift_num);
		roomIdText = (TextView)view.findViewById(R.id.txt_notify_room_id);

	}
	
	/**
	 * Each field is written only when its value is non-empty or positive. A missing value
	 * therefore leaves the text from the previous notice on screen.
	 */
	private void bindGift(GiftLightsB giftLightsB){
		if(giftLightsB == null) return;

		if(sendNameText != null && !TextUtils.isEmpty(giftLightsB.getSender_nickname()))
			sendNameText.setText(giftLightsB.getSender_nickname());

		if(acceptNameText != null && !TextUtils.isEmpty(giftLightsB.getReceiver_nickname()))
			acceptNameText.setText(giftLightsB.getReceiver_nickname());

		if(giftImage != null && imageLoader != null && !TextUtils.isEmpty(giftLightsB.getGift_image_url()))
			imageLoader.loadImageNoCache(giftLightsB.getGift_image_url(), giftImage);

		if(giftNumText != null && giftLightsB.getGift_num() > 0)
			giftNumText.setText("X"+giftLightsB.getGift_num());

		if(roomIdText != null && giftLightsB.getRoom_id() > 0)
			roomIdText.setText("Room ID："+giftLightsB.getRoom_uid());

	}
	public void showNotice(final RoomNotice notice){
		// A notice without gift details shows nothing and leaves any running banner alone.
		if(notice.ext == null) return;
		bindGift(notice.ext);
		
		// 清除之前的显示动画
		this.view.clearAnimation();
		// Shown after the clear: clearing a running slide fires its end listener, which hides the view.
		view.setVisibility(View.VISIBLE);
		if (slideAnimation == null) {
			// The view moves from one parent width to the right, fully off screen, to one parent
			// width to the left, and stays level vertically. Over 5000 ms with a linear
			// interpolator, it moves at a constant speed.
			slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT,
					-1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0);
			slideAnimation.setDuration(5000);
			slideAnimation.setInterpolator(new LinearInterpolator());
			slideAnimation.setRepeatCount(0);
			slideAnimation.setAnimationListener(new Animation.AnimationListener() {

				public void onAnimationStart(Animation animation) {
					System.out.print("..........");
				}

				public void onAnimationRepeat(Animation animation) {
				}

				// After its single pass the banner is hidden, so it is only visible while it
				// slides.
				public void onAnimationEnd(Animation animation) {
					view.clearAnimation();
					animation.cancel();
					view.setVisibility(View.GONE);
				}
			});
		}
		// 每次绑定当前通知，点击跳转到对应房间
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(notice.client_url)){
					Uri uri = Uri.parse(notice.client_url);
					int roomId = 0;
					int userId = 0;
					// A query parameter that is missing or empty leaves its id at 0.
					if(!TextUtils.isEmpty(uri.getQueryParameter("id"))){
						roomId = Integer.parseInt(uri.getQueryParameter("id"));
					}
					if(!TextUtils.isEmpty(uri.getQueryParameter("user_id"))){
						userId = Integer.parseInt(uri.getQueryParameter("user_id"));
					}
					// Tapping a banner for the room already open does nothing. A URL with no id
					// gives 0 here, which is compared in the same way.
					if(currentRoomId == roomId)
						return;
					UserForm form = new UserForm();
					form.user_id = userId;
					form.room_id = roomId;
					form.source = "notice_gift";
					Intent intent = new Intent("enterchatroom from chatroom");
					ControllerProvider.getCoreController().startActivity(intent,form);
				}
			}
		});
		// Starting the shared animation again plays it from the beginning for the new notice.
		this.view.startAnimation(slideAnimation);
	}
}
