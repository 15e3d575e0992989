/*
 * Wraps Google Sign-In for an activity. The constructor builds a client that asks for an ID token
 * for the given client id, plus email, id and profile. signIn stores the callback and opens the
 * account chooser with request code 500. The hosting activity must pass its onActivityResult here
 * for any result to arrive. A successful result becomes a ThirdLogin sent to onResult, a failed
 * one goes to onFailure, and any other request code goes to onCancel.
 */
package com.b.a;

import android.content.Intent;

import com.app.activity.CoreActivity;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.util.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleLogin {

	/**
	 * Tags the chooser launch; onActivityResult treats only results carrying this value as Google
	 * sign-in results.
	 */
	private final int REQUEST_CODE = 500;
	private GoogleSignInClient signInClient;
	private LoginCallback loginCallback;
	CoreActivity activity;

	public GoogleLogin(CoreActivity activity, String google_client) {
		super();
		this.activity = activity;
		initClient(google_client);
	}

	public void initClient(String google_client) {
		// 配置登录选项并创建登录客户端
		GoogleSignInOptions gso = new GoogleSignInOptions
				.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestIdToken(google_client)
				.requestEmail()
				.requestId()
				.requestProfile().build();
		signInClient = GoogleSignIn.getClient(activity, gso);

	}

	public void signIn(LoginCallback callback) {
		LogUtil.debug("GoogleLogin", "signIn");
		this.loginCallback = callback;
		// 显示授权列表
		Intent accountsIntent = signInClient.getSignInIntent();
		activity.startActivityForResult(accountsIntent, REQUEST_CODE);
	}

	/** 回调方法，google登录后返回 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtil.debug("GoogleLogin", "onActivityResult" + requestCode);
		if (requestCode == REQUEST_CODE) {
			// 获取账号数据
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				LogUtil.debug("GoogleLogin", "aaaa:");
				// 获取账户信息
				GoogleSignInAccount account = task.getResult(ApiException.class);
				handleAccount(account);
			} catch (ApiException e) {
				LogUtil.debug("GoogleLogin", "Google sign in failed:" + e);
				// Google Sign In failed, update UI appropriately
				if (loginCallback != null) {
					loginCallback.onFailure(null, "Google sign in failed");
				}
			}
		} else {
			LogUtil.debug("GoogleLogin", "Google sign in failed:" +requestCode);
			loginCallback.onCancel();
		}
     

	}

	/** 处理账户信息 */
	private void handleAccount(GoogleSignInAccount account) {
		ThirdLogin user = new ThirdLogin();
		user.setOpenid(account.getId());
		// The ID token, not an OAuth access token, ends up in access_token; it is present only
		// because initClient called requestIdToken.
		user.setAccess_token(account.getIdToken());
		// The photo URL is turned into a string here; an account without a photo leaves it unset.
		if (account.getPhotoUrl() != null) {
			user.setHeadimgurl(account.getPhotoUrl().toString());
		}
		user.setUserName(account.getDisplayName());
		LogUtil.debug("GoogleLogin", "Google sign in failed:" + account);
		// 登出GOOGLE SIGNIN
		signInClient.signOut();

		if (loginCallback != null) {
			loginCallback.onResult(true, user);
		}
	}

}
