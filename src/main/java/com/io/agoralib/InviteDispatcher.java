/*
 * Routes invitation and channel events from AgoraHelper's signalling callback to two single-slot
 * listeners, an InviteListener and a CallInviteListener, each replaceable and clearable. Every
 * dispatch method does nothing for an empty slot. Received invites go only to the call listener;
 * refusals and peer ends go to both, with ends reported to the call listener as refusals; every
 * other event goes only to the invite listener.
 */
package com.io.agoralib;

import com.io.agoralib.callback.CallInviteListener;

public class InviteDispatcher {

	private static InviteDispatcher instance;
	CallInviteListener callListener;
	public static InviteDispatcher getInstance() {
		if (instance == null)
			instance = new InviteDispatcher();
		return instance;
	}
	
	InviteListener inviteListener = null;
	
	/**
	 * Replaces any previous invite listener, since only one is held at a time.
	 */
	public void setInviteListener(InviteListener back) {
		inviteListener = back;
	}
	
	public void clearInviteListener() {
		inviteListener = null;
	}
	
	public void setCallListener(CallInviteListener back){
		callListener = back;
	}
	
	public void clearCallListener(){
		callListener = null;
	}
	
	public void dispatchInviteReceived(String channelID, String account, int uid, String extra) {
		if (callListener != null)
			callListener.onInviteReceived(channelID, account, uid, extra);
	}
	
	public void dispatchInviteReceivedByPeer(String channelID, final String account, int uid) {
		if (inviteListener != null) {
			inviteListener.onInviteReceivedByPeer(channelID, account, uid);
		}
	}
	
	public void dispatchInviteAccepted(final String channelID, final String account, int uid, String extra) {
		if (inviteListener != null)
			inviteListener.onInviteAccepted(channelID, account, uid, extra);
	}
	
	/**
	 * Both listeners are told, the invite listener first.
	 */
	public void dispatchInviteRefused(final String channelID, final String account, int uid, String extra) {
		if (inviteListener != null)
			inviteListener.onInviteRefused(channelID, account, uid, extra);
		if(callListener!=null)
			callListener.onCallInviteRefusedByPeer(channelID, account, uid, extra);
	}
	
	public void dispatchInviteFailed(final String channelID, final String account, int uid, int ecode, String extra) {
		if (inviteListener != null) {
			inviteListener.onInviteFailed(channelID, account, uid, ecode, extra);
		}
	}
	
	/**
	 * A peer ending the invite reaches the call listener through onCallInviteRefusedByPeer, the
	 * same method used for a refusal.
	 */
	public void dispatchInviteEnded(final String channelID, final String account, int uid, String extra) {
		if (inviteListener != null)
			inviteListener.onInviteEnded(channelID, account, uid, extra);
		if(callListener!=null)
			callListener.onCallInviteRefusedByPeer(channelID, account, uid, extra);
	}
	
	public void dispatchInviteEndedByMyself(String channelID, String account, int uid) {
		if (inviteListener != null) {
			inviteListener.onInviteEndedByMyself(channelID, account, uid);
		}
	}
	
	public void dispatchUserLeft(String account) {
		if (inviteListener != null) {
			inviteListener.onUserLeft(account);
		}
	}
	
	public void dispatchUserStatus(String name, String status) {
		if (inviteListener != null) {
			inviteListener.onUserStatus(name, status);
		}
	}
	
	public void dispatchChannelMessage(String channelID, String account, String msg) {
		if (inviteListener != null) {
			inviteListener.onChannelMessage(channelID, account, msg);
		}
	}

}
