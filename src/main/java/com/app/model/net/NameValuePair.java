package com.app.model.net;

/**
 * One field of a request: a query or form field, or, when isFile is set, the path of a local file
 * sent as a multipart part by HTTPCaller.postFile.
 */
public class NameValuePair {

    private String name;
    private String value;
    /**
     * Fixed at construction. Only postFile's multipart body reads it; a plain post sends the path
     * as ordinary text.
     */
    private boolean isFile = false;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public NameValuePair(String name, String value, boolean isFile) {
        this.name = name;
        this.value = value;
        this.isFile = isFile;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isFile() {
        return isFile;
    }
}
