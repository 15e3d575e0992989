/*
 * Adds showing content or an empty state to the BaseView callbacks inherited through LoadingView.
 */
package com.app.view;

public interface ContentStateView extends LoadingView{
    void showContent();
    void showEmpty();
}
