/*
 * Sends the app's log calls to android.util.Log. The debug, info and verbose levels pass through
 * on(), while warnings and errors are always written. Every alias forwards to one of five base
 * methods: log, info, verbose, warn(tag, msg) and error(tag, msg). A null message is written as
 * the text "null".
 */
package com.app.util;

import android.util.Log;

/**
 * The app's log facade over android.util.Log. One debug switch, read by the callers under
 * five names; {@link #setDebug(boolean)} sets them together. Errors and warnings are always
 * written, the rest only while the switch is on.
 */
public class LogUtil {

    /**
     * Tag used by the overloads that take only a message: d, warn, error and e.
     */
    private static final String DEFAULT_TAG = "LogUtil";

    /**
     * All five flags are public, so each can be set on its own. Because on() ORs them, setting one
     * to false does not turn logging off while another is still true.
     */
    public static boolean debug = false;
    public static boolean DEBUG = false;
    public static boolean isDebug = false;
    public static boolean debugEnabled = false;
    public static boolean LOG_ISSHOW = false;

    public static void setDebug(boolean on) {
        debug = on;
        DEBUG = on;
        isDebug = on;
        debugEnabled = on;
        LOG_ISSHOW = on;
    }

    /**
     * True when at least one flag is set; for example, debug false and LOG_ISSHOW true gives true.
     */
    private static boolean on() {
        return debug || DEBUG || isDebug || debugEnabled || LOG_ISSHOW;
    }

    /**
     * Turns a null message into the text "null" before it reaches Log.
     */
    private static String text(String msg) {
        return msg == null ? "null" : msg;
    }

    /**
     * Base of the debug-level aliases print, debug, logDebug and both d overloads. Nothing is
     * written while on() is false.
     */
    public static void log(String tag, String msg) {
        if (on()) {
            Log.d(tag, text(msg));
        }
    }

    public static void print(String tag, String msg) {
        log(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String tag, String msg) {
        log(tag, msg);
    }

    public static void d(String msg) {
        log(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (on()) {
            Log.i(tag, text(msg));
        }
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        if (on()) {
            Log.v(tag, text(msg));
        }
    }

    public static void logVerbose(String tag, String msg) {
        verbose(tag, msg);
    }

    /**
     * Written whatever the flags say; error below works the same way.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, text(msg));
    }

    public static void warn(String msg) {
        warn(DEFAULT_TAG, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, text(msg));
    }

    public static void error(String msg) {
        error(DEFAULT_TAG, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg) {
        error(DEFAULT_TAG, msg);
    }
}
