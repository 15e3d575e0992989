/*
 * Broadcast receiver that reads push extras by an integer action: pass-through payload bytes go to
 * PushMsgManager.enqueueRaw and a non-empty client id to updateCid, the same calls
 * MsgIntentService makes. Log lines print only when LogUtil.LOG_ISSHOW is set.
 */
package com.app.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.app.util.LogUtil;

public class MsgReceiver extends BroadcastReceiver {
	static final String TAG = "XX";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (LogUtil.LOG_ISSHOW)
			Log.v(TAG, "接受推送:onReceive");
		Bundle bundle = intent.getExtras();
		// An intent without extras is ignored; a missing action reads as 0 and falls through to
		// default.
		if (bundle == null) {
			return;
		}

		int action = bundle.getInt("action");
		if (LogUtil.LOG_ISSHOW)
			Log.i(TAG, "获取推送 action=" + action);
		switch (action) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {
				if (LogUtil.LOG_ISSHOW)
					LogUtil.e(TAG, "获取透传数据:" + new String(payload));
				PushMsgManager.getInstance().enqueueRaw(payload);
			} else {
				if (LogUtil.LOG_ISSHOW)
					LogUtil.d(TAG, "获取透传数据 payload==null");
			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			if (!TextUtils.isEmpty(cid)) {
				if (LogUtil.LOG_ISSHOW)
					LogUtil.e(TAG, "收到cid:" + cid);
				PushMsgManager.getInstance().updateCid(cid, "getui");
			} else {
				if (LogUtil.LOG_ISSHOW)
					LogUtil.d(TAG, "收到cid为空!");
			}
			break;

		case 10007:
			break;

		default:
			break;
		}

	}

}
