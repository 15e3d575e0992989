/*
 * Fans RTC and channel events out to every registered ChannelListener, in registration order,
 * through a lazily created shared instance. AgoraHelper's rtcHandler and signalCallback call the
 * notify methods, and callers register and unregister listeners around them.
 */
package com.io.agoralib;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RtcDispatcher {

	private static RtcDispatcher instance;
	
	public static RtcDispatcher getInstance() {
		if (instance == null)
			instance = new RtcDispatcher();
		return instance;
	}
	
	private static int defaultCode = 10010;
	private static int fallbackCode = 10086;
	/**
	 * The list keeps duplicates, so a listener added twice is called twice per event.
	 */
	private List<ChannelListener> listeners = new ArrayList<>();

	public void addListener(ChannelListener listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * Removes every entry that is the same object as the argument, duplicates included, by
	 * comparing references rather than using equals.
	 */
	public void removeListener(ChannelListener listener) {
		for (Iterator<ChannelListener> iterator = this.listeners.iterator(); iterator.hasNext(); ) {
			if (iterator.next() == listener) {
				iterator.remove();
			}
		}
	}
	
	public void notifyUserStatus(String account, String status){
		for (ChannelListener listener : this.listeners) {
			listener.onUserStatus(account, status);
		}
	}
	
	public void notifyChannelMessage(String channel, String account, final String msg){
		for (ChannelListener listener : this.listeners) {
			listener.onChannelMessage(channel, account, msg);
		}
	}

	public void notifyUserLeft(int uid) {
		for (ChannelListener listener : this.listeners) {
			listener.onUserLeft(uid);
		}
	}

	public void notifyUserJoined(int uid) {
		for (ChannelListener listener : this.listeners) {
			listener.onUserJoined(uid);
		}
	}

	public void notifyChannelJoined(String cId) {
		for (ChannelListener listener : this.listeners) {
			listener.onChannelJoined(cId);
		}
	}

	public void notifyUserList(List<String> accounts) {
		for (ChannelListener listener : this.listeners) {
			listener.onUserList(accounts);
		}
	}

	public void notifyAudioVolume(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers) {
		for (ChannelListener listener : this.listeners) {
			listener.onAudioVolume(speakers);
		}
	}
}
