/*
 * Room message whose boom_gift field stays null until set.
 */
package com.app.model.protocol.bean;

public class BoomGiftB extends BaseAgroaMsg {
    public BoomGift boom_gift = null;
}
