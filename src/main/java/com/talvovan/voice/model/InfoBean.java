/*
 * Holds one item's data as plain mutable fields, with a getter and setter for each: two int codes,
 * four strings, a count and a selection flag. No setter checks its argument, so the callers decide
 * what meaning and range the codes and the count carry.
 */
package com.talvovan.voice.model;

public class InfoBean {
    private int status;
    private int type;
    private String title;
    private String content;
    private String url;
    private String remark;
    private int count;
    /**
     * Starts as false until setSelected is called, just as the ints start at zero and the strings
     * at null.
     */
    private boolean selected;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
