package com.app.listener;

/**
 * Answer of an input dialog (the room password): the text entered, or cancelled.
 */
public interface InputCallback {
    /**
     * Gets the text as entered.
     */
    void onConfirm(String input);

    /**
     * The dialog closed without confirming; no text is passed.
     */
    void onCancel();
}
