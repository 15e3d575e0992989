/*
 * Gathers one response's counts and settings: unread counts for messages, feed activity, friends,
 * news and group-chat applications, a system user, menu entries, per-conversation flags, and
 * website and theme image URLs. hasConversationMsg is the only method with logic; the rest are
 * plain accessors, and the nested MenuConfig describes one menu entry.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SystemUserB;

import java.util.List;

public class CommomsResultP extends BaseProtocol {

    private String official_website;


    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }

    public int getUnread_num() {
        return unread_num;
    }

    private int unread_num;//未读消息数

    //帖子
    private int feed_message_num;

    //私信
    private int friends_unread_num;
    /**
     * Not read by hasConversationMsg, like friends_unread_num and news_unread_num.
     */
    private int new_apply_group_chats_num;

    private SystemUserB system_user;
    private int news_unread_num;

    /**
     * Public as well as behind accessors, so any code can replace the list directly; null until
     * set.
     */
    public List<MenuConfig> menu_config;

    public int getOther_user_uid() {
        return other_user_uid;
    }

    public void setOther_user_uid(int other_user_uid) {
        this.other_user_uid = other_user_uid;
    }

    /**
     * An int id, while disturb_user_ids holds ids as Strings, so comparing the two needs a
     * conversion.
     */
    private int other_user_uid;

    /**
     * The getters keep the field's is_ prefix, giving isIs_disturb_msg and isIs_shield_msg.
     */
    private boolean is_disturb_msg;
    private boolean is_shield_msg;

    public boolean isIs_disturb_msg() {
        return is_disturb_msg;
    }

    public void setIs_disturb_msg(boolean is_disturb_msg) {
        this.is_disturb_msg = is_disturb_msg;
    }

    public boolean isIs_shield_msg() {
        return is_shield_msg;
    }

    public void setIs_shield_msg(boolean is_shield_msg) {
        this.is_shield_msg = is_shield_msg;
    }

    public String[] getDisturb_user_ids() {
        return disturb_user_ids;
    }

    public void setDisturb_user_ids(String[] disturb_user_ids) {
        this.disturb_user_ids = disturb_user_ids;
    }

    /**
     * Null rather than empty until set, so loops over it need a null check.
     */
    private String[] disturb_user_ids;

    public int getFriend_status() {
        return friend_status;
    }

    public void setFriend_status(int friend_status) {
        this.friend_status = friend_status;
    }

    private int friend_status;

    public String getTheme_image_url() {
        return theme_image_url;
    }

    public void setTheme_image_url(String theme_image_url) {
        this.theme_image_url = theme_image_url;
    }

    private String theme_image_url;

    public int getNews_unread_num() {
        return news_unread_num;
    }

    public void setNews_unread_num(int news_unread_num) {
        this.news_unread_num = news_unread_num;
    }

    public SystemUserB getSystem_user() {
        return system_user;
    }

    public void setSystem_user(SystemUserB system_user) {
        this.system_user = system_user;
    }

    public int getFriends_unread_num() {
        return friends_unread_num;
    }

    public void setFriends_unread_num(int friends_unread_num) {
        this.friends_unread_num = friends_unread_num;
    }

    public int getNew_apply_group_chats_num() {
        return new_apply_group_chats_num;
    }

    public void setNew_apply_group_chats_num(int new_apply_group_chats_num) {
        this.new_apply_group_chats_num = new_apply_group_chats_num;
    }

    public List<MenuConfig> getMenu_config() {
        return menu_config;
    }

    public void setMenu_config(List<MenuConfig> menu_config) {
        this.menu_config = menu_config;
    }

    public void setOfficial_website(String official_website) {
        this.official_website = official_website;
    }

    public String getOfficial_website() {
        return official_website;
    }

    public int getFeed_message_num() {
        return feed_message_num;
    }

    public void setFeed_message_num(int feed_message_num) {
        this.feed_message_num = feed_message_num;
    }

    /**
     * True when unread_num or feed_message_num is above zero: unread 0 with feed 2 gives true,
     * while unread 0, feed 0 and friends_unread_num 5 gives false, since no other count is read.
     */
    public boolean hasConversationMsg() {
        return (unread_num > 0 || feed_message_num > 0);
    }

    /**
     * Plain holder for one menu entry; show is false unless set.
     */
    public static class MenuConfig {
        private boolean show;
        private String title;
        private String url;
        private String icon;

        public boolean isShow() {
            return show;
        }

        public void setShow(boolean show) {
            this.show = show;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return this.title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

    }

}
