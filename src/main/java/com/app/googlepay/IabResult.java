/*
 * Wraps a billing response code with a readable message, and decides success only by comparing the
 * code with the helper's OK constant.
 */
package com.app.googlepay;

/**
 * Outcome of a billing step: the store's response code (0 = OK) and a message.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        // A null or blank message falls back to the code alone, so code 3 gives "response 3";
        // otherwise the code is appended, so "busy" with code 3 gives "busy (response: 3)".
        if (message == null || message.trim().length() == 0) {
            this.message = "response " + response;
        } else {
            this.message = message + " (response: " + response + ")";
        }
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
