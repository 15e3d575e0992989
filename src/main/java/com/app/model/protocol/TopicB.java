/*
 * A reply type: it extends BaseProtocol, so the error fields arrive with the room's topic and
 * topic description, each null until set.
 */
package com.app.model.protocol;

/**
 * Reply of POST /api/rooms/update_topic.
 */
public class TopicB extends BaseProtocol {

    private String topic;
    private String topic_description;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic_description() {
        return topic_description;
    }

    public void setTopic_description(String topic_description) {
        this.topic_description = topic_description;
    }
}
