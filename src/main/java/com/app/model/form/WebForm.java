package com.app.model.form;

public class WebForm extends Form {
    /**
     * Fields start as empty strings or false, so a form built with the no-argument constructor
     * returns "" or false from its getters until a setter changes them.
     */
    private String url = "";
    private String title = "";
    private boolean allowSetTitle = false;
    private boolean clearCache = false;
    private boolean userCache = false;
    private boolean checkBack = false;
    private String checkBackKey = "";

    /**
     * backUri and noBack are public fields with no accessors, so callers read and write them
     * directly.
     */
    public String backUri = "";
    public boolean noBack = false;

    public WebForm() {
    }

    /**
     * Besides storing the url, this constructor turns allowSetTitle on, which the no-argument
     * constructor leaves false; the title stays empty.
     */
    public WebForm(String url) {
        this.url = url;
        this.allowSetTitle = true;
    }



    public String getUrl() {
        return url;
    }

    /**
     * The value is stored without any check, so a null passed here is what getUrl later returns.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isAllowSetTitle() {
        return allowSetTitle;
    }

    public void setAllowSetTitle(boolean allowSetTitle) {
        this.allowSetTitle = allowSetTitle;
    }

    public boolean isClearCache() {
        return clearCache;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    public boolean isUserCache() {
        return userCache;
    }

    public void setUserCache(boolean userCache) {
        this.userCache = userCache;
    }

    public boolean isCheckBack() {
        return checkBack;
    }

    public void setCheckBack(boolean checkBack) {
        this.checkBack = checkBack;
    }

    public String getCheckBackKey() {
        return checkBackKey;
    }

    public void setCheckBackKey(String checkBackKey) {
        this.checkBackKey = checkBackKey;
    }
}
