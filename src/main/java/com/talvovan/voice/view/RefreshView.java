/*
 * A BaseView with a single onRefresh callback that takes no arguments.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;

public interface RefreshView extends BaseView {
    void onRefresh();
}
