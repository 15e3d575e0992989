/*
 * Declares no methods of its own, so it is only BaseView under a separate type name.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;

public interface PlainView extends BaseView {
}
