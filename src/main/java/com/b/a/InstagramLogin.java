/*
 * Singleton that exchanges an Instagram access token for the user's profile. login appends the
 * token to BASE_URL, fetches the URL through the shared ServerApi, and hands the parsed InsLoginP,
 * with the token copied onto it, to the core controller's InsLogin.
 */
package com.b.a;

import com.app.activity.CoreActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.InsLoginP;

public class InstagramLogin{
	public static final String BASE_URL = "https://api.instagram.com/v1/users/self/?access_token=";  
	
	public ServerApi apiController = ControllerProvider.getDataHelper();
	public static InstagramLogin instance;
	private CoreActivity activity;

	public static InstagramLogin getInstance(){
		if(instance == null){
			instance = new InstagramLogin();
		}
		return instance;
	}
	

	public void login(final String accessToken){
		String url = BASE_URL + accessToken;
		apiController.fetchInsLogin(url, new DataCallback() {
			@Override
			public void dataCallback(Object object) {
				onInsLogin((InsLoginP) object);
			}

			public void onInsLogin(InsLoginP p) {
				super.dataCallback(p);
				if (p != null) {
					p.setAccess_token(accessToken);
				}
				// Reached even when p is null, so InsLogin receives a missing response as null.
				ControllerProvider.getCoreController().InsLogin(p);
			}
		});
		
	}
	
}
