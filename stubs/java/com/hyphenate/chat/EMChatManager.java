// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMChatManager.
// Conversations are kept per user of this process. A message sent is stored in the sender's
// conversation and, shortly after, in the conversation of each receiver (the other party, or the
// group's members); when the receiver is the user logged in, the message listeners get it.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final EMClient client;
    private final Map<String, Map<String, EMConversation>> conversationsByUser = new HashMap<>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    private synchronized Map<String, EMConversation> conversationsOf(String user) {
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = conversationsByUser.get(key);
        if (map == null) {
            map = new LinkedHashMap<>();
            conversationsByUser.put(key, map);
        }
        return map;
    }

    private synchronized EMConversation conversationOf(String user, String id, EMConversation.EMConversationType type, boolean create) {
        if (id == null) {
            return null;
        }
        Map<String, EMConversation> map = conversationsOf(user);
        EMConversation conversation = map.get(id);
        if (conversation == null && create) {
            conversation = new EMConversation(id, type);
            map.put(id, conversation);
        }
        return conversation;
    }

    private static EMConversation.EMConversationType typeOf(EMMessage.ChatType chatType) {
        if (chatType == EMMessage.ChatType.GroupChat) {
            return EMConversation.EMConversationType.GroupChat;
        }
        if (chatType == EMMessage.ChatType.ChatRoom) {
            return EMConversation.EMConversationType.ChatRoom;
        }
        return EMConversation.EMConversationType.Chat;
    }

    public EMConversation getConversation(String id) {
        return conversationOf(client.getCurrentUser(), id, EMConversation.EMConversationType.Chat, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type) {
        return getConversation(id, type, false);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return conversationOf(client.getCurrentUser(), id, type, createIfNotExists);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversationsOf(client.getCurrentUser()));
    }

    /** Everything is in memory already. */
    public void loadAllConversations() {
    }

    /**
     * The deleteMessages flag is ignored, so the conversation and its messages are dropped either
     * way, whereas the SDK keeps the stored messages when it is false.
     */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        return conversationsOf(client.getCurrentUser()).remove(username) != null;
    }

    public int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** Stores the message in the current user's conversation without sending it. */
    public void saveMessage(EMMessage message) {
        String owner = client.getCurrentUser() != null ? client.getCurrentUser() : message.getFrom();
        EMConversation conversation = conversationOf(owner, message.conversationId(), typeOf(message.getChatType()), true);
        if (conversation != null) {
            conversation.insert(message);
        }
    }

    public void sendMessage(final EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(client.getCurrentUser());
        }
        final String sender = message.getFrom();
        if (sender == null) {
            message.setStatus(EMMessage.Status.FAIL);
            client.post(new Runnable() {
                @Override
                public void run() {
                    EMCallBack callback = message.getMessageStatusCallback();
                    if (callback != null) {
                        callback.onError(EMError.USER_NOT_LOGIN, "not logged in");
                    }
                }
            });
            return;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        EMConversation own = conversationOf(sender, message.conversationId(), typeOf(message.getChatType()), true);
        if (own != null) {
            own.insert(message);
        }
        client.post(new Runnable() {
            @Override
            public void run() {
                deliver(message, sender);
            }
        });
    }

    private void deliver(EMMessage message, String sender) {
        List<String> receivers = new ArrayList<>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            receivers.add(message.getTo());
        } else {
            EMGroup group = client.groupManager().groupFor(message.getTo(), sender);
            receivers.addAll(group.getMembers());
        }
        List<EMMessage> received = new ArrayList<>();
        for (String receiver : receivers) {
            if (receiver == null || receiver.equals(sender)) {
                continue;
            }
            if (client.contactManager().isBlocked(receiver, sender)) {
                continue;
            }
            EMMessage copy = message.copyForReceiver();
            EMConversation conversation = conversationOf(receiver, copy.conversationId(), typeOf(copy.getChatType()), true);
            EMMessage stored = conversation.insert(copy);
            if (stored == copy && receiver.equals(client.getCurrentUser())) {
                received.add(copy);
            }
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setDelivered(true);
        EMCallBack callback = message.getMessageStatusCallback();
        if (callback != null) {
            callback.onProgress(100, "");
            callback.onSuccess();
        }
        if (!received.isEmpty()) {
            List<EMMessage> list = Collections.unmodifiableList(received);
            for (EMMessageListener listener : messageListeners) {
                if (message.getType() == EMMessage.Type.CMD) {
                    listener.onCmdMessageReceived(list);
                } else {
                    listener.onMessageReceived(list);
                }
            }
        }
    }

    /** Attachments are files of this machine: the download succeeds when the file is there. */
    public void downloadAttachment(EMMessage message) {
        EMCallBack callback = message.getMessageStatusCallback();
        if (!(message.getBody() instanceof EMFileMessageBody)) {
            if (callback != null) {
                callback.onError(EMError.MESSAGE_INVALID, "no attachment");
            }
            return;
        }
        EMFileMessageBody body = (EMFileMessageBody) message.getBody();
        // Nothing is fetched from the remote address and onProgress is never called, unlike the
        // SDK, which downloads the attachment and reports progress while it does.
        if (new File(body.getLocalUrl()).isFile()) {
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.SUCCESSED);
            message.setStatus(EMMessage.Status.SUCCESS);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            body.setDownloadStatus(EMFileMessageBody.EMDownloadStatus.FAILED);
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(EMError.FILE_NOT_FOUND, "file not found: " + body.getLocalUrl());
            }
        }
    }

    public void setVoiceMessageListened(EMMessage message) {
        message.setListened(true);
    }

    /** Marks the message read here and in the sender's own copy. */
    public void ackMessageRead(String to, String messageId) throws HyphenateException {
        String me = client.getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        }
        EMConversation mine = conversationOf(me, to, EMConversation.EMConversationType.Chat, false);
        if (mine != null && mine.getMessage(messageId) != null) {
            mine.getMessage(messageId).setAcked(true);
        }
        EMConversation theirs = conversationOf(to, me, EMConversation.EMConversationType.Chat, false);
        if (theirs != null && theirs.getMessage(messageId) != null) {
            theirs.getMessage(messageId).setAcked(true);
        }
    }
}
