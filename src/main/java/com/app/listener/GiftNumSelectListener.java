package com.app.listener;

import com.app.view.ChatView;

/**
 * Told which gift count was picked in the count list (selectNum of ChatView).
 */
public interface GiftNumSelectListener extends ChatView {
}
