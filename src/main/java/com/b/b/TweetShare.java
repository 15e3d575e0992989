/*
 * Singleton that opens Twitter's tweet composer pre-filled with the share description and reports
 * the result to a ShareCallback as a SHARE_TWITTER share. share stores the callback and details
 * and starts the composer with request code 123. The hosting activity must forward
 * onActivityResult here.
 */
package com.b.b;

import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.LogUtil;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

public class TweetShare {
	static TweetShare instance;
	private ShareCallback callback;
	private ShareDetailsP shareDetails;
	
	 public TweetShare( ){
		
	}
	
	public static TweetShare getInstance(){
		 if(instance==null)
			 instance = new TweetShare();
		 return instance;
	}

	
	public void share(CoreActivity activity, ShareDetailsP shareDetails, ShareCallback callback){
       	this.callback = callback;
		this.shareDetails = shareDetails;
     	final Intent intent = new TweetComposer.Builder(activity)
    			.text(shareDetails.getDescription())
    			.createIntent();
        activity.startActivityForResult(intent, 123);
	}
	
	public void onActivityResult(int requestCode ,int resultCode,Intent data){
		// Only the composer's request code 123 is handled, and any result code other than OK or
		// cancelled is ignored.
		if(requestCode == 123){
        	LogUtil.error("jdoe", "成功:"+resultCode);
        	// -1 为 RESULT_OK，0 为 RESULT_CANCELED
        	if(resultCode==-1){
        		  if(callback!=null)
        			 callback.onShareResult(shareDetails.getId(), ShareManager.SHARE_TWITTER, ShareManager.RESULT_SUCCESS);
        	}else if(resultCode ==0){
                 if(callback!=null)
        			 callback.onShareResult(shareDetails.getId(), ShareManager.SHARE_TWITTER, ShareManager.RESULT_FAILURE);
        	}
        }
	}
}
