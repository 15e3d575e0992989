package com.app.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

/**
 * Chinese names in Latin letters (pinyin), for sorting the friend list by first letter.
 * Text that is already Latin stays as it is.
 */
public class PinyinUtil {

    private static PinyinUtil instance;

    private Transliterator transliterator;

    public static synchronized PinyinUtil getInstance() {
        if (instance == null) {
            instance = new PinyinUtil();
        }
        return instance;
    }

    public String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Before Android 10 (Q) the ICU transliterator is not used and the text comes back
        // unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (transliterator == null) {
            // Created on first use and then reused for every later call.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text);
    }

    public String getPinyin(String text) {
        return toPinyin(text);
    }
}
