/*
 * Describes one comment on a feed post: the comment's id and text, the commenter's nickname and
 * small avatar URL, and a preview of the post through its id, text, small image, voice URL and
 * video. It is a plain element class, not a protocol subclass, and FeedsMessageP carries it in a
 * list.
 */
package com.app.model.protocol;

/**
 * 帖子查看被评论
 */
public class FeedsMessageB {

    /**
     * Ids are Strings here, unlike the int ids of several other protocol classes, so compare them
     * with equals rather than ==.
     */
    private String feed_id;
    private String id;
    private String commenter_avatar_small_url;
    private String commenter_nickname;
    private String content;
    private String feed_image_small_url;
    private String feed_content;
    /**
     * An int, unlike the long updated_at in CoinsP; this class fixes no unit for it.
     */
    private int created_at;
    private String feed_voice_url;
    /**
     * Nested FeedVideoB, null until set.
     */
    private FeedVideoB feed_video;

    public String getFeed_voice_url() {
        return feed_voice_url;
    }

    public void setFeed_voice_url(String feed_voice_url) {
        this.feed_voice_url = feed_voice_url;
    }

    public FeedVideoB getFeed_video() {
        return feed_video;
    }

    public void setFeed_video(FeedVideoB feed_video) {
        this.feed_video = feed_video;
    }

    public String getFeed_content() {
        return feed_content;
    }

    public void setFeed_content(String feed_content) {
        this.feed_content = feed_content;
    }

    public String getFeed_id() {
        return feed_id;
    }

    public void setFeed_id(String feed_id) {
        this.feed_id = feed_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommenter_avatar_small_url() {
        return commenter_avatar_small_url;
    }

    public void setCommenter_avatar_small_url(String commenter_avatar_small_url) {
        this.commenter_avatar_small_url = commenter_avatar_small_url;
    }

    public String getCommenter_nickname() {
        return commenter_nickname;
    }

    public void setCommenter_nickname(String commenter_nickname) {
        this.commenter_nickname = commenter_nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeed_image_small_url() {
        return feed_image_small_url;
    }

    public void setFeed_image_small_url(String feed_image_small_url) {
        this.feed_image_small_url = feed_image_small_url;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

}
