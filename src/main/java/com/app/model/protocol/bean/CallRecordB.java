package com.app.model.protocol.bean;

/**
 * One record of CallRecordP.
 */
public class CallRecordB {
}
