/*
 * Turns a url into a fixed-length file name by hashing it with MD5.
 */
package com.app.download;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File names for cached downloads: the MD5 of the url in lower-case hex.
 */
public class HashUtil {

    public static String hash(String url) {
        if (url == null) {
            url = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Each of the 16 digest bytes becomes two hex digits, giving 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // If MD5 or UTF-8 is unavailable, the decimal String hashCode is used instead, and
            // that can be negative.
            return String.valueOf(url.hashCode());
        }
    }
}
