/*
 * Integer constants naming toast modes: default 0, short 1, long 2.
 */
package com.app.toast;

public class ToastMode {

    public final static int MODE_DEFAULT = 0;
    public final static int MODE_SHORT = 1;
    public final static int MODE_LONG = 2;
}
