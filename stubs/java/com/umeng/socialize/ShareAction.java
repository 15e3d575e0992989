// Stand-in for Umeng share 6.x: com.umeng.socialize.ShareAction.
// share() records the share, hands it to the platform's app with an ACTION_SEND intent and
// reports the result to the listener, as the SDK does for client-based shares.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private static final List<ShareAction> shared = new ArrayList<>();

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private String text;
    private Object media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.media = image;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getText() {
        return text;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(platform.getClientPackage());
        if (media instanceof UMWeb) {
            UMWeb web = (UMWeb) media;
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, web.getDescription() == null ? web.toUrl() : web.getDescription() + " " + web.toUrl());
        } else if (media instanceof UMImage) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_TEXT, ((UMImage) media).toUrl());
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        synchronized (ShareAction.class) {
            shared.add(this);
        }
        // onResult comes as soon as the app starts, before the user posts, and onCancel is never
        // called; the SDK reports the outcome when the share comes back.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
