// Stand-in for the Agora RTC SDK 2.x: io.agora.rtc.IRtcEngineEventHandler (callbacks the app overrides; all no-ops here).
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class AudioVolumeInfo {
        /** 0 stands for the local user. */
        public int uid;
        /** 0 to 255. */
        public int volume;

        public AudioVolumeInfo() {
        }

        AudioVolumeInfo(int uid, int volume) {
            this.uid = uid;
            this.volume = volume;
        }
    }

    /**
     * The SDK's RtcStats carries many more figures, such as byte counts and CPU usage; here only
     * duration and user count exist.
     */
    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
        public int users;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onWarning(int warn) {
    }

    public void onError(int err) {
    }

    public void onAudioQuality(int uid, int quality, short delay, short lost) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onConnectionLost() {
    }

    public void onConnectionInterrupted() {
    }

    public void onRtcStats(RtcStats stats) {
    }

    public void onLastmileQuality(int quality) {
    }

    public void onAudioRouteChanged(int routing) {
    }
}
