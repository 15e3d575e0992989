package com.app.model.protocol.bean;

/**
 * One line of the comet (long-poll) stream: type "data" carries content with its seq, "noop"
 * keeps the connection alive, "next_seq" resets seq, "close" ends the channel.
 */
public class ICometB {

    public String type;
    public String cname;
    public int seq;
    public String content;

    /**
     * Each check compares against the literal, so a null, unknown or differently cased type makes
     * all four checks false without an exception.
     */
    public boolean isData() {
        return "data".equals(type);
    }

    public boolean isNoop() {
        return "noop".equals(type);
    }

    public boolean isReset() {
        return "next_seq".equals(type);
    }

    public boolean isClose() {
        return "close".equals(type);
    }
}
