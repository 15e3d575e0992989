/*
 * Holds one chat payload: an image at three URL sizes, a text word, and a nested SysnotifyChatB
 * record, each with a plain getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SysnotifyChatB;

public class ChatB extends BaseProtocol {

    /**
     * The three image URLs are independent fields; none is derived from another, so any one may be
     * null on its own.
     */
    private String image_small_url;
    private String image_url;
    private String image_big_url;
    private String word;
    /**
     * Nested object, null until set.
     */
    private SysnotifyChatB chat;

    public String getImage_small_url() {
        return image_small_url;
    }

    public void setImage_small_url(String image_small_url) {
        this.image_small_url = image_small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_big_url() {
        return image_big_url;
    }

    public void setImage_big_url(String image_big_url) {
        this.image_big_url = image_big_url;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public SysnotifyChatB getChat() {
        return chat;
    }

    public void setChat(SysnotifyChatB chat) {
        this.chat = chat;
    }
}
