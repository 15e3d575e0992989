// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMConversation.
// The messages of one conversation of one user, oldest first, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat, ChatRoom, DiscussionGroup, HelpDesk
    }

    private final String conversationId;
    private final EMConversationType type;
    /** Every message of the conversation ("the database"). */
    private final List<EMMessage> stored = new ArrayList<>();
    /** The newest part of it that is loaded into memory. */
    private final List<EMMessage> loaded = new ArrayList<>();

    EMConversation(String conversationId, EMConversationType type) {
        this.conversationId = conversationId;
        this.type = type;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return type;
    }

    /** A copy of the messages in memory, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(loaded);
    }

    public synchronized int getAllMsgCount() {
        return stored.size();
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : stored) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized EMMessage getLastMessage() {
        return stored.isEmpty() ? null : stored.get(stored.size() - 1);
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMMessage message : stored) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : stored) {
            message.setUnread(false);
        }
    }

    /**
     * Loads up to pageSize stored messages older than startMsgId (or the newest ones when
     * startMsgId is empty or unknown) that are not in memory yet, and returns them oldest first.
     */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = stored.size();
        if (startMsgId != null && startMsgId.length() > 0) {
            for (int i = 0; i < stored.size(); i++) {
                if (stored.get(i).getMsgId().equals(startMsgId)) {
                    end = i;
                    break;
                }
            }
        }
        List<EMMessage> page = new ArrayList<>();
        for (int i = end - 1; i >= 0 && page.size() < pageSize; i--) {
            EMMessage message = stored.get(i);
            if (!loaded.contains(message)) {
                page.add(0, message);
            }
        }
        loaded.addAll(0, page);
        return page;
    }

    /** Adds a message, or keeps the one already held under the same id. */
    synchronized EMMessage insert(EMMessage message) {
        EMMessage existing = getMessage(message.getMsgId());
        if (existing != null) {
            return existing;
        }
        stored.add(message);
        loaded.add(message);
        return message;
    }
}
