/*
 * Callback that receives one of the two style constants when a selection is made.
 */
package com.app.widget;

public interface SelectionListener {

    public final static int STYLE_PRIMARY = 1;
    public final static int STYLE_SECONDARY = 2;

    void onSelect(int style);

}
