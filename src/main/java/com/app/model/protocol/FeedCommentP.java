/*
 * Adds a list of FeedCommentB entries to BaseListProtocol; FeedCommentB is in this same package,
 * so it needs no import.
 */
package com.app.model.protocol;

import java.util.List;

public class FeedCommentP extends BaseListProtocol {

    private List<FeedCommentB> feed_comments;

    public void setFeed_comments(List<FeedCommentB> feed_comments) {
        this.feed_comments = feed_comments;
    }

    public List<FeedCommentB> getFeed_comments() {
        return feed_comments;
    }


}
