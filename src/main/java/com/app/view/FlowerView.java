/*
 * Declares one callback, openFlower, which takes no arguments and returns nothing.
 */
package com.app.view;

public interface FlowerView {
    void openFlower();
}
