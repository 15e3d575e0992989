/*
 * Receives the outcome of a third-party login: a result, a failure with its cause, or a
 * cancellation.
 */
package com.b.a;

import com.app.model.protocol.bean.ThirdLogin;

public interface LoginCallback {

	/** 登录结果 */
	void onResult(boolean successful, ThirdLogin data);

	/** 登录中断 */
	void onFailure(Throwable t, String strMsg);

	void onCancel();


}
