/*
 * Receives ThemePresenter's three theme lists and its purchase result, plus the shortage case for
 * error code -2.
 */
package com.app.lib.shop.view;

import com.app.view.BaseView;
import com.app.model.protocol.ThemeP;

/**
 * 主题设置界面View
 */
public interface ThemeView extends BaseView {

    public void showThemes(ThemeP themeB);

    public void showOwnedThemes(ThemeP themeB);

    public void showPurchaseResult(ThemeP themeB);

    public void showRecommendedThemes(ThemeP themeB);

    public void showNotEnoughPay();
}
