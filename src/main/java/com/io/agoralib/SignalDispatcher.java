/*
 * Forwards signalling login, logout, user status and message results from AgoraHelper to one
 * SignalListener slot. setListener replaces the previous listener, clearListener empties the slot,
 * and each dispatch drops the event while the slot is empty.
 */
package com.io.agoralib;

public class SignalDispatcher {

	private static SignalDispatcher instance;

	public static SignalDispatcher getInstance() {
		if (instance == null)
			instance = new SignalDispatcher();
		return instance;
	}
	
	private SignalListener listener;
	
	public void setListener(SignalListener listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		this.listener = null;
	}
	
	public void dispatchUserStatus(final String userId, final String status) {
		if (this.listener != null) {
			this.listener.onUserStatus(userId, status);
		}
	}
	
	public void dispatchMessageSendSuccess(final String messageID) {
		if (this.listener != null)
			this.listener.onMessageSendSuccess(messageID);
	}
	
	public void dispatchInstantMessage(String account, final String msg) {
		if (this.listener != null) {
			this.listener.onInstantMessage(account, msg);
		}
	}
	
	public void dispatchMessageSendError(String messageID, final int ecode) {
		if (this.listener != null) {
			this.listener.onMessageSendError(messageID, ecode);
		}
	}
	
	public void dispatchLoginSuccess(final int uid, int sid) {
		if (this.listener != null)
			this.listener.onLoginSuccess(uid, sid);
	}
	
	/**
	 * AgoraHelper calls this after it may already have started reconnecting, so the listener can
	 * see a new login begin before this logout arrives.
	 */
	public void dispatchLogout(final int ecode) {
		if (this.listener != null)
			this.listener.onLogout(ecode);
	}

}
