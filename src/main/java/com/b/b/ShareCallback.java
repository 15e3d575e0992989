package com.b.b;

/**
 * Receives the outcome of one share attempt.
 */
public interface ShareCallback {
	/** 
	 * @param shareResult  1:分享成功 2,分享失败 3,取消分享
	 * @param shareType 1 Facebook  2,Twitter  3,Instagram 4,Whatsapp
	 */
	 void onShareResult(int matchId,int shareType,int shareResult);
}
