/*
 * A resettable view told when routing is ready or closed, and asked to navigate by form or URL.
 */
package com.app.view;

import com.app.model.RouterForm;

public interface RouterView extends ResettableView {
    void onRouterReady();
    void navigateTo(RouterForm routerForm);
    void navigateToUrl(String url);
    void onRouterClosed();
    void closeRouter(RouterForm form);
}
