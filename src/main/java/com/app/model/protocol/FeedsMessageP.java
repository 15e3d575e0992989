/*
 * Adds a list of FeedsMessageB entries to BaseListProtocol; the list stays null until set.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * 帖子查看被评论
 */
public class FeedsMessageP extends BaseListProtocol {

    private List<FeedsMessageB> feed_messages;

    public void setFeed_messages(List<FeedsMessageB> feed_messages) {
        this.feed_messages = feed_messages;
    }

    public List<FeedsMessageB> getFeed_messages() {
        return feed_messages;
    }


}
