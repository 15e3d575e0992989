/*
 * Describes one row of a message list: its id, display name and avatar, its unread count, and two
 * flags that mark what kind of row it is. groupChatB holds a GroupChatB object and stays null
 * until set. Every field has a plain getter and setter with no checks.
 */
package com.app.model.protocol.bean;

/**
 * A row of the recent messages list: a user, a group chat or the customer service, with its unread
 * count.
 */
public class LatelyMessageB {

    private String avatar_url;
    private GroupChatB groupChatB;
    private String id;
    private String nickname;
    /**
     * customs and groupChat both default to false. Nothing here stops both from being true, so
     * readers decide how to treat such a row.
     */
    private boolean customs;
    private boolean groupChat;
    /**
     * unread_num starts at 0 and is not checked, so a negative count is stored as given.
     */
    private int unread_num;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public GroupChatB getGroupChatB() {
        return groupChatB;
    }

    public void setGroupChatB(GroupChatB groupChatB) {
        this.groupChatB = groupChatB;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isCustoms() {
        return customs;
    }

    public void setCustoms(boolean customs) {
        this.customs = customs;
    }

    public boolean isGroupChat() {
        return groupChat;
    }

    public void setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    public int getUnread_num() {
        return unread_num;
    }

    public void setUnread_num(int unread_num) {
        this.unread_num = unread_num;
    }
}
