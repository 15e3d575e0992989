/*
 * Callback that reports a position whose selected state changed.
 */
package com.app.panel;

public interface MicListener {
    void onSelectionChanged(int position, boolean selected);
}
