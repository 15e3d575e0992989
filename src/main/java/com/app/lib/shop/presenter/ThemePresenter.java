/*
 * Loads all, owned and recommended room themes and buys a theme for a ThemeView. Each call opens
 * the loading state and builds a new callback, which closes that state first, before
 * checkCallbackData runs. Errors go to the inherited showToast2, and themeType is only stored and
 * returned.
 */
package com.app.lib.shop.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.shop.view.ThemeView;
import com.app.model.protocol.ThemeP;
import com.app.presenter.ProtocolPresenter;

/**
 * 主题设置界面Presenter
 */
public class ThemePresenter extends ProtocolPresenter {

    ServerApi themeController;
    ThemeView view;
    /**
     * Kept for callers through getThemeType and setThemeType; no request here reads it.
     */
    int themeType;
    public ThemePresenter(ThemeView themeView) {
        super(themeView);
        this.view = themeView;
        themeController = ControllerProvider.getDataHelper();
    }

    public void loadThemes() {
        view.startRequestData();

        themeController.fetchTheme(new DataCallback<ThemeP>() {
            @Override
            public void dataCallback(ThemeP object) {
                handleTheme(object);
            }

            public void handleTheme(ThemeP theme) {
                view.requestDataFinish();
                if (checkCallbackData(theme,false)) {
                    if (theme.isErrorNone()) {
                        view.showThemes(theme);
                    } else {
                        showToast2(theme.getError_reason());
                    }
                }
            }
        });

    }

    public void loadOwnedThemes() {
        view.startRequestData();
        themeController.fetchMyRoomThemes(new DataCallback<ThemeP>() {
            @Override
            public void dataCallback(ThemeP object) {
                handleTheme(object);
            }

            public void handleTheme(ThemeP theme) {
                view.requestDataFinish();
                if (checkCallbackData(theme,false)) {
                    if (theme.isErrorNone()) {
                        view.showOwnedThemes(theme);
                    } else {
                        showToast2(theme.getError_reason());
                    }
                }
            }
        });

    }

    public void loadRecommendedThemes() {
        view.startRequestData();
        themeController.fetchRoomThemes(new DataCallback<ThemeP>() {
            @Override
            public void dataCallback(ThemeP object) {
                handleTheme(object);
            }

            public void handleTheme(ThemeP theme) {
                view.requestDataFinish();
                if (checkCallbackData(theme,false)) {
                    if (theme.isErrorNone()) {
                        view.showRecommendedThemes(theme);
                    } else {
                        showToast2(theme.getError_reason());
                    }
                }
            }
        });

    }

    public int getThemeType() {
        return themeType;
    }

    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public void buyTheme(int i) {
        view.startRequestData();
        themeController.buyRoomTheme(i, new DataCallback<ThemeP>() {
            @Override
            public void dataCallback(ThemeP object) {
                handleTheme(object);
            }

            public void handleTheme(ThemeP theme) {
                view.requestDataFinish();
                if(checkCallbackData(theme,false)){
                    if (theme.isErrorNone()) {
                        // After the purchase result is shown, the success response's error_reason
                        // is also toasted, so any server message accompanies a successful
                        // purchase.
                        view.showPurchaseResult(theme);
                        showToast2(theme.getError_reason());
                    } else {
                        // Error code -2 goes to showNotEnoughPay; any other error is toasted.
                        if (theme.getError_code() == -2) {
                            view.showNotEnoughPay();
                        } else {
                            showToast2(theme.getError_reason());
                        }
                    }
                }

            }
        });

    }
}
