package com.app.hx.config;

import java.util.HashMap;

/**
 * The chat screens a chat notification opens, given by the app at start-up:
 * "CHAT_ACTIVITY" (one-to-one chat), "CHAT_ACTIVITY_GROUP" (group chat) and
 * "CHAT_ACTIVITY_SYSTEM" (system messages; the one-to-one chat when not given).
 */
public class ChatActivities {

    public static Class<?> chatActivity;
    public static Class<?> groupChatActivity;
    public static Class<?> systemChatActivity;

    private static ChatActivities instance;

    public static synchronized ChatActivities getInstance() {
        if (instance == null) {
            instance = new ChatActivities();
        }
        return instance;
    }

    /**
     * Null options leave the previous screens in place. A value that is not a Class throws
     * ClassCastException.
     */
    public void init(HashMap<String, Object> options) {
        if (options == null) {
            return;
        }
        chatActivity = (Class<?>) options.get("CHAT_ACTIVITY");
        groupChatActivity = (Class<?>) options.get("CHAT_ACTIVITY_GROUP");
        Object system = options.get("CHAT_ACTIVITY_SYSTEM");
        // The system screen falls back to the one-to-one screen only when its key is absent.
        systemChatActivity = system != null ? (Class<?>) system : chatActivity;
    }
}
