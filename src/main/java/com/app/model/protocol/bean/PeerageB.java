/*
 * Holds two private fields, a boolean is_peerage and a string user_peerage_level.
 */
package com.app.model.protocol.bean;

public class PeerageB {
    private boolean is_peerage;
    private String user_peerage_level;

}
