/*
 * Passes a PlainView to the ProtocolPresenter base and exposes a PlainView-typed field through
 * getView2.
 */
package com.talvovan.voice.presenter;

import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.PlainView;

public class PresenterHost extends ProtocolPresenter {


    private PlainView view;

    public PresenterHost(PlainView view) {

        super(view);
    }

    public PlainView getView2() {
        return view;
    }
}
