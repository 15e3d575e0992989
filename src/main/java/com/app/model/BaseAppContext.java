/*
 * Two mutable app-wide statics: an x86 CPU flag and a 120000 refresh interval.
 */
package com.app.model;

public class BaseAppContext {
    /*
    * 是否是X86的CPU设备
    */
    public static boolean X86 = false;
    public static long refreshTime = 120 * 1000;
}
