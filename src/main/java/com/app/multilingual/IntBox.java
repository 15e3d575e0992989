/*
 * Wraps one int in an object whose public field callers can read and overwrite.
 */
package com.app.multilingual;

public class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
