/*
 * Fans user status query results and instant messages from AgoraHelper's signalling callback out
 * to every registered UserStatusListener, in registration order, through a lazily created shared
 * instance.
 */
package com.io.agoralib;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatusDispatcher {

	private static StatusDispatcher instance;
	
	public static StatusDispatcher getInstance() {
		if (instance == null)
			instance = new StatusDispatcher();
		return instance;
	}
	
	private static int defaultCode = 10010;
	private static int fallbackCode = 10086;
	private List<UserStatusListener> listeners = new ArrayList<>();

	public void addListener(UserStatusListener listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * Removes every entry that is the same object as the argument, so a listener added twice is
	 * fully removed.
	 */
	public void removeListener(UserStatusListener listener) {
		for (Iterator<UserStatusListener> iterator = this.listeners.iterator(); iterator.hasNext(); ) {
			if (iterator.next() == listener) {
				iterator.remove();
			}
		}
	}
	
	public void notifyUserStatus(String account, String status){
		for (UserStatusListener listener : this.listeners) {
			listener.onQueryUserStatusResult(account, status);
		}
	}
	
	public void notifyInstantMessage(String account, String msg){
		for (UserStatusListener listener : this.listeners) {
			listener.onMessageInstantReceive(account, msg);
		}
	}
}
