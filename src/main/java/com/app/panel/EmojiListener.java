/*
 * Callback that sends an emoji to a room for a sender id.
 */
package com.app.panel;

import com.app.model.protocol.bean.EmojiB;

public interface EmojiListener {
    void sendRoomEmoji(int sender_id, EmojiB emoji);
}
