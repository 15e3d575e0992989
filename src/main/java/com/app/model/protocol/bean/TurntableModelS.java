/*
 * Broadcast message wrapping one turntable payload.
 */
package com.app.model.protocol.bean;

public class TurntableModelS extends BaseAgroaMsg {
    /**
     * Null until assigned.
     */
    public TurntableModelB turntable;
}
