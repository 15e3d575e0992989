package com.app.presenter;

/**
 * Other name of ImageLoadPresenter.
 */
public class ImagePresenter extends ImageLoadPresenter {

    /**
     * Same loader and default image handling as ImageLoadPresenter.
     */
    public ImagePresenter(int defaultResId) {
        super(defaultResId);
    }
}
