package com.app.utils;

/**
 * Text helpers that accept null.
 */
public class TextUtilsHelper {

    public static String trim(String text) {
        // null gives the empty string, never null.
        return text == null ? "" : text.trim();
    }
}
