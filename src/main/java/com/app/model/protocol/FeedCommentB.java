package com.app.model.protocol;

/**
 * A comment of a feed (FeedCommentP.feed_comments).
 */
public class FeedCommentB {
}
