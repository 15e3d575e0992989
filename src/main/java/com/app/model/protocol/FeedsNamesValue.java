/*
 * Public-field holder; user_id is an int, feed_topic_id a String.
 */
package com.app.model.protocol;

public class FeedsNamesValue {

    public String type;
    public int user_id;
    public String feed_topic_id;
}
