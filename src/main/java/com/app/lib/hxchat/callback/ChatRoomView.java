/*
 * Chat-room form of ChatView that adds no methods of its own.
 */
package com.app.lib.hxchat.callback;

public interface ChatRoomView extends ChatView {

}
