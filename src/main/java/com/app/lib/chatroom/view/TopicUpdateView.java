/*
 * Receives the updated topic after a successful edit.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.TopicB;

public interface TopicUpdateView extends BaseView {
    void updateSuccess(TopicB topicB);
}
