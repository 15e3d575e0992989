package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.controller.ControllerProvider;
import com.app.controller.api.JsBridgeBase;
import com.app.model.form.WebForm;

/**
 * Web page in the system WebView (pages without open_mobile_event; the others open in
 * WebX5Activity). The url comes as a WebForm; links the app handles itself (app://...) go to the
 * core controller. The sign-in dialog opened from such a page reloads it through refresh().
 */
public class WebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        webView = new WebView(this);
        // Pages that call the bridge object need JavaScript and DOM storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Every page loaded in this view sees the core controller under JsBridgeBase.JS_NAME.
        webView.addJavascriptInterface(ControllerProvider.getCoreController(), JsBridgeBase.JS_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the url out of this view. The controller decides which
                // links it handles itself.
                return ControllerProvider.getCoreController().shouldOverrideUrlLoading(url);
            }
        });
        // Read before the chrome client so the title callback can check isAllowSetTitle. A null
        // form lets page titles always apply.
        final WebForm form = getParam();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (form == null || form.isAllowSetTitle()) {
                    setTitle(title);
                }
            }
        });
        setContentView(webView);
        // The form's title shows first and may be replaced by the page title once it arrives.
        // Without a form nothing loads.
        if (form != null) {
            if (!TextUtils.isEmpty(form.getTitle())) {
                setTitle(form.getTitle());
            }
            webView.loadUrl(form.getUrl());
        }
    }

    /**
     * Reloads the page shown.
     */
    public void refresh() {
        webView.reload();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the screen closes only when there is none left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers a screen destroyed before onCreateContent ran.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
