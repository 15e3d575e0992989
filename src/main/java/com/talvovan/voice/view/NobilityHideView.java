/*
 * Two callbacks, each delivering a NobilityP result about hide-setting state.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.NobilityP;

public interface NobilityHideView extends BaseView {
    void getHide(NobilityP nobilityP);

    void getIsHide(NobilityP nobilityP);
}
