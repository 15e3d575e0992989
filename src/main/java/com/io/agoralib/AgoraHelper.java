/*
 * Wraps one Agora RTC voice engine and one signalling client behind a shared instance, and tracks
 * login, channel and join state in flags that the two event handlers update. Callers set appId and
 * account, create the engine through one of the init methods, join an RTC channel, then log into
 * signalling with a key before joining a signalling channel. The rtcHandler and signalCallback
 * receive library events, flip the flags, and forward the events to RtcDispatcher,
 * SignalDispatcher, InviteDispatcher, StatusDispatcher and AgoraReporter. A signalling logout that
 * was not requested calls reconnectSignal, which replays the stored key and, after login succeeds,
 * the last signalling channel via rejoinPending.
 */
package com.io.agoralib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.app.model.RuntimeData;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.io.agoralib.config.AgoraConfig;
import com.io.agoralib.report.AgoraReporter;

import io.agora.AgoraAPIOnlySignal;
import io.agora.IAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class AgoraHelper {
    /**
     * Created lazily by getInstance, so the Context passed on the first call is the one kept;
     * later calls ignore their argument.
     */
    private static AgoraHelper instance;

    private Context context;

    private AgoraAPIOnlySignal signal = null;        // 信令实例对象，管理所有信令收发；
    private RtcEngine rtcEngine = null;
    /**
     * Set by logoutAll and logoutSignal so onLogout can tell a requested logout from a dropped
     * connection and skip reconnecting; onLogout clears it again.
     */
    private boolean loggingOut = false;
    private boolean signalLoggedIn;                    // 信令是否已登录；
    private boolean channelJoined;                    // 信令是否已加入频道；
    private boolean rtcJoined;                        // RTC频道状态；
    private String signalChannel = null;            // 信令频道名称；
    private String channelName = null;            // RTC频道名称；
    private String appId, account;                    // “App ID”与实例化使用的账号id；
    /**
     * Holds the key last accepted by loginSignal; reconnectSignal replays it, so a key passed only
     * to loginSignalWithAccount is never stored here.
     */
    private String password = null;                // 信令登录密码；

    private AudioManager audioManager;
    /**
     * Divisor for mapping call-stream volume steps to a 0–100 scale; read in the constructor and
     * refreshed by setRecordingVolumeOn.
     */
    private int maxVolume = 0;
    private int volume = 0;
    /**
     * Stays nonzero only while the recording signal is on; setEarMonitorVolume reads it to decide
     * whether to change the recording level too.
     */
    private int recordingVolume = 0;
    /**
     * Set true by onUserJoined and false by onConnectionLost.
     */
    private boolean rtcUserJoined;
    private String token;
    /**
     * Set by reconnectSignal when it starts a login and a signalling channel is remembered;
     * onLoginSuccess consumes it, and leaveSignalChannel clears it so a deliberate leave is not
     * undone by a later login.
     */
    private boolean rejoinPending;

    public static AgoraHelper getInstance(Context context) {
        if (instance == null)
            instance = new AgoraHelper(context);
        return instance;
    }

    public AgoraHelper(Context context) {
        // The application context is kept rather than the caller's, so the long-lived singleton
        // does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Read once here so setEarMonitorVolume has a divisor even if setRecordingVolumeOn has
        // never run.
        this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public boolean isSignalLoggedIn() {
        return signalLoggedIn;
    }

    public boolean isChannelJoined() {
        return channelJoined;
    }

    public String getSignalChannel() {
        return signalChannel;
    }

    public void setSignalChannel(String signalChannel) {
        this.signalChannel = signalChannel;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Creates the engine at most once: it returns early when appId is null or an engine already
     * exists, so a repeat call keeps the first engine and its settings. appId is stored only after
     * every setup call succeeds; an exception is printed and swallowed, which can leave rtcEngine
     * created but only partly configured.
     */
    public void initEngine(String appId) {
        try {
            if (appId == null || this.rtcEngine != null)
                return;
            this.rtcEngine = RtcEngine.create(context, appId, rtcHandler);
            // Both branches set the same channel profile; only the second audio profile argument
            // changes with AgoraConfig.highQualityAudio.
            if (AgoraConfig.highQualityAudio) {
                this.rtcEngine.setChannelProfile(1);
                this.rtcEngine.setAudioProfile(2, 4);
            } else {
                this.rtcEngine.setChannelProfile(1);
                this.rtcEngine.setAudioProfile(2, 1);
            }
            this.rtcEngine.setClientRole(2);
            this.rtcEngine.enableAudio();
            this.rtcEngine.enableAudioVolumeIndication(500, 3);
            this.rtcEngine.setEnableSpeakerphone(true);
            this.appId = appId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike initEngine, this reads the stored appId and always creates a new engine, replacing
     * any engine already held, and requests volume reports with 2000 instead of 500 as the first
     * argument.
     */
    public void initEngineDefault() {
        try {
            if (appId == null)
                return;
            this.rtcEngine = RtcEngine.create(context, appId, rtcHandler);
            if (AgoraConfig.highQualityAudio) {
                this.rtcEngine.setChannelProfile(1);
                this.rtcEngine.setAudioProfile(2, 4);
            } else {
                this.rtcEngine.setChannelProfile(1);
                this.rtcEngine.setAudioProfile(2, 1);
            }
            this.rtcEngine.setClientRole(2);
            this.rtcEngine.enableAudio();
            this.rtcEngine.enableAudioVolumeIndication(2000, 3);
            this.rtcEngine.setEnableSpeakerphone(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RtcEngine getRtcEngine() {
        return this.rtcEngine;
    }

    public void setChannelProfile(int profile) {
        if (this.rtcEngine != null)
            this.rtcEngine.setChannelProfile(profile);
    }

    public void setClientRole(int role) {
        if (this.rtcEngine != null)
            this.rtcEngine.setClientRole(role);
    }

    /**
     * The default route and the current speakerphone state are both set to the same flag; each
     * branch passes the flag's own value.
     */
    public void setSpeakerphone(boolean on) {
        if (this.rtcEngine == null)
            return;
        if (on) {
            this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(on);
        } else {
            this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        }
        this.rtcEngine.setEnableSpeakerphone(on);
    }

    /**
     * Scales the recording signal to the device's call-volume ratio, e.g. volume 3 of max 6 gives
     * 3*100/6 = 50. Zero readings are raised to 1, so volume 0 of max 7 gives 1*100/7 = 14 in
     * integer division. Turning it off sets both the engine level and recordingVolume to 0.
     */
    public void setRecordingVolumeOn(boolean onOff) {
        if (this.rtcEngine == null)
            return;
        if (onOff) {
            this.maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            this.volume = this.audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            // A silent call stream is treated as step 1, so switching recording on never yields a
            // zero level.
            if (this.volume <= 0)
                this.volume = 1;
            // Guards the division below against a device reporting no volume steps.
            if (this.maxVolume <= 0)
                this.maxVolume = 1;
            this.recordingVolume = this.volume * 100 / this.maxVolume;
            this.rtcEngine.adjustRecordingSignalVolume(this.recordingVolume);
        } else {
            this.rtcEngine.adjustRecordingSignalVolume(0);
            this.recordingVolume = 0;
        }
    }

    /**
     * Converts a volume step to the 0–100 scale with the cached maxVolume, e.g. 5 of 10 gives 50,
     * and raises 0 to 1. The recording level follows only while recordingVolume is above 0, so a
     * recording switched off by setRecordingVolumeOn stays off. rtcEngine must already exist.
     */
    public void setEarMonitorVolume(int volume) {
        if (volume == 0)
            volume = 1;
        if (this.maxVolume == 0)
            this.maxVolume = 1;
        if (this.recordingVolume > 0)
            this.rtcEngine.adjustRecordingSignalVolume(volume * 100 / this.maxVolume);
        this.rtcEngine.setInEarMonitoringVolume(volume * 100 / this.maxVolume);
    }

    /**
     * Creates the engine from the stored appId if none exists, so appId must be set or an engine
     * created beforehand. It joins when not joined, or leaves and joins when the channel name
     * differs; a call for the channel already joined does nothing. rtcJoined changes only in the
     * engine callbacks, so two calls made before onJoinChannelSuccess both take the first branch.
     */
    public void joinChannel(String token, String channelName, int uid) {
        if (this.rtcEngine == null)
            initEngine(this.appId);
        if (!this.rtcJoined) {
            this.rtcEngine.joinChannel(token, channelName, "", uid);
            this.rtcEngine.enableAudio();
            this.channelName = channelName;
            this.token = token;
        } else if (!this.channelName.equals(channelName)) {
            this.rtcEngine.leaveChannel();
            this.rtcEngine.joinChannel(token, channelName, "", uid);
            this.rtcEngine.enableAudio();
            this.channelName = channelName;
            this.token = token;
        }
    }

    /**
     * Always creates a new engine from the stored appId and replaces the one held. It uses channel
     * profile 0 and sets no audio profile or client role; when appId is null the held engine is
     * left unchanged.
     */
    public void initLiveEngine() {
        try {
            if (this.appId == null)
                return;
            this.rtcEngine = RtcEngine.create(context, this.appId, rtcHandler);
            this.rtcEngine.setChannelProfile(0);
            this.rtcEngine.enableAudio();
            this.rtcEngine.enableAudioVolumeIndication(2000, 3);
            this.rtcEngine.setEnableSpeakerphone(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recreates the engine through initLiveEngine, then leaves and joins whatever the current
     * channel, with no check of rtcJoined or the stored channel name.
     */
    public void rejoinChannel(String token, String channelName, int uid) {
        initLiveEngine();
        this.rtcEngine.leaveChannel();
        this.rtcEngine.joinChannel(token, channelName, "", uid);
        this.rtcEngine.enableAudio();
        this.channelName = channelName;
        this.token = token;
    }

    /**
     * Replays the stored credential and the last signalling channel. When a login is started, the
     * join is issued from onLoginSuccess.
     */
    public void reconnectSignal() {
        if (this.password != null && this.account != null && !this.signalLoggedIn) {
            // A pending rejoin is recorded only when a signalling channel is remembered; when
            // already logged in, or when no credentials are stored, the else branch joins the
            // remembered channel directly.
            this.rejoinPending = this.signalChannel != null;
            loginSignal(this.password);
        } else if (this.signalChannel != null)
            joinSignalChannel(this.signalChannel);
    }

    public void loginSignalWithToken(String token) {
        // Null or empty tokens and a missing account are skipped here, and loginSignal also
        // ignores the call when appId is null or already logged in.
        if (!TextUtils.isEmpty(token) && this.account != null) {
            loginSignal(token);
        }
    }

    /**
     * Leaves only the RTC channel; the signalling channel and its flags are untouched.
     */
    public void leaveChannel() {
        if (this.rtcEngine != null)
            this.rtcEngine.leaveChannel();
    }

    //监听 RTC 引擎事件
    final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {

        // channelJoined is also written by the signalling callbacks, so it reflects whichever of
        // the two channels reported last, and isInChannel reads it.
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            System.out.print("onJoinChannelSuccess");
            channelJoined = true;
            rtcJoined = true;
        }

        // An automatic rejoin restores rtcJoined but leaves channelJoined as it was.
        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            rtcJoined = true;
        }

        @Override
        public void onWarning(int warn) {
        }

        @Override
        public void onError(int err) {
            System.out.print("onError");
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
        }

        // Each report, at the interval requested by the init method, goes to every RtcDispatcher
        // listener as a list backed by the speakers array.
        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            for (IRtcEngineEventHandler.AudioVolumeInfo speaker : speakers) {
                Log.d("onAudioVolumeIndication", speaker.uid + "");
                Log.d("onAudioVolumeIndication", speaker.volume + "");
            }

            RtcDispatcher.getInstance().notifyAudioVolume(Arrays.asList(speakers));
        }

        // Only rtcUserJoined is cleared; rtcJoined and channelJoined keep their values.
        @Override
        public void onConnectionLost() {
            rtcUserJoined = false;
        }

        @Override
        public void onConnectionInterrupted() {
        }

        @Override
        public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

        }

        @Override
        public void onLastmileQuality(int quality) {

        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            System.out.print("onUserJoined");
            rtcUserJoined = true;
        }

        @Override
        public void onAudioRouteChanged(int routing) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {
            System.out.print("onUserOffline");
        }

        // Clearing rtcJoined here is what lets the next joinChannel or joinChannelAsBroadcaster
        // take its fresh-join branch.
        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            channelJoined = false;
            System.out.print("onLeaveChannel");
            rtcJoined = false;
        }

    };


    //************************** 信令部分 ******************************************************************************************************************************************
    public void logoutAll() {
        // Set before logoutSignal so the resulting onLogout does not reconnect; it is set even
        // when no signalling client exists.
        loggingOut = true;
        logoutSignal();
        leaveChannel();
    }

    /**
     * The flag is set only when there is a client to log out, since only then does an onLogout
     * callback follow.
     */
    public void logoutSignal() {
        if (this.signal != null) {
            this.loggingOut = true;
            this.signal.logout();
        }
    }

    public AgoraAPIOnlySignal getSignal() {
        return this.signal;
    }

    public void queryUserStatus(String userAccount) {
        if (this.signal != null)
            this.signal.queryUserStatus(userAccount);
    }


    /**
     * Ignored when appId or the key is null or when already logged in. The key is stored for
     * reconnectSignal, login runs with the stored account, and then signalCallback is registered.
     * signalLoggedIn turns true only in onLoginSuccess, so each repeated call made before that
     * issues another login.
     */
    public void loginSignal(String signalKey) {
        if (this.appId == null || this.signalLoggedIn || signalKey == null)
            return;
        this.password = signalKey;
        this.signal = AgoraAPIOnlySignal.getInstance(this.context, this.appId);
        this.signal.login2(this.appId, signalKey, this.account, 0, "", 60, 5);
        this.signal.setAttr("_conn_timeout", "21");
        this.signal.callbackSet(this.signalCallback);
    }

    /**
     * appId and account are stored even when login is skipped. The key is not kept as password and
     * no connection timeout attribute is set, unlike loginSignal.
     */
    public void loginSignalWithAccount(String appId, String account, String signalKey) {
        this.appId = appId;
        this.account = account;
        if (this.appId == null || this.signalLoggedIn)
            return;
        this.signal = AgoraAPIOnlySignal.getInstance(this.context, this.appId);
        this.signal.login2(this.appId, signalKey, this.account, 0, "", 60, 5);
        this.signal.callbackSet(this.signalCallback);
    }

    /**
     * The message id is the recipient account followed by the current epoch seconds, e.g. account
     * "u42" at 1000 s gives "u421000", so two sends to one account within the same second share an
     * id.
     */
    public void sendInstantMessage(String userAccount, String msg) {
        if (this.signal != null)
            this.signal.messageInstantSend(userAccount, 0, msg, userAccount + System.currentTimeMillis() / 1000);
    }

    public void sendInstantMessageWithId(String userAccount, String msg, String msgId) {
        if (this.signal != null)
            this.signal.messageInstantSend(userAccount, 0, msg, msgId);
    }


    /**
     * When not logged in, reconnectSignal is started but the message is sent at once, without
     * waiting for login. The id is the channel name plus epoch seconds; with no signalling client
     * the message is dropped.
     */
    public void sendChannelMessage(String channelName, String msg) {
        if (this.signal == null)
            return;
        if (!this.isSignalLoggedIn()) {
            this.reconnectSignal();
        }
        this.signal.messageChannelSend(channelName, msg, channelName + System.currentTimeMillis() / 1000L);
    }

    /**
     * The channel name is recorded as soon as the join is requested. onChannelJoined later
     * overwrites it with the reported name, and onChannelLeaved clears it.
     */
    public void joinSignalChannel(String channelName) {
        if (this.signal == null)
            return;
        this.signal.channelJoin(channelName);
        this.signalChannel = channelName;
    }

    /**
     * The pending rejoin is cancelled first so a reconnect in progress does not rejoin;
     * signalChannel keeps its value until onChannelLeaved.
     */
    public void leaveSignalChannel(String channelName) {
        this.rejoinPending = false;
        if (this.signal != null)
            this.signal.channelLeave(channelName);
    }

    /**
     * Does nothing when no signalling channel is remembered or no client exists.
     */
    public void leaveCurrentSignalChannel() {
        if (this.signalChannel != null && this.signal != null)
            this.leaveSignalChannel(this.signalChannel);
    }

    /**
     * 请求远端用户状态
     *
     * @param userId 用户ID
     */
    public void checkUserStatus(String userId) {
        if (this.signal != null)
            this.signal.queryUserStatus(userId);
    }

    /**
     * 设置使用权限，可选角色 主播\观众
     */
    public void applyClientRole(int role) {
        // Unlike setClientRole, this has no null check, so the engine must exist.
        this.rtcEngine.setClientRole(role);

    }

    /**
     * 给指定的用户发起邀请
     */
    public void inviteUser(String target, String roomCode, String userId) {
        // This and the other invite calls below are dropped silently unless a client exists and
        // login has succeeded.
        if (this.signal != null && this.isSignalLoggedIn())
            this.signal.channelInviteUser2(target, roomCode, userId);
    }

    /**
     * 接受邀请
     */
    public void acceptInvite(String roomCode, String userId) {
        if (this.signal != null && this.isSignalLoggedIn())
            this.signal.channelInviteAccept(roomCode, userId, 0, "");
    }

    /**
     * 接受邀请，带留言
     */
    public void acceptInviteWithNote(String roomCode, String userId, String data) {
        if (this.signal != null && this.isSignalLoggedIn())
            this.signal.channelInviteAccept(roomCode, userId, 0, data);
    }

    /**
     * 拒绝邀请，带留言
     */
    public void refuseInvite(String roomCode, String userId, String note) {
        if (this.signal != null && this.isSignalLoggedIn())
            this.signal.channelInviteRefuse(roomCode, userId, 0, note);
    }

    /**
     * 结束邀请（留言不会被发送）
     */
    public void endInviteWithNote(String roomCode, String userId, String note) {
        if (this.signal != null && this.isSignalLoggedIn())
            this.signal.channelInviteEnd(roomCode, userId, 0);
    }

    /**
     * 结束邀请
     */
    public void endInvite(String roomCode, String userId) {
        if (this.signal != null && this.isSignalLoggedIn())
            this.signal.channelInviteEnd(roomCode, userId, 0);
    }

    public String getToken() {
        return this.token;
    }

    //监听 信令的回调
    private IAgoraAPI.ICallBack signalCallback = new IAgoraAPI.ICallBack() {
        // The flag is set before the pending channel join, and listeners hear of the login only
        // after that join has been requested; the report then records status 1.
        @Override
        public void onLoginSuccess(final int i, int i1) {
            signalLoggedIn = true;
            if (rejoinPending) {
                rejoinPending = false;
                if (signalChannel != null)
                    joinSignalChannel(signalChannel);
            }
            SignalDispatcher.getInstance().dispatchLoginSuccess(i, i1);
            AgoraReporter.getInstance().reportAgoraAction("room_signal_status_report", 1);
        }

        // signalLoggedIn is cleared before reconnectSignal so it takes the login branch.
        // loggingOut is reset afterwards so the next unrequested logout reconnects, and
        // SignalDispatcher listeners are told only after reconnecting has started.
        @Override
        public void onLogout(final int i) {
            signalLoggedIn = false;
            if (!loggingOut) {
                reconnectSignal();
            }
            loggingOut = false;
            AgoraReporter.getInstance().reportAgoraAction("room_signal_status_report", 2);
            SignalDispatcher.getInstance().dispatchLogout(i);
        }

        // No retry happens here; a set rejoinPending stays set until a later login succeeds or
        // leaveSignalChannel runs.
        @Override
        public void onLoginFailed(final int i) {
            signalLoggedIn = false;
        }

        @Override
        public void onInvokeRet(String s, String s1, String s2) {
            System.out.print("onInvokeRet");
        }

        @Override
        public void onMessageSendProgress(String s, String s1, String s2, String s3) {
            System.out.print("onMessageSendProgress");
        }

        @Override
        public void onMessageSendError(String messageID, int i) {
            System.out.print("onMessageSendError");
            SignalDispatcher.getInstance().dispatchMessageSendError(messageID, i);
        }

        @Override
        public void onMessageSendSuccess(String s) {
            System.out.print("onMessageSendSuccess");
            SignalDispatcher.getInstance().dispatchMessageSendSuccess(s);
        }

        @Override
        public void onMessageAppReceived(String s) {
            System.out.print("onMessageAppReceived");
        }

        // The uid from the library is replaced by 0 when forwarded, and only the call listener
        // receives received invites.
        @Override
        public void onInviteReceived(final String s, final String s1, final int i, final String s2) {
            System.out.print("onInviteReceived");
            InviteDispatcher.getInstance().dispatchInviteReceived(s, s1, 0, s2);
        }

        @Override
        public void onInviteReceivedByPeer(String s, String s1, int i) {
            System.out.print("onInviteReceivedByPeer");
            InviteDispatcher.getInstance().dispatchInviteReceivedByPeer(s, s1, i);
        }

        @Override
        public void onInviteAcceptedByPeer(String s, String s1, int i, String s2) {
            System.out.print("onInviteAcceptedByPeer");
            InviteDispatcher.getInstance().dispatchInviteAccepted(s, s1, i, s2);
        }

        @Override
        public void onInviteRefusedByPeer(String s, String s1, int i, String s2) {
            System.out.print("onInviteRefusedByPeer");
            InviteDispatcher.getInstance().dispatchInviteRefused(s, s1, i, s2);
        }

        // Failures reach only the invite listener, not the call listener.
        @Override
        public void onInviteFailed(String s, String s1, int i, int i1, String s2) {
            InviteDispatcher.getInstance().dispatchInviteFailed(s, s1, i, i1, s2);
        }

        @Override
        public void onInviteEndByPeer(String s, String s1, int i, String s2) {
            System.out.print("onInviteEndByPeer");
            InviteDispatcher.getInstance().dispatchInviteEnded(s, s1, i, s2);
        }

        @Override
        public void onInviteEndByMyself(String s, String s1, int i) {
            System.out.print("onInviteEndByMyself");
            InviteDispatcher.getInstance().dispatchInviteEndedByMyself(s, s1, i);
        }

        @Override
        public void onInviteMsg(String s, String s1, int i, String s2, String s3, String s4) {
            System.out.print("onInviteMsg");
        }

        // One status result is fanned out to all three dispatchers.
        @Override
        public void onQueryUserStatusResult(final String s, final String s1) {
            InviteDispatcher.getInstance().dispatchUserStatus(s, s1);
            SignalDispatcher.getInstance().dispatchUserStatus(s, s1);
            StatusDispatcher.getInstance().notifyUserStatus(s, s1);
        }

        @Override
        public void onUserAttrResult(String s, String s1, final String s2) {
            System.out.print("onUserAttrResult");
        }

        @Override
        public void onUserAttrAllResult(String s, String s1) {

        }

        @Override
        public void onError(String s, int i, String s1) {
            System.out.print("onError");
        }

        @Override
        public void onLog(String s) {

        }

        // The message text is passed to RtcDispatcher listeners as the status argument of
        // onUserStatus, and it also goes to SignalDispatcher and StatusDispatcher.
        @Override
        public void onMessageInstantReceive(final String s, int i, final String s1) {
            RtcDispatcher.getInstance().notifyUserStatus(s, s1);
            SignalDispatcher.getInstance().dispatchInstantMessage(s, s1);
            StatusDispatcher.getInstance().notifyInstantMessage(s, s1);
        }

        // Only non-empty messages are recorded by AgoraReporter, but every message, empty ones
        // included, is forwarded to both dispatchers.
        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, final String msg) {
            if (!TextUtils.isEmpty(msg))
                AgoraReporter.getInstance().addTopicMsg(channelID, account, uid, msg);
            RtcDispatcher.getInstance().notifyChannelMessage(channelID, account, msg);
            InviteDispatcher.getInstance().dispatchChannelMessage(channelID, account, msg);
        }

        @Override
        public void onReconnecting(final int i) {
            System.out.print("丢失链接");
        }

        @Override
        public void onReconnected(final int i) {
            System.out.print("onReconnected");
        }

        @Override
        public void onDbg(String s, byte[] bytes) {

        }

        @Override
        public void onBCCall_result(String s, String s1, String s2) {

        }

        // Shares channelJoined with the RTC handler and stores the channel name reported by the
        // library.
        @Override
        public void onChannelJoined(String cName) {
            channelJoined = true;
            signalChannel = cName;
            AgoraReporter.getInstance().reportAgoraAction("room_channel_status_report", 1);
            RtcDispatcher.getInstance().notifyChannelJoined(cName);
        }

        // The leave is passed to AgoraReporter before the channel name and flag are cleared, and
        // from then on isInChannel returns false for every channel.
        @Override
        public void onChannelLeaved(String cId, int iErr) {
            AgoraReporter.getInstance().onChannelLeaved(cId, iErr);
            System.out.print("onChannelUserLeaved");
            signalChannel = null;
            channelJoined = false;
            AgoraReporter.getInstance().reportAgoraAction("room_channel_status_report", 2);
        }

        // The account string is parsed as an int, so a non-numeric account throws
        // NumberFormatException inside the callback.
        @Override
        public void onChannelUserJoined(String account, int uid) {
            System.out.print("onChannelUserLeaved");
            RtcDispatcher.getInstance().notifyUserJoined(Integer.parseInt(account));
        }

        // RtcDispatcher receives the account parsed as an int (same parse rule as on join), while
        // InviteDispatcher receives the raw string.
        @Override
        public void onChannelUserLeaved(String account, int uid) {
            RtcDispatcher.getInstance().notifyUserLeft(Integer.parseInt(account));
            InviteDispatcher.getInstance().dispatchUserLeft(account);
        }

        // Only the account strings are forwarded; the uids array is dropped.
        @Override
        public void onChannelUserList(String[] accounts, int[] uids) {
            System.out.print("onChannelUserLeaved");
            RtcDispatcher.getInstance().notifyUserList(Arrays.asList(accounts));
        }

        @Override
        public void onChannelQueryUserNumResult(String cId, int iErr, int num) {
            System.out.print("onChannelUserLeaved");
        }

        @Override
        public void onChannelQueryUserIsIn(String cId, String account, int iErr) {
            System.out.print("onChannelUserLeaved");
        }

        @Override
        public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
            System.out.print("onChannelUserLeaved");
        }

        // Only the flag is cleared; signalChannel still holds the name set by joinSignalChannel.
        @Override
        public void onChannelJoinFailed(String channelID, int ecode) {
            channelJoined = false;
        }
    };


    /**
     * Posts to the UI thread a dialog whose text is the statement followed by "code==" and the
     * code; its button only dismisses it.
     */
    private void showErrorDialog(final Activity activity, final String errorStatement, final int code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(errorStatement + "code==" + code)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        });
    }

    public void muteRemoteAudio(int uid, boolean mute) {
        if (rtcEngine != null)
            rtcEngine.muteRemoteAudioStream(uid, mute);
    }

    /**
     * Returns true only when the remembered signalling channel equals the argument and
     * channelJoined is set; a null on either side gives false.
     */
    public boolean isInChannel(String channel) {
        if (this.signalChannel == null || channel == null)
            return false;
        if (!this.isChannelJoined())
            return false;
        if (this.signalChannel.equals(channel) && this.isChannelJoined())
            return true;
        return false;
    }

    /**
     * Always sets broadcaster role 1, then joins only if no channel is joined yet or the channel
     * differs. The switch branch keeps role 1 and leaves the old channel before rejoining.
     */
    public void joinChannelAsBroadcaster(String token, String channel, int uid) {
        // Needs appId set or an engine already created, because initEngine returns without
        // creating one when appId is null.
        if (this.rtcEngine == null)
            initEngine(this.appId);
        this.rtcEngine.enableAudio();
        this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
        this.rtcEngine.setClientRole(1);
        if (!this.rtcJoined) {
            // Under highQualityAudio the first audio profile argument here is 4, where initEngine
            // passes 2.
            if (AgoraConfig.highQualityAudio) {
                this.rtcEngine.setChannelProfile(1);
                this.rtcEngine.setAudioProfile(4, 4);
            } else {
                this.rtcEngine.setChannelProfile(1);
                this.rtcEngine.setAudioProfile(2, 1);
            }
            this.rtcEngine.enableAudioVolumeIndication(500, 3);
            boolean agoraLogEnabled = LogUtil.debugEnabled;
            // The log file sits in FileUtil.getLogDirectory() and is created if absent. An
            // IOException is ignored and the path is still handed to setLogFile.
            File agoraLogFile = new File(FileUtil.getLogDirectory(), "agora.txt");
            try {
                if (!agoraLogFile.exists()) {
                    agoraLogFile.createNewFile();
                }
            } catch (IOException ex) {
                ;
            }
            this.rtcEngine.setDefaultAudioRoutetoSpeakerphone(true);
            // The speakerphone is enabled only when no wired headset is plugged in.
            this.rtcEngine.setEnableSpeakerphone(!isHeadsetConnected());

            this.rtcEngine.setLogFile(agoraLogFile.getAbsolutePath());
            this.rtcEngine.joinChannel(token, channel, "", uid);
            this.channelName = channel;
            this.token = token;
        } else if (!this.channelName.equals(channel)) {
            if (AgoraConfig.highQualityAudio) {
                this.rtcEngine.setChannelProfile(1);
                this.rtcEngine.setAudioProfile(4, 4);
            } else {
                this.rtcEngine.setChannelProfile(1);
                this.rtcEngine.setAudioProfile(2, 1);
            }
            this.rtcEngine.setClientRole(1);
            this.rtcEngine.enableAudioVolumeIndication(500, 3);
            this.rtcEngine.setEnableSpeakerphone(!isHeadsetConnected());
            boolean agoraLogEnabled = LogUtil.debugEnabled;
            File agoraLogFile = new File(FileUtil.getLogDirectory(), "agora.txt");
            try {
                if (!agoraLogFile.exists()) {
                    agoraLogFile.createNewFile();
                }
            } catch (IOException ex) {
                ;
            }
            this.rtcEngine.setLogFile(agoraLogFile.getAbsolutePath());
            this.rtcEngine.leaveChannel();
            this.rtcEngine.joinChannel(token, channel, "", uid);
            this.channelName = channel;
            this.token = token;
        }
    }

    /**
     * Uses the context from RuntimeData rather than the stored one and returns false when it is
     * null; only wired headsets are detected.
     */
    public boolean isHeadsetConnected() {
        Context context = RuntimeData.getInstance().getContext();
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

}
