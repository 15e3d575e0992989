/*
 * Shares a ShareDetailsP to Facebook, Instagram or WhatsApp through the Umeng social SDK and
 * reports the outcome to a ShareCallback. init binds the activity and the UMShareAPI. share
 * records the pending callback, details and type, checks that the target app is installed, and
 * launches the platform share; the hosting activity forwards onActivityResult here. Umeng listener
 * events are posted as RESULT_* messages to a Handler, which shows a toast and calls the callback
 * with the share's id and type. Other share type codes are stored but launch nothing.
 */
package com.b.b;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import main.emojidemo.com.umengloginshare.R;

/**
 * Singleton that runs one share at a time; a new share call overwrites the callback, details and
 * type of any share still pending.
 */
public class ShareManager{
	
	private static ShareManager instance;
	/**
	 * Created in the constructor, so it is bound to the Looper of the thread that first calls
	 * getInstance; every share result is handled on that thread.
	 */
	private Handler resultHandler;
	private UMShareAPI mShareAPI;
	/**
	 * Set by init; besides building mShareAPI, it serves the handler's toasts and the guards in
	 * release and onActivityResult, while share uses its own activity parameter.
	 */
	private  CoreActivity activity;
	private ShareDetailsP shareDetails;
	private ShareCallback callback;
	private int shareType;
	
	/**
	 * These values follow ShareCallback's shareResult codes: 1 success, 2 failure, 3 cancel.
	 */
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_FAILURE = 2;
	public static final int RESULT_CANCEL = 3;

	/**
	 * Types 1 to 4 follow ShareCallback's shareType codes; 5 to 7 extend that list and have no
	 * branch in share.
	 */
	public static final int SHARE_WHATSAPP = 4;
	public static final int SHARE_COPY_LINK = 5;
	public static final int SHARE_ROOM_TO_CHAT = 6;
	public static final int SHARE_ROOM_TO_GROUP = 7;
	
	public static final int SHARE_FACEBOOK = 1;
	public static final int SHARE_TWITTER = 2;
	public static final int SHARE_INSTAGRAM = 3;

	public ShareManager() {
		resultHandler = new Handler( ) {

			@Override
			public void handleMessage(Message msg) {
				 int what = msg.what;
				  if(what== RESULT_FAILURE){
					  activity.showToast(R.string.share_fail);
					  // callback and shareDetails are used without null checks; a result may only
					  // arrive after share has set them.
					  callback.onShareResult(shareDetails.getId(), shareType, RESULT_FAILURE);
				  }else if(what == RESULT_SUCCESS){
					  activity.showToast(R.string.share_success);
					  callback.onShareResult(shareDetails.getId(), shareType, RESULT_SUCCESS);
				  }else if(what == RESULT_CANCEL){
					  // A cancel reaches the callback without a toast, unlike success and failure.
					  callback.onShareResult(shareDetails.getId(), shareType, RESULT_CANCEL);
				  }
			}
		 
		};

	}


	public static ShareManager getInstance() {
		if (instance == null)
			instance = new ShareManager();
		return instance;
	}
    /**
     * Must be called before share, because isInstall reads mShareAPI.
     */
    public void init(CoreActivity atcv){
    	this.activity = atcv;
 		mShareAPI = UMShareAPI.get(activity);
    }


	public void share(CoreActivity activity,int shareType, ShareDetailsP shareDetails, ShareCallback callback) {
		this.callback = callback;
		this.shareDetails = shareDetails;
		this.shareType = shareType;
		if(shareType == SHARE_FACEBOOK){
			// When the app is missing, share returns after the toast, so the stored callback is
			// never called for this share.
			if (!mShareAPI.isInstall(activity, SHARE_MEDIA.FACEBOOK)) {
				activity.showToast(R.string.install_client_firs);
				return;
			}
			UMWeb web = new UMWeb(shareDetails.getUrl());
			// Title and description are set only when non-empty, so blank fields stay unset on the
			// UMWeb.
			if (!TextUtils.isEmpty(shareDetails.getTitle())) {
				web.setTitle(shareDetails.getTitle());
			}
			if (!TextUtils.isEmpty(shareDetails.getDescription())) {
				web.setDescription(shareDetails.getDescription());
			}

			new ShareAction(activity).withMedia(web).setPlatform(SHARE_MEDIA.FACEBOOK).setCallback(shareListener).share();

		}else if(shareType == SHARE_INSTAGRAM){

			if (!mShareAPI.isInstall(activity, SHARE_MEDIA.INSTAGRAM)) {
				activity.showToast(com.app.baseProduct.R.string.install_client_firs);
				return;
			}
			// Instagram receives only the image; the title, description and URL are not sent.
			UMImage image = new UMImage(activity, shareDetails.getImage_url());
			new ShareAction(activity).withMedia(image).setPlatform(SHARE_MEDIA.INSTAGRAM).setCallback(shareListener).share();

		}else if(shareType == SHARE_WHATSAPP){

			if (!mShareAPI.isInstall(activity, SHARE_MEDIA.WHATSAPP)) {
				activity.showToast(com.app.baseProduct.R.string.install_client_firs);
				return;
			}
			// WhatsApp receives only the description, as plain text.
			ShareAction mShareAction = new ShareAction(activity).withText(shareDetails.getDescription())
					.setPlatform(SHARE_MEDIA.WHATSAPP).setCallback(shareListener);
			mShareAction.share();
		}


	}


	public void release(){
		if(activity!=null&&mShareAPI!=null)
		mShareAPI.release();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(activity!=null&&mShareAPI!=null)
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA share_media) {
			// Each listener event becomes a message, so the toast and the callback run on
			// resultHandler's thread.
			Message msg = resultHandler.obtainMessage();
			msg.what = RESULT_SUCCESS;
			resultHandler.sendMessage(msg);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			LogUtil.error("jdoe", t.getMessage());
			Message msg = resultHandler.obtainMessage();
			msg.what = RESULT_FAILURE;
			resultHandler.sendMessage(msg);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Message msg = resultHandler.obtainMessage();
			msg.what = RESULT_CANCEL;
			resultHandler.sendMessage(msg);
		}

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}
	};



}
