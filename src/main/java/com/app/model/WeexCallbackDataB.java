/*
 * A fastjson JSONObject whose "status" entry is 0 from construction and is rewritten by each
 * setStatus call.
 */
package com.app.model;

import com.alibaba.fastjson.JSONObject;

public class WeexCallbackDataB extends JSONObject {

	public WeexCallbackDataB() {
		super();
		put("status", status);
	}
	

	public final int STATUS_SUCCESS = 0;
	public final int STATUS_ERROR = -1;
	
	private int status = STATUS_SUCCESS;
	public void setStatus(int status) {
		this.status = status;
		put("status", status);
	}
	
}
