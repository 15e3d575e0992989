/*
 * Declares nothing beyond BaseView, and only its distinct type sets it apart.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;

public interface StubView extends BaseView {
}
