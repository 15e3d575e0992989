/*
 * Static entry points to shared instances: getAppCore and getAppController both return the
 * AppCoreImpl instance, and the image-loader getters return a PicassoImageLoader instance, one of
 * them passing a placeholder index through.
 */
package com.app.controller;

import com.app.controller.api.AppCoreImpl;
import com.app.controller.api.PicassoImageLoader;

public class ManagerLocator {

    public static AppCore getAppCore() {
        return AppCoreImpl.getInstance();
    }

    public static AppCore getAppController() {
        return getAppCore();
    }

    public static ImageLoader getImageLoader() {
        return PicassoImageLoader.getInstance();
    }

    public static ImageLoader getImageLoader(int placeHolderDrawableIndex) {
        return PicassoImageLoader.getInstance(placeHolderDrawableIndex);
    }
}
