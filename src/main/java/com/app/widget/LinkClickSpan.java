/*
 * Marks a run of text as a clickable link, drawn bold in the paint's link color without an
 * underline. A click hands the URL to the account helper's openUrl, adding the extra id only when
 * one is present.
 */
package com.app.widget;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.app.controller.ControllerProvider;

/**
 * 用来处理链接点击等事件的
 */
public class LinkClickSpan extends ClickableSpan {

    private String text = "";
    private String extra;

    /**
     * @param url 点击链接里的网址
     */
    public LinkClickSpan(String url) {
        this.text = url;
    }

    /**
     * @param url   点击链接里的网址
     * @param extra 通过此链接执行的操作的主 Id
     */
    public LinkClickSpan(String url, String extra) {
        this.text = url;
        this.extra = extra;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super applies the default link styling first, so the three lines below override it.
        super.updateDrawState(ds);
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
        ds.setFakeBoldText(true);
    }

    @Override
    public void onClick(View widget) {
        // isEmpty covers both null, which the one-argument constructor leaves, and an empty
        // string.
        if (TextUtils.isEmpty(extra)) {
            ControllerProvider.getAccountHelper().openUrl(text);
        } else {
            ControllerProvider.getAccountHelper().openUrl(text, extra);
        }
    }

}
