/*
 * Broadcast message body carrying a single theme URL.
 */
package com.app.model.protocol.bean;

public class ThemeImage extends BaseAgroaMsg {
    /**
     * 主题URL
     */
    public String themeUrl;
}
