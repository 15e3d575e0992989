/*
 * Receives batches of ordinary chat messages and command messages, delivered separately.
 */
package com.app.hx.message;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface ChatMessageCallback {
    void onMessages(List<EMMessage> list);

    void onCommands(List<EMMessage> list);
}
