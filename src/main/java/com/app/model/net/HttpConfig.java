/*
 * Holds the connect, read and write timeouts, in seconds, that HTTPCaller.setHttpConfig builds an
 * OkHttp client from.
 */
package com.app.model.net;

/**
 * Timeouts of an HTTPCaller, in seconds.
 */
public class HttpConfig {

    /**
     * Used until setTime changes them. In OkHttp a value of 0 means no timeout.
     */
    private int connectTimeout = 10;
    private int readTimeout = 10;
    private int writeTimeout = 30;

    public void setTime(int connectTimeout, int readTimeout, int writeTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.writeTimeout = writeTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }
}
