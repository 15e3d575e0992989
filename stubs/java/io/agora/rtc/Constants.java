// Stand-in for the Agora RTC SDK 2.x (native, not runnable here): io.agora.rtc.Constants (the values the app uses).
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int USER_OFFLINE_QUIT = 0;
    public static final int USER_OFFLINE_BECOME_AUDIENCE = 2;
    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_NOT_READY = 3;
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
}
