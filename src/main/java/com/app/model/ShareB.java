/*
 * Holds one share request: text fields, a full and a compressed bitmap, a callback, and a uri
 * whose exact value names the target. Each is-method compares the uri with one fixed string, so at
 * most one is true, and none for the default empty uri.
 */
package com.app.model;

import android.graphics.Bitmap;

import com.app.callback.MessageCallback;

public class ShareB {
    /**
     * Starts empty rather than null so the equals calls in the is-methods work before setUri runs.
     */
    private String uri = "";

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Bitmap img_bitmap;
    public Bitmap compress_bitmap;
    public String title = "";
    public String url = "";
    public String content = "";
    public String icon = "";

    public MessageCallback callback = null;


    public Bitmap getImg_bitmap() {
        return img_bitmap;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }

    public boolean isWXFriend() {
        return this.uri.equals("app://share/wx/friend");
    }

    public boolean isWXMoments (){
        return this.uri.equals("app://share/wx/moments");
    }

    public boolean isQQFriend() {
        return this.uri.equals("app://share/qq/friend");
    }

    public boolean isQQZone() {
        return this.uri.equals("app://share/qq/zone");
    }
}
