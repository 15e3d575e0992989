/*
 * Common contract for social login providers: start authorization, log out, query login state,
 * register a callback and forward activity results.
 */
package com.b.a;

import android.content.Intent;

/**
 * @备注 :通用的登录统一接口，在这里定义所有不同social登录的共同点,以便封装
 * 
 */
public interface LoginProvider {
	void authorize();

	void logout();
	
	boolean isLoggedIn(); //是否已经登录
	
	void setCallback(LoginCallback callback);

	/** 回调方法 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
