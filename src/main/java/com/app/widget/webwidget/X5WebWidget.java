/*
 * Hosts one X5 WebView that init builds lazily and keeps across later calls, so the settings, the
 * script bridge and both clients are attached once. The clients read the callback field each time
 * an event arrives, so a later init with another host redirects page events without rebuilding the
 * view. loadUrl and reload act only while the view exists. destroyWebView tears the view down and
 * clears the field, after which those calls and the back key do nothing until init builds a new
 * view.
 */
package com.app.widget.webwidget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.api.JsBridgeBase;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.view.BaseView2;
import com.app.widget.CoreWidget;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

/**
 * The web page part of a screen, on Tencent's X5 WebView. Links the app handles (payment, app://
 * actions) are passed to the app's controller; titles, errors and file inputs go to the hosting
 * screen (WebWidgetCallback); the back key steps back through the page history.
 */
public class X5WebWidget extends CoreWidget {

    private static final String TAG = "X5WebWidget";

    private WebView webView;
    private WebWidgetCallback callback;

    public X5WebWidget(Context context) {
        super(context);
    }

    public X5WebWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds the web view and opens url, or the screen's form url when url is empty.
     * fullScreen: the page is shown without the screen's title bar.
     */
    public void init(WebWidgetCallback callback, String url, boolean fullScreen) {
        this.callback = callback;
        if (webView == null) {
            webView = new WebView(getContext());
            addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            // Exposes the core controller to page scripts under the name JsBridgeBase.JS_NAME.
            webView.addJavascriptInterface(ControllerProvider.getCoreController(), JsBridgeBase.JS_NAME);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String link) {
                    // A true result keeps the view from loading the link because the controller
                    // handled it; false lets the view navigate normally.
                    return ControllerProvider.getCoreController().shouldOverrideUrlLoading(link);
                }

                @Override
                public void onPageFinished(WebView view, String link) {
                    super.onPageFinished(view, link);
                    // The field is read when the event arrives, so events follow whichever
                    // callback the latest init set.
                    if (X5WebWidget.this.callback != null) {
                        X5WebWidget.this.callback.onPageFinish(view);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    LogUtil.error(TAG, "page error " + errorCode + " " + description + ": " + failingUrl);
                    if (X5WebWidget.this.callback != null) {
                        X5WebWidget.this.callback.webError();
                    }
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Empty titles are dropped, so the screen keeps the title it already shows.
                    if (X5WebWidget.this.callback != null && !TextUtils.isEmpty(title)) {
                        X5WebWidget.this.callback.title(title);
                    }
                }

                @Override
                public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams params) {
                    // With no host screen, false tells the view that no chooser is shown.
                    if (X5WebWidget.this.callback == null) {
                        return false;
                    }
                    X5WebWidget.this.callback.getPicture(new DataCallback<String>() {
                        @Override
                        public void dataCallback(String path) {
                            filePathCallback.onReceiveValue(TextUtils.isEmpty(path)
                                    ? null : new Uri[]{Uri.fromFile(new File(path))});
                        }
                    });
                    // True promises the view that filePathCallback will be answered, so the
                    // picture flow has to call back, even with null, or the file input keeps
                    // waiting.
                    return true;
                }
            });
        }
        // The callback argument must be non-null here: it is dereferenced for webFullScreen and
        // getForm without a check.
        if (fullScreen) {
            callback.webFullScreen();
        }
        // The screen's form url is used only when url is empty, e.g. init(cb, "", false) with a
        // form holding a page url opens that page; with no url from either source, nothing loads.
        if (TextUtils.isEmpty(url) && callback.getForm() != null) {
            url = callback.getForm().getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            loadUrl(AppUtils.normalizeUrl(url));
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void destroyWebView() {
        if (webView != null) {
            // Loading stops and the view leaves the layout before destroy. Clearing the field
            // makes later loadUrl, reload and back presses no-ops.
            webView.stopLoading();
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Back goes back in the page's history: true when it did, false on the first page (the
     * screen then closes the page). The event may be null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back reach the parent only with a real event; a null event gives false.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return event != null && super.onKeyDown(keyCode, event);
        }
        // With no view or no history left, false tells the screen to close the page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * The widget's setup lives in init; these CoreWidget hooks do nothing here.
     */
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void setWidgetView(BaseView2 view) {
    }
}
