/*
 * Serializable holder of a user's ids, avatar URLs in several sizes, profile text, segment and
 * follow and friend flags as public fields; with no methods and no transient fields, callers set
 * fields directly and Java serialization writes all of them.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class VideoUserInfoB implements Serializable {
    public int id;
    public String sid;
    public String avatar_url;
    public String avatar_small_url;
    public String avatar_big_url;
    public int age;
    public String nickname;
    public int sex;
    public String medal_image_url;
    public int talent_status;
    public String avatar_60x60_url;
    public String avatar_100x100_url;
    public String uid;
    public int user_type;
    public String description;

    public String segment;
    public String segment_text;

    public boolean is_follow;

    public boolean is_friend;

}
