/*
 * Holds the Getui service permission name, which is built by appending the application id from
 * BuildConfig.
 */
package com.talvovan.voice;

public final class PushConfig {

    public static final class GetuiPermission{
        public static final String PERMISSION = "getui.permission.GetuiService." + BuildConfig.APPLICATION_ID;
    }

}
