/*
 * Adds no methods, so it is BaseView under another type name.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;

public interface BaseEmptyView extends BaseView {
}
