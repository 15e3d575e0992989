/*
 * Implements LoginProvider on Twitter Kit. authorize starts Twitter's auth flow on the activity if
 * it is still alive. On success, the session callback queries the account service for the user's
 * profile, which is mapped to a ThirdLogin and delivered through the registered LoginCallback. The
 * activity must forward onActivityResult so the auth client can finish the flow. logout and
 * isLoggedIn act on TwitterCore's active session, not on this object's state.
 */
package com.b.a;

import android.app.Activity;
import android.content.Intent;

import com.app.model.protocol.bean.ThirdLogin;
import com.app.util.LogUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.SessionManager;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

import java.lang.ref.WeakReference;

public class TwitterLogin implements LoginProvider {
	/**
	 * The simple class name of TwitterCore, used both as the log tag and as the key that
	 * LoginProviderFactory matches to build this provider.
	 */
	public static final String TAG = TwitterCore.class
			.getSimpleName();
	LoginCallback callback;
	/**
	 * Held weakly so this provider does not keep the activity from being collected; authorize
	 * returns early once it has been.
	 */
	WeakReference<Activity> activityRef;
	Callback<TwitterSession> sessionCallback;
	volatile TwitterAuthClient authClient;

 

	public TwitterLogin(Activity atvy) {
		activityRef = new WeakReference<Activity>(atvy);
		sessionCallback = new Callback<TwitterSession>() {
			 
			@Override
			public void success(Result<TwitterSession> twitterSessionResult) {
				LogUtil.info(TAG,Thread.currentThread().getName());
				LogUtil.info(TAG,twitterSessionResult.data.getUserName());
				fetchUserInfo();
			}

			@Override
			public void failure(TwitterException exception) {
				LogUtil.info(TAG,exception.getMessage());
				if (callback != null) {
					callback.onFailure(exception, exception.getMessage());
				}
			}
		};
	}

	@Override
	public void authorize() {
		final Activity activity = activityRef.get();
		if (activity == null) {
			LogUtil.error(TAG, "activiy is null,is Activity destroyed?");
			return;
		}
		getAuthClient().authorize(activity, sessionCallback);
	}

	@Override
	public void logout() {
		try {

			SessionManager<TwitterSession> session = TwitterCore.getInstance().getSessionManager();
			if (session != null) {
				session.clearActiveSession();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

	}
	
	@Override
	public boolean isLoggedIn() {
		//return true 表示已经登录
		return TwitterCore.getInstance().getSessionManager().getActiveSession() != null;
	}
	@Override
	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}
	/** 回调方法 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes are ignored, so the activity can forward every result
		// here alongside other handlers.
		if (requestCode == getAuthClient().getRequestCode()) {
			getAuthClient().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Lazy init of the Auth client
	 */
	private TwitterAuthClient getAuthClient() {
		// Double-checked locking: the volatile field lets the unsynchronized first check see a
		// fully built client, and the lock on TwitterCore.class ensures only one client is
		// created.
		if (authClient == null) {
			synchronized (TwitterCore.class) {
				if (authClient == null) {
					authClient = new TwitterAuthClient();
				}
			}
		}
		return authClient;
	}

	

	private void fetchUserInfo( ) {
		
	    // 请求用户信息
		TwitterCore.getInstance().getApiClient().getAccountService().verifyCredentials(false, true, false).enqueue(new Callback<User>() {
			@Override
			public void success(Result<User> result) {
				if(callback!=null){
					// An unsuccessful HTTP response and an empty body both fall through to
					// onResult(false, null); the early return keeps the success case from reaching
					// it too.
					if(result.response.isSuccessful()){
						User account = result.data;
						if(account!=null){
							ThirdLogin user = new ThirdLogin();
							// Appending an empty string turns the numeric id into the text openid.
							user.setOpenid(account.getId() +"");
							user.setUserName(account.name);
							user.setCity(account.location);
							user.setHeadimgurl(account.profileImageUrl);
							user.setEmail(account.email);
							callback.onResult(true, user);
							return;
						}
					}
					callback.onResult(false, null);
					}
			}

			@Override
			public void failure(TwitterException exception) {
				LogUtil.info(TAG,exception.getMessage());
				if(callback!=null){
				callback.onResult(false, null);
				}
			}
		});

	}

	 
}
