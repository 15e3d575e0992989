/*
 * Adds no methods to BaseView; ContentStateView extends it with content and empty states.
 */
package com.app.view;

public interface LoadingView extends BaseView {
}
