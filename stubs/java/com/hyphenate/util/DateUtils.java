// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.util.DateUtils (isCloseEnough only).
package com.hyphenate.util;

public class DateUtils {
    /** Two message times closer than this are shown under one time stamp. */
    private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

    public static boolean isCloseEnough(long time1, long time2) {
        long delta = time1 - time2;
        if (delta < 0) {
            delta = -delta;
        }
        return delta < INTERVAL_IN_MILLISECONDS;
    }
}
