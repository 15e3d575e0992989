/*
 * Form-derived carrier for a message, topic and feed ids, a user id, a top flag, share details and
 * a list of feed entries. The constructor starts list as an empty ArrayList, so a fresh form can
 * be appended to without a null check, but setList can later replace it with null or with a list
 * owned elsewhere.
 */
package com.app.model.protocol;

import com.app.model.form.Form;
import com.app.model.protocol.bean.FeedsB;
import com.app.model.protocol.bean.ShareDetailsP;

import java.util.ArrayList;
import java.util.List;

public class MessageForm  extends Form {
    private String message;
    private String topicId;
    private int user_id;
    private String feedId;
    private String topicName;
    private List<FeedsB> list;

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    private ShareDetailsP shareDetailsP;
    /**
     * The field is isTop, so its accessors are isTop and setTop; it reads false until set.
     */
    private boolean isTop;

    public void setShareDetailsP(ShareDetailsP shareDetailsP) {
        this.shareDetailsP = shareDetailsP;
    }

    public ShareDetailsP getShareDetailsP() {
        return shareDetailsP;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }

    public MessageForm() {
        list = new ArrayList<>();
    }


    public void setList(List<FeedsB> list) {
        this.list = list;
    }

    public List<FeedsB> getList() {
        return list;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
