package com.app.controller;

/**
 * Opens a link: app:// links run the app action, other links open as web pages.
 */
public interface SchemeHandler {
    /**
     * Opens the url with no extra body.
     */
    void openUrl(String url);

    /**
     * extra is the body that goes with an app:// action.
     */
    void openUrl(String url, String extra);
}
