/*
 * Describes a chat to open: the target user's id, nickname and avatar, or a group through
 * GroupChatB, plus a description, an image, a click URL and share routing data. Most state is
 * private and read through getters and setters; only the four target fields and chatImg are
 * public. The constructors differ only in whether a group chat is set at the start. Nothing links
 * isGroup to groupChat, so a caller must set both for them to agree.
 */
package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.MatchGameB;

import java.util.List;

public class MessageChatForm extends Form {
    public String toUserId;
    public String toNickName;
    public String toUserAvatar;
    public String chatImg;
    private String chatType;
    /**
     * Stays null after the no-argument constructor until setGroupChat is called.
     */
    private GroupChatB groupChat = null;
    private String description;// 描述
    /**
     * Set only through setGroup and not derived from groupChat.
     */
    private boolean isGroup;
    private List<MatchGameB.GamesBean> gameList;//游戏列表
    private boolean is_send_recommend_game;
    private String clickUrl;
    private String shareType;//跳转类型
    /**
     * Begins with a capital letter, so its setter assigns it without this and still reaches the
     * field.
     */
    private int Share_history_id ;//跳转id

    public int getShare_history_id() {
        return Share_history_id;
    }

    public void setShare_history_id(int share_history_id) {
        Share_history_id = share_history_id;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    /**
     * The field is declared below its accessors; Java still runs its -1 initialiser before either
     * accessor can be called.
     */
    public int getInStatus() {
        return inStatus;
    }

    public void setInStatus(int inStatus) {
        this.inStatus = inStatus;
    }

    /**
     * Holds -1 until setInStatus is called.
     */
    private int inStatus=-1;//是否存在好友关系

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getChatType() {
        return chatType;
    }

    /**
     * Sets only groupChat and leaves isGroup false, so group screens must also call
     * setGroup(true).
     */
    public MessageChatForm(GroupChatB groupChat) {
        this.groupChat = groupChat;
    }

    public MessageChatForm() {
    }
    /**
     * Reached through isCustoms and setCustoms, and false on every new instance.
     */
    private boolean isCustoms = false;

    public GroupChatB getGroupChat() {
        return groupChat;
    }

    public void setGroupChat(GroupChatB groupChat) {
        this.groupChat = groupChat;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCustoms() {
        return isCustoms;
    }

    public void setCustoms(boolean customs) {
        isCustoms = customs;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public List<MatchGameB.GamesBean> getGameList() {
        return gameList;
    }

    public void setGameList(List<MatchGameB.GamesBean> gameList) {
        this.gameList = gameList;
    }

    public boolean isIs_send_recommend_game() {
        return is_send_recommend_game;
    }

    public void setIs_send_recommend_game(boolean is_send_recommend_game) {
        this.is_send_recommend_game = is_send_recommend_game;
    }




}
