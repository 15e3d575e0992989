/*
 * Wraps one private SharedPreferences file, named after the package plus "_preferences", behind a
 * lazily built singleton. Each put opens an editor and applies at once: the value is readable
 * right away and is saved to disk in the background. Each get reads with a fixed default unless an
 * overload takes one.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * The app's key/value settings in one SharedPreferences file. Unset values read as
 * null, 0 or false unless the caller gives a default.
 */
public class PreferenceUtil {

    /**
     * Built on the first getInstance call from RuntimeData's context, so that context must already
     * be set by then.
     */
    private static PreferenceUtil instance;

    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads calling it first at the same time build only one instance.
     */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil(RuntimeData.getInstance().getContext());
        }
        return instance;
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * A missing key and a stored 0 both read as 0; contains tells them apart. getLong behaves the
     * same way.
     */
    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0L);
    }
}
