/*
 * Holds the emoticon images as EmojiB items, extending BaseProtocol rather than BaseListProtocol,
 * unlike most list holders here.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.EmojiB;

import java.util.List;

/**
 * 表情配置
 */
public class EmojiP extends BaseProtocol {
    private List<EmojiB> emoticon_images;

    public List<EmojiB> getEmoticon_images() {
        return emoticon_images;
    }

    public void setEmoticon_images(List<EmojiB> emoticon_images) {
        this.emoticon_images = emoticon_images;
    }

}
