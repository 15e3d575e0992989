package com.app.model;

/**
 * The system settings FRuntimeData keeps for the session.
 */
public class SysConfigB {
}
