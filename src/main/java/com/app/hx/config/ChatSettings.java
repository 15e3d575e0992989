package com.app.hx.config;

import com.hyphenate.chat.EMMessage;

/**
 * What a new chat message may do: the app's filter says whether it may be notified, ring and
 * vibrate; while the interception is on (setEnabled(true)) new messages are not notified at all.
 */
public class ChatSettings {

    public interface ChatFilter {
        boolean isEnabled();

        boolean isNotifyAllowed(EMMessage message);

        boolean isSoundAllowed(EMMessage message);

        boolean isVibrateAllowed(EMMessage message);
    }

    private static ChatSettings instance;

    /**
     * Stays null until the app calls setChatFilter.
     */
    private ChatFilter chatFilter;
    private boolean enabled;

    public static synchronized ChatSettings getInstance() {
        if (instance == null) {
            instance = new ChatSettings();
        }
        return instance;
    }

    public void setChatFilter(ChatFilter chatFilter) {
        this.chatFilter = chatFilter;
    }

    public ChatFilter getChatFilter() {
        return chatFilter;
    }

    /**
     * Turns the interception of new-message notices on or off.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the flag set by setEnabled, so true means new messages are intercepted.
     */
    public boolean isMuted() {
        return enabled;
    }
}
