package com.app.presenter;

/**
 * Former name of BasePresenter, still used as a getPresenter() return type.
 */
public abstract class Presenter extends BasePresenter {
}
