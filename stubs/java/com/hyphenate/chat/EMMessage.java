// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMMessage.
// A message kept in memory: body, extension attributes, sender, receiver, direction and status.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    public enum Direct {
        SEND, RECEIVE
    }

    public enum Status {
        SUCCESS, FAIL, INPROGRESS, CREATE
    }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() * 1000L);

    private String msgId;
    private long msgTime;
    private Type type;
    private ChatType chatType = ChatType.Chat;
    private Direct direct = Direct.SEND;
    private Status status = Status.CREATE;
    private String from;
    private String to;
    private EMMessageBody body;
    private final Map<String, Object> attributes = new LinkedHashMap<>();
    private boolean acked;
    private boolean delivered;
    private boolean listened;
    private boolean unread;
    private EMCallBack messageStatusCallback;

    private EMMessage(Type type) {
        this.type = type;
        this.msgId = String.valueOf(ids.incrementAndGet());
        this.msgTime = System.currentTimeMillis();
    }

    private static EMMessage createSendMessage(Type type, EMMessageBody body, String to) {
        EMMessage message = new EMMessage(type);
        message.body = body;
        message.to = to;
        message.from = EMClient.getInstance().getCurrentUser();
        message.direct = Direct.SEND;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return createSendMessage(Type.TXT, new EMTextMessageBody(content), username);
    }

    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        EMImageMessageBody body = new EMImageMessageBody(new File(filePath));
        body.setSendOriginalImage(sendOriginalImage);
        return createSendMessage(Type.IMAGE, body, username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        return createSendMessage(Type.VOICE, new EMVoiceMessageBody(new File(filePath), timeLength), username);
    }

    /** The copy that lands in the receiver's conversation. */
    EMMessage copyForReceiver() {
        EMMessage copy = new EMMessage(type);
        copy.msgId = msgId;
        copy.msgTime = msgTime;
        copy.chatType = chatType;
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.from = from;
        copy.to = to;
        copy.body = body instanceof EMFileMessageBody ? ((EMFileMessageBody) body).copyForReceiver() : body;
        copy.attributes.putAll(attributes);
        copy.unread = true;
        return copy;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    void setStatus(Status status) {
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    /** The other party of a one-to-one message. */
    public String getUserName() {
        return direct == Direct.RECEIVE ? from : to;
    }

    /** A group message belongs to the group's conversation, a one-to-one message to the other party's. */
    public String conversationId() {
        if (chatType != ChatType.Chat) {
            return to;
        }
        return direct == Direct.RECEIVE ? from : to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public boolean isListened() {
        return listened;
    }

    void setListened(boolean listened) {
        this.listened = listened;
    }

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.messageStatusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return messageStatusCallback;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, int value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, long value) {
        attributes.put(name, value);
    }

    public void setAttribute(String name, boolean value) {
        attributes.put(name, value);
    }

    public Map<String, Object> ext() {
        return new LinkedHashMap<>(attributes);
    }

    public String getStringAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (value == null) {
            throw new HyphenateException("attribute " + name + " not found");
        }
        return String.valueOf(value);
    }

    public String getStringAttribute(String name, String defaultValue) {
        Object value = attributes.get(name);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public int getIntAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                throw new HyphenateException("attribute " + name + " is not an int");
            }
        }
        throw new HyphenateException("attribute " + name + " not found");
    }

    public int getIntAttribute(String name, int defaultValue) {
        try {
            return getIntAttribute(name);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public long getLongAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                throw new HyphenateException("attribute " + name + " is not a long");
            }
        }
        throw new HyphenateException("attribute " + name + " not found");
    }

    public long getLongAttribute(String name, long defaultValue) {
        try {
            return getLongAttribute(name);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    public boolean getBooleanAttribute(String name) throws HyphenateException {
        Object value = attributes.get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        throw new HyphenateException("attribute " + name + " not found");
    }

    public boolean getBooleanAttribute(String name, boolean defaultValue) {
        try {
            return getBooleanAttribute(name);
        } catch (HyphenateException e) {
            return defaultValue;
        }
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + ", type:" + type + ", chatType:" + chatType
                + ", direct:" + direct + ", status:" + status + ", id:" + msgId + ", body:" + body
                + ", ext:" + attributes + "}";
    }
}
