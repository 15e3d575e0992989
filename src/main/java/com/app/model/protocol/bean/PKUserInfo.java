package com.app.model.protocol.bean;

/**
 * PK data of a seat user (LiveSeatB).
 */
public class PKUserInfo {
}
