/*
 * Holds one emoji cell's data: a drawable resource id, the text that ChatInputMenu inserts and
 * FaceAdapter shows, and a code string.
 */
package com.app.chatinputmenu;

public class FaceItem {
    private String code;
    private int resId;
    private String text;

    /**
     * Compared with faceemoji_face_del_icon by the menu and the adapter to mark the delete cell.
     */
    public int getResId() {
        return this.resId;
    }

    public void setResId(int i) {
        this.resId = i;
    }

    public String getText() {
        return this.text;
    }

    public void setText(String str) {
        this.text = str;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String str) {
        this.code = str;
    }
}
