/*
 * Declares one reset callback, which RouterView inherits.
 */
package com.app.view;

public interface ResettableView {
    void reset();
}
