// Stand-in for the Agora RTC SDK 2.x (io.agora.rtc:full-sdk 2.x, native, not runnable here): io.agora.rtc.RtcEngine.
// One engine per process, as in the SDK. Channels live in this process: joining reports success to
// the handler and makes the broadcasters of a channel known to each other (onUserJoined /
// onUserOffline); volume indications report each broadcaster's outgoing level, which is the audio
// mixing (music) it plays, as no microphone is captured here.
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RtcEngine {
    private static RtcEngine instance;
    /** channel name -> engines in it, in joining order. */
    private static final Map<String, List<RtcEngine>> channels = new HashMap<>();
    private static final Random random = new Random();

    private Context context;
    private String appId;
    private IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_AUDIENCE;
    private boolean audioEnabled = true;
    private boolean speakerphone;
    private boolean defaultRouteToSpeaker;
    private int audioProfile;
    private int audioScenario;
    private int recordingVolume = 100;
    private int inEarMonitoringVolume = 100;
    private String logFile;
    private final Set<Integer> mutedRemote = new HashSet<>();

    private String channel;
    private int uid;
    private long joinedAt;

    private int volumeInterval;
    private Runnable volumeTask;

    private String mixingPath;
    private long mixingDuration;
    private long mixingStartedAt;
    private long mixingPausedAt = -1;
    private int mixingCycles;
    private int mixingVolume = 100;

    private RtcEngine() {
    }

    /**
     * Only appId is checked; the context is stored but never used, while the SDK needs it to start
     * its audio engine.
     */
    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.length() == 0) {
            throw new RuntimeException("invalid appId");
        }
        if (instance == null) {
            instance = new RtcEngine();
        }
        instance.context = context;
        instance.appId = appId;
        instance.handler = handler;
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.leaveChannel();
            instance = null;
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private boolean isBroadcaster() {
        return channelProfile == Constants.CHANNEL_PROFILE_COMMUNICATION || clientRole == Constants.CLIENT_ROLE_BROADCASTER;
    }

    public int setChannelProfile(int profile) {
        if (channel != null) {
            return -Constants.ERR_NOT_READY;
        }
        this.channelProfile = profile;
        return 0;
    }

    /** Switching role in a channel tells the other members that this user appeared or left. */
    public int setClientRole(int role) {
        boolean before = isBroadcaster();
        this.clientRole = role;
        boolean after = isBroadcaster();
        if (channel != null && before != after) {
            for (final RtcEngine other : membersOf(channel)) {
                if (other == this) {
                    continue;
                }
                final int me = uid;
                if (after) {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            other.handler.onUserJoined(me, 0);
                        }
                    });
                } else {
                    other.post(new Runnable() {
                        @Override
                        public void run() {
                            other.handler.onUserOffline(me, Constants.USER_OFFLINE_BECOME_AUDIENCE);
                        }
                    });
                }
            }
        }
        return 0;
    }

    public int setAudioProfile(int profile, int scenario) {
        this.audioProfile = profile;
        this.audioScenario = scenario;
        return 0;
    }

    public int enableAudio() {
        audioEnabled = true;
        return 0;
    }

    /**
     * Only the flag is recorded: the audio route never changes and onAudioRouteChanged is never
     * raised, unlike the SDK.
     */
    public int setEnableSpeakerphone(boolean enabled) {
        this.speakerphone = enabled;
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) {
        this.defaultRouteToSpeaker = defaultToSpeaker;
        return 0;
    }

    /**
     * Stored only and never applied, while the SDK scales the captured microphone signal by this
     * value.
     */
    public int adjustRecordingSignalVolume(int volume) {
        this.recordingVolume = volume;
        return 0;
    }

    /**
     * Stored only; nothing is played back to the ear, unlike the SDK.
     */
    public int setInEarMonitoringVolume(int volume) {
        this.inEarMonitoringVolume = volume;
        return 0;
    }

    /**
     * The path is kept but nothing is ever written to it, whereas the SDK writes its log there.
     */
    public int setLogFile(String filePath) {
        this.logFile = filePath;
        return 0;
    }

    /**
     * Muting here only drops that uid from this engine's volume indications; the SDK stops playing
     * that user's audio.
     */
    public int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemote.add(uid);
        } else {
            mutedRemote.remove(uid);
        }
        return 0;
    }

    private static synchronized List<RtcEngine> membersOf(String channel) {
        List<RtcEngine> list = channels.get(channel);
        return list == null ? new ArrayList<RtcEngine>() : new ArrayList<>(list);
    }

    /**
     * The token and optionalInfo are ignored, so any token joins, whereas the SDK has the server
     * check the token against the App ID.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.length() == 0) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        if (channel != null) {
            return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        final int myUid = optionalUid != 0 ? optionalUid : 1 + random.nextInt(Integer.MAX_VALUE - 1);
        final List<RtcEngine> others = membersOf(channelName);
        synchronized (RtcEngine.class) {
            List<RtcEngine> list = channels.get(channelName);
            if (list == null) {
                list = new ArrayList<>();
                channels.put(channelName, list);
            }
            list.add(this);
        }
        this.channel = channelName;
        this.uid = myUid;
        this.joinedAt = SystemClock.uptimeMillis();
        post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, myUid, 0);
                for (RtcEngine other : others) {
                    if (other.isBroadcaster()) {
                        handler.onUserJoined(other.uid, 0);
                    }
                }
            }
        });
        if (isBroadcaster()) {
            for (final RtcEngine other : others) {
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        other.handler.onUserJoined(myUid, 0);
                    }
                });
            }
        }
        scheduleVolumeIndication();
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return 0;
        }
        final String left = channel;
        final int myUid = uid;
        synchronized (RtcEngine.class) {
            List<RtcEngine> list = channels.get(left);
            if (list != null) {
                list.remove(this);
                if (list.isEmpty()) {
                    channels.remove(left);
                }
            }
        }
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.uptimeMillis() - joinedAt) / 1000);
        stats.users = membersOf(left).size() + 1;
        channel = null;
        uid = 0;
        stopAudioMixing();
        if (volumeTask != null) {
            mainHandler.removeCallbacks(volumeTask);
            volumeTask = null;
        }
        if (isBroadcaster()) {
            for (final RtcEngine other : membersOf(left)) {
                other.post(new Runnable() {
                    @Override
                    public void run() {
                        other.handler.onUserOffline(myUid, Constants.USER_OFFLINE_QUIT);
                    }
                });
            }
        }
        final IRtcEngineEventHandler current = handler;
        post(new Runnable() {
            @Override
            public void run() {
                current.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /** Reports the volumes every interval ms while in a channel; 0 or less turns it off. */
    public int enableAudioVolumeIndication(int interval, int smooth) {
        this.volumeInterval = interval;
        scheduleVolumeIndication();
        return 0;
    }

    private void scheduleVolumeIndication() {
        if (volumeTask != null) {
            mainHandler.removeCallbacks(volumeTask);
            volumeTask = null;
        }
        if (volumeInterval <= 0 || channel == null) {
            return;
        }
        volumeTask = new Runnable() {
            @Override
            public void run() {
                if (channel == null || handler == null) {
                    return;
                }
                List<IRtcEngineEventHandler.AudioVolumeInfo> speakers = new ArrayList<>();
                int total = 0;
                for (RtcEngine member : membersOf(channel)) {
                    if (!member.isBroadcaster() || (member != RtcEngine.this && mutedRemote.contains(member.uid))) {
                        continue;
                    }
                    int level = member.outgoingLevel();
                    speakers.add(new IRtcEngineEventHandler.AudioVolumeInfo(member == RtcEngine.this ? 0 : member.uid, level));
                    total = Math.min(255, total + level);
                }
                handler.onAudioVolumeIndication(speakers.toArray(new IRtcEngineEventHandler.AudioVolumeInfo[0]), total);
                mainHandler.postDelayed(this, volumeInterval);
            }
        };
        mainHandler.postDelayed(volumeTask, volumeInterval);
    }

    /** What this engine sends: its music while mixing plays (no microphone is captured here). */
    private int outgoingLevel() {
        if (!audioEnabled || mixingPath == null || mixingPausedAt >= 0) {
            return 0;
        }
        getAudioMixingCurrentPosition(); // ends a mixing whose last cycle is over
        return mixingPath == null ? 0 : Math.min(255, mixingVolume * 255 / 100);
    }

    // ---- audio mixing: the music a broadcaster plays into the channel ----

    public int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || filePath.length() == 0) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        mixingPath = filePath;
        mixingDuration = durationOf(filePath);
        mixingStartedAt = SystemClock.uptimeMillis();
        mixingPausedAt = -1;
        mixingCycles = cycle;
        return 0;
    }

    private static long durationOf(String path) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            if (value != null) {
                return Long.parseLong(value);
            }
        } catch (Throwable e) {
            // no decoder here: estimated from the file size below
        }
        File file = new File(path);
        // A file of unknown length is taken as 128 kbit/s audio: 16 bytes per millisecond.
        return file.isFile() ? file.length() / 16 : 0;
    }

    public int stopAudioMixing() {
        mixingPath = null;
        mixingPausedAt = -1;
        return 0;
    }

    public int pauseAudioMixing() {
        if (mixingPath != null && mixingPausedAt < 0) {
            mixingPausedAt = SystemClock.uptimeMillis();
        }
        return 0;
    }

    public int resumeAudioMixing() {
        if (mixingPath != null && mixingPausedAt >= 0) {
            mixingStartedAt += SystemClock.uptimeMillis() - mixingPausedAt;
            mixingPausedAt = -1;
        }
        return 0;
    }

    public int adjustAudioMixingVolume(int volume) {
        this.mixingVolume = volume;
        return 0;
    }

    public int getAudioMixingDuration() {
        return mixingPath == null ? 0 : (int) mixingDuration;
    }

    /** Milliseconds into the current cycle; mixing stops by itself after its last cycle. */
    public int getAudioMixingCurrentPosition() {
        if (mixingPath == null) {
            return 0;
        }
        long now = mixingPausedAt >= 0 ? mixingPausedAt : SystemClock.uptimeMillis();
        long elapsed = now - mixingStartedAt;
        if (mixingDuration <= 0) {
            return 0;
        }
        if (mixingCycles > 0 && elapsed >= mixingDuration * mixingCycles) {
            stopAudioMixing();
            return 0;
        }
        return (int) (elapsed % mixingDuration);
    }

    public int setAudioMixingPosition(int pos) {
        if (mixingPath == null) {
            return -Constants.ERR_NOT_READY;
        }
        long now = mixingPausedAt >= 0 ? mixingPausedAt : SystemClock.uptimeMillis();
        mixingStartedAt = now - pos;
        return 0;
    }
}
