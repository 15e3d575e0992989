/*
 * Callback contract that RtcDispatcher fans out for user status, channel messages, user joins and
 * leaves, joined channel, account lists and volume reports from AgoraHelper.
 */
package com.io.agoralib;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public interface ChannelListener {

	void onUserStatus(final String name, final String status);

	void onChannelMessage(String channelID, String account, final String msg);

	void onUserLeft(int uid);

	void onUserJoined(int uid);

	void onChannelJoined(String cId);

	void onUserList(List<String> accounts);

	void onAudioVolume(List<IRtcEngineEventHandler.AudioVolumeInfo> speakers);

}
