package com.app.widget.webwidget;

import com.app.controller.DataCallback;
import com.app.model.form.WebForm;
import com.tencent.smtt.sdk.WebView;

/**
 * The screen hosting an X5WebWidget: what to load, and what the page does.
 */
public interface WebWidgetCallback {

    /** The page to open (its url) when init is given none. */
    WebForm getForm();

    /** The page is done with (back pressed on the first page). */
    void onFinish();

    /** The page could not be loaded. */
    void webError();

    /**
     * The page's title, given only when it is not empty.
     */
    void title(String title);

    /**
     * A state of the page for the screen to handle first; true when it did. 4: the user wants
     * to close the page.
     */
    boolean onWebViewStatus(int status);

    /** The page wants a picture (file input); the callback gets its path. */
    void getPicture(DataCallback<String> callback);

    /**
     * A page finished loading. This is called for each page loaded, including pages reached
     * through links.
     */
    void onPageFinish(WebView view);

    /** The page is shown without the screen's title bar. */
    void webFullScreen();
}
