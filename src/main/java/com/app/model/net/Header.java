package com.app.model.net;

/**
 * One HTTP header, sent with a request or received with a reply.
 */
public class Header {

    /**
     * There are no setters, so changing a value means replacing the Header object.
     */
    private String name;
    private String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
