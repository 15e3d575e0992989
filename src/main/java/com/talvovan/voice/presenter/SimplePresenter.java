/*
 * Passes a RefreshView to the ProtocolPresenter base and takes its ServerApi from
 * ControllerProvider; it adds no request methods of its own.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.ServerApi;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.RefreshView;

public class SimplePresenter extends ProtocolPresenter {
    private RefreshView view =null;
    private ServerApi controller;

    public SimplePresenter(RefreshView view) {
        super(view);
        this.view=view;
        this.controller = ControllerProvider.getDataHelper();
    }
}
