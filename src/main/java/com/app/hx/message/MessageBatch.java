/*
 * Holds a list of chat messages with an int position, both given in the constructor and
 * replaceable by setters. As a BaseProtocol subclass it can be passed wherever protocol objects
 * are expected.
 */
package com.app.hx.message;

import com.app.model.protocol.BaseProtocol;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public class MessageBatch extends BaseProtocol {

    public MessageBatch(List<EMMessage> messages, int position) {
        this.messages = messages;
        this.position = position;
    }

    private int position;
    private List<EMMessage> messages;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public List<EMMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<EMMessage> messages) {
        this.messages = messages;
    }

}
