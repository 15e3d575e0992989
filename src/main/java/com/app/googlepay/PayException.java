/*
 * Exception that carries an IabResult. Constructors that take a response code and message build
 * the result first. The result's message becomes the exception message, with an optional cause.
 */
package com.app.googlepay;

public class PayException extends Exception {
    IabResult payResult;

    public PayException(IabResult r) {
        this(r, null);
    }

    public PayException(int response, String message) {
        this(new IabResult(response, message));
    }

    public PayException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        payResult = r;
    }

    public PayException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IabResult held by this exception.
     */
    public IabResult getResult() {
        return payResult;
    }
}
