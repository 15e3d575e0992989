package com.app.msg;

/**
 * Receives the push channel's client id once it is known, and each message that arrives.
 */
public interface MessageListener<T> {
    /**
     * Gets the client id together with the client type it belongs to.
     */
    void cid(String cid, String clientType);

    void message(T data);
}
