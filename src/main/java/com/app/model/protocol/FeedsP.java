/*
 * Adds to BaseListProtocol two FeedsB lists, top_feeds and feeds, plus four counts about browsing
 * and feeds, all behind plain accessors.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.FeedsB;

import java.util.List;

public class FeedsP extends BaseListProtocol {


    /**
     * Kept apart from feeds; nothing here merges the two or removes duplicates, so one item may
     * appear in both.
     */
    private List<FeedsB> top_feeds;
    private List<FeedsB> feeds;
    /**
     * The counts are stored as given and stay 0 when absent; increased_feed_num is not computed
     * from feed_num here.
     */
    private int browse_users_num;
    private int feed_num;
    private int increased_feed_num;
    private int browse_num;

    public void setBrowse_num(int browse_num) {
        this.browse_num = browse_num;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public void setTop_feeds(List<FeedsB> top_feeds) {
        this.top_feeds = top_feeds;
    }

    public List<FeedsB> getTop_feeds() {
        return top_feeds;
    }

    public void setIncreased_feed_num(int increased_feed_num) {
        this.increased_feed_num = increased_feed_num;
    }

    public int getIncreased_feed_num() {
        return increased_feed_num;
    }

    public void setFeed_num(int feed_num) {
        this.feed_num = feed_num;
    }

    public int getFeed_num() {
        return feed_num;
    }

    public void setBrowse_users_num(int browse_users_num) {
        this.browse_users_num = browse_users_num;
    }

    public int getBrowse_users_num() {
        return browse_users_num;
    }

    public List<FeedsB> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<FeedsB> feeds) {
        this.feeds = feeds;
    }
}
