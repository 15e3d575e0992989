/*
 * Maps a provider name to a LoginProvider; only TwitterLogin.TAG is recognised, and any other
 * name, including null, yields null.
 */
package com.b.a;

import android.app.Activity;

public class LoginProviderFactory {
	/**
	 * @param atvy 必需是Activity类型
	 */
	public static LoginProvider createProvider(Activity atvy, String provider){
		LoginProvider result = null;
		if(TwitterLogin.TAG.equals(provider)){
			result = new TwitterLogin(atvy);
		}
		return result;
	}
}
