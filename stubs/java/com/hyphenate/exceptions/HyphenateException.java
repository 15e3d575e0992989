// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.exceptions.HyphenateException.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    private int errorCode = -1;

    public HyphenateException() {
    }

    public HyphenateException(String message) {
        super(message);
    }

    public HyphenateException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
