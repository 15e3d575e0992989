/*
 * Shows a bottom share menu for the live room and carries out the share the user picks. init must
 * run first: it builds the popup, sets ShareManager up with the activity, and wires every option
 * to onClick. A tap stores the chosen shareType and asks the ChatRoomPresenter for share details
 * through requestShare. The details later come back into share, which acts on that stored type.
 * Results from ShareManager and TweetShare return through shareCallback to the presenter's
 * updateSeatSetting, and onActivityResult must be forwarded here so those share flows can finish.
 * One shared instance is kept, so the latest init decides which activity and presenter are used.
 */
package com.app.lib.chatroom.popup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerProvider;
import com.app.form.MessageChatForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.ShareDetailsP;
import com.b.b.ShareCallback;
import com.b.b.ShareManager;
import com.b.b.TweetShare;

public class SharePopup implements View.OnClickListener {

	private View popupView;
	private PopupWindow popupWindow;
	/**
	 * Set by onClick and read later by share; a click whose id matches no option leaves the
	 * previous value in place.
	 */
	private int shareType;

	protected ShareDetailsP shareDetails = null;
	private CoreActivity activity;

	private ChatRoomPresenter listener = null;
	private static SharePopup instance;

	/**
	 * Created lazily on the first call and never cleared here, so the popup, activity and
	 * presenter from the latest init stay referenced until the next init replaces them.
	 */
	public static SharePopup  getInstance(){
		if(instance==null){
			instance=new SharePopup();
		}
		return instance;
	}
	
	/**
	 * Relays each third-party share result to the presenter with the share record id, the type and
	 * the result code; listener must have been set by init before any share starts.
	 */
	ShareCallback shareCallback = new ShareCallback() {

		@Override
		public void onShareResult(int shareUrlId, int shareType, int result) {
			listener.updateSeatSetting(shareUrlId, shareType, result);
		}
	};
	public void init(CoreActivity activity, ChatRoomPresenter listener) {
		this.listener = listener;
		this.activity = activity;
		ShareManager.getInstance().init(activity);
		// The layout is inflated without a parent; MATCH_PARENT width with WRAP_CONTENT height
		// makes the menu span the screen width and size itself to its options.
		popupView = View.inflate(activity, R.layout.pop_room_share, null);
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		TextView txtFriend = (TextView) popupView.findViewById(R.id.txt_share_friend);
		TextView txt_share_group = (TextView)popupView.findViewById(R.id.txt_share_group);
		TextView txtFacebook = (TextView) popupView.findViewById(R.id.txt_share_facebook);
		TextView txtTwitte = (TextView) popupView.findViewById(R.id.txt_share_twitte);
		TextView txtInstagram = (TextView) popupView.findViewById(R.id.txt_share_Instagram);
		TextView txtapp = (TextView) popupView.findViewById(R.id.txt_whats_app);
		TextView txtcopy = (TextView) popupView.findViewById(R.id.txt_share_copy);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
		txtFriend.setOnClickListener(this);
		txtFacebook.setOnClickListener(this);
		txtTwitte.setOnClickListener(this);
		txtInstagram.setOnClickListener(this);
		txtapp.setOnClickListener(this);
		txtcopy.setOnClickListener(this);
		txt_share_group.setOnClickListener(this);
		// Taps on the popup's own background, outside the option views, close the menu.
		popupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	public void show() {
		// Before init, popupWindow is null and nothing happens; the isFinishing check keeps the
		// window from being attached to an activity that is going away.
		if(popupWindow!=null&&!activity.isFinishing()){
			popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);

		}
	}

	public void hide() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Example: tapping txt_share_twitte sets shareType to SHARE_TWITTER, asks the presenter
		// for details and closes the menu; the actual posting waits until share is called with
		// those details.
		int id = v.getId();
		if (id == R.id.txt_share_friend) {
			shareType=ShareManager.SHARE_ROOM_TO_CHAT;
		} else if (id == R.id.txt_share_facebook) {
			shareType=ShareManager.SHARE_FACEBOOK;
		} else if (id == R.id.txt_share_twitte) {
			shareType=ShareManager.SHARE_TWITTER;
		} else if (id == R.id.txt_share_Instagram) {
			shareType=ShareManager.SHARE_INSTAGRAM;
		} else if (id == R.id.txt_whats_app) {
			shareType=ShareManager.SHARE_WHATSAPP;
		} else if (id == R.id.txt_share_copy) {
			shareType=ShareManager.SHARE_COPY_LINK;
		}else if (id == R.id.txt_share_group) {
			shareType=ShareManager.SHARE_ROOM_TO_GROUP;
		}
		listener.requestShare(shareType);
		hide();
	}
	
	
	
	/**
	 * 按所选的分享方式分享
	 * 
	 */
	public void share(ShareDetailsP details) {

		
		// Both in-app chat branches build the same message form and differ only in setGroup; the
		// recipient id and avatar come from the live room held in FRuntimeData, so that room info
		// must already be loaded.
		if (shareType == ShareManager.SHARE_ROOM_TO_CHAT) {
			MessageChatForm messageForm = new MessageChatForm();
			messageForm.setClickUrl(details.getUrl());
			messageForm.setGroup(false);
			messageForm.setDescription(details.getDescription());
			messageForm.toUserId = String.valueOf(FRuntimeData.getInstance().getLiveRoomInfoP().getId());
			messageForm.toUserAvatar = FRuntimeData.getInstance().getLiveRoomInfoP().getImage_url();
			messageForm.setShareType("RoomshareContent");
			messageForm.setShare_history_id(details.getShare_history_id());
			ControllerProvider.getCoreController().getIjumpControllerImpl().showMessageChat(messageForm);
		} else if (shareType == ShareManager.SHARE_FACEBOOK) {
			 ShareManager.getInstance().share(activity, ShareManager.SHARE_FACEBOOK, details, shareCallback);
		} else if (shareType == ShareManager.SHARE_TWITTER) {
			 TweetShare.getInstance().share(activity, details, shareCallback);
		} else if (shareType == ShareManager.SHARE_INSTAGRAM) {
			 ShareManager.getInstance().share(activity, ShareManager.SHARE_INSTAGRAM, details, shareCallback);
		} else if (shareType == ShareManager.SHARE_WHATSAPP) {
			 ShareManager.getInstance().share(activity, ShareManager.SHARE_WHATSAPP, details, shareCallback);
		} else if (shareType == ShareManager.SHARE_COPY_LINK) {
			// The copied text is the description followed directly by the URL with no separator;
			// success is reported to the presenter at once because no external app is involved.
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("Label", details.getDescription()+details.getUrl());
			cmb.setPrimaryClip(clip);
			activity.showToast("Replicating success");
			listener.updateSeatSetting(details.getShare_history_id(), shareType, ShareManager.RESULT_SUCCESS);
		}else if(shareType==ShareManager.SHARE_ROOM_TO_GROUP){
			MessageChatForm messageForm = new MessageChatForm();
			messageForm.setClickUrl(details.getUrl());
			messageForm.setGroup(true);
			messageForm.setDescription(details.getDescription());
			messageForm.toUserId = String.valueOf(FRuntimeData.getInstance().getLiveRoomInfoP().getId());
			messageForm.toUserAvatar = FRuntimeData.getInstance().getLiveRoomInfoP().getImage_url();
			messageForm.setShareType("RoomshareContent");
			messageForm.setShare_history_id(details.getShare_history_id());
			ControllerProvider.getCoreController().getIjumpControllerImpl().showMessageChat(messageForm);
		}
	}


	/**
	 * Every activity result is handed to both share helpers, whichever share was started.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
		TweetShare.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Dismisses the menu if it is visible and releases ShareManager; the shared instance itself
	 * remains, and a later init sets ShareManager up again.
	 */
	public void release() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		ShareManager.getInstance().release();
	}
}
