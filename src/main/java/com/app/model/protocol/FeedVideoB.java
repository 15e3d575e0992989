package com.app.model.protocol;

/**
 * The video of a feed message (FeedsMessageB.feed_video).
 */
public class FeedVideoB {
}
