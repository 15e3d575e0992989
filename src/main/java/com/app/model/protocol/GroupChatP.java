/*
 * Group chat response built on BaseListProtocol, holding either a list of chats or a single chat,
 * one user or a user list, and several notice texts, invite data and flags. Fields the payload
 * does not include stay null, or false for is_friend, so callers test each before use.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;

import java.util.List;

public class GroupChatP extends BaseListProtocol {


    private List<GroupChatB> group_chats;
    private GroupChatB group_chat;
    private UserSimpleB user;
    private List<UserSimpleB> users;

    private String system_notice;
    private String word;
    private String device_model_text;
    /**
     * Ids are held as strings in a raw array; the setter stores the reference it is given and the
     * getter returns it, so changes made by either side are visible to the other.
     */
    private String[] shield_group_chats_ids;
    /**
     * The is_ prefix in the field name gives the accessor the name isIs_friend; renaming the field
     * would change the key Gson reads it from.
     */
    private boolean is_friend;
    private String invite_num_des;
    private String[] invite_users;

    public String getInvite_num_des() {
        return invite_num_des;
    }

    public String[] getInvite_users() {
        return invite_users;
    }

    public void setInvite_users(String[] invite_users) {
        this.invite_users = invite_users;
    }

    public void setInvite_num_des(String invite_num_des) {
        this.invite_num_des = invite_num_des;
    }

    public boolean isIs_friend() {
        return is_friend;
    }

    public void setIs_friend(boolean is_friend) {
        this.is_friend = is_friend;
    }

    public String[] getShield_group_chats_ids() {
        return shield_group_chats_ids;
    }

    public void setShield_group_chats_ids(String[] shield_group_chats_ids) {
        this.shield_group_chats_ids = shield_group_chats_ids;
    }

    public String getDevice_model_text() {
        return device_model_text;
    }

    public void setDevice_model_text(String device_model_text) {
        this.device_model_text = device_model_text;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSystem_notice() {
        return system_notice;
    }

    public void setSystem_notice(String system_notice) {
        this.system_notice = system_notice;
    }

    public List<UserSimpleB> getUsers() {
        return users;
    }

    public void setUsers(List<UserSimpleB> users) {
        this.users = users;
    }

    public GroupChatB getGroup_chat() {
        return group_chat;
    }

    public void setGroup_chat(GroupChatB group_chat) {
        this.group_chat = group_chat;
    }

    public UserSimpleB getUser() {
        return user;
    }

    public void setUser(UserSimpleB user) {
        this.user = user;
    }

    public List<GroupChatB> getGroup_chats() {
        return group_chats;
    }

    public void setGroup_chats(List<GroupChatB> group_chats) {
        this.group_chats = group_chats;
    }
}
